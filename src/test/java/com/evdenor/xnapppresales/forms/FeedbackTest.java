/*
 * Logs in, starts a visit to Outlet.CUSTOMER and opens Feedback from row 8 of the merchandise
 * menu. It fills in type, title and remarks, takes a photo through the camera intent and saves.
 * The stored row is checked through one concatenated query on the latest visit key.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import com.evdenor.xnapppresales.common.XnappCameraTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Outlet feedback from the merchandise menu, with a photo: title, type, remarks and image are stored. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void feedbackWithPhotoIsStored() throws Exception {
        Outlet.login(app, "merch-visit.sql", "merch-stock.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // Camera permission is granted before the screen opens so the photo item can start the
        // camera.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MerchandizeMenu menu = Outlet.start(MerchandizeMenu.class, new Intent());
        Outlet.tap(menu, R.id.lv_MainMenu, 8);
        Feedback feedback = Device.next(menu, Feedback.class);
        ((Spinner) feedback.findViewById(R.id.spinnerFeedback)).setSelection(1);
        ((EditText) feedback.findViewById(R.id.EditTextTitle)).setText("Out of lemonade");
        ((EditText) feedback.findViewById(R.id.editTextRemarks)).setText("Needs two cases by Friday");
        // Footer item 1 starts the camera for a result; the test then plays the camera's part.
        Outlet.menu(feedback, R.id.toolbar_footer, 1);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(feedback).getNextStartedActivityForResult();
        // takePicture supplies the picture for that intent before the OK result is delivered to
        // Feedback.
        XnappCameraTest.takePicture(camera.intent);
        Shadows.shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Outlet.menu(feedback, R.id.toolbar_footer, R.id.item_done);
        // Spinner position 1 is stored as type 2; the last field is 1 when an image longer than
        // one byte was saved.
        assertEquals("501:2:Out of lemonade:Needs two cases by Friday:1", Outlet.scalar("SELECT CustomerID || ':' || FeedBackTypeID || ':' || FeedBackTitle || ':' || Remarks || ':' || (LENGTH(FeedbackImage) > 1)"
                + " FROM RtCstFeedback WHERE VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }
}
