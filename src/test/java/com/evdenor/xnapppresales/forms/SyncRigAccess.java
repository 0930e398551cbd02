package com.evdenor.xnapppresales.forms;

import android.app.Application;
import android.widget.EditText;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the login walk with MainMenu's lifecycle, SyncRig's looper wait and Wi-Fi and a DB count, for tests in any package. */
public final class SyncRigAccess {
    private SyncRigAccess() {
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        SyncRig.await(done);
    }

    /**
     * Device.login's walk with the lifecycle around it: MainMenu pauses behind Login and resumes after
     * Login hands back; its onResume starts the chat consumer and the auto-upload thread.
     */
    public static ActivityController<MainMenu> loginAndResume(Application app) {
        // A fresh process: no chat receiver marked registered by an earlier test's screens in this JVM.
        XnappBaseActivity.receiverRegistered = false;
        XnappBaseFragmentActivity.receiverRegistered = false;
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(menu.get()).getNextStartedActivityForResult();
        menu.pause();
        ActivityController<Login> login = Robolectric.buildActivity(Login.class, next.intent).setup();
        ((EditText) login.get().findViewById(R.id.txtUserName)).setText(Device.USER);
        ((EditText) login.get().findViewById(R.id.txtPassword)).setText(Device.PASSWORD);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        login.get().findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!login.get().isFinishing() && consent != null && consent.findViewById(R.id.btn_Accept) != null) {
            consent.findViewById(R.id.btn_Accept).performClick();
            ShadowLooper.idleMainLooper();
        }
        login.pause();
        ShadowActivity shadow = Shadows.shadowOf(login.get());
        Shadows.shadowOf(menu.get()).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
        menu.resume();
        ShadowLooper.idleMainLooper();
        return menu;
    }

    public static void wifi(Application app) {
        SyncRig.wifi(app);
    }

    public static int count(File db, String sql) {
        return XnappSyncTest.count(db, sql);
    }
}
