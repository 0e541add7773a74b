// Part of the stand-in for the Baidu map-search services (not a Baidu class): the place list
// they search, read from places.txt beside this class (city|district|name|address|lat|lng,
// BD-09), with the nearest place to a point and the distance between two points.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Place {
    public final String city;
    public final String district;
    public final String name;
    public final String address;
    public final LatLng pt;

    private static List<Place> all;

    private Place(String[] f) {
        city = f[0];
        district = f[1];
        name = f[2];
        address = f[3];
        pt = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
    }

    /**
     * Loads places.txt on the first call and keeps that list for every later call. Blank lines are
     * skipped, and each other line needs at least six |-separated fields.
     */
    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> places = new ArrayList<Place>();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        Place.class.getResourceAsStream("places.txt"), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        places.add(new Place(line.split("\\|")));
                    }
                }
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
            all = places;
        }
        return all;
    }

    /**
     * Scans every place, so ties keep the earlier one; an empty list gives null.
     */
    public static Place nearest(LatLng point) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || metres(point, p.pt) < metres(point, best.pt)) {
                best = p;
            }
        }
        return best;
    }

    // Great-circle distance in metres.
    public static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
