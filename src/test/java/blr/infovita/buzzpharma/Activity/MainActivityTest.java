/*
 * Robolectric tests of the home screen, each run after signIn. The first test waits for the wallet
 * amount and a server log line, then clicks the five grid tiles in turn and matches the screen
 * each one starts. The second drives the options menu and the exit question that a back press
 * raises.
 */
package blr.infovita.buzzpharma.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.ZyweePharma;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

    @Test
    public void homeShowsTheWalletCallsTheServerAndItsGridOpensTheFiveScreens() throws Exception {
        signIn();
        final MainActivity main = start(MainActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wallet is checked through waitFor, so the amount may arrive after start
                // returns.
                return text(main, R.id.wallet).equals("₹150");
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every entry logged under the tag Callserver is scanned for this exact message
                // text.
                for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Callserver"))
                    if (log.msg.equals("Server says: Pharmacy server stand-in is running"))
                        return true;
                return false;
            }
        });
        GridView grid = (GridView) main.findViewById(R.id.grid);
        String[] screens = {"PrescriptionMedicine", "NonPrescriptionMedicine", "MyPrescriptions", "MyCart", "PlacedOrders"};
        for (int i = 0; i < screens.length; i++) {
            // The adapter builds the tile view for position i, which is then clicked with i as
            // both its position and its id.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click opened.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i], screen(opened));
            // Only the third tile, MyPrescriptions, is checked for a parent extra naming this
            // screen.
            if (i == 2)
                assertEquals("MainActivity", opened.getStringExtra("parent"));
        }
    }

    @Test
    public void menuOpensAboutAndSharingAndBackAsksFirst() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.about_us);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.share_app);
        assertEquals("Myreferrer", screen(shadowOf(main).getNextStartedActivity()));
        List<Map<String, String>> hits = ((ZyweePharma) main.getApplication()).getDefaultTracker().getHits();
        // The newest hit recorded by the application's tracker must carry AppShare under the &ea
        // key.
        assertEquals("AppShare", hits.get(hits.size() - 1).get("&ea"));

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the question and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Work queued by the click runs here, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
