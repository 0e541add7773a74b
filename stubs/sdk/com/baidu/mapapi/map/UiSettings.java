// Stand-in for the Baidu map SDK's gesture settings: which gestures the map would accept.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean overlooking = true;
    private boolean rotate = true;
    private boolean zoom = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        overlooking = enabled;
        rotate = enabled;
        zoom = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }
}
