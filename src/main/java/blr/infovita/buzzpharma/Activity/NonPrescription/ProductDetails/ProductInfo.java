/*
 * Shows one non-prescription product received through Intent extras and lets the user add it to
 * the local cart or to favourites. onCreate reads the extras, fills the views, builds the size and
 * quantity spinners and wires the buttons. Both cart buttons read the selected spinner items and
 * the displayed final price at click time, then store them through DatabaseHelper. After a cart
 * write, invalidateOptionsMenu makes onCreateOptionsMenu run again, so the cart badge shows the
 * new total across all three cart kinds. The options menu leads home, to an external about page
 * and to MyCart.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.ProductDetails;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.MainActivity;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductInfo extends AppCompatActivity {
    /**
     * Kept as fields because the selection and click listeners read them after onCreate returns.
     */
    Spinner size_spinner, quantity_spinner;
    TextView price_textview, size_text;
    LinearLayout size_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("<small>Product Detail</small>"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView product_image = (ImageView) findViewById(R.id.product_image);
        TextView brand_name_tv = (TextView) findViewById(R.id.brand_name_text_view);
        TextView product_name_tv = (TextView) findViewById(R.id.product_name_textview);
        TextView discount_tv = (TextView) findViewById(R.id.discount);
        final TextView discountedPrice_tv = (TextView) findViewById(R.id.discount_price_text_view);

        size_spinner = (Spinner) findViewById(R.id.size_spinner);
        quantity_spinner = (Spinner) findViewById(R.id.quantity_spinner);

        price_textview = (TextView) findViewById(R.id.price_text_view);
        size_text = (TextView) findViewById(R.id.size_text);
        size_layout = (LinearLayout) findViewById(R.id.size_layout);

        final Button addToCartButton = (Button) findViewById(R.id.addToCart);
        final Button buyNowButton = (Button) findViewById(R.id.buyNow);
        final ImageButton addToFavourites = (ImageButton) findViewById(R.id.favourite_button);

        Intent intent = getIntent();
        // Every extra is read as a String, price and discount included; getExtras() must be
        // non-null, and "size" and "description" must be present, because both are split below
        // without a null check.
        String image = intent.getExtras().getString("image");
        final String product_name = intent.getExtras().getString("product_name");
        final String brand_name = intent.getExtras().getString("brand_name");
        String description = intent.getExtras().getString("description");
        String size = intent.getExtras().getString("size");
        final String price = intent.getExtras().getString("price");
        final String category_id = intent.getExtras().getString("category_id");
        final String sub_category_id = intent.getExtras().getString("sub_category_id");

        final String product_id = intent.getExtras().getString("product_id");
        final String discount = intent.getExtras().getString("discount");
        final String discounted_price = intent.getExtras().getString("discounted_price");

        // Quantity choices are fixed at 1 to 5 and stored as strings, so setSpinner serves both
        // spinners.
        List<String> quantityList = new ArrayList<>();
        for(int i = 1; i <= 5; i++) {
            quantityList.add(String.valueOf(i));
        }

        setDescription(description);

        // Picks one of three layouts. Several comma-separated sizes show the spinner, e.g.
        // "50ml,100ml" gives two entries. A single size shows as plain text, or hides the whole
        // size row when it is "NA". Zero parts, e.g. a value made only of commas, also hide the
        // row and stand for "NA".
        List<String>sizeList =  Arrays.asList(size.split(","));
        if(sizeList.size() != 0)
        {
            if(sizeList.size() > 1)
            {
                size_text.setVisibility(View.GONE);
                setSpinner(size_spinner, sizeList);
            }
            else
            {
                if(sizeList.get(0).equals("NA")) {
                    size_layout.setVisibility(View.GONE);
                }
                else
                {
                    size_text.setText(sizeList.get(0));
                    size_spinner.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            size_layout.setVisibility(View.GONE);
            sizeList = Arrays.asList("NA");
        }

        // The size spinner gets an adapter in every branch, even when hidden, so getSelectedItem()
        // in the cart handlers returns the single size or "NA".
        setSpinner(size_spinner, sizeList);
        setSpinner(quantity_spinner,quantityList);

        Picasso.with(this).load(image)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(product_image);


        brand_name_tv.setText(brand_name);
        product_name_tv.setText(product_name);

        // A discounted_price of "0" marks no discount: the regular price becomes the main price,
        // and the struck-through price and percentage are hidden. Otherwise price "200", discount
        // "10" and discounted_price "180" show ₹180, a struck-through ₹200 and "10% OFF".
        if(discounted_price.equals("0"))
        {
            discountedPrice_tv.setText("₹"+price);
            discount_tv.setVisibility(View.GONE);
            price_textview.setVisibility(View.GONE);
        }
        else
        {
            discountedPrice_tv.setText("₹" + discounted_price);
            price_textview.setText("₹"+price);
            price_textview.setPaintFlags(price_textview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discount_tv.setText(discount+"% OFF");
        }

        quantity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The struck-through field, hidden when there is no discount, keeps the undiscounted
                // unit price whatever the quantity, e.g. price "120" shows ₹120, as the discounted
                // price beside it and the price the cart stores are unit prices too. price must be
                // a plain integer string, or parseInt throws NumberFormatException.
                int updatedPrice = Integer.parseInt(price);
                price_textview.setText("₹" + updatedPrice);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // priceFinal is the displayed unit price with its ₹ prefix, e.g. "₹180"; the
                // quantity is stored in the record separately.
                String priceFinal = discountedPrice_tv.getText().toString();

                ZyweeData zd = new ZyweeData(category_id, sub_category_id, product_id, brand_name, product_name,
                        size_spinner.getSelectedItem().toString(), quantity_spinner.getSelectedItem().toString(), priceFinal);
                Log.d("priceCart" ,priceFinal+" "+quantity_spinner.getSelectedItem().toString());

                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                // A false result means no row was inserted and is reported as the item already
                // being in the cart; the menu is rebuilt to refresh the badge only on success.
                boolean result = helper.addNonPrescriptionProductDetail(zd);
                if(result)
                {
                    invalidateOptionsMenu();
                    Toast.makeText(v.getContext(), "Added to Cart", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(v.getContext(), "Item is already added to cart!", Toast.LENGTH_SHORT).show();

                Log.d("Non Presc Product", "Added : "+result);

            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String priceFinal = discountedPrice_tv.getText().toString();

                ZyweeData zd = new ZyweeData(category_id, sub_category_id, product_id, brand_name, product_name,
                        size_spinner.getSelectedItem().toString(), quantity_spinner.getSelectedItem().toString(), priceFinal);
                Log.d("priceCart" ,priceFinal+" "+quantity_spinner.getSelectedItem().toString());

// ADDING TO CART. . . .

                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                // The result is ignored here: the menu is refreshed and MyCart opens whether or
                // not a new row was written, so an item already in the cart still leads to the
                // cart screen.
                boolean result = helper.addNonPrescriptionProductDetail(zd);
                invalidateOptionsMenu();
                Intent open = new Intent(getApplicationContext(), MyCart.class);
                ProductInfo.this.startActivity(open);

// ADDING TO CART ENDS. . .

                Log.d("Non Presc Product", "Added : "+result);

            }
        });


        addToFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only product_id is recorded. A true result is reported as added, false as
                // removed from favourites.
                ZyweeData zd = new ZyweeData(product_id);
                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                boolean result = helper.addFavouriteItem(zd);
                if (result)
                    Toast.makeText(v.getContext(),"Added to Favourites",Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(v.getContext(),"Removed from Favourites",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the list with the platform's simple item and dropdown layouts; the spinner starts on
     * the first entry.
     */
    public void setSpinner(Spinner spinner, List<String> list)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
    }

    /**
     * Turns text of the form "Heading: a, b; Heading: c" into a bulleted block. ';' separates
     * topics, and ':' splits a heading from its comma-separated points; only the first two ':'
     * parts are used. For example, "Uses: Pain, Fever;Keep cool" gives "\nDescription\n\nUses\n\n•
     * Pain\n• Fever\n\n• Keep cool\n".
     */
    public void setDescription(String description)
    {
        String finalList = "";
        TextView descriptionTV = (TextView) findViewById(R.id.description);
        Log.d("Description", description);
        finalList = "\nDescription\n\n";
        List<String> topics = Arrays.asList(description.split(";"));

        if(topics != null)
        {
            for(String s : topics)
            {
                List<String> list = Arrays.asList(s.split(":"));
                if(list != null)
                {
                    if(list.size() > 1)
                    {
                        List<String> points = Arrays.asList(list.get(1).split(","));

                        finalList += Html.fromHtml("<bold>"+list.get(0).trim()+"</bold>")+"\n\n";
                        for(String s1 : points)
                        {
                            finalList += "\u2022 "+ s1.trim() + "\n";

                        }
                        finalList += "\n";
                    }
                    else
                    {
                        // A topic without ':' becomes one untrimmed bullet, appended with no
                        // newline after it.
                        finalList += "\u2022 " +list.get(0);

                    }
                }
            }
        }
        finalList += "\n";
        descriptionTV.setText(finalList);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The badge count sums the manual, non-prescription and prescription cart counts; the long
        // total is cast to int for ActionItemBadge.
        DatabaseHelper helper = new DatabaseHelper(ProductInfo.this);

        int cartCount = (int) (helper.fetchManualCartCount()+ helper.fetchNonPrescriptionCartCount()+helper.fetchPrescriptionCartCount());


        ActionItemBadge.update(this, menu.findItem(R.id.action_cart), getResources().getDrawable(R.drawable.order_24), ActionItemBadge.BadgeStyles.YELLOW, cartCount);
        return true;

    }
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId()) {

            case R.id.home: {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and drops the
                // activities above it; this screen also finishes itself before starting it.
                Intent home = new Intent(getApplication(), MainActivity.class);
                finish();
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                break;
            }

            case R.id.about_us:{
                Uri uri = Uri.parse("https://www.pharmacy.example/aboutUs");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;}

            case R.id.action_cart: {
                Intent cart = new Intent(getApplication(), MyCart.class);
                startActivity(cart);
                break;
            }

        }
        // Each handled case still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }


}
