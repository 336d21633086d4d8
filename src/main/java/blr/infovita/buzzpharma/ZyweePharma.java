package blr.infovita.buzzpharma;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: every screen sends its analytics hits to the one tracker it holds.
 */
public class ZyweePharma extends Application {
    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
