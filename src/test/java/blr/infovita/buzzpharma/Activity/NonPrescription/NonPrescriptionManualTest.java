/*
 * Robolectric test of AddItemsManually. Lines typed into the description, quantity and notes
 * fields are added to an on-screen list and also appear in MyCart. Each line's Remove button
 * deletes it again. The add helper fills all three fields and clicks add_item.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import org.junit.Test;

public class NonPrescriptionManualTest extends AppTest {

    private static void add(AddItemsManually manual, String description, String quantity, String notes) {
        ((EditText) manual.findViewById(R.id.description)).setText(description);
        ((EditText) manual.findViewById(R.id.quantity)).setText(quantity);
        ((EditText) manual.findViewById(R.id.notes)).setText(notes);
        manual.findViewById(R.id.add_item).performClick();
    }

    @Test
    public void linesAreAddedShownInTheCartAndRemoved() {
        AddItemsManually manual = start(AddItemsManually.class);
        ViewGroup lines = (ViewGroup) manual.findViewById(R.id.manual_list);
        // A description made only of spaces is refused: the field gets an error and no line is
        // added.
        add(manual, "   ", "2", "");
        assertEquals("Please enter the medicine", ((EditText) manual.findViewById(R.id.description)).getError().toString());
        assertEquals(0, lines.getChildCount());

        add(manual, "Crocin 500", "2", "after food");
        assertEquals("Added to Cart", toast());
        // After a successful add, the description field is cleared for the next line.
        assertEquals("", ((EditText) manual.findViewById(R.id.description)).getText().toString());
        add(manual, "Vicks", "1", "");
        // Each line renders as "description x quantity", then the notes (empty when none were
        // typed), then Remove.
        assertEquals("Crocin 500 x 2\nafter food\nRemove\nVicks x 1\n\nRemove\n", texts(lines));
        String cart = texts(start(MyCart.class));
        assertTrue(cart.contains("Crocin 500 x 2\nafter food\n") && cart.contains("Vicks x 1\n"));

        lines.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals("Vicks x 1\n\nRemove\n", texts(lines));
        // Remove also deletes the stored line, leaving one row in the manual cart.
        assertEquals(1, new DatabaseHelper(context).fetchManualCartCount());
    }
}
