// Stand-in for the Baidu map marker: an overlay with the icon of the MarkerOptions it was added
// with. Nothing is drawn, so its position and z-index are not kept.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    private final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        icon = options.icon;
    }
}
