// Stand-in for the Baidu route search's BikingRouteResult (a listener parameter type only: only driving
// routes are searched).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
