package com.evdenor.xnapppresales.chat;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.SyncRigAccess;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J114: with chat on, the chat list (opened as the toolbar's chat item opens it) offers the location's other routes as contacts. */
@RunWith(RobolectricTestRunner.class)
public class ChatTabListTest {
    @Test
    public void theChatListOffersTheOtherRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "partn-chat.sql");
        SyncRigAccess.loginAndResume(app);
        ChatTabList list = Robolectric.buildActivity(ChatTabList.class, new Intent(app, ChatTabList.class)).setup().get();
        ShadowLooper.idleMainLooper();
        list.selectTab(1);
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(list.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Route Two"));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ListView) { // every row, not only those laid out on the screen
            ListView rows = (ListView) view;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) collect(rows.getAdapter().getView(i, null, rows), texts);
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
