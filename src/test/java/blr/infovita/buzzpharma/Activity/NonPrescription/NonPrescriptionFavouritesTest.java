/*
 * Robolectric tests of the favourites list, AddItemsFromfavourites, fed by rows written straight
 * into DatabaseHelper. One test stores two favourites and sees both listed. It then unhearts them
 * one at a time until the list gives way to the empty prompt, checking the database after each
 * step. The other test opens the list with nothing stored.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import java.util.Arrays;

import org.junit.Test;

public class NonPrescriptionFavouritesTest extends AppTest {

    @Test
    public void storedFavouritesAreListedAndUnheartingRemovesThemDownToTheEmptyPage() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Only product ids are stored, yet the rows show product names, so the screen looks the
        // ids up itself.
        helper.addFavouriteItem(new ZyweeData("1"));
        helper.addFavouriteItem(new ZyweeData("18"));
        final AddItemsFromfavourites favourites = start(AddItemsFromfavourites.class);
        final RecyclerView list = (RecyclerView) favourites.findViewById(R.id.product_recycler_view);
        waitFor(() -> count(list) == 2);
        String shown = rows(list);
        // Row order is not asserted, only that both names appear.
        assertTrue(shown.contains("Knee Cap Comfort") && shown.contains("Cold Cream 200ml"));

        // Unhearting the first row removes it from the list at once, with no waitFor, and deletes
        // id 1 from the stored favourites.
        row(list, 0).findViewById(R.id.favourite_button).performClick();
        assertEquals("Removed from Favourites", toast());
        assertEquals(1, count(list));
        shown = texts(row(list, 0));
        assertTrue(shown.contains("Cold Cream 200ml") && !shown.contains("Knee Cap Comfort"));
        assertEquals(Arrays.asList("18"), helper.getAllFavourites());

        row(list, 0).findViewById(R.id.favourite_button).performClick();
        // Removing the last favourite swaps the list for the prompt_message view.
        assertEquals("No Products found!", text(favourites, R.id.prompt_message));
        assertTrue(helper.getAllFavourites().isEmpty());
    }

    @Test
    public void withoutFavouritesTheEmptyPageShows() throws Exception {
        final AddItemsFromfavourites favourites = start(AddItemsFromfavourites.class);
        // prompt_message exists only once the empty page is up, so its presence is the condition
        // waited on.
        waitFor(() -> favourites.findViewById(R.id.prompt_message) != null);
        assertEquals("No Products found!", text(favourites, R.id.prompt_message));
        assertFalse(texts(favourites).contains("Knee"));
    }
}
