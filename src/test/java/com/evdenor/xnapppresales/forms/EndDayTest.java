/*
 * Robolectric tests of the End Day menu reached through MenuDevice.endDayMenu, which leaves route
 * 101's round ended with an end odometer of 12400. Pressing back and confirming the dialog closes
 * the day and writes its totals to RtStartDay. Rows of the menu open the unserviced customers and
 * build the end-of-day report file, and the odometer screen refuses a reading below the morning's.
 * Each check reads the database through MenuDevice.query, which returns one value as text or null.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A van route ends its round from the main menu and closes the day with the call summary. */
@RunWith(RobolectricTestRunner.class)
public class EndDayTest {
    @Test
    public void endOfDayClosesTheDay() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        // endDayMenu has already ended the round, so the end reading is stored before the day is
        // closed.
        assertEquals("12400", MenuDevice.query("SELECT RouteEndOdometer FROM RtStartDay WHERE RouteKey = 101"));

        // Back asks for confirmation; idling the looper lets the dialog show before its positive
        // button is pressed.
        eod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(eod.isFinishing());
        // Closing the day sets the session's ApplicationState to 5.
        assertEquals("5", MenuDevice.query("SELECT ApplicationState FROM RtSessionControl"));
        // Two documents and 1000.0 cash, joined into one string so one query checks both.
        assertEquals("2|1000.0", MenuDevice.query("SELECT TotalDocuments || '|' || TotalCashs FROM RtStartDay WHERE RouteKey = 101"));
    }

    /** The day's totals keep their cents when the day is closed. */
    @Test
    public void closedDayKeepsTheCents() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql", "cents.sql");
        eod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // cents.sql adds 12.5 to the 1000 of eod.sql, and the stored total keeps the fraction.
        assertEquals("1012.5", MenuDevice.query("SELECT TotalCashs FROM RtStartDay WHERE RouteKey = 101"));
    }

    @Test
    public void unservicedCustomerGetsItsReason() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        // Row 0 of the End Day menu opens the unserviced customers, two for this route.
        MenuDevice.row(eod, R.id.lv_MainMenu, 0);
        UnservicedCustomer unserviced = MenuDevice.next(eod, UnservicedCustomer.class);
        assertEquals(2, ((ListView) unserviced.findViewById(R.id.listView_UnservicedCustomer)).getCount());

        MenuDevice.row(unserviced, R.id.listView_UnservicedCustomer, 1);
        // The intent is peeked before MenuDevice.next so the reasons screen's result can be
        // returned against that same request.
        Intent started = Shadows.shadowOf(unserviced).peekNextStartedActivity();
        NoSales reasons = MenuDevice.next(unserviced, NoSales.class);
        MenuDevice.row(reasons, R.id.listView_NoSales, 1);
        // After row 1 of the reasons is picked, its result is delivered to the unserviced list.
        MenuDevice.result(unserviced, reasons, started);

        // Customer 1002, row 1 of the list, is stored with reason code 62 from row 1 of the
        // reasons.
        assertEquals("1002|62", MenuDevice.query("SELECT CustomerID || '|' || ReasonCode FROM RtNonServiced WHERE RouteKey = 101"));
        // The customer's ServiceStatus in the route sequence becomes 2 and the list refreshes to
        // one customer.
        assertEquals("2", MenuDevice.query("SELECT ServiceStatus FROM RtRouteSequence WHERE CustomerID = 1002"));
        assertEquals(1, ((ListView) unserviced.findViewById(R.id.listView_UnservicedCustomer)).getCount());
    }

    /** The end-of-day report lists the day's orders, receipts and calls and goes to the printer. */
    @Test
    public void endOfDayReportIsBuilt() throws Exception {
        EndDayMenu eod = MenuDevice.endDayMenu("eod.sql");
        // Row 3 builds the report, which is read back from EndDayReport.txt under
        // AppConstants.baseDir.
        MenuDevice.row(eod, R.id.lv_MainMenu, 3);
        String report = new String(java.nio.file.Files.readAllBytes(new java.io.File(app.util.AppConstants.baseDir, "EndDayReport.txt").toPath()), "UTF-8");
        assertTrue(report, report.contains("Route     :R01 - Route One"));
        assertTrue(report, report.contains("ORDER TOTAL =           250.0"));
        assertTrue(report, report.contains("C1001          Corner Shop         RCT-1          1000     CASH"));
        assertTrue(report, report.contains("CASH   =      1000.0"));
        assertTrue(report, report.contains("Total Calls   =     2.0"));
        assertTrue(report, report.contains("Attended      =     1.0"));
        assertTrue(report, report.contains("Productive    =     1.0"));
    }

    /** An end-of-round reading below the morning's is refused: nothing is stored and the day stays open. */
    @Test
    public void odometerCannotGoBackwards() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("eod.sql");
        // Main menu item 3 opens the odometer screen for the end of the round.
        MenuDevice.pick(menu, 3);
        com.evdenor.xnapppresales.forms.startendday.OdometerActivity odometer = MenuDevice.next(menu, com.evdenor.xnapppresales.forms.startendday.OdometerActivity.class);
        ((com.evdenor.xnapppresales.odometer.Odometer) odometer.findViewById(R.id.odometer_spinner)).setValue(12000);
        // 12000 is below the morning's reading, so OK shows the message instead of finishing.
        MenuDevice.tap(odometer, R.id.btnOK);

        assertEquals(odometer.getString(R.string.Msg_Odometer_not_less_than_previous_reading),
                Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(false, odometer.isFinishing());
        // null: the end reading stays empty, unlike the 12400 that endDayMenu stores.
        assertEquals(null, MenuDevice.query("SELECT RouteEndOdometer FROM RtStartDay WHERE RouteKey = 101"));
    }
}
