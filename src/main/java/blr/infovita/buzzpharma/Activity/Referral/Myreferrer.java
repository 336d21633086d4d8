/*
 * Referral page that fetches the user's referral code from a web service and lets them share it.
 * onCreate builds the view and starts referrerAsync. That task shows a blocking progress dialog,
 * posts the stored user id in the background, and writes any non-null reply into the code
 * TextView. The share button reads that TextView: while it still says "Code", the fetch is treated
 * as not done and a red Snackbar is shown. Otherwise a share chooser opens with the code in the
 * message and the page finishes.
 */
package blr.infovita.buzzpharma.Activity.Referral;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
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

public class Myreferrer extends AppCompatActivity implements View.OnClickListener {
    private Tracker mTracker;
    private String TAG = "Refer";
    private ClipboardManager myClipboard;
    private ClipData myClip;
    TextView link,code;
    Button share;
    LinearLayout applink;
    String userId;
    /**
     * Created by referrerAsync in onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog dialog;
    WebServiceUserHandler webServiceUserHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral_page);
        // initialize starts the fetch, and mTracker is set on the next line. Both happen before
        // any click can reach sendAction.
        initialize();
        initialiseTracker();
        sendScreenName("ReferralPage");
        FacebookSdk.sdkInitialize(this);
        fbEventLogger();
    }
    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Sent once per creation, while onResume tags Localytics on every resume.
     */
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
    private void initialize(){
        webServiceUserHandler = new WebServiceUserHandler();
        share = (Button) findViewById(R.id.share);
        code = (TextView) findViewById(R.id.share_code);
        share.setOnClickListener(this);
        // The fetch runs on every creation of the page, so a recreated activity fetches the code
        // again.
        new referrerAsync().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Localytics.tagScreen("ReferApp");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.share:
                sendAction("ReferralPage~Share");
                // The trimmed text is compared with the literal "Code", which this check treats as
                // the not-yet-loaded value. A null fetch result leaves the text unchanged, so the
                // snackbar keeps appearing until a code arrives.
                if(!code.getText().toString().trim().equals("Code")) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The current TextView text is inserted into the message as the referral code.
                    String shareBody = "Your friend has gifted you with ₹25 worth Zywee credits, you can use this to order from your local pharmacy. Use my referral code "+code.getText()+" and redeem it at  \n https://play.google.com/store/apps/details?id=blr.infovita.buzzpharma \n  @ Zywee Pharma, Thank you";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Zywee Pharma App");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    // The page closes as soon as the chooser is started, so it is not left behind
                    // the share target.
                    finish();
                }else{
                    snakbarMessage("Refresh the page, code is not updated");
                }
                break;
            default:
                break;
        }
    }
    public class referrerAsync extends AsyncTask<Void, Void, String> {
        ApplicationPreferences preferences;
        @Override
        protected String doInBackground(Void... params) {
            return referrercode();
        }
        @Override
        protected void onPreExecute() {
            // Set here on the UI thread because AsyncTask runs onPreExecute before doInBackground,
            // where referrercode reads it.
            preferences = new ApplicationPreferences();
            dialog = new ProgressDialog(Myreferrer.this);
            // Not cancelable, so the page stays blocked until onPostExecute dismisses the dialog.
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null reply leaves the current text in place.
            if (result != null) {
                code.setText(result);
            }
        }
        private String referrercode() {
            // Only one pair, user_id, is sent. The reply string from getgeneratereferral is
            // returned unchanged to onPostExecute.
            String user_id = preferences.getUserID(getApplicationContext());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
            Log.v(user_id,"user_id:"+user_id);
            return webServiceUserHandler.getgeneratereferral(nameValuePairs);
        }
    }
    public void snakbarMessage(String message) {
        // Anchored to the root view of the content area. The background is set red and the text
        // white through the snackbar's own text view.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


}
