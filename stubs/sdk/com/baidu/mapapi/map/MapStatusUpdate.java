// Stand-in for the Baidu map SDK's status change; nothing is drawn, so it carries nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
