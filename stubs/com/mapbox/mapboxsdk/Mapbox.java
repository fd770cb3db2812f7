// Stand-in for the Mapbox maps SDK's entry point, whose native core cannot load on this JVM.
// It keeps the one instance; it checks no token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
