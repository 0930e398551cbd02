package com.evdenor.xnapppresales.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import com.evdenor.xnapppresales.Device;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J126: the beat map (as BeatSelection's map item opens it, mode 1) puts today's outlets on the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XnappMapActivityTest {
    @Test
    public void theBeatMapShowsTheRoutesOutlets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.seed(app, "partn-map.sql");
        Device.login(app);
        Intent intent = new Intent(app, XnappMapActivity.class);
        intent.putExtra(XnappMapActivity.mapActivityTag, 1);
        XnappMapActivity map = Robolectric.buildActivity(XnappMapActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        GoogleMap googleMap = XnappMapActivity.getGoogleMap(map);
        List<String> titles = new ArrayList<>();
        for (Marker marker : googleMap.markers) if (marker.getTag() != null) titles.add(marker.getTitle());
        assertEquals("[Harbour Stores, Hill Mart]", titles.toString());
        assertEquals(6.94, googleMap.getCameraPosition().target.latitude, 1e-6);
    }
}
