/*
 * Covers a prescription image from picking to removal: it is chosen on PrescriptionMedicine, seen
 * in the cart, then replaced and removed on MyPrescriptions. pick() answers the ACTION_GET_CONTENT
 * request through the shadow activity, so the activity's result handler runs as if the user had
 * chosen a file. The DatabaseHelper is checked after each step to confirm what Uri is stored at
 * index 0. The test ends by clicking the toolbar's up button and checking that it leads to the
 * screen named in the "parent" extra.
 */
package blr.infovita.buzzpharma.Activity.Prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PrescriptionTest extends AppTest {

    /**
     * Writes a small file to the cache and returns its file Uri; only the Uri string is stored and
     * compared.
     */
    private Uri image(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return Uri.fromFile(file);
    }

    /** Clicks the view, then answers the image picker it opens. */
    private void pick(Activity activity, int button, int result, Uri picked) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Clears any plain started activity the click also recorded, so later lookups see only
        // what the following steps open.
        shadowOf(activity).getNextStartedActivity();
        // A cancelled pick passes a null data intent, like a picker that returned nothing.
        shadowOf(activity).receiveResult(picker.intent, result, picked == null ? null : new Intent().setData(picked));
    }

    @Test
    public void aPickedPrescriptionIsSavedShownReplacedAndRemoved() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(context);
        PrescriptionMedicine prescription = start(PrescriptionMedicine.class);
        pick(prescription, R.id.upload_prescription, Activity.RESULT_CANCELED, null);
        // A cancelled pick saves nothing.
        assertEquals(0, helper.fetchPrescriptionCartCount());
        Uri first = image("first.jpg");
        pick(prescription, R.id.upload_prescription, Activity.RESULT_OK, first);
        assertEquals(first.toString(), helper.fetchPrescriptionImageUri(0));

        prescription.findViewById(R.id.go_to_cart).performClick();
        Activity cart = start(shadowOf(prescription).getNextStartedActivity());
        // The cart shows the single saved prescription as one row.
        assertEquals(1, ((LinearLayout) cart.findViewById(R.id.cart_layout)).getChildCount());

        // The "parent" extra names the screen the toolbar's up button goes back to.
        Intent saved = new Intent(context, MyPrescriptions.class).putExtra("parent", "MainActivity");
        MyPrescriptions mine = (MyPrescriptions) start(saved);
        LinearLayout list = (LinearLayout) mine.findViewById(R.id.prescription_list);
        assertEquals(1, list.getChildCount());
        Uri second = image("second.jpg");
        // Replacing overwrites the entry at index 0 instead of adding a second one.
        pick(mine, R.id.replace, Activity.RESULT_OK, second);
        assertEquals(second.toString(), helper.fetchPrescriptionImageUri(0));

        mine.findViewById(R.id.remove).performClick();
        assertEquals(0, helper.fetchPrescriptionCartCount());
        assertTrue(texts(mine).contains("No saved prescriptions"));
        Toolbar toolbar = (Toolbar) mine.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // triggers the up action.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertEquals("MainActivity", screen(shadowOf(mine).getNextStartedActivity()));
    }
}
