/*
 * One placed order, from the extras OrderRecyclerAdapter sends: customer, order id, address,
 * price, status, the products ordered (the "product" JSON), the manual lines m1 to m4 and the
 * prescription image kept on the server.
 */
package blr.infovita.buzzpharma.Activity.Order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Order Details</small>"));
        // Every value shown is read from these extras as a string; nothing is fetched here except
        // the prescription image.
        Bundle extras = getIntent().getExtras();
        setText(R.id.order_id, "Order ID: " + extras.getString("order_id"));
        setText(R.id.customer_name, extras.getString("customer_name") + ", " + extras.getString("customer_number"));
        setText(R.id.address, extras.getString("address"));
        setText(R.id.price, "Price : \u20B9" + extras.getString("price"));
        setText(R.id.order_status, "Status : " + extras.getString("order_status"));

        String products = "";
        try {
            // One line per product. Name "Syrup", size "100ml", quantity "2" and price "90" give
            // "Syrup (100ml) x 2 : ₹90".
            JSONArray array = new JSONArray(extras.getString("product"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject product = array.getJSONObject(i);
                products += product.getString("product_name") + " (" + product.getString("size") + ") x " + product.getString("quantity") + " : \u20B9" + product.getString("price") + "\n";
            }
        } catch (JSONException e) {
            // A bad entry anywhere blanks the whole list, not just that line.
            products = "";
        }
        setText(R.id.products, products);

        String medicines = "";
        for (String key : new String[]{"m1", "m2", "m3", "m4"}) {
            String medicine = extras.getString(key);
            // Missing or blank manual lines are skipped, and kept ones are trimmed and shown as
            // bullets in m1 to m4 order.
            if (medicine != null && !medicine.trim().isEmpty())
                medicines += "\u2022 " + medicine.trim() + "\n";
        }
        setText(R.id.medicines, medicines);

        String image = extras.getString("image");
        // The image view is made visible only when there is an image name. The name is appended to
        // the prescription endpoint, and no_image shows while it loads and on error.
        if (image != null && !image.isEmpty()) {
            ImageView prescription = (ImageView) findViewById(R.id.prescription_image);
            prescription.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new WebServiceUserHandler().endPointPrescription + image)
                    .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(prescription);
        }
    }

    /**
     * Every id passed here must belong to a TextView, or the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
