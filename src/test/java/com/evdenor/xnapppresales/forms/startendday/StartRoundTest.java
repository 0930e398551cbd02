/*
 * Robolectric tests of starting a van route's round. The startRound helper picks the first main
 * menu entry, enters an odometer reading of 12345, returns the odometer's result to the menu and
 * waits until StartRound shows the route. Each test begins with that helper and then checks the
 * rows written to the database, the session state after the round opens, the checker that opens
 * when OUTLOADMODE is 1, or the note that the route notebook saves when it is paused.
 */
package com.evdenor.xnapppresales.forms.startendday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import app.util.AppSettings;
import com.evdenor.xnapppresales.forms.MainMenu;
import com.evdenor.xnapppresales.forms.MenuDevice;
import com.evdenor.xnapppresales.forms.inventory.Checker;
import com.evdenor.xnapppresales.odometer.Odometer;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A van route starts its round from the main menu, through the odometer reading; the route notebook keeps notes. */
@RunWith(RobolectricTestRunner.class)
public class StartRoundTest {
    /** Main menu, Start round, odometer reading taken: StartRound shows the route. */
    static StartRound startRound(MainMenu menu) throws Exception {
        MenuDevice.pick(menu, 0);
        // peek leaves the intent in the queue, so the next call can still take the odometer
        // screen; this copy is what the odometer's result is paired with later.
        Intent started = Shadows.shadowOf(menu).peekNextStartedActivity();
        OdometerActivity odometer = MenuDevice.next(menu, OdometerActivity.class);
        ((Odometer) odometer.findViewById(R.id.odometer_spinner)).setValue(12345);
        MenuDevice.tap(odometer, R.id.btnOK);
        MenuDevice.result(menu, odometer, started);
        StartRound start = MenuDevice.next(menu, StartRound.class);
        // Waits until the route text view is non-empty, so the callers read the route only after
        // it is shown.
        MenuDevice.until(() -> ((TextView) start.findViewById(R.id.tvRoute)).getText().length() > 0);
        return start;
    }

    @Test
    public void odometerReadingStartsTheDay() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("van.sql");
        StartRound start = startRound(menu);
        // The query returns text, so the stored reading and the count are compared as strings.
        assertEquals("12345", MenuDevice.query("SELECT RouteStartOdometer FROM RtStartDay WHERE RouteKey = 101"));
        // Starting the day writes one call summary row for route 101.
        assertEquals("1", MenuDevice.query("SELECT COUNT(*) FROM RtCallSummary WHERE RouteKey = 101"));
        assertEquals("R01 - Route One", ((TextView) start.findViewById(R.id.tvRoute)).getText().toString());
    }

    @Test
    public void startRoundOpensTheRound() throws Exception {
        StartRound start = startRound(MenuDevice.mainMenu("van.sql"));
        MenuDevice.item(start, R.id.item_next);
        // Confirms the dialog raised by the next item.
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // Opening the round sets ApplicationState to 1 and finishes StartRound.
        assertEquals("1", MenuDevice.query("SELECT ApplicationState FROM RtSessionControl"));
        assertTrue(start.isFinishing());
    }

    /** Out-load mode 1 with a load on the sheet: OK sends the load to the checker and the screen waits for his answer. */
    @Test
    public void outLoadModeWaitsForTheChecker() throws Exception {
        MainMenu menu = MenuDevice.mainMenu("van.sql", "startround-outload.sql");
        // commit() writes the preference at once, and reloading the settings makes the mode apply
        // before the round is started.
        menu.getSharedPreferences("AppConfig", 0).edit().putInt("OUTLOADMODE", 1).commit();
        AppSettings.loadApplicationSettings(menu);
        StartRound start = startRound(menu);
        MenuDevice.item(start, R.id.item_next);
        MenuDevice.press(DialogInterface.BUTTON_POSITIVE);
        // The screen starts the checker and does not finish while it waits.
        assertEquals(Checker.class.getName(), Shadows.shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertFalse(start.isFinishing());
    }

    @Test
    public void routeNotebookKeepsTheNotes() throws Exception {
        StartRound start = startRound(MenuDevice.mainMenu("van.sql"));
        // Selects the menu item whose id is 120; the activity it starts is built from the next
        // started intent.
        MenuDevice.item(start, 120);
        ActivityController<RouteNoteBookTabV1> notes = Robolectric.buildActivity(RouteNoteBookTabV1.class,
                Shadows.shadowOf(start).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) notes.get().findViewById(R.id.etMessage)).setText("Call the depot about crates");
        // Pausing the notebook writes the note to AppConfig under Pref_Note_Book1, where the
        // assertion reads it back.
        notes.pause();
        assertEquals("Call the depot about crates", notes.get().getSharedPreferences("AppConfig", 0).getString("Pref_Note_Book1", null));
    }
}
