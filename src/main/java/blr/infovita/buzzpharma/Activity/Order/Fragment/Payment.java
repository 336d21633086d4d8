/*
 * Implements the payment step of an order stepper. It shows the order total from Order.price, less
 * the user's credit fetched from the user_details service when the credit box is ticked. It lets
 * the user pick cash on delivery or PayUMoney and check a coupon against the checkcode service.
 * Clicks and checkbox changes start AsyncTasks whose onPostExecute, on the UI thread, updates the
 * shared fields payment_option, coupon_code, payable_price and zywee_credits_used. When the
 * stepper asks to advance, onNextButtonHandler copies those fields into the ORDER preferences.
 * onCreateView must run first, since the handlers and tasks use the views and tracker it sets up.
 */
package blr.infovita.buzzpharma.Activity.Order.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.Order.Order;
import blr.infovita.buzzpharma.Activity.Order.Stepper.stepperFragment;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of the stepper: it answers the next and back hooks and is itself the click listener for
 * both payment buttons and the coupon button.
 */
public class Payment extends stepperFragment implements View.OnClickListener {

    Button CODButton, payUMoneyButton, apply_coupon;
    CheckBox credit_check;
    EditText coupon_edittext;
    View view;
    ProgressBar progressBar;
    private final String TAG = "Payment";
    private Tracker mTracker;

    TextView priceTV;

    WebServiceUserHandler webServiceUserHandler;
    private String server_url;
    ApplicationPreferences preferences;
    String total = "";
    /**
     * Whole rupees of credit to spend, as text; "0" when the box is unticked, no credit exists or
     * the price is "0".
     */
    String zywee_credits_used = "";
    /**
     * Total minus credit used, as text, written under the "total" key.
     */
    String payable_price = "";
    /**
     * Trimmed coupon text sent to checkcode; reset to "" when the service rejects it, so a
     * rejected code is never stored.
     */
    String coupon_code = "";
    /** The payment option last shown as chosen, "" until one is. */
    String payment_option = "";
    /**
     * Parsed once from Order.price in initialise, so Order.price must hold a whole number or
     * Integer.parseInt throws there.
     */
    int total_price = 0;

    /**
     * Must run before sendScreenName or sendAction, which use mTracker. onCreateView calls
     * initialise first, but initialise only starts amountAsync, whose sendAction runs later in
     * onPostExecute.
     */
    private void initialiseTracker() {
        ZyweePharma application = (ZyweePharma) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void sendScreenName(String screen_name) {
        Log.i(TAG, "Setting screen name: " + screen_name);
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendAction(String action) {
        Log.i(TAG, "Setting action " + action);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction(action)
                .build());
    }

    /**
     * Returns false when offline or when no option is chosen, after a snackbar from isOnline or
     * from here. It returns true only after the editor has been given all four keys.
     */
    @Override
    public boolean onNextButtonHandler() {
        boolean result = false;
        if (isOnline()) {
            if (payment_option.isEmpty()) {
                snakbarMessage("Please select a payment option");
                return false;
            }
            sendAction("PlaceOrder");
            Log.d("PaymentFragment", "Coupon " + coupon_code + "\ntotal " + total_price + "\ncredits " + zywee_credits_used);
            // ORDER is the preferences file shared with the later order steps, which read the
            // coupon, total, zywee_credits_used and payment keys.
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences(ORDER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            try {
                editor.putString("coupon", coupon_code);
                editor.putString("payment", payment_option);
                // payable_price stays "" until the credit lookup has finished, so placing the
                // order before that stores an empty total. With Order.price "0" the lookup never
                // runs at load, and "0" is stored.
                editor.putString("total", payable_price);
                if (zywee_credits_used != null) {
                    editor.putString("zywee_credits_used", zywee_credits_used);
                } else {
                    editor.putString("zywee_credits_used", "0");
                }
                // apply writes to disk in the background, but later reads of the same preferences
                // in this process already see the new values.
                editor.apply();
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    public boolean onBackButtonHandler() {
        coupon_edittext.setText("");
        return true;
    }

    /**
     * Shows its own snackbar when offline, so callers need only test the result.
     */
    private boolean isOnline() {
        boolean status = InternetStatus.getInstance(getContext()).isOnline();
        if (!status) {
            snakbarMessage("Please connect to Internet");
        }
        return status;
    }

    /**
     * Anchored on the fragment's root view, so it can only be used after onCreateView has set
     * view.
     */
    public void snakbarMessage(String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    public static final String ORDER = "OrderData";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment, container, false);

        initialise();
        initialiseTracker();
        sendScreenName(TAG);

        return view;
    }

    private void initialise() {
        CODButton = (Button) view.findViewById(R.id.cash_on_delivery);
        payUMoneyButton = (Button) view.findViewById(R.id.payUMoney);

        credit_check = (CheckBox) view.findViewById(R.id.credit_check);
        // Ticked before the listener is attached, so this does not start a lookup; the call at
        // setProductTotal below is the only one at load.
        credit_check.setChecked(true);
        progressBar = (ProgressBar) view.findViewById(R.id.payment_progress_bar);
        CODButton.setOnClickListener(this);
        payUMoneyButton.setOnClickListener(this);

        coupon_edittext = (EditText) view.findViewById(R.id.coupon_edittext);
        apply_coupon = (Button) view.findViewById(R.id.apply_promo_button);
        apply_coupon.setOnClickListener(this);
        coupon_edittext.setText("");
        coupon_edittext.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        total_price = Integer.parseInt(Order.price);
        priceTV = (TextView) view.findViewById(R.id.total_price);
        // A price of "0" skips the network lookup entirely and leaves the credit box ticked but
        // unused.
        if (!Order.price.equals("0")) {
            setProductTotal();
        } else {
            priceTV.setText("₹N/A");
            payable_price = "0";
            zywee_credits_used = "0";
        }

        // Fires only on a real change of state. When amountAsync finds no credit, its
        // setChecked(false) fires this, which runs the unticked branch of setProductTotal. That
        // branch sets the same values and also sends "ZyweeCredit~Unchecked".
        credit_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setProductTotal();
            }
        });
    }

    /**
     * Ticked, the credit lookup runs and the price is set when it returns. Unticked, the full
     * price is set at once.
     */
    public void setProductTotal() {
        if (credit_check.isChecked()) {
            new amountAsync().execute();
        } else {
            sendAction("ZyweeCredit~Unchecked");
            // Unchecked, the full total is payable and no credits are used.
            zywee_credits_used = "0";
            payable_price = String.valueOf(total_price);
            priceTV.setText("₹" + total_price);
        }
    }

    /**
     * Fetches the user's credit balance and splits total_price into credit used and amount
     * payable.
     */
    private class amountAsync extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        String res;
        String jsonData;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Loading..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The handler, URL and preferences are built here on the UI thread so doInBackground
            // can use them.
            webServiceUserHandler = new WebServiceUserHandler();
            server_url = webServiceUserHandler.endPoint1 + "user_details";
            preferences = new ApplicationPreferences();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... params) {
            String user_id = preferences.getUserID(getContext());
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", user_id));
            try {
                jsonData = sh.makeServiceCall(server_url, ServiceHandler.POST, nameValuePair);
                Log.d("Response: ", "> " + jsonData);
                // getPrice turns a JSON error into "0". Other exceptions from the call or parse,
                // such as a null reply, reach the catch, and the task returns null.
                res = getPrice(jsonData);
                return res;
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String creditResult) {
            super.onPostExecute(creditResult);
            // A failed request counts as no available credit
            int credit = creditResult != null ? Integer.parseInt(creditResult) : 0;
            if (credit > 0) {
                sendAction("ZyweeCredit~Checked");
                // Setting an already ticked box changes nothing and does not re-fire the listener.
                credit_check.setChecked(true);
                credit_check.setVisibility(View.VISIBLE);
                // Credit covering the whole total leaves nothing to pay. Example: total 300, credit
                // 500 gives zywee_credits_used "300", payable_price "0", text "₹300 - ₹300 = ₹0".
                if (total_price > credit) {
                    zywee_credits_used = String.valueOf(credit);
                    int discounted_price = total_price - credit;
                    payable_price = String.valueOf(discounted_price);
                    priceTV.setText("₹" + total_price + " - ₹" + credit + " = ₹" + discounted_price);
                } else {
                    priceTV.setText("₹" + total_price + " - ₹" + total_price + " = ₹0");
                    zywee_credits_used = String.valueOf(total_price);
                    payable_price = "0";
                }
            } else {
                sendAction("ZyweeCredit~NoCredit");
                credit_check.setChecked(false);
                // Hidden, so the user cannot tick it again for a zero balance.
                credit_check.setVisibility(View.GONE);
                zywee_credits_used = "0";
                payable_price = String.valueOf(total_price);
                priceTV.setText("₹" + total_price);
            }
            dialog.cancel();
        }
    }

    /**
     * The tick icon is drawn at a tenth of its natural size through setBounds. A 200 by 200 px
     * image becomes 20 by 20. The ScaleDrawable wrapper hands back the same drawable, so only
     * these bounds set the size.
     */
    private void selectButton(Button btn) {
        Drawable img = getResources().getDrawable(R.drawable.check_blue);
        img.setBounds(0, 0, (int) (img.getIntrinsicWidth() * 0.1), (int) (img.getIntrinsicHeight() * 0.1));
        ScaleDrawable sd = new ScaleDrawable(img, 0, 10, 10);
        btn.setCompoundDrawables(sd.getDrawable(), null, null, null);
        btn.setCompoundDrawablePadding(2);
        btn.setTextColor(getResources().getColor(R.color.y2));
    }

    /**
     * Drops the icon and restores the normal colour, undoing selectButton.
     */
    private void deselectButton(Button btn) {
        btn.setCompoundDrawables(null, null, null, null);
        btn.setTextColor(getResources().getColor(R.color.b1));
    }

    /**
     * Payment buttons go through SelectPaymentOption; the coupon button checks connectivity first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_on_delivery: {
                new SelectPaymentOption(CODButton).execute();
                break;
            }
            case R.id.payUMoney: {
                new SelectPaymentOption(payUMoneyButton).execute();
                break;
            }
            case R.id.apply_promo_button: {
                // When offline the user sees both the snackbar from isOnline and this toast.
                if (isOnline()) {
                    check_coupon();
                } else
                    Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * An empty field is rejected here, so checkcode is only called with non-blank text.
     */
    private void check_coupon() {
        coupon_code = coupon_edittext.getText().toString().trim();
        if (coupon_code.isEmpty()) {
            Toast.makeText(getContext(), "Please Enter Coupon Code", Toast.LENGTH_SHORT).show();
            coupon_edittext.setFocusable(true);
        } else {
            new CheckCode().execute();
        }
    }

    /**
     * Sends coupon_code to checkcode and either locks the field as applied or clears the code.
     */
    private class CheckCode extends AsyncTask<Void, Void, String> {
        Context context ;
        String result;
        ProgressDialog dialog;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            webServiceUserHandler = new WebServiceUserHandler();
            url = webServiceUserHandler.endPoint1 + "checkcode";
            context= getContext();
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading..");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            // The key is sent exactly as written.
            nameValuePair.add(new BasicNameValuePair("coupan_code", coupon_code));
            try {
                result = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePair);
                Log.d("Response: ", "> " + result);
                return result;
            } catch (Exception e) {
                Log.d("Response: ", "> " + e);
            }
            // If makeServiceCall threw, result was never assigned and null is returned.
            return result;
        }

        @Override
        public void onPostExecute(String couponResult) {
            // Any reply other than null or "-1" counts as accepted. The reply does not change the
            // shown price or payable_price; only the code is stored for later steps.
            if (couponResult != null && !couponResult.equals("-1")) {
                apply_coupon.setText("Applied");
                // Disabling the field keeps the accepted code from being edited after it was
                // checked.
                coupon_edittext.setEnabled(false);
            } else {
                coupon_code = "";
                Toast.makeText(getContext(), "Please Enter valid Coupon", Toast.LENGTH_SHORT).show();
                coupon_edittext.setFocusable(true);
            }
            dialog.dismiss();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags the screen on each resume, while the tracker screen view is sent once per
        // onCreateView.
        Localytics.tagScreen("PaymentPage");
    }

    /**
     * This method reads BpUserRegister.zywee_sum in whole rupees, so "150.50" gives "150" and a
     * null sum "0", and returns "0" on a JSON parse error.
     */
    private String getPrice(String json) {
        String price = "0";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                // getJSONObject throws when BpUserRegister is missing, which the catch turns into
                // "0". optInt gives 0 when zywee_sum is absent.
                price = String.valueOf(jsonObject.getJSONObject("BpUserRegister").optInt("zywee_sum"));
                Log.v(price, "price: " + price);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * This task shows the progress bar for 500 ms and then marks the chosen payment button
     * selected and the other deselected, and keeps the option for the order.
     */
    public class SelectPaymentOption extends AsyncTask<Void, Void, Void> {
        /**
         * Only the button's id is kept, and onPostExecute matches it against the two payment
         * buttons.
         */
        int id;

        public SelectPaymentOption(Button button) {
            id = button.getId();
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The wait runs off the UI thread, so the progress bar stays visible and the
                // screen responsive meanwhile.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Each tap starts its own task, and whichever task finishes last sets payment_option
            // and the button styles.
            switch (id) {
                case R.id.cash_on_delivery: {
                    selectButton(CODButton);
                    deselectButton(payUMoneyButton);
                    payment_option = "Cash On Delivery";
                    Log.d(TAG, "Cash On Delivery Selected");
                    break;
                }
                case R.id.payUMoney: {
                    selectButton(payUMoneyButton);
                    deselectButton(CODButton);
                    payment_option = "PayUMoney";
                    Log.d(TAG, "PayUMoney Selected");
                    break;
                }
            }
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
