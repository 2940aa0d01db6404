// Stand-in for the map renderer's ready callback (see MapView).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
