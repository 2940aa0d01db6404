// Stand-in for the map renderer's start-up (see MapView): there is nothing to start.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static void initialize(Context context) {
    }
}
