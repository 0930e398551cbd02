/*
 * Starts the damages screen directly on the stock-damages.sql data and reads its two pager pages,
 * damages and van spoils, by their pager tags. It checks the damage row's stock and return, the
 * number of spoil rows and the second spoil's stock, and that the damages list shows as many rows
 * as its data.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.promotion.ui.DamagesFragment;
import app.promotion.ui.VanSpoilFragment;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Nothing in the app starts this screen (opened as its own intent): damages and van spoils on the van, each with what was returned. */
@RunWith(RobolectricTestRunner.class)
public class LiDamagesTest {
    @Test
    public void damagesAndSpoilsAreListed() throws Exception {
        Van.device("stock-damages.sql");
        LiDamagesV1 screen = Robolectric.buildActivity(LiDamagesV1.class, new Intent(RuntimeEnvironment.getApplication(), LiDamagesV1.class)).setup().get();
        // Lets the pager attach its fragments before they are looked up by tag.
        ShadowLooper.idleMainLooper();
        DamagesFragment damages = (DamagesFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_lidamages + ":0");
        VanSpoilFragment spoils = (VanSpoilFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_lidamages + ":1");
        // Each row is a map of strings, so Stock 3 and Return 1 are parsed before they are
        // compared.
        assertEquals(1, damages.damageRows.size());
        assertEquals(3, Double.parseDouble(damages.damageRows.get(0).get("Stock")), 0.001);
        assertEquals(1, Double.parseDouble(damages.damageRows.get(0).get("Return")), 0.001);
        assertEquals(2, spoils.spoilRows.size());
        assertEquals(3, Double.parseDouble(spoils.spoilRows.get(1).get("Stock")), 0.001); // lemonade: 4 spoiled, 1 taken back
        assertEquals(1, damages.listView.getAdapter().getCount());
    }
}
