// Stand-in for the Baidu map SDK's marker builder: the icon of a marker. Nothing is drawn, so
// position and z-index are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
    BitmapDescriptor icon;

    public enum MarkerAnimateType {
        none
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    // Markers are never animated here.
    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }
}
