/*
 * Opens the checker sign-in screen for user type 1 and tries three logins in turn: two refused
 * ones, then the checker's right password, which closes the screen with RESULT_OK. Each try types
 * into the user and password fields and presses the button labelled Ok, found by searching the
 * window's views.
 */
package com.evdenor.xnapppresales.forms.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.evdenor.xnapppresales.forms.MenuDevice;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The depot checker signs off a load-out (as StartRound asks him, user type 1); a wrong password or the supervisor's login is refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckerTest {
    @Test
    public void onlyTheCheckerSignsOff() throws Exception {
        MenuDevice.mainMenu("checker.sql");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Checker.class);
        // The user type is passed as a byte extra under Checker.userTypeKey; value 1 selects the
        // checker.
        intent.putExtra(Checker.userTypeKey, (byte) 1);
        Checker checker = Robolectric.buildActivity(Checker.class, intent).setup().get();

        signIn(checker, "CHK01", "1234");
        assertFalse(checker.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The error dialog is dismissed so the screen is back in its ordinary state before the
        // next login.
        ShadowDialog.getLatestDialog().dismiss();
        signIn(checker, "SUP01", "8888");
        assertFalse(checker.isFinishing());

        signIn(checker, "CHK01", "9999");
        // Only this third login finishes the screen, and the RESULT_OK it sets is what tells the
        // caller the load-out was signed off.
        assertTrue(checker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(checker).getResultCode());
    }

    /**
     * Fills both fields, presses Ok and runs the main looper so the check and any dialog it shows
     * happen before the caller asserts.
     */
    private static void signIn(Checker checker, String user, String password) {
        ((EditText) checker.findViewById(R.id.etUserName)).setText(user);
        ((EditText) checker.findViewById(R.id.etPassword)).setText(password);
        button(checker.getWindow().getDecorView(), "Ok").performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given text;
     * returns null if none matches.
     */
    private static View button(View view, String text) {
        // contentEquals compares the text with the button's CharSequence, whatever its concrete
        // type.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
