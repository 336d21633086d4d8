/*
 * Robolectric tests of NonPrescriptionMedicine and two screens beside it. The first test clicks
 * the three entry buttons and the review-order button, matching the screen each one opens. It then
 * writes items into the three carts through DatabaseHelper and checks the cart badge after the
 * activity resumes. The second test only checks that AddItemsFromHistory and Filter show their
 * layouts.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import blr.infovita.buzzpharma.Activity.NonPrescription.Filter.Filter;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NonPrescriptionMedicineTest extends AppTest {

    @Test
    public void itsButtonsOpenTheEntryScreensAndTheBadgeCountsTheThreeCarts() throws Exception {
        // A controller is kept so the same activity can be paused and resumed later.
        ActivityController<NonPrescriptionMedicine> controller = Robolectric.buildActivity(NonPrescriptionMedicine.class).setup();
        NonPrescriptionMedicine screen = controller.get();
        ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.non_prescription_layout);
        assertEquals("Add Items from Store List\nAdd Items from Favourites\nAdd Items Manually\n", texts(buttons));
        String[] opens = {"AddItemsFromStoreList", "AddItemsFromfavourites", "AddItemsManually"};
        // The buttons are the layout's children in order, and index i opens opens[i].
        for (int i = 0; i < opens.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(opens[i], screen(opened(screen)));
        }
        screen.findViewById(R.id.review_order_button).performClick();
        assertEquals("MyCart", screen(opened(screen)));
        assertEquals("0", cartBadge(screen));

        // Back from another screen with one product, one manual line and two prescriptions.
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addNonPrescriptionProductDetail(new ZyweeData("1", "11", "1", "Orthofit", "Knee Cap Comfort", "S", "1", "₹315"));
        helper.addManualEntryDetail(new ZyweeData("tag1", "Crocin", "1", ""));
        helper.addZyweePrescriptionCartDetail(new ZyweeData(1, Uri.parse("file:///rx1.jpg")));
        helper.addZyweePrescriptionCartDetail(new ZyweeData(2, Uri.parse("file:///rx2.jpg")));
        controller.pause().resume();
        // Idling lets any work queued on resume finish before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Four rows went into three carts, yet the badge reads 3, so the two prescriptions do not
        // count as two.
        assertEquals("3", cartBadge(screen));
    }

    @Test
    public void historyAndFilterOpenWithTheirLayouts() {
        assertTrue(texts(start(AddItemsFromHistory.class)).contains("No items in your history yet\n"));
        assertTrue(texts(start(Filter.class)).contains("Filter\n"));
    }
}
