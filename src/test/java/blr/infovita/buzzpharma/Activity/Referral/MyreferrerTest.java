/*
 * Checks the referral screen for signed-in user 1. When the server answers, the polled share_code
 * field shows the code, and sharing wraps a text intent in a chooser and finishes the screen. When
 * the server is stopped, the field keeps its placeholder "Code", and sharing shows a message
 * asking for a refresh instead.
 */
package blr.infovita.buzzpharma.Activity.Referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;

import java.util.concurrent.Callable;

import org.junit.Test;

public class MyreferrerTest extends AppTest {

    @Test
    public void theServersCodeIsShownAndShared() throws Exception {
        signIn();
        final Myreferrer referrer = start(Myreferrer.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(referrer, R.id.share_code).equals("ZYW1001");
            }
        });
        referrer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(referrer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the actual share intent in EXTRA_INTENT; its text carries the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code ZYW1001 "));
        assertTrue(referrer.isFinishing());
    }

    @Test
    public void withoutACodeSharingAsksForARefresh() throws Exception {
        signIn();
        // With the server stopped, the code request fails; the wait ends once the loading dialog's
        // text is gone.
        server.stop();
        final Myreferrer referrer = start(Myreferrer.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !referrer.isFinishing() && !texts(referrer).contains("Please wait...");
            }
        });
        referrer.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Code", text(referrer, R.id.share_code));
        assertTrue(texts(referrer).contains("Refresh the page, code is not updated"));
    }
}
