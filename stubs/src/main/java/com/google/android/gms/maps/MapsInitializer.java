// Stand-in for Google Maps' MapsInitializer (play-services-maps is not served here): the plain map
// needs no service, so there is nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
