package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSaveTest;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A cheque whose number and bank an earlier collection already holds is refused, and nothing is taken. */
@RunWith(RobolectricTestRunner.class)
public class ChequeNumberTakenTest {
    @Test
    public void chequeAlreadyCollectedIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ChequeCollection cheque = VanVisit.pay(ctx, ChequeCollection.class, 3);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(VanVisit.db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO RtCCD (RouteKey, VisitKey, TransactionKey, CCDID, TypeCode, Amount, PaymentIndicator, CheckNumber, BankDetails)"
                    + " VALUES (101, 1, 77, 1, '2', 40.0, 'C', '000123', 'First Bank')");
        }
        fill(cheque, "100", "000123");
        VanVisit.next(cheque);
        assertEquals(ctx.getString(R.string.Msg_ChequeNoExists), ShadowToast.getTextOfLatestToast());
        assertFalse(cheque.isFinishing());
        assertEquals(0, CollectionsV2.paymentEntries.size());
    }

    /** A cheque of ten digits (up to 13 are let in), tapped on the summary's cheque tab, opens for editing. */
    @Test
    public void chequeOfTenDigitsOpensForEditing() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ChequeCollection cheque = VanVisit.pay(ctx, ChequeCollection.class, 3);
        fill(cheque, "100", "9876543210");
        VanVisit.next(cheque);
        InvoiceSaveTest.back(VanVisit.hub, cheque, VanVisit.paymentIntent);
        ChequeCollection edit = editFromSummary(ctx, 0);
        assertEquals("9876543210", ((EditText) edit.findViewById(R.id.etChequeNoData)).getText().toString());
    }

    /** Where the cheque tapped on the cheque tab cannot be found for editing (an earlier cheque's number has letters), saving it says it failed and keeps the screen open. */
    @Test
    public void chequeNotFoundForEditingIsNotReportedSaved() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ChequeCollection cheque = VanVisit.pay(ctx, ChequeCollection.class, 3);
        fill(cheque, "40", "AB123");
        VanVisit.next(cheque);
        InvoiceSaveTest.yes();
        InvoiceSaveTest.back(VanVisit.hub, cheque, VanVisit.paymentIntent);
        ((XnappPreSalesMain) ctx).pendingIds.remove(ChequeCollection.class.getName());
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        InvoiceSaveTest.menu(VanVisit.hub, 3);
        android.content.Intent second = Shadows.shadowOf(VanVisit.hub).getNextStartedActivityForResult().intent;
        cheque = VanVisit.start(ChequeCollection.class, second);
        fill(cheque, "50", "500");
        VanVisit.next(cheque);
        InvoiceSaveTest.yes();
        InvoiceSaveTest.back(VanVisit.hub, cheque, second);
        assertEquals(2, CollectionsV2.paymentEntries.size());
        ChequeCollection edit = editFromSummary(ctx, 1);
        fill(edit, "10", "500");
        VanVisit.next(edit);
        assertEquals(ctx.getString(R.string.Msg_Failed), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** Types a cheque of First Bank, Harbour branch, into the form. */
    static void fill(ChequeCollection cheque, String amount, String number) {
        ((EditText) cheque.findViewById(R.id.etAmountData)).setText(amount);
        ((EditText) cheque.findViewById(R.id.etBank)).setText("First Bank");
        ((EditText) cheque.findViewById(R.id.etBranch)).setText("Harbour");
        ((EditText) cheque.findViewById(R.id.etChequeNoData)).setText(number);
    }

    /** Goes on from the payment hub to the summary's cheque tab and opens the cheque of the given row for editing. */
    static ChequeCollection editFromSummary(Application ctx, int row) throws Exception {
        ((XnappPreSalesMain) ctx).pendingIds.remove(ChequeCollection.class.getName()); // the last cheque screen has closed
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        VanVisit.next(VanVisit.hub);
        InvoiceSaveTest.yes();
        CollectionSummaryV1 summary = VanVisit.start(CollectionSummaryV1.class, Shadows.shadowOf(VanVisit.hub).getNextStartedActivity());
        summary.pager.setCurrentItem(CollectionSummaryV1.paymentTab);
        VanVisit.settle();
        Shadows.shadowOf(ctx).clearNextStartedActivities();
        ListView list = summary.findViewById(R.id.listView_cheque);
        list.getChildAt(row).findViewById(R.id.lstRow1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return VanVisit.start(ChequeCollection.class, Shadows.shadowOf(summary).getNextStartedActivityForResult().intent);
    }
}
