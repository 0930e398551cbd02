package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import app.menu.MenuItem3;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.Printer;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The end-of-day report printed from the End Day menu lists the day's orders, receipts, voids and calls. */
@RunWith(RobolectricTestRunner.class)
public class EndDayReportTest {
    @Test
    public void endOfDayReportPrintsTheDaysTotals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-eod.sql");
        Printer printer = Printer.pair(app);
        // MainMenu was stopped under Login and resumes when it returns, rebuilding its list with the day's settings.
        MainMenu menu = Device.login(app).pause().stop().restart().start().resume().get();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(menu).getNextStartedActivity() != null) {
            // what MainMenu opened after the login (the dashboard)
        }
        ListView list = (ListView) menu.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < menu.preSalesMenuItems.size(); i++) {
            if (menu.preSalesMenuItems.get(i).menuId == 6) ReportsTest.click(list, i); // End Day
        }
        EndDayMenu endDay = Device.next(menu, EndDayMenu.class);
        ListView items = (ListView) endDay.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < endDay.menuItems.size(); i++) {
            MenuItem3 item = endDay.menuItems.get(i);
            if (item.key == 3) ReportsTest.click(items, i); // End day report
        }

        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        assertTrue(printed, printed.contains("DAILY SALES ACTIVITY REPORT\r\n"));
        assertTrue(printed, printed.matches("(?s).*\r\nC11 +Corner Shop +OR-5001 +30\r\nC12 +Bay Grocers +OR-5002 +15\r\n.*"));
        assertTrue(printed, printed.matches("(?s).*ORDER TOTAL = +45\\.0\r\n.*"));
        assertTrue(printed, printed.matches("(?s).*VOID TRANSACTION LIST.*\r\nOR-5003 +\\S+ +\\*{7}VOID\\*{8}\r\n.*"));
        assertTrue(printed, printed.contains("CASH   =        20.0\r\nCHEQUE =        12.5\r\nPDC    =         0.0\r\nTOTAL  =        32.5\r\n"));
        assertTrue(printed, printed.matches("(?s).*Total Calls   = +3\\.0\r\nAttended      = +2\\.0\r\nUn-serviced   = +1\\.0\r\nProductive    = +2\\.0\r\n.*"));
    }

    /** GULF_INTERNATIONAL format: an on-account receipt prints its date and amounts under the RECEIPT DT., CASH and TOTAL AMT headings. */
    @Test
    public void onAccountReceiptIsPrintedUnderItsColumns() throws Exception {
        String printed = printEndDayReport("reports-eod-gulf.sql");
        assertTrue(printed, printed.matches("(?s).*\r\nON ACCOUNT +\r\n {14}\\S{8} +7\\.00 +0\\.00 +0\\.00 +7\\.00\r\n.*"));
    }

    /** The same on-account receipt in the IBFI format (the EodReportBuilder2 layout). */
    @Test
    public void onAccountReceiptIsPrintedUnderItsColumnsInIbfiFormat() throws Exception {
        String printed = printEndDayReport("reports-eod-ibfi.sql");
        assertTrue(printed, printed.matches("(?s).*\r\nON ACCOUNT +\r\n {14}\\S{8} +7\\.00 +0\\.00 +0\\.00 +7\\.00\r\n.*"));
    }

    /** The same on-account receipt in the DITRA format, whose receipt number column is 20 wide. */
    @Test
    public void onAccountReceiptIsPrintedUnderItsColumnsInDitraFormat() throws Exception {
        String printed = printEndDayReport("reports-eod-ditra.sql");
        assertTrue(printed, printed.matches("(?s).*\r\nON ACCOUNT +\r\n {21}\\S{8} +7\\.00 +0\\.00 +0\\.00 +7\\.00\r\n.*"));
    }

    /** Seeds the day's transactions with {@code script}, prints the End Day menu's end-day report and returns what the printer got. */
    private static String printEndDayReport(String script) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-eod.sql", script);
        Printer printer = Printer.pair(app);
        MainMenu menu = Device.login(app).pause().stop().restart().start().resume().get();
        ShadowLooper.idleMainLooper();
        while (Shadows.shadowOf(menu).getNextStartedActivity() != null) {
        }
        ListView list = (ListView) menu.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < menu.preSalesMenuItems.size(); i++) {
            if (menu.preSalesMenuItems.get(i).menuId == 6) ReportsTest.click(list, i); // End Day
        }
        EndDayMenu endDay = Device.next(menu, EndDayMenu.class);
        ListView items = (ListView) endDay.findViewById(R.id.lv_MainMenu);
        for (int i = 0; i < endDay.menuItems.size(); i++) {
            if (endDay.menuItems.get(i).key == 3) ReportsTest.click(items, i); // End day report
        }
        assertEquals(2, printer.awaitResult());
        return printer.received();
    }
}
