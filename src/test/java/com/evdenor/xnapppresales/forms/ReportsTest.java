/*
 * These Robolectric tests seed a SQLite database from SQL scripts, log in, and drive the main menu
 * to the reports menu. They then open report screens by their row position and check what those
 * screens show, print or write back. openReportsMenu logs in and clicks the entry whose menuId is
 * 3, openReport clicks a reports-menu row and takes the activity it started, page switches the
 * pager tab and finds that tab's fragment by class, and text reads a TextView from a fragment's
 * view. Every test seeds its data before opening any screen. The printing tests pair a Printer
 * before the report opens and read what it received, and the void test reopens the database file
 * read-only to check the stored rows.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.menu.MenuItem3;
import app.promotion.ui.CollectionsReportFragment;
import app.promotion.ui.OrderReportFragment3;
import app.promotion.ui.ReturnReportFragment;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.Printer;
import androidx.appcompat.widget.Toolbar;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** MainMenu's Reports item opens the reports menu, whose first entry shows the day's transactions by tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Logs in and opens ReportsMenu from the presales MainMenu (menuId 3). */
    static ReportsMenu openReportsMenu(Application app) throws Exception {
        // Device.login returns a handle whose get() yields the MainMenu activity the login
        // reached.
        MainMenu menu = Device.login(app).get();
        // getNextStartedActivity removes that intent from the shadow's queue, so the start the
        // Reports click makes is the next one Device.next can find.
        Shadows.shadowOf(menu).getNextStartedActivity(); // the dashboard
        ListView list = (ListView) menu.findViewById(R.id.lv_MainMenu);
        // The position is found by menuId rather than fixed, so the click follows the Reports
        // entry wherever it sits; this relies on row i of the ListView matching index i of
        // preSalesMenuItems. If no entry has menuId 3, nothing is clicked and Device.next finds no
        // ReportsMenu.
        for (int i = 0; i < menu.preSalesMenuItems.size(); i++) {
            MenuItem3 item = menu.preSalesMenuItems.get(i);
            if (item.menuId == 3) click(list, i);
        }
        return Device.next(menu, ReportsMenu.class);
    }

    /**
     * Runs two seconds of queued main-looper work before the click so pending UI work has run,
     * clicks with a null row view and the position used as both position and id, then idles again
     * so the click handler and anything it posts have run.
     */
    static void click(ListView list, int position) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks a row of the reports menu's lv_Menu and returns the activity of the given class that
     * it started; in these tests row 0 opens ReportsMainV1, row 1 DailyReport and row 3
     * SalesAchievementReport.
     */
    static <T extends Activity> T openReport(ReportsMenu reports, int position, Class<T> screen) {
        click((ListView) reports.findViewById(R.id.lv_Menu), position);
        return Device.next(reports, screen);
    }

    /**
     * Selects the pager tab and idles so the pager can attach that tab's fragment, then returns
     * the first attached fragment of the requested class. The isInstance check guards the
     * unchecked cast, and an AssertionError fails the test when no such fragment is attached.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(ReportsMainV1 main, int index, Class<T> type) {
        main.pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * getView() is null until the fragment's view exists, so this is used only on fragments
     * returned by page.
     */
    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Seeded with reports.sql, the first report row shows three tabs: two live orders totalling
     * 45, collections of 20 cash and 12.5 cheque, and one return of 5.
     */
    @Test
    public void tabsShowTheDaysOrdersCollectionsAndReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql");
        ReportsMenu reports = openReportsMenu(app);
        ReportsMainV1 main = openReport(reports, 0, ReportsMainV1.class);

        OrderReportFragment3 orders = page(main, ReportsMainV1.orderTabIndex, OrderReportFragment3.class);
        assertEquals(2, orders.reportRows.size()); // the voided order is left out
        assertEquals("Corner Shop", orders.reportRows.get(0).get("customerName"));
        // The total is compared as text, so 45 must appear without decimals.
        assertEquals("45", text(orders, R.id.txt_TotalCount));

        CollectionsReportFragment collections = page(main, ReportsMainV1.collectionTabIndex, CollectionsReportFragment.class);
        assertEquals("20", text(collections, R.id.txt_cashCount));
        assertEquals("12.5", text(collections, R.id.txt_ChequeCount));
        // 32.5 = 20 cash + 12.5 cheque, the two figures checked just above.
        assertEquals("32.5", text(collections, R.id.txt_TotalCount));

        ReturnReportFragment returns = page(main, ReportsMainV1.returnsTabIndex, ReturnReportFragment.class);
        assertEquals("5", text(returns, R.id.txt_TotalCount));
        ExpandableListView returnList = (ExpandableListView) returns.getView().findViewById(R.id.expandableListView_ReportsOrder);
        // getGroupView is called straight on the adapter with no convert view, so it builds the
        // first group's row and does not depend on the list having been laid out.
        View returnRow = returnList.getExpandableListAdapter().getGroupView(0, false, null, returnList);
        // The "\n" places the bracketed value on a second line under the amount.
        assertEquals("5\n(1)", ((TextView) returnRow.findViewById(R.id.tv3)).getText().toString()); // its promotion shown under it
    }

    /** The tabbed ReportsMain's returns tab shows a return's promotion under its amount, as ReportsMainV1's does. */
    @Test
    public void returnsTabOfTheTabbedReportsShowsThePromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql");
        Device.login(app).get();
        // setup() takes ReportsReturns through its creation and resume steps on its own, without
        // opening ReportsMain first.
        ReportsReturns returns = Robolectric.buildActivity(ReportsReturns.class).setup().get(); // ReportsMain's third tab
        // The row is built the same way as in the ReportsMainV1 test, so both screens are held to
        // the same "5\n(1)" text.
        View row = returns.expandableListView.getExpandableListAdapter().getGroupView(0, false, null, returns.expandableListView);
        assertEquals("5\n(1)", ((TextView) row.findViewById(R.id.tv3)).getText().toString());
    }

    /**
     * All six figures come from reports.sql alone, the same data behind the order tab's 45.
     */
    @Test
    public void dailyReportTotalsTheDaysOrdersAndVisits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql");
        ReportsMenu reports = openReportsMenu(app);
        DailyReport daily = openReport(reports, 1, DailyReport.class);
        assertEquals("2/3", daily.outletVisits.getText().toString());
        assertEquals("2", daily.totalSales.getText().toString()); // the return and the voided order are not orders
        assertEquals("2", daily.totalSkus.getText().toString());
        assertEquals("45", daily.totalAmount.getText().toString());
        // Consistent with 2 ÷ 3 = 0.6667 as a percentage to two decimals; compared as text, so
        // both the rounding and the % sign matter.
        assertEquals("66.67%", daily.productivity.getText().toString());
        assertEquals("2 (1)", daily.totalDiscountVolume.getText().toString());
    }

    /** The daily report's promotion deduction keeps its cents: two line-price discounts of 1.75 make 3.5. */
    @Test
    public void dailyReportShowsTheDeductionWithItsCents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-deduction.sql");
        DailyReport daily = openReport(openReportsMenu(app), 1, DailyReport.class);
        // Compared as text, so the value must be neither rounded to 3 nor padded to 3.50.
        assertEquals("3.5", daily.totalPromotion.getText().toString());
    }

    @Test
    public void salesAchievementSumsEachProductSold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql");
        ReportsMenu reports = openReportsMenu(app);
        SalesAchievementReport achievement = openReport(reports, 3, SalesAchievementReport.class);
        // One entry for each product sold in the day's live orders.
        assertEquals(2, achievement.reportItems.size());
        assertEquals("P1001", achievement.reportItems.get(0).getDescription());
        assertEquals(16, achievement.reportItems.get(0).getLevel()); // quantity of the two live orders
        assertEquals(2, achievement.reportItems.get(0).getSequence()); // outlets
        // The footer is the label string with the total appended directly, with no space; 45
        // matches the order tab's total.
        assertEquals(achievement.getString(R.string.FooterText_TotalValue) + "45",
                ((TextView) achievement.findViewById(R.id.tvTotalValue)).getText().toString());
    }

    @Test
    public void orderTabPrintsTheSalesSummaryAndTheMenuToastsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-print.sql");
        // Paired before the report screen exists; the test later waits on it and reads the text it
        // received.
        Printer printer = Printer.pair(app);
        ReportsMainV1 main = openReport(openReportsMenu(app), 0, ReportsMainV1.class);
        OrderReportFragment3 orders = page(main, ReportsMainV1.orderTabIndex, OrderReportFragment3.class);

        // Menu item id 1 in the footer is the print action: on the order tab it opens a dialog of
        // report choices, while on the collection tab it prints at once.
        Toolbar footer = (Toolbar) orders.getView().findViewById(R.id.toolbar_footer);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        footer.getMenu().performIdentifierAction(1, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choice.getListView().performItemClick(null, 0, 0); // Sales Summary Report
        // The first choice is ticked, then the positive button starts the print.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        // The printed text is checked piece by piece: it opens with the printer command line,
        // holds the live order as a fixed-width row ending in CRLF, and leaves the voided order
        // out.
        assertTrue(printed, printed.startsWith("! U1 SETLP"));
        assertTrue(printed, printed.contains("OR-5001      01/12/26   C11        Corner Shop            30.00 CASH     SALES   \r\n"));
        assertFalse(printed, printed.contains("OR-5003")); // voided
        // (?s) lets .* span line breaks, {10,} allows any label padding of at least ten spaces,
        // and \b stops Sales from matching inside a longer word.
        assertTrue(printed, printed.matches("(?s).*\\bSales {10,}45\\.00\r\n +Returns {10,}5\\.00\r\n.*"));
        // The toast is read only after printing, so it reports the completed print.
        assertEquals(app.getString(R.string.Msg_PrintCompleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectionTabPrintsEachCollectionAndItsTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql", "reports-collection-print.sql");
        Printer printer = Printer.pair(app);
        ReportsMainV1 main = openReport(openReportsMenu(app), 0, ReportsMainV1.class);
        CollectionsReportFragment collections = page(main, ReportsMainV1.collectionTabIndex, CollectionsReportFragment.class);

        Toolbar footer = (Toolbar) collections.getView().findViewById(R.id.toolbar_footer);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // No choice dialog follows on this tab, so the test goes straight to waiting for the
        // printer.
        footer.getMenu().performIdentifierAction(1, 0);

        assertEquals(2, printer.awaitResult());
        String printed = printer.received();
        // The cash collection's row carries its invoice IN900 and 20.00; the cheque row is matched
        // only up to its cheque number CHQ77.
        assertTrue(printed, printed.contains("CL5005      Corner Shop    C                         20.00 IN900          20.00"));
        assertTrue(printed, printed.contains("CL5006      Bay Grocers    D Fir  CHQ77 "));
        // 32.50 = 20.00 + 12.50, checked both as the column total and as the collected-amount
        // line.
        assertTrue(printed, printed.contains("TOTAL        32.50"));
        assertTrue(printed, printed.contains("Total Amount Collected              32.50"));
    }

    @Test
    public void longPressVoidsACollectionNotYetSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // seed returns the database file, so the stored rows can be checked directly afterwards.
        File db = Device.seed(app, "reports.sql", "reports-void.sql");
        ReportsMainV1 main = openReport(openReportsMenu(app), 0, ReportsMainV1.class);
        CollectionsReportFragment collections = page(main, ReportsMainV1.collectionTabIndex, CollectionsReportFragment.class);

        ListView list = collections.reportListView;
        // The listener is called directly with a null view, standing in for a long press on row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // Corner Shop's cash
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // One collection is left: cash falls to 0 and the total to 12.5 = 32.5 − 20.
        assertEquals(1, collections.reportRows.size());
        assertEquals("0", text(collections, R.id.txt_cashCount));
        assertEquals("12.5", text(collections, R.id.txt_TotalCount));
        // A separate read-only connection checks what the app wrote to the file rather than what
        // the screen shows.
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("SELECT VoidIndicator FROM RtCstTrnHeader WHERE TransactionKey = 5005", null);
             Cursor invoice = sql.rawQuery("SELECT BalanceAmount, PaidAmount FROM RtPendingInvoice WHERE InvoiceNumber = '900'", null)) {
            c.moveToFirst();
            // VoidIndicator 1 marks collection 5005 as voided.
            assertEquals(1, c.getInt(0));
            invoice.moveToFirst(); // the invoice it paid is open again
            // The invoice shows its full balance of 50 again, with nothing paid.
            assertEquals(50.0, invoice.getDouble(0), 0.001);
            assertEquals(0.0, invoice.getDouble(1), 0.001);
        }
    }

    @Test
    public void lineCountModeShowsLinesAndCustomersOfTheOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "reports.sql");
        // commit() writes the flag synchronously, so it is in place before the order tab is built.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("LINECOUNTMODE", 1).commit();
        ReportsMainV1 main = openReport(openReportsMenu(app), 0, ReportsMainV1.class);
        OrderReportFragment3 orders = page(main, ReportsMainV1.orderTabIndex, OrderReportFragment3.class);

        // In line-count mode TSLD holds a count of lines, so Corner Shop's row reads 2.
        assertEquals("2", orders.reportRows.get(0).get("TSLD")); // Corner Shop's two paid lines, not its quantity
        assertEquals("#", text(orders, R.id.lstTitleTextQty));
        // The total line joins amount 45, the SKU label with 3 and the size label with 2, each
        // separated by five spaces.
        assertEquals("45     " + app.getString(R.string.LblText_sku) + "3     " + app.getString(R.string.LblText_Size) + "2",
                text(orders, R.id.txt_TotalCount));
    }
}
