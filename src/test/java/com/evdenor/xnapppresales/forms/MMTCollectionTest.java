/*
 * Turns on MMTCOLLECTIONENABLED, opens MMTCollection through VanVisit.pay, and enters 60. Pressing
 * next without a reference shows the reference message and keeps the screen open. With a
 * reference, the screen finishes and leaves one 60.0 entry in CollectionsV2.paymentEntries.
 */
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

/** With mobile money enabled, CollectionsV2 offers MMT; a payment without its reference is refused, with it taken. */
@RunWith(RobolectricTestRunner.class)
public class MMTCollectionTest {
    @Test
    public void mobileMoneyNeedsItsReference() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        // commit writes the flag at once, before the payment screen is opened and reads it.
        ctx.getSharedPreferences("AppConfig", 0).edit().putInt("MMTCOLLECTIONENABLED", 1).commit();
        MMTCollection mmt = VanVisit.pay(ctx, MMTCollection.class, 4);
        ((EditText) mmt.findViewById(R.id.etAmountData)).setText("60");
        VanVisit.next(mmt);
        // The reference check raises a toast with Msg_MMTReferenceNo instead of accepting the
        // payment.
        assertEquals(ctx.getString(R.string.Msg_MMTReferenceNo), ShadowToast.getTextOfLatestToast());
        assertFalse(mmt.isFinishing());

        ((EditText) mmt.findViewById(R.id.etMMTReferenceNo)).setText("MP-7781");
        VanVisit.next(mmt);
        assertTrue(mmt.isFinishing());
        // paymentEntries is a static list on CollectionsV2, so the accepted payment is read from
        // there.
        assertEquals(1, CollectionsV2.paymentEntries.size());
        assertEquals(60.0, CollectionsV2.paymentEntries.get(0).getAmount(), 0.001);
    }
}
