// Stand-in for Localytics: screen tags go to the Android log only; sends nothing anywhere.
package com.localytics.android;

import android.util.Log;

public final class Localytics {
    private Localytics() {
    }

    public static void tagScreen(String screen) {
        Log.d("Localytics", "screen: " + screen);
    }
}
