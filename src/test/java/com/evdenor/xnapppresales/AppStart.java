package com.evdenor.xnapppresales;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import syncserver.SyncServer;

/**
 * Starts the app under Robolectric (not a test by name: surefire's default includes skip it):
 *   mvn test -Dtest=AppStart [-Dstart.dir=target/screens]
 * Starts the stub sync server on this machine and points the app's WEBSERVICEURL setting at it,
 * then resolves the launcher through getLaunchIntentForPackage, starts it, then each screen that
 * it starts in turn; prints the visible texts of each screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SyncServer server = new SyncServer();
        String url = server.start(java.nio.file.Files.createTempDirectory("syncserver").toFile(), 0,
                new File("src/main/assets/XnappPresalesDB_schema.sql"));
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        if (Boolean.getBoolean("start.licensed")) {
            // A try behind the licence check: what a licensed device holds after its first download.
            System.setProperty("device.url", url);
            Device.seed(app);
        }
        app.getSharedPreferences("AppConfig", 0).edit().putString("WEBSERVICEURL", url).commit();
        System.out.println("SYNC SERVER: " + url);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no launcher activity in the manifest");
        File dir = new File(System.getProperty("start.dir", "target/screens"));
        Activity previous = null;
        for (int n = 1; intent != null && n <= 10; n++) {
            if (intent.getComponent() == null) {
                System.out.println("SCREEN " + n + ": outside the app: " + intent);
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            File png = Screenshots.write(activity, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
            System.out.println("SCREEN " + n + ": " + cls.getName() + " -> " + png.getAbsolutePath());
            printTexts(activity.getWindow().getDecorView());
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (activity instanceof com.evdenor.xnapppresales.forms.Login && previous != null) {
                // Logs in as the seeded salesman and hands the result back to the screen that asked.
                System.out.println("  (log in as " + Device.USER + ")");
                Device.enterLogin(activity);
                Shadows.shadowOf(previous).receiveResult(activity.getIntent(),
                        Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
                ShadowLooper.idleMainLooper();
                intent = Shadows.shadowOf(previous).getNextStartedActivity();
                continue;
            }
            previous = activity;
        }
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
