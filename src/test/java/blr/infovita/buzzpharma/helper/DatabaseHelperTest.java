/*
 * Checks that two non-prescription cart lines for one product, differing only in size, stay
 * separate: the second is updated by its row id to quantity 3, while the first keeps quantity 1.
 */
package blr.infovita.buzzpharma.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blr.infovita.buzzpharma.Activity.Order.NonPrescriptionCart;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;

import java.util.List;

import org.junit.Test;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void eachCartLineKeepsItsOwnSizeAndQuantity() {
        DatabaseHelper helper = new DatabaseHelper(context);
        ZyweeData small = new ZyweeData("1", "11", "1", "Orthofit", "Knee Cap Comfort", "S", "1", "₹315");
        ZyweeData large = new ZyweeData("1", "11", "1", "Orthofit", "Knee Cap Comfort", "L", "1", "₹315");
        assertTrue(helper.addNonPrescriptionProductDetail(small));
        assertTrue(helper.addNonPrescriptionProductDetail(large));

        List<NonPrescriptionCart> lines = helper.getNonPrescriptionCartDetail();
        // This expects the lines back in the order they were added, so index 1 is the L line; its
        // row id comes back as text and is parsed for the update.
        helper.updateProductDetail(new ZyweeData("L", "3", "₹315"), Integer.parseInt(lines.get(1).getRow_id()));
        lines = helper.getNonPrescriptionCartDetail();
        assertEquals("S x 1, L x 3", lines.get(0).getSize() + " x " + lines.get(0).getQuantity() + ", " + lines.get(1).getSize() + " x " + lines.get(1).getQuantity());
    }
}
