package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.EditText;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J04: Settings from the main menu; the language, default UOM and printer address picked are stored on done. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Test
    public void settingsAreStoredOnDone() throws Exception {
        MainMenu menu = PartF.mainMenu("partf-config.sql");
        PartF.pick(menu, 2);
        ConfigV1 config = PartF.next(menu, ConfigV1.class);

        PartF.tap(config, R.id.btnSpnLanguage);
        PartF.choose(config.getString(R.string.LblText_French));
        PartF.tap(config, R.id.btnSpnDefaultUOM);
        PartF.choose("CS");
        ((EditText) config.findViewById(R.id.etPrinterBTAddr)).setText("00:11:22:33:44:55");
        PartF.item(config, R.id.item_done);

        SharedPreferences prefs = config.getSharedPreferences("AppConfig", 0);
        assertEquals(config.getString(R.string.LblText_French), prefs.getString("LANGUAGE", null));
        assertEquals("CS", prefs.getString("DEFAULTUOM", null));
        assertEquals("00:11:22:33:44:55", prefs.getString("BTPRINTERADDRESS", null));
        assertEquals(true, config.isFinishing());
    }
}
