/*
 * Keeps the user's registration details and the login and agreement flags in one private
 * shared-preferences file. Each getter reads one key with a default: "" for the strings, false for
 * the login status, and null for the agreement indicator. Each setter writes with apply, which
 * updates the in-memory values at once and saves to disk in the background, so a read right after
 * a write already sees the new value. An instance holds no state of its own, so any instance reads
 * the same values.
 */
package blr.infovita.buzzpharma.SetterGetter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What registration stores about the user, and the login and agreement state, kept in shared
 * preferences.
 */
public class ApplicationPreferences {
    /**
     * Every getter and setter uses this one file, so a key written through one instance is visible
     * to all.
     */
    private static final String PREFERENCES = "ApplicationPreferences";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * apply returns at once; the value is readable straight away, though the disk write finishes
     * later.
     */
    private void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public String getUserID(Context context) {
        return preferences(context).getString("user_id", "");
    }

    public void setUserID(Context context, String userId) {
        putString(context, "user_id", userId);
    }

    public boolean getLoginStatus(Context context) {
        return preferences(context).getBoolean("login_status", false);
    }

    public void setLoginStatus(Context context, boolean status) {
        preferences(context).edit().putBoolean("login_status", status).apply();
    }

    public String getAgreementReadIndicator(Context context) {
        // The default is null, not "", so a caller can tell "never set" apart from a stored empty
        // value.
        return preferences(context).getString("agreement_read", null);
    }

    public void setAgreementReadIndicator(Context context, String indicator) {
        putString(context, "agreement_read", indicator);
    }

    public String getUserRegisterPhone(Context context) {
        return preferences(context).getString("register_phone", "");
    }

    public void setUserRegisterPhone(Context context, String phone) {
        putString(context, "register_phone", phone);
    }

    public String getUserName(Context context) {
        return preferences(context).getString("user_name", "");
    }

    public void setUserName(Context context, String name) {
        putString(context, "user_name", name);
    }

    public String getUserEmail(Context context) {
        return preferences(context).getString("user_email", "");
    }

    public void setUserEmail(Context context, String email) {
        putString(context, "user_email", email);
    }

    public String getUserAddress(Context context) {
        return preferences(context).getString("user_address", "");
    }

    public void setUserAddress(Context context, String address) {
        putString(context, "user_address", address);
    }
}
