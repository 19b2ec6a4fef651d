/*
 * Shows the routemapdetail layout and nothing more; it holds no state and no logic.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evvatec.tsxz.R;

/**
 * 地图详情
 */
public class RouteMapDetail extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routemapdetail);
    }
}
