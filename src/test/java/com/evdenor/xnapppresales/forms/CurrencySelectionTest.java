package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.widget.Toolbar;
import com.evdenor.xnapppresales.VanVisit;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J58: with several invoice currencies, CollectionsV2's currency choice (CurrencyDialogFragment) narrows the list to that currency. */
@RunWith(RobolectricTestRunner.class)
public class CurrencySelectionTest {
    @Test
    public void choosingACurrencyShowsItsInvoices() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        VanVisit.open(ctx, "invoice-currency.sql");
        OperationMenu menu = VanVisit.start(OperationMenu.class, new Intent(ctx, OperationMenu.class).putExtra("Calling Class", ""));
        menu.performClick(ctx.getString(R.string.MenuBtnText_Collections));
        VanVisit.settle();
        CollectionsV2 hub = VanVisit.start(CollectionsV2.class, Shadows.shadowOf(menu).getNextStartedActivity());
        assertEquals(2, hub.displayedInvoices.size()); // the base currency's (USD) invoices
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Toolbar) hub.findViewById(R.id.toolbar_footer)).getMenu().performIdentifierAction(9, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("EUR", choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, CollectionsV2.allInvoices.size());
        assertEquals("INV9003", CollectionsV2.allInvoices.get(0).getSapNo());
        assertEquals(80.0, CollectionsV2.allInvoices.get(0).getBalance(), 0.001);
    }
}
