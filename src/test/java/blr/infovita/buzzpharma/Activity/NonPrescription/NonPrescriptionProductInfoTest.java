/*
 * Robolectric tests of ProductInfo, started with the extras that info builds. The first test
 * checks the size list, the prices, the discount label and the description for three products: one
 * with several sizes and a discount, one with a single size and no discount, and one with size NA.
 * The second test adds the product to the cart, buys another size and toggles the favourite.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.ProductDetails.ProductInfo;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class NonPrescriptionProductInfoTest extends AppTest {

    /** The extras a popular tile or a product row sends. */
    private ProductInfo info(String id, String name, String size, String price, String discount, String discountedPrice) throws Exception {
        // The description holds sections split by ';'. Each section is a heading before ':'
        // followed by items split by ','.
        return (ProductInfo) start(new Intent(context, ProductInfo.class).putExtra("product_id", id).putExtra("product_name", name)
                .putExtra("brand_name", "Orthofit").putExtra("description", "Uses: Knee support, Pain relief;Care: Wash by hand").putExtra("size", size)
                .putExtra("price", price).putExtra("discount", discount).putExtra("discounted_price", discountedPrice)
                .putExtra("category_id", "1").putExtra("sub_category_id", "11"));
    }

    private static boolean shown(ProductInfo info, int id) {
        return info.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void sizesAndDiscountDecideWhatIsShown() throws Exception {
        ProductInfo several = info("1", "Knee Cap Comfort", "S,M,L", "350", "10", "315");
        // S,M,L splits on commas into three spinner entries, and the spinner replaces the plain
        // size text.
        assertEquals(3, ((Spinner) several.findViewById(R.id.size_spinner)).getAdapter().getCount());
        assertTrue(shown(several, R.id.size_spinner) && !shown(several, R.id.size_text));
        // With a 10% discount, the discounted 315 is the main price and 350 is shown struck
        // through.
        assertEquals("₹315", text(several, R.id.discount_price_text_view));
        assertEquals("₹350", text(several, R.id.price_text_view));
        assertTrue((((TextView) several.findViewById(R.id.price_text_view)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("10% OFF", text(several, R.id.discount));
        // Three of them still show unit prices, as the cart stores.
        ((Spinner) several.findViewById(R.id.quantity_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("₹315 ₹350", text(several, R.id.discount_price_text_view) + " " + text(several, R.id.price_text_view));
        // Each heading is followed by a blank line and its bulleted items, with a blank line
        // before the next heading.
        assertTrue(text(several, R.id.description).contains("Uses\n\n• Knee support\n• Pain relief\n\nCare\n\n• Wash by hand\n"));

        ProductInfo one = info("3", "Knee Wrap Neoprene", "Free Size", "499", "0", "0");
        assertEquals("Free Size", text(one, R.id.size_text));
        assertTrue(shown(one, R.id.size_text) && !shown(one, R.id.size_spinner));
        // A discount of 0 puts the full price, 499, in the main price view and hides both the
        // struck price and the discount label.
        assertEquals("₹499", text(one, R.id.discount_price_text_view));
        assertTrue(!shown(one, R.id.price_text_view) && !shown(one, R.id.discount));
        // Size NA hides the whole size row, spinner and text alike.
        assertTrue(!shown(info("22", "Baby Wipes 72 pcs", "NA", "149", "0", "0"), R.id.size_layout));
    }

    @Test
    public void itGoesIntoTheCartOnceAndTheFavouritesToggle() throws Exception {
        ProductInfo info = info("1", "Knee Cap Comfort", "S,M,L", "350", "10", "315");
        assertEquals("0", cartBadge(info));
        info.findViewById(R.id.addToCart).performClick();
        assertEquals("Added to Cart", toast());
        assertEquals("1", cartBadge(info));
        info.findViewById(R.id.addToCart).performClick();
        // The same product and size is refused a second time, so the badge stays at 1.
        assertEquals("Item is already added to cart!", toast());
        assertEquals("1", cartBadge(info));

        // Another size is another line; buy now opens the cart.
        ((Spinner) info.findViewById(R.id.size_spinner)).setSelection(2);
        ((Spinner) info.findViewById(R.id.quantity_spinner)).setSelection(1);
        // buyNow adds the line before opening MyCart, since the badge then reads 2.
        info.findViewById(R.id.buyNow).performClick();
        Intent cart = opened(info);
        assertEquals("MyCart", screen(cart));
        assertEquals("2", cartBadge(info));
        String shown = texts(start(cart));
        // Size index 2 is L and quantity index 1 is 2, so this line costs 2 × 315 = 630. The total
        // adds the first line: 315 + 630 = 945.
        assertTrue(shown.contains("Quantity : 2\nSize : L\nPrice : ₹630\n") && shown.contains("Total : ₹945"));

        DatabaseHelper helper = new DatabaseHelper(context);
        info.findViewById(R.id.favourite_button).performClick();
        assertEquals("Added to Favourites", toast());
        // The favourite is stored by product id alone.
        assertEquals(Arrays.asList("1"), helper.getAllFavourites());
        info.findViewById(R.id.favourite_button).performClick();
        assertEquals("Removed from Favourites", toast());
        assertEquals(Collections.emptyList(), helper.getAllFavourites());
    }
}
