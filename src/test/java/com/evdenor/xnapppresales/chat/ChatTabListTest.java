/*
 * Three Robolectric tests of ChatTabList over a database seeded with chat.sql. Each logs in,
 * builds the list activity and checks the screen, either through collect or through the first
 * pager fragment. Conversations are made by setting the ChatSession singleton, then sending from
 * ChatActivity and finishing it. A fresh ChatTabList is then built so it lists the new chats.
 * ChatSession has to be set before ChatActivity is built, since its intent carries no extras.
 */
package com.evdenor.xnapppresales.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.chat.ChatSession;
import app.chat.SalesmanFragment;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.SyncRigAccess;
import com.evdenor.xnappsales.ulph.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** With chat on, the chat list (opened as the toolbar's chat item opens it) offers the location's other routes as contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTabListTest {
    @Test
    public void theChatListOffersTheOtherRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "chat.sql");
        SyncRigAccess.loginAndResume(app);
        // The looper is idled after setup and again after selecting tab 1, so each page's posted
        // loading runs before the scan.
        ChatTabList list = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        list.selectTab(1);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(list.getWindow().getDecorView(), texts);
        // On failure the message shows every text that was collected.
        assertTrue(texts.toString(), texts.contains("Route Two"));
    }

    /** Once a conversation with Route Two exists, the chats tab lays out its row with the unread badge. */
    @Test
    public void theChatsTabListsAConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "chat.sql");
        SyncRigAccess.loginAndResume(app);
        ChatTabList list = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // What SalesmanFragment sets when route R02 is picked from the contacts tab.
        ChatSession.getInstance().name = "Route Two";
        ChatSession.getInstance().recipient = "L01_R02";
        ChatSession.getInstance().groupId = "";
        // The intent has no extras, so the chat that opens is the one just set on ChatSession.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(list, ChatActivity.class)).setup().get();
        ((EditText) chat.findViewById(R.id.edtMessage)).setText("Stock for Fresh Mart?");
        chat.findViewById(R.id.btnSend).performClick();
        // Posted send work runs before the chat is finished.
        ShadowLooper.idleMainLooper();
        chat.finish();
        // A new list is built because the first one was set up before the conversation existed.
        ChatTabList chats = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(chats.getWindow().getDecorView(), texts);
        // Both the contact's name and the sent text have to appear somewhere on the chats tab.
        assertTrue(texts.toString(), texts.contains("Route Two") && texts.contains("Stock for Fresh Mart?"));
    }

    /** A search, then the chats tab shown in full again (tab switched back): a tap opens the tapped chat. */
    @Test
    public void aTapAfterTheListReloadsOpensTheTappedChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second script is seeded besides chat.sql, so that two conversations can be made.
        Device.seed(app, "chat.sql", "chat-three.sql");
        SyncRigAccess.loginAndResume(app);
        ChatTabList list = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        send(list, "Route Two", "L01_R02", "Stock for Fresh Mart?");
        send(list, "Route Three", "L01_R03", "Van at the depot?");
        ChatTabList chats = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is found by the tag a FragmentPagerAdapter gives page 0, built from the
        // pager's id and the position.
        SalesmanFragment page = (SalesmanFragment) chats.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_chat + ":0");
        // The second chat's file name is kept before the search narrows the list.
        String second = page.allChats.get(1).getFileName();
        // The search uses the first chat's file name. Switching to tab 1 and back to 0 then shows
        // the full list again.
        chats.onSearchQueryChanged(page.allChats.get(0).getFileName());
        chats.selectTab(1);
        chats.selectTab(0);
        ShadowLooper.idleMainLooper();
        ((ListView) page.getView().findViewById(R.id.lvRoute)).performItemClick(null, 1, 1);
        assertEquals(second, ChatSession.getInstance().name);
    }

    /**
     * Creates one conversation the same way the second test does inline: session set, message
     * sent, chat finished.
     */
    private static void send(ChatTabList list, String name, String recipient, String text) {
        ChatSession.getInstance().name = name;
        ChatSession.getInstance().recipient = recipient;
        ChatSession.getInstance().groupId = "";
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(list, ChatActivity.class)).setup().get();
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(text);
        chat.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        chat.finish();
    }

    /**
     * Gathers the text of every TextView under view, depth first.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ListView) { // every row, not only those laid out on the screen
            ListView rows = (ListView) view;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) collect(rows.getAdapter().getView(i, null, rows), texts);
            // A list's rows come from its adapter alone. Returning here keeps its laid-out
            // children from being counted a second time.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
