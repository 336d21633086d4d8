/*
 * Runs the ordering flow from cart to placed order against the local pharmacy server that AppTest
 * starts. MyCart hands off to Order, whose step_container holds the SelectStore fragment and then
 * the Payment fragment as next and back are clicked. The final next opens PlacedOrders. Server
 * replies arrive on the main looper after a delay, so the helpers build conditions for waitFor to
 * poll rather than asserting at once. The tests check totals with wallet credits and coupons, the
 * values kept in the Payment.ORDER preferences, and that the cart is emptied after a success but
 * kept after a failed order.
 */
package blr.infovita.buzzpharma.Activity.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.ProductDetails.ProductInfo;
import blr.infovita.buzzpharma.Activity.Order.Fragment.Payment;
import blr.infovita.buzzpharma.Activity.Order.Fragment.SelectStore;
import blr.infovita.buzzpharma.AppTest;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class OrderTest extends AppTest {

    /**
     * Grants fine location and sets a last known GPS fix through the shadows, so a location is
     * available when the order's store step asks for one; the first test calls it before Order
     * starts.
     */
    private void standAt(double latitude, double longitude) {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Returns whichever fragment fills step_container at that moment. After next or back the
     * instance can change, so callers fetch it again instead of reusing an old reference.
     */
    private static Fragment step(Activity order) {
        return ((Order) order).getSupportFragmentManager().findFragmentById(R.id.step_container);
    }

    /**
     * A condition for waitFor that holds only when the view's whole text equals the given string
     * exactly.
     */
    private static Callable<Boolean> shows(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        };
    }

    /**
     * Holds once the latest toast has this text; text.equals(null) is false, so having no toast
     * yet just keeps waiting.
     */
    private static Callable<Boolean> toasted(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    /** The placed orders' list, once the server's orders are in it. */
    private static RecyclerView placedOrders(Activity placed) throws Exception {
        // count() gives -1 until the adapter is set, so the wait holds only once the server's
        // single order has been bound.
        final RecyclerView orders = (RecyclerView) placed.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(orders) == 1;
            }
        });
        return orders;
    }

    /** Chooses cash on delivery on the payment step, once it shows as chosen. */
    private static void payCashOnDelivery(Activity order) throws Exception {
        final Button cod = (Button) step(order).getView().findViewById(R.id.cash_on_delivery);
        cod.performClick();
        // The button counts as chosen once it shows a left compound drawable, the marker this wait
        // uses for a selected option.
        waitFor(() -> cod.getCompoundDrawables()[0] != null);
    }

    @Test
    public void aCartIsOrderedFromAChosenPharmacyWithCreditsAndACoupon() throws Exception {
        signIn();
        standAt(12.97, 77.59);
        // The extras give the product a discounted price of 315 and the sizes S, M and L; the
        // detail screen later shows it as size S.
        Intent product = new Intent(context, ProductInfo.class).putExtra("product_name", "Knee Cap Comfort").putExtra("brand_name", "Orthofit")
                .putExtra("image", new WebServiceUserHandler().endPointPrescription + "orthopedic_products/knee_support.png").putExtra("description", "Uses: Knee support").putExtra("size", "S,M,L").putExtra("price", "350")
                .putExtra("discount", "10").putExtra("discounted_price", "315").putExtra("category_id", "1").putExtra("sub_category_id", "11").putExtra("product_id", "1");
        start(product).findViewById(R.id.addToCart).performClick();
        // A manual entry with no price, so the cart total comes from the product alone.
        new DatabaseHelper(context).addManualEntryDetail(new ZyweeData("line1", "Paracetamol 500", "2", "after food"));

        MyCart cart = start(MyCart.class);
        assertTrue(texts(cart).contains("Price : ₹315\n"));
        assertTrue(texts(cart).contains("Paracetamol 500 x 2\nafter food"));
        // 315 is the discounted product price; the Paracetamol line adds nothing to it.
        assertEquals("Total : ₹315", text(cart, R.id.total));
        cart.findViewById(R.id.proceed).performClick();
        // Starts Order from the intent that proceed fired; Order.price then carries the cart total
        // as a string.
        final Activity order = start(shadowOf(cart).getNextStartedActivity());
        assertEquals("315", Order.price);
        // Takes the permission request off the shadow's queue, so later lookups of started
        // activities see only what the order itself opens.
        shadowOf(order).getNextStartedActivity(); // the location permission request

        SelectStore store = (SelectStore) step(order);
        // choose_store fills the spinner from the server, which is why the count of 3 is polled
        // rather than asserted.
        store.getView().findViewById(R.id.choose_store).performClick();
        final Spinner pharmacies = (Spinner) store.getView().findViewById(R.id.pharmacy_list_spinner);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pharmacies.getAdapter() != null && pharmacies.getAdapter().getCount() == 3;
            }
        });
        GoogleMap map = ((SupportMapFragment) store.getChildFragmentManager().findFragmentById(R.id.map_view)).getMap();
        // One marker is the user's own position, so three pharmacies give four markers.
        assertEquals("you and the three allopathy pharmacies", 4, map.getMarkers().size());
        store.getView().findViewById(R.id.homeopathy_store).performClick();
        // The homeopathy switch queries again, and the list drops from three pharmacies to two.
        waitFor(() -> pharmacies.getAdapter().getCount() == 2);

        // Back from the payment step, the store step is on homeopathy again.
        order.findViewById(R.id.next).performClick();
        order.findViewById(R.id.back).performClick();
        store = (SelectStore) step(order);
        final Spinner homeopathy = (Spinner) store.getView().findViewById(R.id.pharmacy_list_spinner);
        waitFor(() -> homeopathy.getAdapter() != null && homeopathy.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, store.getView().findViewById(R.id.homeopathy_store_check).getVisibility());
        map = ((SupportMapFragment) store.getChildFragmentManager().findFragmentById(R.id.map_view)).getMap();
        // With the user's marker first, marker 2 is the second pharmacy, so clicking it selects
        // spinner position 1.
        map.clickMarker(map.getMarkers().get(2));
        assertEquals(1, homeopathy.getSelectedItemPosition());
        order.findViewById(R.id.next).performClick();

        Payment payment = (Payment) step(order);
        TextView total = (TextView) payment.getView().findViewById(R.id.total_price);
        // Credits are applied by default: 315 minus the wallet's 150 gives 165.
        waitFor(shows(total, "₹315 - ₹150 = ₹165"));
        // With no payment option chosen, the handler refuses to advance; the message appears only
        // after the looper runs.
        assertFalse(payment.onNextButtonHandler());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(order).contains("Please select a payment option"));
        payCashOnDelivery(order);
        // Unticked, the full total is stored and no credits.
        CheckBox credits = (CheckBox) payment.getView().findViewById(R.id.credit_check);
        // Unticking credits shows the full price, and the stored total is 315 with 0 credits used.
        credits.performClick();
        assertEquals("₹315", total.getText().toString());
        assertTrue(payment.onNextButtonHandler());
        SharedPreferences stored = context.getSharedPreferences(Payment.ORDER, 0);
        assertEquals("315 0", stored.getString("total", "") + " " + stored.getString("zywee_credits_used", ""));
        // Ticking credits again brings the reduced total back before the coupon checks.
        credits.performClick();
        waitFor(shows(total, "₹315 - ₹150 = ₹165"));
        EditText coupon = (EditText) payment.getView().findViewById(R.id.coupon_edittext);
        Button apply = (Button) payment.getView().findViewById(R.id.apply_promo_button);
        apply.performClick();
        // An empty code is rejected at once without a server call, so the toast is read directly
        // and not polled.
        assertEquals("Please Enter Coupon Code", toast());
        coupon.setText("NOSUCH");
        apply.performClick();
        // An unknown code is checked by the server, so its toast is polled.
        waitFor(toasted("Please Enter valid Coupon"));
        coupon.setText("ZYWEE50");
        apply.performClick();
        waitFor(shows(apply, "Applied"));
        // A final next with cash on delivery chosen places the order and opens the next screen.
        order.findViewById(R.id.next).performClick();

        // opened() waits for the asynchronous placement to start the next screen.
        Activity placed = start(opened(order));
        assertEquals("PlacedOrders", placed.getClass().getSimpleName());
        assertEquals("Cash On Delivery", context.getSharedPreferences(Payment.ORDER, 0).getString("payment", ""));
        DatabaseHelper helper = new DatabaseHelper(context);
        // Both the product cart and the manual cart are cleared once the order succeeds.
        assertEquals(0, helper.fetchNonPrescriptionCartCount() + helper.fetchManualCartCount());
        RecyclerView orders = placedOrders(placed);
        assertTrue(rows(orders).contains("Koramangala Homeo Clinic\n"));
        // The placed row shows the total after credits, 165.
        assertTrue(rows(orders).contains("₹165\n"));
        row(orders, 0).performClick();
        String detail = texts(start(shadowOf(placed).getNextStartedActivity()));
        // The detail lists the product with its chosen size and quantity, alongside the manual
        // line's dose note.
        assertTrue(detail, detail.contains("Knee Cap Comfort (S) x 1 : ₹315"));
        assertTrue(detail, detail.contains("Paracetamol 500 x 2 after food"));
    }

    @Test
    public void creditsThatCoverTheCartLeaveNothingToPay() throws Exception {
        signIn();
        // A single cart product priced at ₹94, less than the 150 credits available.
        new DatabaseHelper(context).addNonPrescriptionProductDetail(new ZyweeData("2", "22", "19", "Vedika", "Herbal Toothpaste 150g", "NA", "1", "₹94"));
        MyCart cart = start(MyCart.class);
        cart.findViewById(R.id.proceed).performClick();
        Activity order = start(shadowOf(cart).getNextStartedActivity());
        shadowOf(order).getNextStartedActivity(); // the location permission request
        order.findViewById(R.id.next).performClick();
        // Credits are capped at the total, so only 94 of the 150 are used and 0 remains to pay.
        waitFor(shows((TextView) step(order).getView().findViewById(R.id.total_price), "₹94 - ₹94 = ₹0"));
        payCashOnDelivery(order);
        order.findViewById(R.id.next).performClick();
        opened(order);
        SharedPreferences stored = context.getSharedPreferences(Payment.ORDER, 0);
        // Stored as a total of 0 with 94 credits used, not the full wallet.
        assertEquals("0 94", stored.getString("total", "") + " " + stored.getString("zywee_credits_used", ""));
    }

    @Test
    public void aPrescriptionGoesToTheBestStoreAndAFailedOrderKeepsTheCart() throws Exception {
        signIn();
        // A few arbitrary bytes are enough here: the cart keeps only the file's Uri.
        File image = new File(context.getCacheDir(), "prescription.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.addZyweePrescriptionCartDetail(new ZyweeData(0, Uri.fromFile(image)));
        MyCart cart = start(MyCart.class);
        cart.findViewById(R.id.proceed).performClick();
        Activity order = start(shadowOf(cart).getNextStartedActivity());
        shadowOf(order).getNextStartedActivity(); // the location permission request
        order.findViewById(R.id.next).performClick();
        // No store was chosen by hand, yet moving to payment stores pharmacy 1 in pharma_id.
        assertEquals("1", context.getSharedPreferences(Payment.ORDER, 0).getString("pharma_id", ""));
        // A prescription has no price, so the total shows N/A.
        assertEquals("₹N/A", ((TextView) step(order).getView().findViewById(R.id.total_price)).getText().toString());
        payCashOnDelivery(order);

        // With no active network, placing the order shows a message instead of calling the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        order.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(order).contains("Please connect to Internet"));
        // Puts a connected wifi network back, so the next attempt reaches the point of calling the
        // server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Stopping the server makes the request fail; the failure toast appears and the
        // prescription stays in the cart.
        server.stop();
        order.findViewById(R.id.next).performClick();
        waitFor(toasted("Your order could not be placed, please try again"));
        assertEquals(1, helper.fetchPrescriptionCartCount());
        // PlacedOrders started alone against the stopped server must show its error and close its
        // progress dialog, not wait forever.
        final Activity unreached = start(PlacedOrders.class);
        waitFor(() -> texts(unreached).contains("Your orders could not be loaded, please try again"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // startServer opens a new server on a free port and points WebServiceUserHandler.server at
        // it, so the retry reaches it.
        startServer();
        order.findViewById(R.id.next).performClick();
        Activity placed = start(opened(order));
        assertEquals(0, helper.fetchPrescriptionCartCount());
        RecyclerView orders = placedOrders(placed);
        // A prescription order is listed as Processing and, with no price, as N/A.
        assertTrue(rows(orders).contains("Processing\n"));
        assertTrue(rows(orders).contains("₹N/A\n"));
        row(orders, 0).performClick();
        Intent detail = shadowOf(placed).getNextStartedActivity();
        // The detail intent carries the image path the server stored for order 1.
        assertEquals("prescriptions/order_1.jpg", detail.getStringExtra("image"));
        assertEquals(View.VISIBLE, start(detail).findViewById(R.id.prescription_image).getVisibility());
    }
}
