package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import app.data.OrderTransactionWriter;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J56: after a van invoice is saved, GRNEntry (started by InvoiceSalesV2 with an empty document number) takes the
 * customer's GRN number and a reason; Next stores the number on the invoice header and the reason on its comment row.
 * Without a number, Next is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GRNEntryTest {
    private GRNEntry open(Application ctx) throws Exception {
        VanVisit.open(ctx, "invoice-grn.sql");
        OrderTransactionWriter.currentTransactionKey = 1; // as the invoice save leaves it
        return VanVisit.start(GRNEntry.class, new Intent(ctx, GRNEntry.class).putExtra(GRNEntry.docNoExtra, ""));
    }

    private static void menu(GRNEntry grn, int id) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) grn.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void grnNumberAndReasonAreStoredOnTheInvoice() throws Exception {
        GRNEntry grn = open(RuntimeEnvironment.getApplication());
        ((EditText) grn.findViewById(R.id.etGRN)).setText("778");
        menu(grn, 2);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        menu(grn, R.id.item_next);
        assertEquals(778, VanVisit.number("SELECT ExternalDocNo FROM RtCstTrnHeader WHERE TransactionKey = 1"), 0);
        assertEquals(3, VanVisit.number("SELECT GRNReasonID FROM RtOrderComments WHERE TransactionKey = 1"), 0);
    }

    @Test
    public void aGrnWithoutItsNumberIsRefused() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        GRNEntry grn = open(ctx);
        menu(grn, R.id.item_next);
        assertEquals(ctx.getString(R.string.Msg_GRN_Entry), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Double.NaN, VanVisit.number("SELECT ExternalDocNo FROM RtCstTrnHeader WHERE TransactionKey = 1"), 0);
    }
}
