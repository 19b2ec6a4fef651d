// Stand-in for the AMap navigation SDK's AMapNaviInfo: guidance data of a running navigation (none runs here).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
