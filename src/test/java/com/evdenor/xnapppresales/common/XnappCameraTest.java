package com.evdenor.xnapppresales.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** J131: the camera screen (as MerchandiseStockCheck opens it) takes the picture, saves it and returns OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class XnappCameraTest {
    @Test
    public void takingAPictureSavesItAndReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app);
        Device.login(app);
        Intent intent = new Intent(app, XnappCamera.class);
        intent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
        XnappCamera camera = Robolectric.buildActivity(XnappCamera.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camerapreview);
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.takepicture).performClick();
        com.evdenor.xnapppresales.forms.SyncRigAccess.await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());
        File[] pictures = new File(AppConstants.baseDir + "/Picture Captured/").listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getPath(), pictures[0].length() > 0);
    }
}
