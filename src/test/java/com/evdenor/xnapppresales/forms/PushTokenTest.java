package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.util.AppSettings;
import com.evdenor.xnapppresales.Device;
import com.google.firebase.messaging.FirebaseMessaging;
import java.math.BigInteger;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** On first start the launcher fetches the push (FCM) token and keeps its MD5 as the app instance key. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Test
    public void launcherKeepsTheTokensMd5AsInstanceKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app);
        AppSettings.appInstanceKey = ""; // a fresh process: no key held from an earlier test in this JVM
        Robolectric.buildActivity(MainMenu.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        ShadowLooper.idleMainLooper();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(token.getBytes())));
        assertEquals(md5, app.getSharedPreferences("AppConfig", 0).getString("APPINSTANCEKEY", "").toLowerCase());
    }
}
