/*
 * Prepares and drives a device for tests. seed() writes the AppConfig settings and rebuilds the
 * database file from scripts before the app reads it. login() then goes from the launcher through
 * Login and back to MainMenu, using enterLogin() for the form. next() and view() let tests step to
 * later screens and find their views.
 */
package com.evdenor.xnapppresales;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: what a licensed device holds after its first download (the AppConfig settings and
 * the master database built from the schema, the app's rows and src/test/resources/device.sql plus
 * any more scripts a test names), and the walk from the launcher through Login.
 */
public final class Device {
    /**
     * The credentials enterLogin types; they must match a salesman row in the seeded scripts.
     */
    public static final String USER = "S01";
    public static final String PASSWORD = "1234";

    private Device() {
    }

    public static File seed(Application app, String... scripts) throws Exception {
        // The system property device.url, when set, replaces the default web service address;
        // commit() writes at once, so the settings are in place before any activity starts.
        app.getSharedPreferences("AppConfig", 0).edit()
                .putString("WEBSERVICEURL", System.getProperty("device.url", "https://127.0.0.1:9/XnappSyncService/XnappSyncService.asmx"))
                .putString("SQLCONNECTIONNAME", "XNAPP").putString("DEVICEID", "DEVICE01").commit();
        File db = new File(app.getFilesDir(), "Common/XnappPresalesDB.s3db");
        db.getParentFile().mkdirs();
        // Deleting the old file makes every seed start from an empty database; mkdirs covers the
        // first run.
        db.delete();
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
             Statement statement = connection.createStatement()) {
            // Scripts run in order: schema files, then device.sql, then the test's own scripts, so
            // later scripts can use the tables and rows of earlier ones.
            for (File file : syncserver.SyncServer.schemaFiles(new File("src/main/assets"))) run(statement, file);
            run(statement, new File("src/test/resources/device.sql"));
            for (String script : scripts) run(statement, new File("src/test/resources", script));
        }
        return db;
    }

    private static void run(Statement statement, File file) throws Exception {
        // Each file is read as UTF-8 and passed whole to one executeUpdate call.
        statement.executeUpdate(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Starts the launcher, logs in and hands Login's result back; returns MainMenu. */
    public static ActivityController<MainMenu> login(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes MainMenu through create, start and resume; idling then runs work it posted
        // to the main looper.
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, launch).setup();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(menu.get()).getNextStartedActivityForResult();
        // MainMenu must have started Login for a result; anything else fails the test with the
        // intent it did start.
        if (next == null || !Login.class.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("launcher did not open Login: " + (next == null ? null : next.intent));
        }
        Login login = Robolectric.buildActivity(Login.class, next.intent).setup().get();
        enterLogin(login);
        ShadowActivity shadow = Shadows.shadowOf(login);
        // Delivers Login's result code and data to MainMenu as the framework would, then idles so
        // MainMenu acts on it.
        Shadows.shadowOf(menu.get()).receiveResult(next.intent, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
        return menu;
    }

    /** Types the seeded salesman's code and password into Login, presses login and accepts the consent. */
    public static void enterLogin(Activity login) {
        ((EditText) login.findViewById(R.id.txtUserName)).setText(USER);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PASSWORD);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the double-click throttle
        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The consent dialog is accepted only when Login is still open and the latest dialog has
        // the accept button.
        if (!login.isFinishing() && consent != null && consent.findViewById(R.id.btn_Accept) != null) {
            consent.findViewById(R.id.btn_Accept).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the next activity that the given one started, or fails. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following start.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + expected.getSimpleName() + ": " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
