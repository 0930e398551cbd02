package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the collection screens enforce before a payment is taken (invoice INV9001, balance 100, ticked). */
@RunWith(RobolectricTestRunner.class)
public class CollectionRulesTest {
    /** A cheque without its number is refused; with the number it is taken as a cheque payment. */
    @Test
    public void chequeNeedsItsNumber() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ChequeCollection cheque = VanVisit.pay(ctx, ChequeCollection.class, 3);
        ((EditText) cheque.findViewById(R.id.etAmountData)).setText("100");
        ((EditText) cheque.findViewById(R.id.etBank)).setText("First Bank");
        ((EditText) cheque.findViewById(R.id.etBranch)).setText("Harbour");
        VanVisit.next(cheque);
        assertEquals(ctx.getString(R.string.Msg_ChqNoNotEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(cheque.isFinishing());
        assertEquals(0, CollectionsV2.paymentEntries.size());

        ShadowToast.reset();
        ((EditText) cheque.findViewById(R.id.etChequeNoData)).setText("000123");
        VanVisit.next(cheque);
        assertTrue(cheque.isFinishing());
        assertEquals(1, CollectionsV2.paymentEntries.size());
        assertEquals(2, CollectionsV2.paymentEntries.get(0).getKind());
    }

    /** Cash above the ticked invoices' balance is refused (no overpayment prompt configured) and nothing is taken. */
    @Test
    public void cashAboveTheBalanceIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        CashCollection cash = VanVisit.pay(ctx, CashCollection.class, 1);
        for (int id : new int[] {R.id.btnKeyPad1, R.id.btnKeyPad5, R.id.btnKeyPad0}) cash.findViewById(id).performClick();
        VanVisit.next(cash);
        assertEquals(ctx.getString(R.string.Msg_AmtGreaterBalAmt), ShadowToast.getTextOfLatestToast());
        assertFalse(cash.isFinishing());
        assertEquals(0, CollectionsV2.paymentEntries.size());
    }
}
