/*
 * Checks that the generated resource ids, the packaged resources and the manifest's application
 * class agree.
 */
package com.evdenor.xnapppresales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build joins the code and the resources. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void pinnedPagerIdKeepsItsValue() {
        // LoadTransferMainV1 builds the pager's fragment tag from this number
        assertEquals(2131297413, R.id.pager_loadtransfer);
        // Looking the id up by name must give the same number, so the resource table matches the
        // generated R class.
        assertEquals(R.id.pager_loadtransfer, RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("pager_loadtransfer", "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void manifestApplicationIsTheOneCreated() {
        // The application Robolectric creates comes from the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XnappPreSalesMain);
    }
}
