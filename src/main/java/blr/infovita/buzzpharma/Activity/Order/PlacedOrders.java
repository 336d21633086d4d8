/*
 * Shows the signed-in user's past orders. On creation it sets up analytics and, when online,
 * starts GetJSON, which shows a progress dialog and sends the user id to the user_orders endpoint
 * on a background thread. The task then parses the JSON reply into OrderData items and wraps them
 * in an OrderRecyclerAdapter. The raw reply is kept in jsonData, which the background task and
 * getDataSet share. The options menu leads home, to an about page or to the cart.
 */
package blr.infovita.buzzpharma.Activity.Order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.Order.adapter.OrderRecyclerAdapter;
import blr.infovita.buzzpharma.Activity.Order.model.OrderData;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacedOrders extends AppCompatActivity {


    /**
     * Set in onPreExecute before each request is made.
     */
    private static String server_url;

    private static String LOG_TAG = "PlacedOrdersActivity";

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private String TAG="PlacedOrders";
    /**
     * The raw server reply, written in doInBackground and parsed by getDataSet.
     */
    String jsonData;
    SharedData sd;
    WebServiceUserHandler webServiceUserHandler;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placed_orders);
        // The tracker must be fetched before sendScreenName, which uses mTracker.
        initialiseTracker();
        sendScreenName("MyOrders");
        // The Facebook SDK is initialised before fbEventLogger creates its logger.
        FacebookSdk.sdkInitialize(this);
        fbEventLogger();
        webServiceUserHandler = new WebServiceUserHandler();
        if(isOnline()) {
            // execute runs onPreExecute at once on this thread, but onPostExecute is posted to the
            // main thread and so runs only after onCreate returns, by which point mRecyclerView
            // below is set up.
            new GetJSON().execute();

            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags the screen on every resume, not only on first creation.
        Localytics.tagScreen("OrderHistory");
    }

    private void  fbEventLogger(){
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        // Logs the same fixed event name each time the screen is created.
        logger.logEvent("fb_mobile_level_achieved");
    }

    private void initialiseTracker() {
        // Obtain the shared Tracker instance.
        ZyweePharma application = (ZyweePharma) getApplication();
        // The Tracker comes from the ZyweePharma application object, so one instance is used
        // across screens.
        mTracker = application.getDefaultTracker();
    }
    private void sendScreenName(String screenName) {
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    private void sendAction(String actionName) {
        Log.i(TAG, "Setting action " + actionName);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(actionName)
                .build());
    }
    private boolean isOnline() {
        // When offline this shows a persistent red snackbar, and onCreate then skips loading and
        // leaves the list unset.
        boolean status = InternetStatus.getInstance(getApplicationContext()).isOnline();
        if(!status) {
            snakbarMessage("Please connect to Internet");
        }
        return status;
    }
    public void snakbarMessage (String message) {
        Snackbar snackbar;
        // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced; snackbar_text
        // is the support design library's message view.
        snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), message, Snackbar.LENGTH_INDEFINITE);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private ArrayList<OrderData> getDataSet() {
        ArrayList<OrderData> results = new ArrayList<OrderData>();
        final String ID = "id";
        final String CUSTOMER_NAME = "customer_name";
        final String CUSTOMER_NUMBER ="customer_phone";
        final String CUSTOMER_EMAIL = "email";
        final String ADDRESS = "delivery_address";
        final String IMAGE = "image";
        final String DATE = "delivery_date";
        final String TIME = "delivery_time_from";
        final String PHARMACY_NAME="pharmacy_name";
        final String M1="m1";
        final String M2="m2";
        final String M3="m3";
        final String M4="m4";
        try {
            String ORDER_STATUS = "order_status";
            final String PRICE = "price";
            // The reply must be a JSON array whose elements hold BpOrder (order fields),
            // BpVendorRegister (pharmacy name) and BpOrderToProduct (products). A missing key
            // throws JSONException, which is caught below and fails the whole load, so a malformed
            // reply is not shown as a partial or empty list.
            JSONArray jsonArray = new JSONArray(jsonData);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject order = jsonArray.getJSONObject(i);
                    if (order != null) {
                        JSONObject orderDetail = order.getJSONObject("BpOrder");
                        Log.d(TAG,"orderDetail : "+orderDetail);
                        OrderData data = new OrderData();
                        data.setId(orderDetail.getString(ID));
                        data.setDate(orderDetail.getString(DATE));
                        data.setTime(orderDetail.getString(TIME));
                        data.setContact_person(orderDetail.getString(CUSTOMER_NAME));
                        data.setContact_number(orderDetail.getString(CUSTOMER_NUMBER));
                        data.setContact_email(orderDetail.getString(CUSTOMER_EMAIL));
                        data.setAddress(orderDetail.getString(ADDRESS));

                        // m1 to m4 are copied onto the order as they are.
                        data.setM1(orderDetail.getString(M1));
                        data.setM2(orderDetail.getString(M2));
                        data.setM3(orderDetail.getString(M3));
                        data.setM4(orderDetail.getString(M4));
                        data.setImage(orderDetail.getString(IMAGE));
                        data.setOrder_status(orderDetail.getString(ORDER_STATUS));

                        JSONObject pharmaObject = order.getJSONObject("BpVendorRegister");
                        Log.d(TAG,"price : "+orderDetail.getString(PRICE));
                        data.setPharma_name(pharmaObject.getString(PHARMACY_NAME));

                        JSONArray productArray = order.getJSONArray("BpOrderToProduct");
                        data.setPrice(orderDetail.getString(PRICE));
                        // The product array is stored as its JSON text, not as parsed objects.
                        data.setProduct(productArray.toString());

                        results.add(data);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }


        return results;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                // The activity finishes and CLEAR_TOP is set, so an existing MainActivity comes
                // back instead of a new one being stacked above this screen.
                Intent home = new Intent(getApplication(), MainActivity.class);
                this.finish();
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;

            case R.id.about_us:

                Uri uri = Uri.parse("https://www.pharmacy-shop.example/about");
                // Opens the about page in whatever app handles ACTION_VIEW for web links.
                Intent gotoUrl = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(gotoUrl);
                break;

            case R.id.action_cart:
                Intent cart = new Intent(getApplication(),MyCart.class);
                startActivity(cart);
                break;

        }
        // Every item, handled here or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    private class GetJSON extends AsyncTask<Void, Void, Integer> {
        ProgressDialog dialog;
        String user_id;
        ApplicationPreferences preferences;

        @Override
        protected void onPreExecute() {

            // Built on the UI thread in onPreExecute, which always runs before doInBackground.
            server_url = webServiceUserHandler.endPoint1+"user_orders";
            super.onPreExecute();
            preferences = new ApplicationPreferences();
            dialog = new ProgressDialog(PlacedOrders.this);
            dialog.setMessage("Loading..");
            // The user cannot close the dialog by touching outside it while the orders load.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Read on the background thread, using the preferences object created in onPreExecute.
            user_id = preferences.getUserID(getApplicationContext());
            Log.d(TAG,"User_id : "+user_id);
            int status = 0;

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", user_id));
            // Making a request to url and getting response
            try {
                // Sends user_id as a name-value pair to server_url and keeps the reply in
                // jsonData.
                jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);

                Log.d("Response: ", "> " + jsonData);
                // The adapter is built here on the background thread, so onPostExecute only has to
                // attach it.
                mAdapter = new OrderRecyclerAdapter(getDataSet());
                status = 1;
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
                // Any exception from the request or from building the adapter makes the status -1.
                status = -1;
            }
            return status;

        }

        @Override
        public void onPostExecute(Integer result) {
            if(result == 1) {
                // Calls getDataSet again, parsing jsonData a second time, just to log the list.
                Log.d(TAG,"onPost List : "+getDataSet());
                mRecyclerView.setAdapter(mAdapter);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                snakbarMessage("Your orders could not be loaded, please try again");
            }


        }
    }

}
