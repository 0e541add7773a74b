// Stand-in for the Baidu POI search's indoor result (a listener parameter type only).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
