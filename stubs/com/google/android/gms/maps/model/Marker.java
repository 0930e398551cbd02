// Stand-in for Google Play services Maps (play-services-maps), which is not on Maven Central and draws only through Play services on a device: only the members the app calls. It renders nothing; it keeps what the app puts on the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private Object tag;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
