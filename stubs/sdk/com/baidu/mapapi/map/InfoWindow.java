// Stand-in for the Baidu map SDK's info window. The code only declares a field of this type.
package com.baidu.mapapi.map;

public class InfoWindow {
}
