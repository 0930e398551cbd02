/*
 * Three tests each open the customer profile through Visit.profile and reach another screen from
 * it. Two of them use a menu item and one calls the map's click listener directly. Each test then
 * asserts on the activity that Device.next returns for the expected class.
 */
package com.evdenor.xnapppresales.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import app.promotion.ui.MediaImageFragment;
import app.util.AppConstants;
import com.evdenor.xnapppresales.Device;
import com.evdenor.xnappsales.ulph.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** From the customer profile: the outlet on the map, its segments, and the product images meant for its hierarchy. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenusTest {
    @Test
    public void segmentsOfTheOutlet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql");
        // Item id 11 is the segment entry, and the next started activity is expected to be
        // CustomerSegmentActivity.
        Shadows.shadowOf(profile).clickMenuItem(11);
        CustomerSegmentActivity segments = Device.next(profile, CustomerSegmentActivity.class);
        // visit-media.sql gives the outlet a single segment, so the list adapter holds exactly one
        // row.
        assertEquals(1, ((ListView) segments.findViewById(R.id.lv_CustomerSegment)).getAdapter().getCount());
    }

    /** Tapping the profile's map opens the full map with the outlet's marker at its geo code. */
    @Test
    public void outletOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0);
        // The listener is called directly instead of simulating a touch. The point passed is only
        // where the tap landed, not the outlet's position.
        profile.googleMap.onMapClickListener.onMapClick(new com.google.android.gms.maps.model.LatLng(51.5, -0.12));
        // Runs the work the click posted so that the map activity is started before Device.next
        // looks for it.
        ShadowLooper.idleMainLooper();
        CustomerProfileMapActivity map = Device.next(profile, CustomerProfileMapActivity.class);
        assertEquals(1, map.map.markers.size());
        // The marker sits 0.0001 away from the tapped point on each axis, so its position comes
        // from the outlet's stored geo code and not from the click. The 1e-6 tolerance is far
        // tighter than that gap.
        assertEquals(51.5001, map.map.markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(-0.1201, map.map.markers.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void productImagesForTheOutlet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomerProfile profile = Visit.profile(app, 0, "visit-media.sql");
        // The files are written before the menu opens the media screen, so they exist when the
        // images tab loads. Each file holds one byte, because the expectation rests on which file
        // names the outlet's hierarchy selects, not on their content.
        File images = new File(AppConstants.baseDir, "Product Images");
        images.mkdirs();
        Files.write(new File(images, "PROMO_1.png").toPath(), new byte[]{1});
        Files.write(new File(images, "OLD_9.png").toPath(), new byte[]{1});
        // Menu item id 2 opens MediaMain.
        Shadows.shadowOf(profile).clickMenuItem(2);
        MediaMain media = Device.next(profile, MediaMain.class);
        media.viewPager.setCurrentItem(MediaMain.thirdTab); // the images tab
        // Lets the pager create the images-tab fragment before the fragment manager is searched.
        ShadowLooper.idleMainLooper();
        MediaImageFragment fragment = null;
        // The last MediaImageFragment found is kept. If none is attached, fragment stays null and
        // the assertion below throws NullPointerException.
        for (androidx.fragment.app.Fragment f : media.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaImageFragment) fragment = (MediaImageFragment) f;
        }
        assertEquals("only the current image meant for hierarchy 01", 1, fragment.imageEntries.size());
    }
}
