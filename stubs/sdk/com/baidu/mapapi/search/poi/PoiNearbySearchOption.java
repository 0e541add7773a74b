// Stand-in for the Baidu POI search's nearby option. The code makes one and never sets or sends
// it.
package com.baidu.mapapi.search.poi;

public class PoiNearbySearchOption {
}
