package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.evdenor.xnappsales.ulph.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Nothing in the app starts this screen (opened as its own intent over the in-load list): the unload
 * quantity of a line is lowered from 10 to 8; more than the line holds is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the list above the keypad
public class LIReturnsTest {
    @Test
    public void unloadQuantityIsEditedWithinTheLine() throws Exception {
        Van.device("stock-unload.sql");
        Intent inLoad = new Intent(RuntimeEnvironment.getApplication(), Load_PI_Check.class).putExtra("PI_CHECK", Load_PI_Check.modeLoadIn);
        Robolectric.buildActivity(Load_PI_Check.class, inLoad).setup(); // fills Load_PI_Check.items as at in-load
        LIReturns returns = Robolectric.buildActivity(LIReturns.class, new Intent(RuntimeEnvironment.getApplication(), LIReturns.class)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = returns.findViewById(R.id.listLiReturns);
        list.performItemClick(list.getChildAt(0), 0, 0); // Cola: 10 to unload
        returns.findViewById(R.id.btnKeyPad8).performClick();
        assertEquals(8, Load_PI_Check.items.get(0).getValueO(), 0.001);
        returns.findViewById(R.id.btnKeyPad9).performClick(); // 89
        assertEquals(returns.getString(R.string.Msg_Returns_Exceed_Quantity), ShadowToast.getTextOfLatestToast());
        assertEquals(8, Load_PI_Check.items.get(0).getValueO(), 0.001);
        Van.tool(returns, R.id.toolbar_footer, R.id.item_done);
        assertEquals(8, Load_PI_Check.items.get(0).getValueO(), 0.001);
    }
}
