/*
 * Three Robolectric tests open XnappMapActivity in each of its three modes and read the markers on
 * the GoogleMap that XnappMapActivity.getGoogleMap returns. Mode 1 is started directly with an
 * intent extra. Modes 2 and 3 are reached through the CustomerSelection menu and the
 * ProspectScreen menu, which the Visit, Device and MenuDevice helpers drive. Each test first seeds
 * a database through those helpers, so every marker comes from seeded rows. Only markers with a
 * non-null tag are treated as outlet or prospect markers; untagged markers are ignored in every
 * test.
 */
package com.evdenor.xnapppresales.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnapppresales.ProspectScreen;
import com.evdenor.xnapppresales.forms.MenuDevice;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.CustomerSelection;
import com.evdenor.xnapppresales.forms.Visit;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The beat map (as BeatSelection's map item opens it, mode 1) puts today's outlets that have geo codes on the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XnappMapActivityTest {
    @Test
    public void theBeatMapShowsTheRoutesOutlets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The database is seeded from map.sql and the login is done before the activity is built,
        // so the map opens on that data.
        Device.seed(app, "map.sql");
        Device.login(app);
        Intent intent = new Intent(app, XnappMapActivity.class);
        // The extra under mapActivityTag selects the mode; 1 is the beat map.
        intent.putExtra(XnappMapActivity.mapActivityTag, 1);
        XnappMapActivity map = Robolectric.buildActivity(XnappMapActivity.class, intent).setup().get();
        // Work posted to the main looper during setup runs here, so any markers it adds exist
        // before they are read.
        ShadowLooper.idleMainLooper();
        GoogleMap googleMap = XnappMapActivity.getGoogleMap(map);
        List<String> titles = new ArrayList<>();
        // A null tag marks a marker that is not an outlet, so it is left out of the title list.
        for (Marker marker : googleMap.markers) if (marker.getTag() != null) titles.add(marker.getTitle());
        // The expected order is the order in which the markers were added, and List.toString
        // renders them as "[a, b]".
        assertEquals("[Harbour Stores, Hill Mart]", titles.toString());
        // The camera target must land within 1e-6 of latitude 6.94.
        assertEquals(6.94, googleMap.getCameraPosition().target.latitude, 1e-6);
    }

    /** The customer map (CustomerSelection's map item, mode 2) puts the beat's outlets at their geo codes. */
    @Test
    public void theCustomerMapShowsTheBeatsOutlets() throws Exception {
        CustomerSelection customers = Visit.customers(RuntimeEnvironment.getApplication());
        // Menu position 2 of CustomerSelection opens the map.
        Visit.clickMenu(customers, 2);
        XnappMapActivity map = Device.next(customers, XnappMapActivity.class);
        List<String> titles = new ArrayList<>();
        for (Marker marker : XnappMapActivity.getGoogleMap(map).markers) {
            // Each entry joins title, latitude and longitude, so a double such as 51.5001 prints
            // exactly as seeded.
            if (marker.getTag() != null) titles.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        assertEquals("[Corner Grocer 51.5001,-0.1201, Harbour Mart 51.5101,-0.1301]", titles.toString());
    }

    /** The prospects' map (ProspectScreen's map item, mode 3): a prospect's marker offers Visit, which opens the prospect editor. */
    @Test
    public void theProspectMapOpensTheProspectEditor() throws Exception {
        CustomerSelection customers = Visit.customers(RuntimeEnvironment.getApplication(), "visit-prospect.sql");
        // Menu position 4 leads to ProspectScreen, and its item 1 then opens the map.
        Visit.clickMenu(customers, 4);
        ProspectScreen prospects = Device.next(customers, ProspectScreen.class);
        MenuDevice.item(prospects, 1);
        XnappMapActivity map = Device.next(prospects, XnappMapActivity.class);
        GoogleMap googleMap = XnappMapActivity.getGoogleMap(map);
        // The loop runs over a copy, so markers the click handler adds or removes do not disturb
        // it. Every tagged marker is clicked, and the last dialog shown is the one checked.
        for (Marker marker : new ArrayList<>(googleMap.markers)) if (marker.getTag() != null) googleMap.onMarkerClickListener.onMarkerClick(marker);
        MapDialogBox dialog = (MapDialogBox) ShadowDialog.getLatestDialog();
        assertTrue(dialog.visitButton.isShown());
        dialog.visitButton.performClick();
        // The intent the map started must target the prospect editor.
        assertEquals(ProspectAddEdit.class.getName(), Shadows.shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
