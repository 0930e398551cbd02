package com.evdenor.xnapppresales;

import static org.junit.Assert.assertEquals;

import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;

/** The build joins the code and the resources: aapt's R keeps the id the code builds a fragment tag from. */
public class BuildTest {
    @Test
    public void pinnedPagerIdKeepsItsValue() {
        assertEquals(2131297413, R.id.pager_loadtransfer);
    }
}
