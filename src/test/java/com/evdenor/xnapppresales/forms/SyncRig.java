package com.evdenor.xnapppresales.forms;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import syncserver.SyncServer;

/**
 * Test helper: the stub sync server on this machine, its master data built from the app's
 * schema and rows plus device.sql (what the licensed device's office holds), the device DEVICE01 of
 * connection XNAPP registered on it, and the JVM trusting its certificate. Device.seed then points
 * WEBSERVICEURL at it.
 */
final class SyncRig {
    private SyncRig() {
    }

    static SyncServer start() throws Exception {
        File work = Files.createTempDirectory("syncserver").toFile();
        File schema = new File(work, "schema");
        schema.mkdirs();
        for (File file : SyncServer.schemaFiles(new File("src/main/assets"))) {
            Files.copy(file.toPath(), new File(schema, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File("src/test/resources/device.sql").toPath(), new File(schema, "zz_device.sql").toPath());
        SyncServer server = new SyncServer();
        String url = server.start(work, 0, schema);
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", SyncServer.STORE_PASSWORD);
        System.setProperty("device.url", url);
        server.seed("Device", Collections.singletonList(row("DeviceID", "DEVICE01", "SQLConnectionName", "XNAPP")));
        return server;
    }

    /**
     * The device on Wi-Fi, where the app's downloads take HttpsURLConnection; Robolectric's default network
     * is mobile data, where they take the Apache DefaultHttpClient.
     */
    static void wifi(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    /** Runs the main looper (and so the sync threads' messages) until the condition holds, at most 120 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
