/*
 * Shows the home screen: a five-cell grid that opens the prescription, non-prescription,
 * saved-prescription, cart and placed-order screens, plus a wallet amount loaded from the server.
 * The wallet flow runs through amountAsync, which posts the stored user id to the user_details
 * endpoint off the UI thread, parses the reply with getPrice and writes the result into the wallet
 * TextView. That fetch is started from initialise during onCreate and again on every onResume, so
 * a fresh launch sends two requests. Menu items open an external page or the referral screen, and
 * events go to the tracker that initialiseTracker must set before sendScreenName or sendAction
 * run.
 */
package blr.infovita.buzzpharma.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.NonPrescriptionMedicine;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.Activity.Order.PlacedOrders;
import blr.infovita.buzzpharma.Activity.Prescription.MyPrescriptions;
import blr.infovita.buzzpharma.Activity.Prescription.PrescriptionMedicine;
import blr.infovita.buzzpharma.Activity.Referral.Myreferrer;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.Callserver;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.notice.Notice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    GridView grid;
    WebServiceUserHandler webServiceUserHandler;
    /**
     * Serves both as the log tag and as the screen name tagged on each resume.
     */
    private final String TAG = "MainActivity";
    /**
     * server_url and preferences are reassigned in every amountAsync.onPreExecute on the UI
     * thread, before that task's doInBackground reads them.
     */
    private String server_url;
    ApplicationPreferences preferences;
    /**
     * jsonData keeps the last raw server reply; amount is the wallet view, reassigned from the
     * layout or from the menu action view depending on which ran last.
     */
    String jsonData; TextView amount;
    /**
     * Application context set in initialise; amountAsync passes it to the preference lookup, so
     * initialise must run before any task reaches doInBackground.
     */
    Context context;
    private Tracker mTracker;
    /**
     * Order matters: the tracker is set before anything can send to it, and the SDK is initialised
     * before fbEventLogger creates a logger.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setActionBar();
        initialiseTracker();

        initialise();

        FacebookSdk.sdkInitialize(this);
        fbEventLogger();
        UpdateChecker checker = new UpdateChecker(this);
        // The update checker is configured to need one successful check and to report a newer
        // version as a notification.
        checker.setSuccessfulChecksRequired(1);
        checker.setNotice(Notice.NOTIFICATION);
        checker.start();

    }

    /**
     * Logs two fixed app events every time this activity is created.
     */
    private void fbEventLogger() {
        AppEventsLogger logger=AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_level_achieved");
        logger.logEvent("fb_mobile_activate_app");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Localytics.tagScreen(TAG);
        // Refreshes the wallet amount each time the user returns to this screen.
        new amountAsync().execute();
    }

    //check internet connection
    public boolean isOnline() {
        // Delegates to the InternetStatus singleton built with this activity.
        return InternetStatus.getInstance(this).isOnline();
    }

    /**
     * Replaces the default title with the custom_action_bar layout; relies on the theme providing
     * a support action bar.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_action_bar, null);
        actionBar.setCustomView(customView);
        // The custom view's parent is the Toolbar hosting the action bar; zeroing its insets lets
        // the custom view span the full width. A non-Toolbar parent would make this cast throw.
        Toolbar parent =(Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    private void initialise() {
        context =  getApplicationContext();
        // onPostExecute looks up the wallet view itself, so starting the task before amount is
        // assigned below does no harm.
        new amountAsync().execute();
        grid = (GridView) findViewById(R.id.grid);
        amount = (TextView) findViewById(R.id.wallet);
        // Labels are indexed by the same grid position as imageId and openActivity, and
        // web[position] is read on every click, so the array needs an entry for each cell.
        final String[] web = getResources().getStringArray(R.array.grid);
        new Callserver().execute();
        CustomGrid adapter = new CustomGrid(MainActivity.this, web, imageId);
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position drives both the log line and the screen that openActivity
                // opens.
                Log.d(TAG, "Opened" + web[position]);
                openActivity(position);

            }
        });
    }

    /**
     * Grid icons in position order; index i must match case i in openActivity and label i in
     * R.array.grid.
     */
    int[] imageId = {

            R.drawable.prescriptionmedicine,
            R.drawable.nonprescriptionitems,
            R.drawable.prescriptions,
            R.drawable.order,
            R.drawable.favorites,

    };

    /**
     * Maps a grid position to its screen; any position outside 0 to 4 matches no case and does
     * nothing. The saved-prescriptions screen also receives a "parent" extra naming this activity.
     */
    private void openActivity(int position) {
        switch (position) {
            case 0:
                Intent prescription = new Intent(getApplication(), PrescriptionMedicine.class);
                startActivity(prescription);
                break;
            case 1:
                Intent nonPrescription = new Intent(getApplication(), NonPrescriptionMedicine.class);
                startActivity(nonPrescription);
                break;
            case 2:
                Intent prescriptions = new Intent(getApplication(), MyPrescriptions.class);
                prescriptions.putExtra("parent","MainActivity");
                startActivity(prescriptions);
                break;
            case 3:
                Intent cart = new Intent(getApplication(), MyCart.class);
                startActivity(cart);
                break;
            case 4:
                Intent orders = new Intent(getApplication(), PlacedOrders.class);
                startActivity(orders);
                break;
        }
    }

    /**
     * On API 10 and below the wallet action view is read through MenuItemCompat, otherwise through
     * the platform call. If the menu has no wallet item, the later getActionView call throws, the
     * error is only logged and amount keeps its layout view; returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                MenuItem walletItem = menu.findItem(R.id.wallet);
                amount = (TextView) MenuItemCompat.getActionView(walletItem);

            } catch (NoSuchMethodError e) {
                Log.v(TAG, "Error in the getting amount in MainActivity: " + e.toString());
            } catch (Exception ex) {
                Log.v("MainActivity", "Error in orderQueue Activity" + ex.toString());
            }

        } else {
            try {
                amount = (TextView) menu.findItem(R.id.wallet).getActionView();

            } catch (NoSuchMethodError e) {
                Log.v(TAG, "Error in the getting amount in MainActivity: " + e.toString());

            } catch (Exception ex) {
                Log.v("MainActivity", "Error in orderQueue Activity" + ex.toString());
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.about_us:
                Uri uriUrl = Uri.parse("https://www.pharmacy.example/aboutUs");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;

            case R.id.share_app:
                sendAction("AppShare");
                Intent refer = new Intent(getApplicationContext(), Myreferrer.class);
                startActivity(refer);
                break;


            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The cast requires the application class to be ZyweePharma; mTracker stays null until this
     * runs.
     */
    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * The screen name is set on the tracker before the view hit is built, so the hit carries it.
     */
    private void sendScreenName(String name) {
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends an event with the fixed category "Action" and the given name as the action.
     */
    private void sendAction(String name) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(name)
                .build());

    }
    /**
     * Only "Yes" finishes the activity. The deactivate event below is logged as soon as the dialog
     * is shown, whatever the user answers.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
        AppEventsLogger logger=AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_deactivate_app");

    }

    /**
     * Fetches the wallet total. doInBackground returns 1 when the call and parse complete and -1
     * if anything throws; onPostExecute updates the view only on 1.
     */
    private class amountAsync extends AsyncTask<Void, Void, Integer> {
        /**
         * Parsed wallet value, written in doInBackground and read in onPostExecute.
         */
        String res;

        @Override
        protected void onPreExecute() {
            // setting the server url
            webServiceUserHandler = new WebServiceUserHandler();
            server_url = webServiceUserHandler.endPoint1 + "user_details";
            preferences = new ApplicationPreferences();

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            String user_id = preferences.getUserID(context);
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", user_id));
            try {
                jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                Log.d("Response: ", "> " + jsonData);
                // A failed service call or a reply without the wallet produces -1, which leaves the
                // wallet unshown rather than showing ₹0.
                res = getPrice(jsonData);
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
                return -1;
            }

            return 1;
        }


        @Override
        public void onPostExecute(Integer result) {
            if (result == 1) {
                try {
                    Log.v(res, "price: " + res);
                    // Re-finds the wallet view in the layout, so the text lands there even if
                    // onCreateOptionsMenu swapped amount for the menu action view. For a res of
                    // "150" the view shows ₹150.
                    amount = (TextView) findViewById(R.id.wallet);
                    amount.setText("₹" + res);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads BpUserRegister.zywee_sum from the reply. A reply
     * {"BpUserRegister":{"zywee_sum":"150"}} returns "150"; if either key is missing,
     * getJSONObject or getString throws JSONException, which fails the lookup.
     */
    private String getPrice(String json) {
        String price = "0";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {

                JSONObject bpUserRegister = jsonObject.getJSONObject("BpUserRegister");
                price = bpUserRegister.getString("zywee_sum");
                Log.v(price, "price: " + price);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return price;
    }
}
