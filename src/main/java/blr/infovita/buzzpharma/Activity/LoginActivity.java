/*
 * Registers the user by name, phone, email and address with the server. The phone is required.
 * On success the server's user id and the details are kept through ApplicationPreferences, the
 * login flag that SplashScreen routes by becomes 1, and the agreement screen opens.
 */
package blr.infovita.buzzpharma.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.SetterGetter.InternetStatus;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.webservice.ServiceHandler;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends AppCompatActivity {
    /**
     * Serves both as the analytics screen name and as the log tag.
     */
    private final String TAG = "LoginActivity";
    /**
     * These are read again by RegisterAsync in onPreExecute, on the UI thread, once the phone
     * check has passed.
     */
    EditText name, phone, email, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        address = (EditText) findViewById(R.id.address);
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is the only field checked. An empty or all-whitespace number stops
                // here with an error on the field, and nothing is sent. Name, email and address
                // may be blank.
                if (phone.getText().toString().trim().isEmpty()) {
                    phone.setError("Please enter your phone number");
                } else if (InternetStatus.getInstance(LoginActivity.this).isOnline()) {
                    // Each click builds a new task, because one AsyncTask instance can be executed
                    // only once.
                    new RegisterAsync().execute();
                } else {
                    Toast.makeText(LoginActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class RegisterAsync extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        String url;
        /**
         * Filled on the UI thread in onPreExecute, sent by doInBackground, and read back by index
         * in onPostExecute: 0 is the name, 1 the phone, 2 the email and 3 the address. Reordering
         * the adds changes which preference gets which value.
         */
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

        @Override
        protected void onPreExecute() {
            // The register address is WebServiceUserHandler's endPoint1 with "register" appended.
            url = new WebServiceUserHandler().endPoint1 + "register";
            nameValuePairs.add(new BasicNameValuePair("name", name.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("phone", phone.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("email", email.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("address", address.getText().toString().trim()));
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Registering..");
            // A touch outside does not dismiss the dialog, so the form stays covered while the
            // request runs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread and POSTs the four pairs. Whatever string makeServiceCall
            // returns, null included, goes to onPostExecute.
            return new ServiceHandler().makeServiceCall(url, ServiceHandler.POST, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String userId) {
            // The dialog is dismissed first, so it closes on the failure path too.
            dialog.dismiss();
            Log.d(TAG, "Registered as user " + userId);
            // Success means the trimmed reply is all digits. For example, " 42\n" registers user
            // 42, while null, "", "error" or "-1" show the toast and leave the filled form in
            // place for another try.
            if (userId == null || !userId.trim().matches("\\d+")) {
                Toast.makeText(LoginActivity.this, "Registration failed, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            ApplicationPreferences preferences = new ApplicationPreferences();
            preferences.setUserID(getApplicationContext(), userId.trim());
            // The stored details come from the pairs that were sent, not from the fields. Edits
            // made while the request ran do not change what is stored.
            preferences.setUserRegisterPhone(getApplicationContext(), nameValuePairs.get(1).getValue());
            preferences.setUserName(getApplicationContext(), nameValuePairs.get(0).getValue());
            preferences.setUserEmail(getApplicationContext(), nameValuePairs.get(2).getValue());
            preferences.setUserAddress(getApplicationContext(), nameValuePairs.get(3).getValue());
            preferences.setLoginStatus(getApplicationContext(), true);
            // Flag 1 sends SplashScreen to the agreement step until AgreementActivity raises the
            // flag to 2.
            getSharedPreferences("0", MODE_PRIVATE).edit().putInt("LOGIN_FLAG", 1).apply();
            startActivity(new Intent(getApplicationContext(), AgreementActivity.class));
            // Finishing the form means Back from the agreement screen does not return to
            // registration.
            finish();
        }
    }
}
