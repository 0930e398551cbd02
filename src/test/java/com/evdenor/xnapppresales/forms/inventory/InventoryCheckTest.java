package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.menu.InventoryMenu;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Behind the day's dynamic password, the van is counted (Cola 9 of 10) and the count is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class InventoryCheckTest {
    @Test
    public void physicalCountIsStored() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        DynamicPassword gate = Van.open(menu, 7, DynamicPassword.class);
        EditText password = gate.findViewById(R.id.edtPassword);
        password.setText("1");
        Van.tool(gate, R.id.toolbar_footer, R.id.item_done);
        assertEquals(gate.getString(R.string.Msg_IncorrectPWD), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        InventoryCheck check = pass(menu, gate);

        long now = SystemClock.uptimeMillis();
        check.findViewById(10002).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)); // Cola
        typeNineAndSave(check);

        assertEquals(9, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '13' AND ItemNumber = '1001'"), 0.001);
        assertEquals(1, Van.number("SELECT COUNT(*) FROM RtInventoryTransactionDetail"), 0.001);
        assertEquals(7, Van.number("SELECT TransactionType FROM RtInventoryTransactionControl"), 0.001);
    }

    /** On a phone the keypad leaves room for one row: the count typed for Cola after scrolling it away is kept. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void countTypedForAScrolledAwayRowIsKept() throws Exception {
        InventoryMenu menu = Van.inventoryMenu();
        InventoryCheck check = pass(menu, Van.open(menu, 7, DynamicPassword.class));
        long now = SystemClock.uptimeMillis();
        check.findViewById(10002).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)); // Cola
        ((ListView) check.findViewById(R.id.listInventoryCheck)).setSelection(1); // scrolled on to Lemonade
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        typeNineAndSave(check);

        assertEquals(9, Van.number("SELECT ActualQuantity FROM RtInventoryTransactionDetail WHERE TransactionTypeCode = '13' AND ItemNumber = '1001'"), 0.001);
    }

    /** Types 9 for the touched row, leaves by Back and saves with Yes. */
    private static void typeNineAndSave(InventoryCheck check) {
        check.findViewById(R.id.btnKeyPad9).performClick();
        check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Passes the day's dynamic password gate that {@code menu} opened and returns the check screen it leads to. */
    private static InventoryCheck pass(InventoryMenu menu, DynamicPassword gate) {
        ((EditText) gate.findViewById(R.id.edtPassword)).setText(gate.generatePassword(1)); // what the supervisor reads off for the token shown (type 6)
        Van.tool(gate, R.id.toolbar_footer, R.id.item_done);
        ShadowActivity shadow = Shadows.shadowOf(gate);
        Shadows.shadowOf(menu).receiveResult(gate.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        InventoryCheck check = Device.next(menu, InventoryCheck.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return check;
    }
}
