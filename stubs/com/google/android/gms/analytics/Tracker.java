// Stand-in for Google Analytics' Tracker: keeps the last screen name and the hits sent;
// sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * The library sends the hit to Analytics; this stub only keeps it in a list.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>();
        if (hit != null) {
            copy.putAll(hit);
        }
        if (screenName != null) {
            copy.put("&cd", screenName);
        }
        hits.add(copy);
    }

    public String getScreenName() {
        return screenName;
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
