/*
 * Drives DynamicPassword with password type 6. It reads the token from the screen and enters the
 * supervisor code for kind 0, which is refused with the incorrect-password dialog. It then enters
 * the code for kind 1, which finishes the screen with RESULT_OK and sets the static verifiedType
 * to 3. supervisorCode computes the expected code on the test side.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.evdenor.xnappsales.ulph.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The supervisor reads the token off the screen and answers with today's code for it (here: the GPS override StartRound asks for). */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest {
    @Test
    public void supervisorCodeForTheTokenLetsThrough() throws Exception {
        MenuDevice.mainMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicPassword.class);
        intent.putExtra(DynamicPassword.passwordTypeExtra, 6);
        DynamicPassword screen = Robolectric.buildActivity(DynamicPassword.class, intent).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.txtPassword)).getText().toString();
        // The token is the last space-separated word of the displayed text.
        String token = shown.substring(shown.lastIndexOf(' ') + 1);

        ((EditText) screen.findViewById(R.id.edtPassword)).setText(supervisorCode(token, 0));
        MenuDevice.item(screen, R.id.item_done);
        // The kind 0 code is refused: the screen stays open and the latest dialog carries the
        // incorrect-password message.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.Msg_IncorrectPWD), Shadows.shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        ((EditText) screen.findViewById(R.id.edtPassword)).setText(supervisorCode(token, 1));
        MenuDevice.item(screen, R.id.item_done);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // verifiedType is static and records the accepted type as 3 for the screen that asked.
        assertEquals(3, DynamicPassword.verifiedType);
    }

    /** The supervisor's side: the sum of the token-and-kind prefixes weighted by length, plus today's yyMMdd (UTC), reversed. */
    private static String supervisorCode(String token, int kind) {
        String text = token + kind;
        int code = 0;
        // Each prefix of token plus kind is parsed and weighted by its length, e.g. token 12 with
        // kind 1 gives 1*1 + 12*2 + 121*3 = 388; the text must stay within int range for parseInt.
        for (int len = 1; len <= text.length(); len++) code += Integer.parseInt(text.substring(0, len)) * len;
        SimpleDateFormat day = new SimpleDateFormat("yyMMdd");
        // UTC is fixed so the day added does not depend on the test machine's time zone.
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        code += Integer.parseInt(day.format(new Date()));
        // The sum's digits are reversed, e.g. 388 becomes 883.
        return new StringBuilder(String.valueOf(code)).reverse().toString();
    }
}
