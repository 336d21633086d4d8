/*
 * The cart: the prescription images, the non-prescription products through
 * NonPrescriptionCartAdapter and the manual lines, with the total of the products. A product or a
 * prescription can be removed here. Proceeding hands the total to Order as Order.price and opens
 * the order steps.
 */
package blr.infovita.buzzpharma.Activity.Order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.ManualItem;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.ZyweePharma;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyCart extends AppCompatActivity {

    /**
     * What the cart's rows may call back; NonPrescriptionCartAdapter holds one and calls nothing
     * on it, so the cart hands it none.
     */
    public interface Listener {
    }

    /**
     * Made in onCreate. showCart reads all three carts through it, and the remove buttons delete
     * rows through it.
     */
    DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = ((ZyweePharma) getApplication()).getDefaultTracker();
        tracker.setScreenName("MyCart");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // No layout is set here. onResume always follows onCreate and sets the layout through
        // showCart.
        helper = new DatabaseHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after an order or from the other screens shows the cart as it is now.
        showCart();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>My Cart</small>"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's arrow only closes the cart.
                finish();
            }
        });
    }

    private void showCart() {
        List<PrescriptionCart> prescriptions = helper.getPrescriptionCartDetail();
        List<NonPrescriptionCart> products = helper.getNonPrescriptionCartDetail();
        List<ManualItem> manualItems = helper.getManualEntryDetails();
        // The empty layout shows only when all three lists are empty. A single prescription is
        // enough to get the full cart.
        if (prescriptions.isEmpty() && products.isEmpty() && manualItems.isEmpty()) {
            setContentView(R.layout.no_data);
            setToolbar();
            ((TextView) findViewById(R.id.prompt_message)).setText("Your cart is empty");
            return;
        }
        // setContentView replaces the whole view on every call. A rebuild after a removal
        // therefore starts from an empty cart_layout, and the toolbar has to be set again.
        setContentView(R.layout.activity_my_cart);
        setToolbar();
        LinearLayout cartLayout = (LinearLayout) findViewById(R.id.cart_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final PrescriptionCart prescription : prescriptions) {
            View row = inflater.inflate(R.layout.prescription_item, cartLayout, false);
            // Picasso loads the stored image URI into the row. It shows no_image while loading and
            // again if the load fails.
            Picasso.with(this).load(Uri.parse(prescription.getPrescriptionImage())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into((ImageView) row.findViewById(R.id.image));
            // The prescription row layout also carries a replace button, which is hidden here so
            // that the cart offers only removal.
            row.findViewById(R.id.replace).setVisibility(View.GONE);
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is deleted by its row id, then the whole cart is rebuilt from the
                    // database.
                    helper.deletePrescriptionCartItem(prescription.getRow_id());
                    showCart();
                }
            });
            cartLayout.addView(row);
        }
        // Only the non-prescription products add to the total; prescriptions and manual lines
        // carry no price. For example, 2 of a product at 180 plus 1 at 45 gives 2×180 + 1×45 =
        // 405.
        int total = 0;
        // The adapter serves only to make the rows. getView is called once per product with no
        // view to reuse, and each row goes straight into the LinearLayout.
        final NonPrescriptionCartAdapter adapter = new NonPrescriptionCartAdapter(this, R.layout.cart_item, products, null);
        for (int i = 0; i < adapter.getCount(); i++) {
            final NonPrescriptionCart product = adapter.getItem(i);
            // Quantity and price must both parse as whole numbers, and the price is the
            // digits-only form from NonPrescriptionCart. An empty or non-numeric value throws
            // NumberFormatException here and the cart does not show.
            total += Integer.parseInt(product.getQuantity()) * Integer.parseInt(product.getProduct_price());
            View row = adapter.getView(i, null, cartLayout);
            row.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the adapter's copy and the database row are dropped. showCart then
                    // reloads from the database, so the database delete is what decides what
                    // remains.
                    adapter.remove(product);
                    helper.deleteCartItem(Integer.parseInt(product.getRow_id()));
                    showCart();
                }
            });
            cartLayout.addView(row);
        }
        for (ManualItem item : manualItems) {
            // Manual lines are plain text here, with no remove button. They are removed on the
            // manual entry screen.
            TextView line = (TextView) inflater.inflate(R.layout.list_item, cartLayout, false);
            line.setText(item.getDescription() + " x " + item.getQuantity() + "\n" + item.getNotes());
            cartLayout.addView(line);
        }
        // The total is fixed as a string while the cart is built. Every rebuild makes a new
        // listener carrying the new total.
        final String price = String.valueOf(total);
        ((TextView) findViewById(R.id.total)).setText("Total : ₹" + price);
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order.price is a static field, so the total reaches Order without an Intent
                // extra. It is set before startActivity so that Order finds it already there when
                // it starts.
                Order.price = price;
                startActivity(new Intent(getApplicationContext(), Order.class));
            }
        });
    }
}
