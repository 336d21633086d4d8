/*
 * Reports online only when there is an active network and it is connected. One shared instance
 * keeps the application context from the latest getInstance call, so isOnline must be reached
 * through getInstance.
 */
package blr.infovita.buzzpharma.SetterGetter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetStatus {
    private static InternetStatus instance = new InternetStatus();
    private Context context;

    public static InternetStatus getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
