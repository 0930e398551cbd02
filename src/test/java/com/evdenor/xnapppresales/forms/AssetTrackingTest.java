/*
 * Four tests of the asset screens at a customer visit. Each logs in through Outlet with
 * merch-visit.sql and survey-assets.sql and opens a visit at Outlet.CUSTOMER. It then drives the
 * screens through footer menu items, list taps and confirm dialogs. Each reads the stored row back
 * with Outlet.scalar. The columns are joined with ':' so one string comparison checks them all,
 * and most queries narrow to customer 501 and the newest VisitKey in RtCstOpControl. Two tests
 * switch asset surveys on through the AppConfig preferences before login.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.evdenor.xnappsales.ulph.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** At the outlet the salesman scans a cooler's barcode; the check is stored for the visit. */
@RunWith(RobolectricTestRunner.class)
public class AssetTrackingTest {
    /**
     * JUnit builds a new instance for each test, so each test reads the application afresh.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedAssetIsStoredAsVerified() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-assets.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        AssetTracking screen = Outlet.start(AssetTracking.class, new Intent().putExtra("SCREEN", "OPERATIONMENU")); // OperationMenu.startAssetTracking
        // Footer item 110 starts an activity for a result, and the next line captures that
        // request.
        Outlet.menu(screen, R.id.toolbar_footer, 110);
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        // The result goes back for the captured request, with the barcode under SCAN_RESULT.
        Shadows.shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8800062"));
        // Idling lets the screen handle the result before the next footer item is pressed.
        ShadowLooper.idleMainLooper();
        // The next item stores the check and closes the screen.
        Outlet.menu(screen, R.id.toolbar_footer, R.id.item_next);
        assertTrue(screen.isFinishing());
        // One row for this visit: the asset the barcode matched, marked verified, with its barcode
        // and process identifier 1.
        assertEquals("62:1:8800062:1", Outlet.scalar("SELECT AssetID || ':' || IsVerified || ':' || Barcode || ':' || ProcessIdentifier FROM RtAssetVerification"
                + " WHERE CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }

    /** With asset surveys on, tapping a cooler opens its survey; the answers are stored against the asset. */
    @Test
    public void assetSurveyAnswersAreStored() throws Exception {
        // commit writes synchronously, so the mode is set before any screen starts.
        app.getSharedPreferences("AppConfig", 0).edit().putInt("ASSETSURVEYMODE", 1).commit();
        Outlet.login(app, "merch-visit.sql", "survey-assets.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        AssetTracking screen = Outlet.start(AssetTracking.class, new Intent().putExtra("SCREEN", "OPERATIONMENU"));
        Outlet.tap(screen, android.R.id.list, 0);
        // Device.next returns the activity the tracking screen started, already set up.
        AssetSurveys survey = com.evdenor.xnapppresales.Device.next(screen, AssetSurveys.class);
        ((android.widget.Spinner) survey.findViewById(R.id.spinnerCabinet)).setSelection(1);
        ((android.widget.Spinner) survey.findViewById(R.id.spinnerFrostThick)).setSelection(2);
        ((android.widget.EditText) survey.findViewById(R.id.etTemperature)).setText("9");
        Outlet.menu(survey, R.id.toolbar_footer, R.id.item_next);
        // The next item first asks for confirmation, and the positive button confirms it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper two seconds, so delayed posts within that span run too.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(survey.isFinishing());
        // Answers are stored as text, not spinner positions; the temperature typed as 9 lands in
        // Response4.
        assertEquals("61:Not working:Yes:Yes:9:Thick", Outlet.scalar("SELECT AssetID || ':' || Response1 || ':' || Response2 || ':' || Response3 || ':' || Response4 || ':' || Response5"
                + " FROM RtAssetResponse WHERE CustomerID = 501 AND VisitKey = (SELECT MAX(VisitKey) FROM RtCstOpControl)"));
    }

    /** The asset list (an orphan cluster, started directly) opens an asset's details; a fault logged for it is stored. */
    @Test
    public void faultLoggedForAnAssetIsStored() throws Exception {
        Outlet.login(app, "merch-visit.sql", "survey-assets.sql");
        Outlet.visit(app, Outlet.CUSTOMER);
        // The asset list starts from an empty intent, without the SCREEN extra the tracking screen
        // gets.
        AssetMain list = Outlet.start(AssetMain.class, new Intent());
        Outlet.tap(list, R.id.lv_MainMenu, 0);
        AssetDetails details = com.evdenor.xnapppresales.Device.next(list, AssetDetails.class);
        // Footer item 111 opens the faults list for the asset, and item 101 there opens a new
        // fault.
        Outlet.menu(details, R.id.toolbar_footer, 111);
        AssetFaultMain faults = com.evdenor.xnapppresales.Device.next(details, AssetFaultMain.class);
        Outlet.menu(faults, R.id.toolbar_footer, 101);
        AssetFault fault = com.evdenor.xnapppresales.Device.next(faults, AssetFault.class);
        ((android.widget.EditText) fault.findViewById(R.id.etDescription)).setText("Door seal torn");
        ((android.widget.EditText) fault.findViewById(R.id.etFaultDate)).setText("14/12/2026");
        ((android.widget.EditText) fault.findViewById(R.id.etRemark)).setText("Call technician");
        // The done item saves the fault and closes the screen.
        Outlet.menu(fault, R.id.toolbar_footer, R.id.item_done);
        assertTrue(fault.isFinishing());
        // No customer or visit filter is used, so the table has to hold just this one fault. The
        // typed date comes back in year-month-day form, with status 0.
        assertEquals("61:501:Door seal torn:2026-12-14:Call technician:0", Outlet.scalar("SELECT AssetID || ':' || CustomerID || ':' || FaultDescription || ':' || FaultDate || ':' || ActionRemarks || ':' || Status FROM RtAssetFault"));
    }

    /** With the survey template, the cooler surveyed at an earlier visit keeps that visit's answer when today's survey is edited. */
    @Test
    public void editingTodaysSurveyKeepsTheEarlierVisitsAnswer() throws Exception {
        app.getSharedPreferences("AppConfig", 0).edit().putInt("ASSETSURVEYMODE", 1).commit();
        // The extra v1 script is loaded, so a tapped cooler opens AssetSurveysV1.
        Outlet.login(app, "merch-visit.sql", "survey-assets.sql", "survey-assets-v1.sql");
        // Passes one and two each open a new visit. Pass three runs at the second visit again, so
        // it edits that survey.
        for (String temperature : new String[] {"4", "6", "9"}) {
            if (!temperature.equals("9")) Outlet.visit(app, Outlet.CUSTOMER); // the third survey edits the second visit's
            // Controllers are kept so both activities can be taken through pause, stop and destroy
            // at the end of each pass.
            ActivityController<AssetTracking> tracking = Robolectric.buildActivity(AssetTracking.class, new Intent().putExtra("SCREEN", "OPERATIONMENU")
                    .setClassName("com.evdenor.xnappsales.ulph", AssetTracking.class.getName())).setup();
            Outlet.tap(tracking.get(), android.R.id.list, 0);
            // The survey is built from the intent the tracking screen really started, so it gets
            // the same extras.
            ActivityController<AssetSurveysV1> survey = Robolectric.buildActivity(AssetSurveysV1.class, Shadows.shadowOf(tracking.get()).getNextStartedActivity()).setup();
            // On the third pass the field already shows 6, the answer saved at this visit.
            if (temperature.equals("9")) assertEquals("6", ((android.widget.EditText) survey.get().rows.get(0).getView()).getText().toString());
            ((android.widget.EditText) survey.get().rows.get(0).getView()).setText(temperature);
            Outlet.menu(survey.get(), R.id.toolbar_footer, R.id.item_next);
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(survey.get().isFinishing());
            // Both activities are torn down, so the next pass starts with fresh ones.
            survey.pause().stop().destroy();
            tracking.pause().stop().destroy();
        }
        // Ordered by VisitKey, the first visit keeps 4 and the second now holds 9 in place of 6,
        // with no third row.
        assertEquals("4,9", Outlet.scalar("SELECT group_concat(Response1) FROM (SELECT Response1 FROM RtAssetResponse WHERE AssetID = 61 ORDER BY VisitKey)"));
    }
}
