/*
 * Shows a splash layout for two seconds, then closes itself and opens the login, agreement or main
 * screen according to an integer flag stored in shared preferences. onStart opens a deep-link
 * session using the launching intent's data, and onNewIntent stores any newer intent so a later
 * onStart sees its link. The tracker set by initialiseTracker records which screen is about to
 * open, and app activation and deactivation are logged on resume and pause.
 * CheckLoginStatusAsyncTask routes by a different source, the login and agreement values read
 * through ApplicationPreferences, and clears the task stack before opening its target.
 */
package blr.infovita.buzzpharma.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.ZyweePharma;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class SplashScreen extends Activity {

    /**
     * Created in onCreate; checkLoggedInStatus, agreementRead and the routing task all read
     * through it.
     */
    ApplicationPreferences applicationPreferences;
    private final String TAG="SplashScreenActivity";
    private Tracker mTracker;
    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }
    SharedData sd;//To store Data across Activities
    /** Holds the delayed routing, so leaving the splash early cancels it. */
    Handler handler = new Handler();
    @Override
    public void onStart() {
        super.onStart();
        Branch branch = Branch.getInstance(getApplicationContext());

        // The listener only logs the referring parameters when there is no error; an error is
        // ignored.
        branch.initSession(new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.i("BranchConfigTest", "deep link data: " + referringParams.toString());

                }
            }
        }, this.getIntent().getData(), this);
    }
    /**
     * Replacing the stored intent makes getIntent in the next onStart return this newer intent
     * instead of the one that first created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        this.setIntent(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        FacebookSdk.sdkInitialize(this);


        initialiseTracker();


        applicationPreferences       = new ApplicationPreferences();

        sd = SharedData.getSingletonObject();
        // Runs on the main thread after 2000 ms. finish comes before startActivity, so back from
        // the next screen does not return to the splash.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                // route by the stored login flag: 0 = login, 1 = agreement, otherwise main screen
                Integer loginFlag=getSharedPreferences("0", MODE_PRIVATE).getInt("LOGIN_FLAG", 0);

                // getInt falls back to 0 when LOGIN_FLAG was never written, so a fresh install
                // goes to the login screen.
                if (loginFlag == 0) {

                    mTracker.setScreenName("LoginActivity");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    Intent loginSuccessIntent = new Intent( getApplicationContext(),LoginActivity.class);
                    startActivity(loginSuccessIntent);

                }
                else if (loginFlag == 1) {
                    mTracker.setScreenName("AgreementActivity");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    Intent loginSuccessIntent = new Intent( getApplicationContext(),AgreementActivity.class);
                    startActivity(loginSuccessIntent);

                }
                else {
                    mTracker.setScreenName("MainActivity");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    Intent loginSuccessIntent = new Intent( getApplicationContext(),MainActivity.class);
                    startActivity(loginSuccessIntent);
                }

            }
        }, 2000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Routes using ApplicationPreferences. The timer sleeps on its own thread and doInBackground
     * never joins it, so it does not delay onPostExecute.
     */
    private class CheckLoginStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        int statusIdentifier;
        Thread timer = new Thread() {
            public void run() {
                try {

                    sleep(1500); //1.5 seconds delay in asyncTask
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        };

        @Override
        protected Void doInBackground(Void... params) {
            timer.start();
            // Logged in and agreed gives 0; not logged in gives 1; logged in without agreement
            // gives 2. Example: logged in with agreement "false" fails the first test, fails the
            // second and reaches 2.
            if(checkLoggedInStatus() && agreementRead())
            {
                statusIdentifier=0;// MainActivity Started
            }
            else if(!checkLoggedInStatus())
            {
                statusIdentifier=1;// Login Activity Started
            }
            else if(!agreementRead())
            {
                statusIdentifier=2;// AgreementActivity Started
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            switch (statusIdentifier)
            {
                case 0:
                {
                    Intent intentMsg = new Intent(getApplicationContext(),MainActivity.class);
                    // These flags clear the whole task, leaving the target as the only activity.
                    intentMsg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentMsg);
                    finish();
                    Log.d(TAG,"Status : MainActivity Started");
                    break;
                }
                case 1:
                {
                    Intent intentMsg = new Intent(getApplicationContext(),LoginActivity.class);
                    intentMsg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentMsg);
                    // Resets the agreement indicator, so agreementRead reports false until it is
                    // set to "true" again.
                    applicationPreferences.setAgreementReadIndicator(getApplicationContext(),"false");
                    Log.d(TAG,"Status : LoginActivity Started");
                    finish();
                    break;
                }
                case 2:
                {
                    Intent intentMsg = new Intent(getApplicationContext(),AgreementActivity.class);
                    intentMsg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentMsg);
                    Log.d(TAG,"Status : AgreementActivity Started");
                    finish();
                }
            }
        }
    }


    /**
     * Returns the stored login status unchanged.
     */
    private boolean checkLoggedInStatus()
    {
        boolean loggedInStatus = applicationPreferences.getLoginStatus(this);
        if(loggedInStatus==true) {
            Log.v(TAG,"Logged In");
            return  true;
        }else{
            return false;
        }
    }

    /**
     * Only the exact string "true" counts as agreed; null, "false" or any other value returns
     * false.
     */
    private boolean agreementRead() {

        boolean result = false;
        String agreementState = applicationPreferences.getAgreementReadIndicator(getApplicationContext());
        if (agreementState == null) {
            Log.v(TAG, "agreement read null");
        }
        if (agreementState != null) {
            if (agreementState.equals("true")) {
                Log.v(TAG, "Agreed");
                result = true;
            } else if (agreementState.equals("false")) {
                Log.v(TAG, "Not agreed");
            }
        }

        return result;
    }

    /**
     * activateApp here pairs with deactivateApp in onPause for session tracking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Localytics.tagScreen("SplashScreen");

        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }


}
