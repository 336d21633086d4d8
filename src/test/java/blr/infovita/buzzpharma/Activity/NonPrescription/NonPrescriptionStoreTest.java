/*
 * Robolectric tests of the store screens: AddItemsFromStoreList with its first tab,
 * ProductListFragment for one sub-category, and SearchResult. They check what the tab lists and
 * the intents its rows and tiles send. They also cover paging ten products at a time as a list is
 * scrolled to its end, and search within a category. The last tests cover the red offline warning
 * and the failure message once the test server is stopped. tab and categories find the first
 * ViewPager page and its list, and kneeAndLeg starts the product list for one sub-category.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.Fragment.ProductListFragment;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NonPrescriptionStoreTest extends AppTest {

    @Test
    public void aTabShowsItsSubCategoriesAndPopularProductsAndOpensThem() throws Exception {
        // A manual cart line stored before start makes the store's badge read 1.
        new DatabaseHelper(context).addManualEntryDetail(new ZyweeData("line1", "Paracetamol 500", "2", ""));
        final AddItemsFromStoreList store = start(AddItemsFromStoreList.class);
        waitFor(() -> cartBadge(store).equals("1"));
        final RecyclerView categories = categories(store);
        final ViewGroup popular = (ViewGroup) tab(store).getView().findViewById(R.id.popular_product_layout);
        // The first tab is expected to show three sub-categories and five popular tiles.
        waitFor(() -> count(categories) == 3 && popular.getChildCount() == 5);
        assertEquals("Knee & Leg Support\nBack & Abdomen Support\nHand & Wrist Support\n", rows(categories));
        assertEquals("Knee Cap Comfort\nKnee Brace Hinged\nAnkle Binder\nLumbar Sacro Belt\nWrist Splint Ambidextrous\n", texts(popular));

        row(categories, 0).performClick();
        // The sub-category row sends its name, its product type and its category id.
        Intent products = opened(store);
        assertEquals("ProductListFragment", screen(products));
        assertEquals("Knee & Leg Support", products.getStringExtra("category"));
        assertEquals("1", products.getStringExtra("master_product_type"));
        assertEquals("11", products.getStringExtra("category_type_id"));

        // Knee Brace Hinged: 1250 less 15%, and no description or image of its own.
        popular.getChildAt(1).performClick();
        Intent info = opened(store);
        assertEquals("ProductInfo", screen(info));
        assertEquals("2", info.getStringExtra("product_id"));
        // 1250 less 15% is 1062.5, sent as 1062, so the fraction is dropped.
        assertEquals("1062", info.getStringExtra("discounted_price"));
        assertTrue(info.getStringExtra("description").startsWith("Uses: Knee support, Pain relief, Ligament injury;"));
        assertTrue(info.getStringExtra("image").endsWith("/files/orthopedic_products/knee_cap.jpg"));
        popular.getChildAt(2).performClick();
        // The third tile sends a discounted price of 0.
        assertEquals("0", opened(store).getStringExtra("discounted_price"));

        // Submitting a query opens SearchResult with the query text.
        searchView(store).setQuery("knee", true);
        Intent search = opened(store);
        assertEquals("SearchResult", screen(search));
        assertEquals("knee", search.getStringExtra("search_query"));
    }

    @Test
    public void aRecreatedTabKeepsItsTypeAndShowsItsMessages() throws Exception {
        // A controller is needed so the same activity can be recreated.
        ActivityController<AddItemsFromStoreList> controller = Robolectric.buildActivity(AddItemsFromStoreList.class).setup();
        waitFor(() -> count(categories(controller.get())) == 3);
        // recreate rebuilds the activity and its fragments, and the tab loads its three rows
        // again.
        controller.recreate();
        waitFor(() -> count(categories(controller.get())) == 3);
        ((DummyFragment) tab(controller.get())).snakbarMessage("Please connect to Internet");
        shadowOf(Looper.getMainLooper()).idle();
        // The text passed to snakbarMessage on the recreated fragment reaches the screen.
        assertTrue(texts(controller.get()).contains("Please connect to Internet"));
    }

    private static Fragment tab(AddItemsFromStoreList store) {
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages,
        // so this finds the first tab.
        return store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    private static RecyclerView categories(AddItemsFromStoreList store) {
        return (RecyclerView) tab(store).getView().findViewById(R.id.dummyfrag_scrollableview);
    }

    /** A page joins the shown list only when its task is back on the UI thread. */
    private static void unchangedUntilIdle(RecyclerView list, int rows) throws Exception {
        // 25 checks, 20 ms apart, hold the count for about half a second while the main looper is
        // not idled.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            assertEquals(rows, count(list));
        }
    }

    /** What a sub-category row sends. */
    private Activity kneeAndLeg() throws Exception {
        return start(new Intent(context, ProductListFragment.class).putExtra("category", "Knee & Leg Support")
                .putExtra("master_product_type", "1").putExtra("category_type_id", "11"));
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.product_recycler_view);
    }

    @Test
    public void aCategoryShowsTenProductsAndTheNextPageAtTheEnd() throws Exception {
        final Activity products = kneeAndLeg();
        // The first page holds ten products.
        waitFor(() -> count(list(products)) == 10);
        // Once the list is laid out and 200 ms pass without a scroll, it still holds only the
        // first page.
        RecyclerView list = laidOut(list(products), 800);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, count(list));
        // Scrolling far past the end asks for the next page.
        list.scrollBy(0, 100000);
        unchangedUntilIdle(list, 10);
        // The second page brings the list to twelve.
        waitFor(() -> count(list(products)) == 12);
        assertTrue(rows(list).contains("Shin Splint Wrap"));
        // A row reused from an undiscounted product (Knee Wrap Neoprene) shows Knee Cap Comfort's discount.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, 2);
        adapter.bindViewHolder(reused, 0);
        assertTrue(texts(reused.itemView).contains("₹350\n10% OFF\n"));

        // A page that adds nothing ends the paging; a new search pages again.
        list.scrollBy(0, 100000);
        // The footer text marks the end of paging.
        waitFor(() -> texts(products).contains("That's all folks!"));
        searchView(products).setQuery("e", true);
        waitFor(() -> count(list(products)) == 10);
        laidOut(list(products), 800).scrollBy(0, 100000);
        // The new search pages to twelve the same way.
        waitFor(() -> count(list(products)) == 12);
    }

    @Test
    public void searchNarrowsTheCategoryAndSaysWhenNothingMatches() throws Exception {
        final Activity products = kneeAndLeg();
        waitFor(() -> count(list(products)) == 10);
        searchView(products).setQuery("orthofit", true);
        // Searching here narrows the category's products to four.
        waitFor(() -> count(list(products)) == 4);
        String shown = rows(list(products));
        assertTrue(shown.contains("Knee Cap Comfort") && shown.contains("Patella Strap") && shown.contains("Ankle Binder"));

        // Lumbar Sacro Belt is in another category.
        searchView(products).setQuery("lumbar", true);
        // A match that lies only in another category counts as none, and the empty prompt appears.
        waitFor(() -> products.findViewById(R.id.prompt_message) != null);
        assertEquals("No Products found!", text(products, R.id.prompt_message));
    }

    @Test
    public void offlineACategoryWarnsInRedAndLoadsNothing() throws Exception {
        // With no active network, the list warns instead of loading.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity products = kneeAndLeg();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) products.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please connect to Internet", message.getText().toString());
        // The snackbar's background, two parents above its text, is red.
        assertEquals(Color.RED, ((ColorDrawable) ((View) message.getParent().getParent()).getBackground()).getColor());
        // After 300 ms and an idle the list still has no adapter, so nothing was loaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list(products).getAdapter());
    }

    @Test
    public void searchResultListsTheMatchesCountsWhatIsAddedAndSaysWhenNoneMatch() throws Exception {
        final Activity result = start(new Intent(context, SearchResult.class).putExtra("search_query", "toothpaste"));
        waitFor(() -> count(list(result)) == 2);
        String shown = rows(list(result));
        assertTrue(shown.contains("Herbal Toothpaste 150g") && shown.contains("Sensitive Toothpaste 75g"));
        // Adding the first match to the cart makes the badge read 1.
        row(list(result), 0).findViewById(R.id.addToCart).performClick();
        assertEquals("1", cartBadge(result));
        ImageButton heart = (ImageButton) row(list(result), 0).findViewById(R.id.favourite_button);
        heart.performClick();
        // Each heart click swaps the drawable between orange and gray.
        assertEquals(R.drawable.heart_orange, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.heart_gray, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // "c" finds 15: a page of 10, a page of 5, then the end.
        searchView(result).setQuery("c", true);
        waitFor(() -> count(list(result)) == 10);
        // The page is added in the task's onPostExecute: wait for it before scrolling again.
        final boolean[] paged = {false};
        list(result).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                // onChanged is the callback for a whole data-set change, so the flag flips once
                // the second page is applied.
                paged[0] = true;
            }
        });
        laidOut(list(result), 800).scrollBy(0, 100000);
        unchangedUntilIdle(list(result), 10);
        waitFor(() -> paged[0]);
        assertEquals(15, count(list(result)));
        laidOut(list(result), 800).scrollBy(0, 100000);
        // A third scroll finds nothing more and shows the footer.
        waitFor(() -> texts(result).contains("That's all folks!"));

        searchView(result).setQuery("xyz", true);
        waitFor(() -> result.findViewById(R.id.prompt_message) != null);
        // xyz matches nothing, and the empty prompt replaces the list.
        assertEquals("No Products found!", text(result, R.id.prompt_message));
    }

    @Test
    public void whenTheServerFailsTheListsSaySoAndCloseTheirDialogs() throws Exception {
        // Stopping the test server makes every request from both screens fail.
        server.stop();
        final Activity products = kneeAndLeg();
        waitFor(() -> texts(products).contains("Products could not be loaded, please try again"));
        final Activity result = start(new Intent(context, SearchResult.class).putExtra("search_query", "knee"));
        waitFor(() -> texts(result).contains("Products could not be loaded, please try again"));
        // No dialog shown while loading is still showing after the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }
}
