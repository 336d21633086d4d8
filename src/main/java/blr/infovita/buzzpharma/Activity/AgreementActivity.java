/*
 * Shows the terms. Agreeing records the agreement, moves the login flag that SplashScreen routes
 * by to 2 and opens the referral code screen, which runs after registration.
 */
package blr.infovita.buzzpharma.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import blr.infovita.buzzpharma.Activity.Referral.ReferralVerification;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.ZyweePharma;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The screen has one way on, the agree button. Nothing here moves the user back to registration.
 */
public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // The hit is sent to the application's default tracker. setScreenName must come before
        // send so that the screen view carries the name.
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("AgreementActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator is kept as the string "true", not as a boolean.
                new ApplicationPreferences().setAgreementReadIndicator(getApplicationContext(), "true");
                // The flag sits in the private preferences file named "0". apply changes the
                // in-memory value at once and writes it to disk later.
                getSharedPreferences("0", MODE_PRIVATE).edit().putInt("LOGIN_FLAG", 2).apply();
                startActivity(new Intent(getApplicationContext(), ReferralVerification.class));
                // finish drops the terms from the back stack, so Back from the referral screen
                // does not come here again.
                finish();
            }
        });
    }
}
