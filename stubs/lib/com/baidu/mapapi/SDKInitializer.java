// Stand-in for the Baidu map SDK's SDKInitializer, written from this app's calls
// (MyApplication.onCreate: initialize(Context)). The app shows no map; location comes from
// util.LocationUtil on Android's LocationManager, so there is nothing to set up beyond noting the
// application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
