/*
 * Covers sign-in routing. SplashScreen routes on the LOGIN_FLAG integer stored in the "0"
 * preferences: 0 goes to login, 1 to the agreement and 2 to the main screen. A new user registers,
 * which stores user id 2 and flag 1, then agrees, which sets flag 2, then redeems a code obtained
 * from the server for user 1 and sees ₹25 in the wallet. Field errors are checked for an empty
 * phone number, an empty code and an unknown code. A stopped server must still close the waiting
 * dialog, and skipping goes straight to the main screen.
 */
package blr.infovita.buzzpharma.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import blr.infovita.buzzpharma.Activity.Referral.ReferralVerification;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ApplicationPreferences;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTest {

    /**
     * Advances the looper two seconds so the splash screen's delayed routing runs, then returns
     * the intent it started.
     */
    private Intent splashRoute() {
        Activity splash = start(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    private int loginFlag() {
        // Reads 0 when the flag was never stored, which is the login route.
        return context.getSharedPreferences("0", 0).getInt("LOGIN_FLAG", 0);
    }

    @Test
    public void splashRoutesByTheStoredLoginFlag() {
        assertEquals("LoginActivity", screen(splashRoute()));
        context.getSharedPreferences("0", 0).edit().putInt("LOGIN_FLAG", 1).apply();
        assertEquals("AgreementActivity", screen(splashRoute()));
        context.getSharedPreferences("0", 0).edit().putInt("LOGIN_FLAG", 2).apply();
        assertEquals("MainActivity", screen(splashRoute()));
    }

    @Test
    public void aNewUserRegistersAgreesAndRedeemsAFriendsCode() throws Exception {
        ArrayList<NameValuePair> friend = new ArrayList<NameValuePair>();
        friend.add(new BasicNameValuePair("user_id", "1"));
        // Gets the friend's code by calling the web service directly as user 1, before any screen
        // is used.
        final String code = new WebServiceUserHandler().getgeneratereferral(friend);

        Activity login = start(splashRoute());
        ((EditText) login.findViewById(R.id.name)).setText("Asha");
        ((EditText) login.findViewById(R.id.phone)).setText("9000000002");
        ((EditText) login.findViewById(R.id.address)).setText("5 Park Road");
        login.findViewById(R.id.register).performClick();
        Activity agreement = start(opened(login));
        assertEquals("AgreementActivity", agreement.getClass().getSimpleName());
        // Registering stores flag 1, and the server gives the new user id 2, the one after seeded
        // user 1.
        assertEquals(1, loginFlag());
        assertEquals("2", new ApplicationPreferences().getUserID(context));

        agreement.findViewById(R.id.agree).performClick();
        Activity referral = start(opened(agreement));
        assertEquals("ReferralVerification", referral.getClass().getSimpleName());
        // Agreeing raises the flag to 2, which is the home route.
        assertEquals(2, loginFlag());

        ((EditText) referral.findViewById(R.id.referralCode)).setText(code);
        referral.findViewById(R.id.submit).performClick();
        final Activity main = start(opened(referral));
        // Redeeming the friend's code credits the new user's wallet with ₹25, which arrives
        // asynchronously.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.wallet).equals("₹25");
            }
        });
        assertEquals("MainActivity", screen(splashRoute()));
    }

    @Test
    public void mistakesAreShownOnTheirFields() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        assertEquals("Please enter your phone number", ((EditText) login.findViewById(R.id.phone)).getError().toString());
        // A blank form puts the error on the phone field and starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn();
        final ReferralVerification referral = start(ReferralVerification.class);
        final EditText code = (EditText) referral.findViewById(R.id.referralCode);
        referral.findViewById(R.id.submit).performClick();
        // An empty code is rejected locally; an unknown code needs the server, so its error is
        // polled.
        assertEquals("Please enter code", code.getError().toString());
        code.setText("NOSUCHCODE");
        referral.findViewById(R.id.submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return code.getError() != null && code.getError().toString().equals("Invalid Referral Code");
            }
        });
        assertNull(shadowOf(referral).getNextStartedActivity());
        // Without an answer the wait ends, and the user may try again.
        server.stop();
        referral.findViewById(R.id.submit).performClick();
        // With the server stopped, the request fails and the progress dialog must still close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        referral.findViewById(R.id.skip).performClick();
        assertEquals("MainActivity", screen(opened(referral)));
        // Skipping opens MainActivity and finishes the referral screen, so back does not return to
        // it.
        assertTrue(referral.isFinishing());
    }
}
