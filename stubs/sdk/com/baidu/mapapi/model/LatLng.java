// Stand-in for the Baidu map SDK's coordinate (BD-09). Its text form is
// "latitude: x, longitude: y", which the address pickers split to read the numbers.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
