/*
 * Opens the order screen for a fulfilled re-requisition with key 13 and request status 4, as its
 * extras give. It voids the order through the footer and its confirmation, then checks the
 * original header and the copied rows by SQL.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import app.util.AppSettings;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fulfilled re-requisition voided on the order screen is copied, lines, promotion, tax and comment, as a cancel request (void, status 5). */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelRequestTest {
    @Test
    public void voidedRequestIsCopiedAsCancelRequest() throws Exception {
        Application app = OrderVisit.open("order-cancelrequest.sql");
        AppSettings.unusedG = 1; // device setting: cancel requests for saved orders
        Intent intent = new Intent(app, OrderTakingV2.class).putExtra("OrderType", 2).putExtra("PrevTransactionKey", 13)
                .putExtra("DocumentNo", "13").putExtra("FullFillValue", true).putExtra("RequestStatus", 4); // as FreeGoodsDeficit starts it
        OrderTakingV2 screen = OrderVisit.open(intent);
        OrderVisit.menu(screen, R.id.toolbar_footer, 6); // Void transaction
        OrderVisit.press(OrderVisit.awaitAlert(screen, R.string.Msg_CancelOrdertMSG), AlertDialog.BUTTON_POSITIVE);

        // The original header moves from request status 4 to 6.
        assertEquals(6, OrderVisit.number("SELECT RequestStatus FROM RtCstTrnHeader WHERE TransactionKey = 13"), 0);
        // The copy gets a later key, status 5, void flag 1 and the original's document number
        // '13'.
        assertEquals(1, OrderVisit.number("SELECT VoidIndicator FROM RtCstTrnHeader WHERE TransactionKey > 13 AND RequestStatus = 5 AND DocumentNumber = '13'"), 0);
        // The copy is taken to be the highest transaction key in the table.
        String copy = "(SELECT MAX(TransactionKey) FROM RtCstTrnHeader)";
        // The copied lines total 8.6, the same figure checked as the taxable amount below; the
        // 1e-9 delta absorbs floating-point rounding.
        assertEquals(8.6, OrderVisit.number("SELECT SUM(ItemQuantity * ItemPrice) FROM RtCstTrnDetail WHERE TransactionKey = " + copy), 1e-9);
        assertEquals(0.1, OrderVisit.number("SELECT PromotionAmount FROM RtPromoDetail WHERE ItemNumber = '1001' AND TransactionKey = " + copy), 1e-9);
        assertEquals(8.6, OrderVisit.number("SELECT TaxableAmount FROM RtTrnTaxDetail WHERE TransactionKey = " + copy), 1e-9);
        assertEquals(1, OrderVisit.number("SELECT COUNT(*) FROM RtOrderComments WHERE InvoiceCommentText = 'Back door' AND TransactionKey = " + copy), 0);
    }
}
