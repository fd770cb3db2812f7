// Stand-in for Google Maps' CameraUpdateFactory (Google Play services cannot run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return c -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return c -> cameraPosition;
    }
}
