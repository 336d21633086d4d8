// Stand-in for the Facebook SDK entry point: only remembers that it was initialised;
// contacts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
