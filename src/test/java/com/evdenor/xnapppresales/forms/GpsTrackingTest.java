/*
 * Runs one tracking pass from start to finish. A server-named queue is bound on the broker before
 * the app starts, and the seeded device database is pointed at that broker. The launcher is then
 * set up with tracking mode on, and one simulated fix is awaited as a JSON message on the queue.
 * The broker is stopped in the finally block whatever the outcome, and the connection is closed by
 * try-with-resources before that.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import com.evdenor.xnapppresales.Broker;
import com.evdenor.xnapppresales.Device;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * With tracking on, the launcher starts GPS tracking; a fix from Android's LocationManager is
 * queued (RTOUTGOINGMSG) and published to the broker that the device's MQ parameters name.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {
    @Test
    public void aGpsFixReachesTheBroker() throws Exception {
        // The broker must be running before anything connects, because its port is written into
        // the device's parameters below so that the app publishes to this instance.
        Broker broker = Broker.start();
        try (Connection connection = broker.factory().newConnection()) {
            Channel channel = connection.createChannel();
            // The exchange, queue and binding exist before the app publishes, so a message sent
            // under this routing key is routed to the test's queue instead of being discarded as
            // unroutable.
            channel.exchangeDeclare("direct", "direct", true);
            // queueDeclare() with no arguments makes a server-named, exclusive, auto-delete queue,
            // so it goes away with the connection.
            String queue = channel.queueDeclare().getQueue();
            channel.queueBind(queue, "direct", "XNAPP.tracking");

            Application app = RuntimeEnvironment.getApplication();
            File db = Device.seed(app);
            // The rows go straight into the seeded database file, and try-with-resources closes it
            // before the launcher opens it.
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                // Each pair is a parameter ID and its value, inserted with bound arguments; they
                // give the app the local broker's address and port and the guest login.
                Object[][] mq = {{1007, "/"}, {1010, "127.0.0.1"}, {1011, String.valueOf(broker.port)}, {1013, "guest"}, {1014, "guest"}, {1027, "1"}};
                for (Object[] p : mq) {
                    database.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", p);
                }
            }
            // commit() writes synchronously, unlike apply(), so tracking mode 1 is already stored
            // when the launcher reads its preferences.
            app.getSharedPreferences("AppConfig", 0).edit().putInt("TRACKINGMODE", 1).commit();
            // The permissions and the enabled GPS provider must be in place before setup(),
            // because the launcher starts tracking while it is created.
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            ShadowLocationManager gps = Shadows.shadowOf(locationManager);
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // setup() runs create, start and resume, and idling the main looper then runs whatever
            // the launcher posted to it.
            Robolectric.buildActivity(MainMenu.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            ShadowLooper.idleMainLooper();

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(6.9271);
            fix.setLongitude(79.8612);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // The fix carries both a wall-clock time and an elapsed-realtime time taken now, so
            // code that checks either one sees a fresh fix.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            GetResponse message = null;
            // The message can arrive some time after the fix, so the queue is polled every 200 ms
            // for up to 60 seconds; basicGet with auto-ack true removes each message as it is
            // read.
            for (long end = System.currentTimeMillis() + 60_000; message == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
                message = channel.basicGet(queue, true);
            }
            assertNotNull("no tracking message on the broker", message);
            // The body is decoded as UTF-8 JSON; latitude is compared within 1e-6 of the simulated
            // fix.
            JSONObject json = new JSONObject(new String(message.getBody(), "UTF-8"));
            assertEquals(6.9271, json.getDouble("Latitude"), 1e-6);
            assertEquals("S01", json.getString("SalesmanCode"));
        } finally {
            broker.stop();
        }
    }
}
