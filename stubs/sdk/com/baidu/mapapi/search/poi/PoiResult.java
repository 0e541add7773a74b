// Stand-in for the Baidu POI search's result. The code never starts a POI search, so no result
// is ever made; its list of places would be null when nothing is found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private List<PoiInfo> allPoi;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
