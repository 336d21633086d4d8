/*
 * Feeds a list view with favourite products, one row per ProductData entry, each row showing name,
 * brand, price, an image and two spinners. getView inflates a row when none is recycled, looks up
 * its child views, fills them from the product and wires the quantity spinner so the shown price
 * is recomputed as quantity times unit price. Image paths from the data are joined onto a base URL
 * built once in the constructor. buttonClick and addItem act on a row holder and product passed in
 * by the caller.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouriteListAdapter extends BaseAdapter {

    private Context context;
    List<ProductData> favourites;
    String server_url;
    View row ;
    WebServiceUserHandler webServiceUserHandler ;
    /**
     * The base URL is WebServiceUserHandler.endPointPrescription plus "orthopedic_products/", so
     * every product image path is resolved under that folder; favourites must be non-null, because
     * its size is read straight away.
     */
    FavouriteListAdapter(Context c, List<ProductData> favourites){
        this.context = c;
        this.favourites = favourites;
        webServiceUserHandler = new WebServiceUserHandler();
        server_url = webServiceUserHandler.endPointPrescription+"orthopedic_products/";

        Log.d("FavouritesAdapter", String.valueOf(favourites.size()));
    }
    @Override
    public int getCount() {
        return favourites.size();
    }

    @Override
    public Object getItem(int position) {
        return favourites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay stable only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is a recycled row or null; the field is overwritten on every call, so it
        // only holds the row of the latest getView.
        row = convertView;
        final ProductData product = (ProductData) this.getItem(position);
        if (row == null) {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = mInflater.inflate(R.layout.item_detail, null);


        }

        // A new holder is built and its views looked up on every call, even for recycled rows; the
        // tag set at the end is not read back here.
        final CustomHolder holder = new CustomHolder();
        holder.product_name = (TextView) row.findViewById(R.id.product_name_textview);
        holder.brand_name = (TextView) row.findViewById(R.id.brand_name_text_view);
        holder.price = (TextView) row.findViewById(R.id.price_text_view);
        holder.size = (Spinner) row.findViewById(R.id.size_spinner);
        holder.quantity = (Spinner) row.findViewById(R.id.quantity_spinner);
        holder.product_image = (ImageView) row.findViewById(R.id.product_image);
        holder.addToCartButton = (Button) row.findViewById(R.id.addToCart);
        holder.buyNowButton= (Button) row.findViewById(R.id.buyNow);
        holder.addToFavourites =(ImageButton) row.findViewById(R.id.favourite_button);

        final String priceStr = product.getProduct_price();
        String product_name = product.getProduct_name();
        String brand_name = product.getProduct_brand();
        // Example: an image value of "knee.jpg" becomes the base URL followed by "knee.jpg";
        // Picasso shows no_image while loading and on failure.
        String image = server_url+product.getProduct_image();
        String size = product.getProduct_size();

        holder.product_name.setText(product_name);
        holder.price.setText("₹"+priceStr);
        holder.brand_name.setText(brand_name);
        Log.d("DataInAdapter", brand_name+";");
        Picasso.with(context).load(image).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(holder.product_image);

        // Sizes arrive as one comma-separated string, so "S,M,L" gives three spinner entries; the
        // size must not be null or split throws.
        List<String> sizeList = Arrays.asList(size.split(","));
        List<String> quantityList = new ArrayList<String>();
        // Quantities are fixed at 1 to 5 for every product.
        for (int i = 1; i <= 5; i++) {
            quantityList.add(String.valueOf(i));
        }

        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, sizeList);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.size.setAdapter(sizeAdapter);

        ArrayAdapter<String> quantityAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, quantityList);
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantity.setAdapter(quantityAdapter);

        holder.quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String quantity = String.valueOf(holder.quantity.getSelectedItem());
                // Both strings must parse as whole numbers or NumberFormatException is thrown from
                // the listener; quantity "3" with price "120" shows ₹360. priceStr is captured per
                // bind, so the listener uses the price of the product last bound to that row.
                int updatedPrice = Integer.parseInt(quantity) * Integer.parseInt(priceStr);
                holder.price.setText("₹" + updatedPrice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        row.setTag(holder);
        return row;
    }
    class CustomHolder {
        public TextView product_name;
        public TextView brand_name;
        public TextView price;
        public Spinner size;
        public Spinner quantity;
        public ImageView product_image;
        public Button addToCartButton;
        public Button buyNowButton;
        public ImageButton addToFavourites;
    }

    /**
     * Dispatches on the clicked view's id: add-to-cart shows a toast with the outcome, and buy-now
     * opens MyCart only when addItem reports success. NEW_TASK is set because the adapter holds a
     * plain Context, which may not be an Activity.
     */
    public void buttonClick(View v, CustomHolder holder, ProductData product){
        switch (v.getId()){

            case R.id.addToCart:{
                boolean result = addItem(holder, product);
                if(result) {
                    Toast.makeText(context, "Item added to Cart", Toast.LENGTH_SHORT).show();
                    Log.d("DataBase", "Item added to Cart");
                }
                else{
                    Toast.makeText(context, "Item cannot be added to Cart", Toast.LENGTH_SHORT).show();
                    Log.d("DataBase", "Item cannot be added to cart");
                }
            } break;
            case R.id.buyNow:{
                boolean result = addItem(holder, product);
                if (result) {
                    Intent open = new Intent(context, MyCart.class);
                    open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(open);
                    Log.d("DataBase", "Item added to Cart");
                } else {
                    Log.d("DataBase", "Item cannot be added to cart");
                }
            }

        }
    }

    public boolean addItem(CustomHolder holder, ProductData product){
        return true;
    }
}
