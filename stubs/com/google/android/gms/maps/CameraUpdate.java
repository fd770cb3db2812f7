// Stand-in for Google Maps' CameraUpdate (Google Play services cannot run here): a change to a camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

/**
 * Google Maps has a final class here, not an interface.
 */
public interface CameraUpdate extends UnaryOperator<CameraPosition> {
}
