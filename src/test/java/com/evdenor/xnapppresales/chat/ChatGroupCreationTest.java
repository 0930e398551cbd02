/*
 * Drives group creation end to end against a locally started message broker. A peer channel
 * declares the exchange and route R02's queue, and the seeded device database is pointed at that
 * broker. After login, the group screen is filled in and submitted. The test then polls the queue
 * until an announcement arrives, and checks both its headers and the row stored in the chat
 * database. The finally block stops the broker whatever the outcome.
 */
package com.evdenor.xnapppresales.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Broker;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.SyncRigAccess;
import com.evdenor.xnappsales.ulph.R;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A group made on the chat list's group screen with route R02 is kept locally and announced
 * (ChatStatus 1) through rabbitmq-server to R02's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupCreationTest {
    @Test
    public void aNewGroupIsAnnouncedToItsMembers() throws Exception {
        // The broker has to run first, because its port is written into the device's parameters
        // below.
        Broker broker = Broker.start();
        try (Connection connection = broker.factory().newConnection()) {
            Channel peer = connection.createChannel();
            // Both the exchange and the queue exist, durable, before the app runs, so basicGet
            // below has a queue to poll.
            peer.exchangeDeclare("chatx", "direct", true);
            peer.queueDeclare("L01_R02", true, false, false, null);

            Application app = RuntimeEnvironment.getApplication();
            // Device.seed returns the database file. It is opened directly, before login, so the
            // chat parameters are in place when the app reads them.
            File db = Device.seed(app, "chat.sql");
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                // The values point chat at the local broker: the loopback address, the port as
                // text, the chatx exchange, L01 and guest credentials. Each pair binds to the two
                // placeholders of the INSERT.
                Object[][] chat = {{1007, "/"}, {1008, "chatx"}, {1010, "127.0.0.1"}, {1011, String.valueOf(broker.port)},
                        {1012, "L01"}, {1013, "guest"}, {1014, "guest"}, {1027, "1"}};
                for (Object[] p : chat) {
                    database.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", p);
                }
            }
            // Login comes after seeding, so the app starts with the parameters just written.
            SyncRigAccess.loginAndResume(app);
            Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup(); // loads the contacts
            Intent intent = new Intent(app, ChatGroupCreation.class);
            // The extras are those the user list passes, and GroupCode is left empty.
            intent.putExtra("CallingClass", "UserList");
            intent.putExtra("GroupCode", "");
            ChatGroupCreation group = Robolectric.buildActivity(ChatGroupCreation.class, intent).setup().get();
            // Work the screen posted to the main looper runs here, before the route list is read.
            ShadowLooper.idleMainLooper();
            ListView routes = group.findViewById(R.id.lvRoute);
            // Robolectric gives the list no layout pass of its own. Measuring and laying it out
            // 2000 pixels tall creates the row views that getChildAt reads.
            routes.measure(0, 0);
            routes.layout(0, 0, 480, 2000);
            for (int i = 0; i < routes.getChildCount(); i++) {
                View row = routes.getChildAt(i);
                // Every laid-out row showing Route Two gets a click on its row view, which picks
                // that route.
                if ("Route Two".contentEquals(((TextView) row.findViewById(R.id.tvSalesMan)).getText())) {
                    row.findViewById(R.id.lstRow1).performClick();
                }
            }
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Van Team");
            group.findViewById(R.id.btnCreate).performClick();

            GetResponse announced = null;
            // Polls every 100 ms for up to 30 s. Each pass first idles the main looper, so the
            // app's posted work can run. basicGet with auto-ack then takes one message, and the
            // loop ends at the first message or at the deadline.
            for (long end = System.currentTimeMillis() + 30_000; announced == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                announced = peer.basicGet("L01_R02", true);
            }
            assertNotNull("the group was not announced to R02", announced);
            // Header values are compared through toString because the client may hand them back as
            // a type other than String.
            assertEquals("1", announced.getProps().getHeaders().get("ChatStatus").toString());
            assertEquals("Van Team", announced.getProps().getHeaders().get("GroupName").toString());
            File chatDb = new File(AppConstants.baseDir + "/Chat/" + ChatDatabaseAdapter.DATABASE_NAME);
            // The group is read back from the chat database under AppConstants.baseDir: exactly
            // one row named Van Team whose members include L01_R02.
            assertEquals(1, SyncRigAccess.count(chatDb, "SELECT COUNT(*) FROM ChatGroup WHERE GroupName = 'Van Team' AND MembersCode LIKE '%L01_R02%'"));
        } finally {
            broker.stop();
        }
    }
}
