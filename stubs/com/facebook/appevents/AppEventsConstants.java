// Stand-in for Facebook's AppEventsConstants: the one event name the app uses.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";

    private AppEventsConstants() {
    }
}
