/*
 * Closes the day through the End Day menu's back-and-confirm path on eod.sql plus qvisit-eod.sql,
 * then reads six totals from route 101's start-of-day row in one concatenated query.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Closing the day stores the day's totals on the start-of-day row: invoices, cash and charge sales, expenses, quantities. */
@RunWith(RobolectricTestRunner.class)
public class EndDayTotalsTest {
    @Test
    public void dayTotalsAreStored() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "qvisit-eod.sql");
        eod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // In order: orders 0.0, invoices 250.0, all of it cash sales, charge sales 0.0, expenses
        // 40.0, quantity 25.0.
        assertEquals("0.0|250.0|250.0|0.0|40.0|25.0", MenuDevice.query("SELECT TotalOrderAmount || '|' || TotalInvoiceAmount || '|' || TotalCashSales"
                + " || '|' || TotalChargeSales || '|' || TotalExpenses || '|' || TotalQty FROM RtStartDay WHERE RouteKey = 101"));
    }
}
