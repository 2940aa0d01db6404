// Stand-in for the Fabric crash reporting start-up (an outside service): it records nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
