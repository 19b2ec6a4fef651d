/*
 * Callback that receives one AMapLocation result through getLocation.
 */
package com.evvatec.tsxz;

import com.amap.api.location.AMapLocation;

public interface OnGetLocationListener {
    void getLocation(AMapLocation location);
}
