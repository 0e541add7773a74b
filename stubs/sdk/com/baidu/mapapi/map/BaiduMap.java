// Stand-in for the Baidu map controller: keeps the markers added to it, the location layer's
// state and data, the map status (target, zoom) and the gesture settings. Nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Marker> overlays = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MapStatus mapStatus;

    BaiduMap() {
    }

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        overlays.add(marker);
        return marker;
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // No animation: the new status applies at once.
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }
}
