package com.evdenor.xnapppresales.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.chat.ChatSession;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Broker;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.SyncRigAccess;
import com.evdenor.xnappsales.ulph.R;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.GetResponse;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * With messaging on, a message typed in the conversation with route R02 goes through
 * Debian's rabbitmq-server to R02's queue, and R02's answer comes back through the device's own
 * queue (consumed since MainMenu resumed) into the chat history; both show in their bubbles, and
 * R02's delivery receipt names Route Two in the sent message's info; an attached file goes to the S3
 * stand-in and R02 gets its URL, from which it reads the file; a file R02 puts there and sends the URL of
 * shows as a received file, and a tap downloads it into the chat folder, on Wi-Fi and on mobile data
 * (Robolectric's default network, where downloadFile takes the Apache client).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChatActivityTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "wifi={0}")
    public static List<Object[]> networks() {
        return Arrays.asList(new Object[][] {{true}, {false}});
    }

    private final boolean wifi;

    public ChatActivityTest(boolean wifi) {
        this.wifi = wifi;
    }

    /** The file list opened with the pick-file action hands back the file tapped in it. */
    @Test
    public void thePickFileActionHandsBackTheTappedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "chat.sql");
        SyncRigAccess.loginAndResume(app);
        File folder = new File(app.getFilesDir(), "Orders");
        folder.mkdirs();
        File order = new File(folder, "Order_Fresh_Mart.pdf");
        java.nio.file.Files.write(order.toPath(), "%PDF-1.4 order".getBytes("UTF-8"));
        Intent pick = new Intent("com.evdenor.xnapppresales.chat.action.PICK_FILE", android.net.Uri.fromFile(folder));
        com.evdenor.xnapppresales.chat.filemanager.ChatAttachment files = Robolectric.buildActivity(
                com.evdenor.xnapppresales.chat.filemanager.ChatAttachment.class, pick.setClass(app, com.evdenor.xnapppresales.chat.filemanager.ChatAttachment.class)).setup().get();
        ((ListView) files.findViewById(R.id.lvchatfile)).performItemClick(null, 0, 0);
        assertEquals(order.getPath(), org.robolectric.Shadows.shadowOf(files).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void aMessageGoesThroughTheBrokerAndTheAnswerComesBack() throws Exception {
        Broker broker = Broker.start();
        try (Connection connection = broker.factory().newConnection()) {
            Channel peer = connection.createChannel();
            peer.exchangeDeclare("chatx", "direct", true);
            String queue = peer.queueDeclare().getQueue();
            peer.queueBind(queue, "chatx", "L01_R02");

            Application app = RuntimeEnvironment.getApplication();
            s3.S3Server store = new s3.S3Server(java.nio.file.Files.createTempDirectory("s3").toFile());
            String endpoint = store.start(0);
            System.setProperty("javax.net.ssl.trustStore", store.trustStore().getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            app.getSharedPreferences("AppConfig", 0).edit().putString("S3ENDPOINT", endpoint).commit();
            File db = Device.seed(app, "chat.sql", "s3-upload.sql");
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                Object[][] chat = {{1007, "/"}, {1008, "chatx"}, {1010, "127.0.0.1"}, {1011, String.valueOf(broker.port)},
                        {1012, "L01"}, {1013, "guest"}, {1014, "guest"}, {1027, "1"}};
                for (Object[] p : chat) {
                    database.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (?, ?)", p);
                }
            }
            SyncRigAccess.loginAndResume(app);
            // The chat list (the toolbar's chat item) keeps the location's routes as contacts.
            Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup();
            // What SalesmanFragment sets when route R02 is picked from the chat list.
            ChatSession.getInstance().name = "Route Two";
            ChatSession.getInstance().recipient = "L01_R02";
            ChatSession.getInstance().groupId = "";
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)).setup().get();
            ((EditText) chat.findViewById(R.id.edtMessage)).setText("Stock for Fresh Mart?");
            chat.findViewById(R.id.btnSend).performClick();

            GetResponse sent = null;
            for (long end = System.currentTimeMillis() + 30_000; sent == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                sent = peer.basicGet(queue, true);
            }
            assertNotNull("the message did not reach the broker", sent);
            assertEquals("Stock for Fresh Mart?", new String(sent.getBody(), "UTF-8"));
            assertEquals("L01_R01", sent.getProps().getHeaders().get("Sender").toString());

            Map<String, Object> headers = new HashMap<>();
            headers.put("Sender", "L01_R02");
            headers.put("ChatStatus", 6);
            headers.put("Message_Id", 41);
            peer.basicPublish("chatx", "L01_R01", new AMQP.BasicProperties.Builder().headers(headers).build(), "Ten cases left".getBytes("UTF-8"));
            File chatDb = new File(AppConstants.baseDir + "/Chat/" + ChatDatabaseAdapter.DATABASE_NAME);
            SyncRigAccess.await(() -> SyncRigAccess.count(chatDb,
                    "SELECT COUNT(*) FROM ChatHistory WHERE Message = 'Ten cases left' AND ChatFrom = 'L01_R02'") == 1);

            // With parameter 2117 (the attachment tag) unset, both texts show, the sent bubble on the right, the answer on the left.
            ListView rows = chat.findViewById(R.id.lv_ChatList);
            SyncRigAccess.await(() -> { ShadowLooper.idleMainLooper(); return rows.getAdapter().getCount() == 2; });
            View mine = rows.getAdapter().getView(0, null, rows);
            View theirs = rows.getAdapter().getView(1, null, rows);
            TextView mineText = mine.findViewById(R.id.tv_msg);
            TextView theirText = theirs.findViewById(R.id.tv_msg);
            assertEquals("Stock for Fresh Mart? " + View.VISIBLE, mineText.getText() + " " + mineText.getVisibility());
            assertEquals("Ten cases left " + View.VISIBLE, theirText.getText() + " " + theirText.getVisibility());
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) mine.findViewById(R.id.content).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) theirs.findViewById(R.id.content).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

            // R02's delivery receipt; the sent message's info names its reader, Route Two.
            headers.put("ChatStatus", 7);
            headers.put("Message_Id", sent.getProps().getHeaders().get("Message_Id").toString());
            headers.put("ReceiveTime", System.currentTimeMillis());
            peer.basicPublish("chatx", "L01_R01", new AMQP.BasicProperties.Builder().headers(headers).build(), new byte[0]);
            SyncRigAccess.await(() -> SyncRigAccess.count(chatDb, "SELECT COUNT(*) FROM MessageStatus WHERE ReceiverCode = 'L01_R02'") == 1);
            mine.findViewById(R.id.lstLayout).performLongClick();
            rows.getAdapter().getView(0, null, rows);
            ShadowLooper.idleMainLooper();
            chat.headerToolbar.getMenu().performIdentifierAction(133, 0);
            SendMessageInfo info = Device.next(chat, SendMessageInfo.class);
            assertEquals("Stock for Fresh Mart?", ((TextView) info.findViewById(R.id.tv_msg)).getText().toString());
            ListView delivered = info.findViewById(R.id.lv_messageDelivered);
            assertEquals("Route Two", ((TextView) delivered.getAdapter().getView(0, null, delivered).findViewById(R.id.tvSalesMan)).getText().toString());

            // A file picked in the attach panel (as ChatAttachment hands it back) and posted goes to the S3
            // stand-in; R02 gets its URL through the broker and reads the file from there.
            File report = new File(app.getFilesDir(), "Stock_Fresh_Mart.pdf");
            java.nio.file.Files.write(report.toPath(), "%PDF-1.4 ten cases".getBytes("UTF-8"));
            info.finish();
            chat.findViewById(R.id.files).performClick();
            chat.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().putExtra("filePath", report.getPath()));
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.btnPost).performClick();
            GetResponse attachment = null;
            for (long end = System.currentTimeMillis() + 30_000; attachment == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
                attachment = peer.basicGet(queue, true);
                if (attachment != null && !"6".equals(String.valueOf(attachment.getProps().getHeaders().get("ChatStatus")))) attachment = null; // a receipt
            }
            assertNotNull("the attachment did not reach the broker", attachment);
            assertEquals(endpoint + "/xnapp-images/Stock_Fresh_Mart.pdf", new String(attachment.getBody(), "UTF-8"));
            try (java.io.InputStream in = new java.net.URL(new String(attachment.getBody(), "UTF-8")).openStream()) {
                assertEquals("%PDF-1.4 ten cases", new String(in.readAllBytes(), "UTF-8"));
            }
            SyncRigAccess.await(() -> SyncRigAccess.count(chatDb, "SELECT COUNT(*) FROM ChatHistory WHERE SentFile = 1 AND MessageStatus = 1") == 1); // sent, no longer "Sending"

            // The other way: R02's app puts a price list on the stand-in and publishes its URL. With the attachment
            // tag (2117) set to the image bucket's address (read at the next start-up), the device shows it as a
            // file to download, left; tapped (once Back has left the selection), it is downloaded into the chat folder.
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                database.execSQL("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2117, ?)", new Object[] {endpoint + "/xnapp-images/"});
            }
            new app.data.LocationConfig(app).loadLocationDetails(); // as AppStartup does
            byte[] prices = "%PDF-1.4 price list of R02".getBytes("UTF-8");
            String url = endpoint + "/xnapp-images/Prices_R02.pdf";
            javax.net.ssl.HttpsURLConnection put = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (java.io.OutputStream out = put.getOutputStream()) {
                out.write(prices);
            }
            assertEquals(200, put.getResponseCode());
            headers.put("ChatStatus", 6);
            headers.put("Message_Id", 42);
            headers.remove("ReceiveTime");
            int before = rows.getAdapter().getCount();
            peer.basicPublish("chatx", "L01_R01", new AMQP.BasicProperties.Builder().headers(headers).build(), url.getBytes("UTF-8"));
            SyncRigAccess.await(() -> { ShadowLooper.idleMainLooper(); return rows.getAdapter().getCount() == before + 1; });
            chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            View file = rows.getAdapter().getView(before, null, rows);
            assertEquals(View.GONE, file.findViewById(R.id.tv_msg).getVisibility());
            assertEquals(View.VISIBLE, file.findViewById(R.id.ivAttach).getVisibility());
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) file.findViewById(R.id.content).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
            if (wifi) SyncRigAccess.wifi(app);
            file.findViewById(R.id.contentWithBackground).performClick();
            SyncRigAccess.await(() -> chat.downloadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
            assertArrayEquals(prices, java.nio.file.Files.readAllBytes(new File(AppConstants.baseDir + "/Chat/Prices_R02.pdf").toPath()));
            // Redrawn, the row names the downloaded file.
            TextView fileName = rows.getAdapter().getView(before, null, rows).findViewById(R.id.tv_msg);
            assertEquals("Prices_R02.pdf " + View.VISIBLE, fileName.getText() + " " + fileName.getVisibility());
            store.stop();
        } finally {
            broker.stop();
        }
    }
}
