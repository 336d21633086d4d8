/*
 * The order steps: SelectStore, then Payment. Next and back ask the current step first and move
 * only when it agrees. After the payment step the order is placed on the server with what the
 * steps stored in the OrderData preferences, the user's registration details, the location, the
 * date and time, and the cart's lines; then the cart is emptied and the placed orders open.
 */
package blr.infovita.buzzpharma.Activity.Order;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.NonPrescription.ManualItem;
import blr.infovita.buzzpharma.Activity.Order.Fragment.Payment;
import blr.infovita.buzzpharma.Activity.Order.Fragment.SelectStore;
import blr.infovita.buzzpharma.Activity.Order.Stepper.stepperFragment;
import blr.infovita.buzzpharma.Activity.Order.model.constant;
import blr.infovita.buzzpharma.GPS.GPSTracker;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SharedData.SharedData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both buttons act through the current step: a step that refuses keeps the screen as it is, and
 * only the activity decides which step comes next.
 */
public class Order extends AppCompatActivity {
    /** The cart's total as a whole number, set by MyCart before the steps open. */
    public static String price = "0";
    /**
     * The fragment on screen. Only showStep sets it, and it is set before any button can be
     * clicked.
     */
    stepperFragment step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Place Order</small>"));
        // A new order starts from the best store choice.
        SharedData.storeResume = false;
        SharedData.storeSelector = 0;
        // The request result is not read here. GPSTracker later checks the permission itself and
        // falls back to latitude and longitude 0.0 when none is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        // The first step is shown before the listeners are attached, so step is never null when
        // Next or Back is clicked.
        showStep(new SelectStore());
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step.onNextButtonHandler()) {
                    // From SelectStore, Next opens a new Payment step. From Payment, every
                    // accepted Next starts a new PlaceOrder task.
                    if (step instanceof SelectStore)
                        showStep(new Payment());
                    else
                        new PlaceOrder().execute();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step.onBackButtonHandler()) {
                    // Back from Payment builds a new SelectStore, and SharedData decides what it
                    // shows. Back on SelectStore closes the activity.
                    if (step instanceof Payment)
                        showStep(new SelectStore());
                    else
                        finish();
                }
            }
        });
    }

    private void showStep(stepperFragment fragment) {
        step = fragment;
        // commitNow runs the replace before returning, so the fragment in step is attached by the
        // time the next click reaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.step_container, fragment).commitNow();
    }

    private class PlaceOrder extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        /**
         * Form fields are posted in the order add appends them. Each click makes a new task, so
         * the list starts empty.
         */
        List<NameValuePair> order = new ArrayList<NameValuePair>();
        /**
         * Taken when the task is built on the UI thread, and used for both the preferences and the
         * database reads.
         */
        Context context = getApplicationContext();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Order.this);
            dialog.setMessage("Placing your order..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Values the steps saved in the Payment.ORDER file; a key a step never wrote is sent
            // as "".
            SharedPreferences steps = getSharedPreferences(Payment.ORDER, Context.MODE_PRIVATE);
            ApplicationPreferences user = new ApplicationPreferences();
            GPSTracker gps = new GPSTracker(context);
            DatabaseHelper helper = new DatabaseHelper(context);
            Date now = new Date();
            // Unset registration details come back as "" from ApplicationPreferences, so these
            // fields are sent empty rather than left out.
            add(constant.user_id, user.getUserID(context));
            add(constant.contact_person, user.getUserName(context));
            add(constant.contact_number, user.getUserRegisterPhone(context));
            add(constant.contact_email, user.getUserEmail(context));
            add(constant.address, user.getUserAddress(context));
            add(constant.delivery_type, "Home Delivery");
            // The last key is the plain string "payment", not a constant, and it must match what
            // the Payment step writes.
            for (String key : new String[]{constant.pharma_id, constant.pharma_name, constant.pharma_number, constant.coupon, constant.total, constant.zywee_credits_used, "payment"}) {
                add(key, steps.getString(key, ""));
            }
            // GPSTracker gives 0.0 for both when there is no permission or no known location.
            add(constant.latitude, String.valueOf(gps.getLatitude()));
            add(constant.longitude, String.valueOf(gps.getLongitude()));
            // Locale.US keeps ASCII digits whatever the device locale; the time is 24-hour, so a
            // quarter past two in the afternoon is "14:15".
            add(constant.date, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
            add(constant.time, new SimpleDateFormat("HH:mm", Locale.US).format(now));
            try {
                // Each cart line becomes one object with five fields. If a JSONException is
                // thrown, the products field is left out and the order is still posted.
                JSONArray products = new JSONArray();
                for (NonPrescriptionCart item : helper.getNonPrescriptionCartDetail()) {
                    products.put(new JSONObject().put("product_id", item.getProduct_id()).put("product_name", item.getProduct_name())
                            .put("quantity", item.getQuantity()).put("size", item.getSize()).put("price", item.getProduct_price()));
                }
                add("products", products.toString());
            } catch (JSONException e) {
                Log.d("Order", "Products: " + e);
            }
            // The order carries up to four manual lines, m1 to m4.
            List<ManualItem> manualItems = helper.getManualEntryDetails();
            // Always exactly four fields. With two manual items, m3 and m4 go as "". A fifth item
            // is dropped. An item "Syrup", 2, "after food" becomes "Syrup x 2 after food".
            for (int i = 0; i < 4; i++) {
                ManualItem item = i < manualItems.size() ? manualItems.get(i) : null;
                add("m" + (i + 1), item == null ? "" : item.getDescription() + " x " + item.getQuantity() + " " + item.getNotes());
            }
            // A null uri sends an empty image field, so an order without a prescription still goes
            // through.
            String prescription = helper.fetchPrescriptionImageUri(0);
            try {
                // The whole image is read and sent as one Base64 string; NO_WRAP keeps line breaks
                // out of the form value. Any failure returns null, so nothing is posted and the
                // failure toast shows.
                add(constant.image, prescription == null ? "" : Base64.encodeToString(ServiceHandler.readAll(getContentResolver().openInputStream(Uri.parse(prescription))), Base64.NO_WRAP));
            } catch (Exception e) {
                Log.d("Order", "Prescription image: " + e);
                return null;
            }
            // The server's reply text is the task's result, and onPostExecute reads it as the new
            // order id.
            return new ServiceHandler().makeServiceCall(new WebServiceUserHandler().endPoint1 + "place_order", ServiceHandler.POST, order);
        }

        /**
         * Appends only: duplicate keys are not merged, so each call sends one more field.
         */
        private void add(String key, String value) {
            order.add(new BasicNameValuePair(key, value));
        }

        @Override
        protected void onPostExecute(String orderId) {
            dialog.dismiss();
            // Success means the trimmed reply is all digits: " 1234\n" passes as 1234, while null,
            // "" or "error" fail. The cart is then kept for another try.
            if (orderId == null || !orderId.trim().matches("\\d+")) {
                Toast.makeText(context, "Your order could not be placed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // The cart is cleared only once the server has returned an order id.
            new DatabaseHelper(context).removeCartData();
            Toast.makeText(context, "Order " + orderId.trim() + " placed", Toast.LENGTH_LONG).show();
            Intent placed = new Intent(getApplicationContext(), PlacedOrders.class);
            // CLEAR_TOP removes any screens above an existing PlacedOrders. finish also closes
            // these steps, so Back does not return to a placed order.
            placed.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(placed);
            finish();
        }
    }
}
