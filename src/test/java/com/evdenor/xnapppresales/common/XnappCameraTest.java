package com.evdenor.xnapppresales.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

/** The camera screen (as MerchandiseStockCheck opens it) takes the picture, saves it and returns OK. */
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
        XnappCamera camera = takePicture(intent);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());
        File picture = new File(app.getFilesDir(), "cameraScren.png"); // the name its caller handed over, where the caller reads it
        assertTrue(picture.getPath(), picture.length() > 0);
    }

    /** Runs the camera screen for the intent its caller started: the preview comes up, the shutter is pressed, the picture is saved and the screen closes. Needs GraphicsMode LEGACY (the shadow camera's picture is empty). */
    public static XnappCamera takePicture(Intent intent) throws Exception {
        XnappCamera camera = Robolectric.buildActivity(XnappCamera.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.camerapreview);
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.takepicture).performClick();
        com.evdenor.xnapppresales.forms.SyncRigAccess.await(camera::isFinishing);
        return camera;
    }
}
