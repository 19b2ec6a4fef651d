// Stand-in for the AMap navigation SDK's AMapNaviLocation: a position during navigation (none runs here).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
