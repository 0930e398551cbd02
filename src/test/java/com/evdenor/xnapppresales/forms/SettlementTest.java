/*
 * These tests cover the end-of-day cash screens. They settle a 1000 cash balance, or 1012.5 with
 * cents.sql, through deposits typed into an amount field, and they count the cash in notes on the
 * Denomination screen. MenuDevice opens the end-day menu from seed scripts, clicks rows and
 * toolbar items, and runs queries that return text. The deposit tests pick the first spinner entry
 * before typing, add each amount with item_done and leave with item_next. With 400 still owed,
 * item_next saves nothing and the screen stays open.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The day's cash (1000 collected) is settled against deposits and counted in notes. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {
    @Test
    public void cashIsSettledToTheLastCent() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 1);
        EndDaySettlement settlement = MenuDevice.next(eod, EndDaySettlement.class);
        // The balance is shown as text, 1000.0, before any deposit is made.
        assertEquals("1000.0", ((TextView) settlement.findViewById(R.id.txt_Balance)).getText().toString());

        ((Spinner) settlement.findViewById(R.id.spinnerDesc)).setSelection(0);
        ShadowLooper.idleMainLooper();
        ((EditText) settlement.findViewById(R.id.etAmountData)).setText("600");
        MenuDevice.item(settlement, R.id.item_done);
        MenuDevice.item(settlement, R.id.item_next); // 400 not yet accounted for: nothing is saved
        assertEquals(false, settlement.isFinishing());
        // query returns text, so the count is compared as "0".
        assertEquals("0", MenuDevice.query("SELECT COUNT(*) FROM RtEndDaySettlement"));
        ((EditText) settlement.findViewById(R.id.etAmountData)).setText("400");
        MenuDevice.item(settlement, R.id.item_done);
        // 600 + 400 = 1000 brings the balance to 0.0.
        assertEquals("0.0", ((TextView) settlement.findViewById(R.id.txt_Balance)).getText().toString());
        MenuDevice.item(settlement, R.id.item_next);

        assertTrue(settlement.isFinishing());
        // The count and the sum are joined with a bar so that one query checks both: two deposit
        // rows totalling 1000.
        assertEquals("2|1000", MenuDevice.query("SELECT COUNT(*) || '|' || CAST(SUM(Amount) AS INTEGER) FROM RtEndDaySettlement WHERE DetailTypeCode = 1 AND ListTypeCode = 241"));
        // Route 101's start-day row records the settled 1000.
        assertEquals("1000", MenuDevice.query("SELECT CAST(SettlementAmount AS INTEGER) FROM RtStartDay WHERE RouteKey = 101"));
    }

    /** The cash to settle keeps its cents. */
    @Test
    public void cashWithCentsIsShownWhole() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "cents.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 1);
        EndDaySettlement settlement = MenuDevice.next(eod, EndDaySettlement.class);
        // Shown as 1012.5, with its cents kept and no trailing zero.
        assertEquals("1012.5", ((TextView) settlement.findViewById(R.id.txt_Balance)).getText().toString());
    }

    /** A deposit with cents settles that cash to the last cent. */
    @Test
    public void depositWithCentsSettlesTheCash() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "cents.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 1);
        EndDaySettlement settlement = MenuDevice.next(eod, EndDaySettlement.class);
        ((Spinner) settlement.findViewById(R.id.spinnerDesc)).setSelection(0);
        ShadowLooper.idleMainLooper();
        ((EditText) settlement.findViewById(R.id.etAmountData)).setText("1012.50");
        MenuDevice.item(settlement, R.id.item_done);
        assertEquals("0.0", ((TextView) settlement.findViewById(R.id.txt_Balance)).getText().toString());
        MenuDevice.item(settlement, R.id.item_next);
        assertTrue(settlement.isFinishing());
        assertEquals("1012.5", MenuDevice.query("SELECT SUM(Amount) FROM RtEndDaySettlement WHERE DetailTypeCode = 1"));
    }

    /** A deposit deleted with a long press leaves the next amount entered as a new deposit. */
    @Test
    public void amountAfterADeleteIsANewDeposit() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 1);
        EndDaySettlement settlement = MenuDevice.next(eod, EndDaySettlement.class);
        ((Spinner) settlement.findViewById(R.id.spinnerDesc)).setSelection(0);
        ShadowLooper.idleMainLooper();
        for (String amount : new String[]{"600", "300"}) {
            ((EditText) settlement.findViewById(R.id.etAmountData)).setText(amount);
            MenuDevice.item(settlement, R.id.item_done);
        }
        ListView deposits = settlement.findViewById(R.id.listView_SettlementData);
        // Row 0 is built from the adapter and long-pressed there, then the dialog's positive
        // button confirms the delete.
        deposits.getAdapter().getView(0, null, deposits).findViewById(R.id.lstRow1).performLongClick(); // the 600
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) settlement.findViewById(R.id.etAmountData)).setText("700");
        MenuDevice.item(settlement, R.id.item_done);
        MenuDevice.item(settlement, R.id.item_next);
        assertTrue(settlement.isFinishing());
        // Deleting the 600 leaves 300, and the 700 entered next makes 1000 across two rows, so the
        // 700 did not replace the 300.
        assertEquals("2|1000", MenuDevice.query("SELECT COUNT(*) || '|' || CAST(SUM(Amount) AS INTEGER) FROM RtEndDaySettlement WHERE DetailTypeCode = 1"));
    }

    @Test
    @Config(qualifiers = "w480dp-h1280dp") // a tablet-sized screen: the note rows stay in view above the keypad
    public void notesAddUpToTheCashCollected() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        MenuDevice.row(eod, R.id.lv_MainMenu, 2);
        Denomination count = MenuDevice.next(eod, Denomination.class);
        ListView notes = count.findViewById(R.id.list);
        // getChildAt counts only laid-out rows, so the tall screen keeps the third row, 500.0, in
        // view.
        TextView fivehundreds = notes.getChildAt(2).findViewById(102);
        assertEquals("500.0", ((TextView) notes.getChildAt(2).findViewById(R.id.tvDenominationRow)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // The touch-down on that row's field comes before the keypad tap, and the total then reads
        // 2 × 500 = 1000, so the 2 went to the 500 row.
        fivehundreds.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        MenuDevice.tap(count, R.id.btnKeyPad2);
        assertEquals("1000.0", ((TextView) count.findViewById(R.id.tvTotalDenomCash)).getText().toString());
        MenuDevice.item(count, R.id.item_done);
        // item_done closes the screen once the notes add up to the 1000 collected.
        assertTrue(count.isFinishing());
    }
}
