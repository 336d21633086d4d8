/*
 * Screen where the user enters a referral code or skips it. Submit checks that the field is not
 * empty and the device is online, then runs VerificationAsync. That task shows a blocking dialog,
 * posts the stored registration phone number and the entered code, and handles the reply. Two
 * specific error strings from the service are shown on the input field; any other non-null reply
 * is treated as success and replaces the task with MainActivity. Skip goes to MainActivity without
 * verifying, and analytics hits are sent for the screen and both buttons.
 */
package blr.infovita.buzzpharma.Activity.Referral;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferralVerification extends AppCompatActivity{

    EditText referralCode;
    Button Submit;
    Button Skip;
    ProgressDialog dialog;
    WebServiceUserHandler webServiceUserHandler;
    private Tracker mTracker;
    private String TAG = "VerifyReferral";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referrer_code_verification);
        // Listeners are attached here, before mTracker is set. No click can arrive until onCreate
        // returns, so sendAction always finds the tracker.
        initializeComponents();
        initialiseTracker();
        sendScreenName("VerifyReferral");
        FacebookSdk.sdkInitialize(this);
        fbEventLogger();
        setActionBar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Localytics.tagScreen("Referral verification");
    }

    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void sendScreenName(String screen_name) {
        Log.i(TAG, "Setting screen name: " + screen_name);
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendAction(String action) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(action).build());
    }

    private void fbEventLogger(){
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
    }
    private void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Inflated with no root, so the action bar supplies the layout params once it becomes the
        // custom view.
        View view = getLayoutInflater().inflate(R.layout.custom_action_bar, null);
        actionBar.setCustomView(view);
        // The custom view has a parent only after setCustomView attaches it, so this must follow
        // that call. Zeroing the insets lets the custom bar span the full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }
    public void initializeComponents() {
        referralCode = (EditText) findViewById(R.id.referralCode);
        Submit = (Button) findViewById(R.id.submit);
        Skip = (Button) findViewById(R.id.skip);
        webServiceUserHandler = new WebServiceUserHandler();
        // One SharedData instance is captured by the submit listener for its online check.
        final SharedData sd = new SharedData();
        Submit.setOnClickListener(new View.OnClickListener(){

            @Override
                public void onClick(View v) {
                sendAction("submitReferralCode");
                    // An empty field sets an error instead, and a non-empty code while offline
                    // does nothing further. The text is not trimmed, so whitespace-only input
                    // counts as non-empty and is sent.
                    if(!referralCode.getText().toString().equals("")){
                        if(sd.isOnline(getApplicationContext())) {
                            new VerificationAsync().execute();
                        }
                    }else {
                        referralCode.setError("Please enter code");
                    }
            }
        });
        Skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendAction("SkipReferralCode");
                // finish only schedules this activity to close, so the startActivity after it
                // still runs. MainActivity starts here without the task-clearing flags used on a
                // successful verification.
                finish();
                Intent main = new Intent(ReferralVerification.this, MainActivity.class);
                startActivity(main);
            }
        });
    }
    public class VerificationAsync extends AsyncTask<Void, Void, String> {
        ApplicationPreferences preferences;

        @Override
        protected void onPreExecute() {
            // Set before doInBackground, which reads it in verify.
            preferences = new ApplicationPreferences();
            dialog = new ProgressDialog(ReferralVerification.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return verify();
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is not cancelable, so it is dismissed on every result, null included, and
            // the user can try again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {

                // Only these two exact strings count as failure; any other non-null reply,
                // whatever its text, is taken as success. For example, "Invalid referral code"
                // with a lowercase r would open MainActivity.
                if (result.equals("Invalid Referral Code") || result.equals("Referral code can be used only once per user!")) {
                    referralCode.setError(result);
                    referralCode.setFocusable(true);
                } else {
                    Intent intentMsg = new Intent(ReferralVerification.this, MainActivity.class);
                    // These flags clear the existing task, so MainActivity becomes its only
                    // activity and back does not return here.
                    intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentMsg);
                    finish();
                    }
                Log.v(result, "returns : " + result);
                super.onPostExecute(result);
            }
        }

        private String verify() {
            String phone=preferences.getUserRegisterPhone(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("phone", phone));
            // The code is sent exactly as typed, next to the registration phone number read from
            // preferences.
            nameValuePairs.add(new BasicNameValuePair("referral_code", referralCode.getEditableText().toString()));
            return webServiceUserHandler.referralverify(nameValuePairs);
        }
    }
}
