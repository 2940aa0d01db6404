// Stand-in for the map renderer's fragment (see MapView): the app names it as a field type only.
package com.google.android.gms.maps;

public class SupportMapFragment {
}
