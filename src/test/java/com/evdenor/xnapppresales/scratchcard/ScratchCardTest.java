package com.evdenor.xnapppresales.scratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import app.data.CustomerSession;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.OrderSummary;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.OrderVisit;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** After an order the outlet plays the slot; the card drawn is scratched and marked used. */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawnCardIsMarkedUsed() throws Exception {
        File db = Device.seed(app, "merch-visit.sql", "merch-info.sql", "merch-loyalty.sql");
        Shadows.shadowOf(Device.login(app).get()).getNextStartedActivity(); // the dashboard
        new CustomerSession(app).loadCustomerDetails(501);
        // as OrderSummary starts it when the order earns a scratch card
        ScratchCardGame game = Robolectric.buildActivity(ScratchCardGame.class, new Intent(app, ScratchCardGame.class).putExtra("Intent_TransactionType", 0)).setup().get();
        ShadowActivity.IntentForResult draw = draw(game);
        IScratchCard card = Robolectric.buildActivity(IScratchCard.class, draw.intent).setup().get();
        assertEquals("Sr:SC-001", ((TextView) card.findViewById(R.id.txtNumber)).getText().toString());
        for (int i = 0; i < 4; i++) {
            card.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0), MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 100, 0), 500, 0);
        }
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(card.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(card);
        Shadows.shadowOf(game).receiveResult(draw.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(game).getResultCode());
        assertEquals(2, cardStatus(db));
    }

    /** The process recreated while the card is scratched (the drawn prize, a static, is gone): the card is still marked used. */
    @Test
    public void drawnCardIsMarkedUsedAfterTheProcessIsRecreated() throws Exception {
        File db = Device.seed(app, "merch-visit.sql", "merch-info.sql", "merch-loyalty.sql");
        Shadows.shadowOf(Device.login(app).get()).getNextStartedActivity(); // the dashboard
        new CustomerSession(app).loadCustomerDetails(501);
        ActivityController<ScratchCardGame> game = Robolectric.buildActivity(ScratchCardGame.class, new Intent(app, ScratchCardGame.class).putExtra("Intent_TransactionType", 0)).setup();
        ShadowActivity.IntentForResult draw = draw(game.get());
        Bundle saved = new Bundle();
        game.pause().stop().saveInstanceState(saved).destroy();
        ScratchCardGame.currentPrize = null; // statics do not outlive the process
        ScratchCardGame again = Robolectric.buildActivity(ScratchCardGame.class, game.getIntent()).setup(saved).get();
        Shadows.shadowOf(again).receiveResult(draw.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(again).getResultCode());
        assertEquals(2, cardStatus(db));
    }

    /** Starts the reels and waits for the card drawn when they stop (after 4 s on the game's own timer). */
    private static ShadowActivity.IntentForResult draw(ScratchCardGame game) throws Exception {
        game.findViewById(R.id.btnStartSlot).performClick();
        ShadowActivity.IntentForResult draw = null;
        for (int i = 0; i < 200 && draw == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            draw = Shadows.shadowOf(game).getNextStartedActivityForResult();
            if (draw != null && !IScratchCard.class.getName().equals(draw.intent.getComponent().getClassName())) draw = null;
        }
        return draw;
    }

    private static int cardStatus(File db) {
        try (android.database.sqlite.SQLiteDatabase database = android.database.sqlite.SQLiteDatabase.openDatabase(db.getPath(), null, 0);
             android.database.Cursor status = database.rawQuery("SELECT CardStatus FROM RtScratchCard WHERE ScratchCardID = 1", null)) {
            status.moveToFirst();
            return status.getInt(0);
        }
    }

    /** Leaving the game while the reels spin draws no card after it is gone (its timers stop at destroy). */
    @Test
    public void leftGameDrawsNoCard() throws Exception {
        Device.seed(app, "merch-visit.sql", "merch-info.sql", "merch-loyalty.sql");
        Shadows.shadowOf(Device.login(app).get()).getNextStartedActivity(); // the dashboard
        new CustomerSession(app).loadCustomerDetails(501);
        ActivityController<ScratchCardGame> game = Robolectric.buildActivity(ScratchCardGame.class, new Intent(app, ScratchCardGame.class).putExtra("Intent_TransactionType", 0)).setup();
        game.get().findViewById(R.id.btnStartSlot).performClick();
        game.get().finish(); // back, before the reels stop
        game.pause().stop().destroy();
        for (int i = 0; i < 100; i++) { // past the 4 s stop
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (ShadowActivity.IntentForResult started; (started = Shadows.shadowOf(game.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(IScratchCard.class.getName(), started.intent.getComponent().getClassName());
        }
    }

    /** Confirming an order on OrderSummaryV2, or on OrderSummary (order-v1.sql), starts the game when the outlet has an unplayed card (order-scratchcard.sql). */
    @Test
    public void confirmedOrderStartsTheGame() throws Exception {
        assertEquals(ScratchCardGame.class.getName(), confirmOrder(OrderSummaryV2.class, "order-scratchcard.sql"));
        assertEquals(ScratchCardGame.class.getName(), confirmOrder(OrderSummary.class, "order-scratchcard.sql", "order-v1.sql"));
    }

    /** Keys 3 x P1001 and confirms the order on the summary the route opens; returns the screen the summary starts. */
    private static String confirmOrder(Class<? extends Activity> summaryScreen, String... scripts) throws Exception {
        Application app = OrderVisit.open(scripts);
        OrderTakingV2 screen = OrderVisit.orderTaking(app, 0);
        OrderVisit.enter(screen, "P1001", "3");
        OrderVisit.menu(screen, R.id.toolbar_footer, R.id.item_next);
        Activity summary = Device.next(screen, summaryScreen);
        OrderVisit.menu(summary, R.id.toolbar_footer, R.id.item_next);
        OrderVisit.press(OrderVisit.awaitAlert(summary, R.string.Msg_DoUWantToContinue), AlertDialog.BUTTON_POSITIVE);
        return Shadows.shadowOf(summary).getNextStartedActivity().getComponent().getClassName();
    }
}
