/*
 * Shows non-prescription products as RecyclerView rows, each with name, brand, image, price with
 * an optional discount, size and quantity spinners, and buttons for add-to-cart, buy-now and
 * favourites. When holders are created, the favourite product codes are read from DatabaseHelper
 * into a field that every row shares. Binding checks each product against that list, and favourite
 * clicks update it in place. Cart and favourite actions write through DatabaseHelper and then
 * notify whichever listener type the adapter was built with; each constructor sets one of the
 * three, and the other two stay null. Tapping a row opens ProductInfo with the product's fields as
 * extras.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import blr.infovita.buzzpharma.Activity.NonPrescription.AddItemsFromfavourites;
import blr.infovita.buzzpharma.Activity.NonPrescription.Fragment.ProductListFragment;
import blr.infovita.buzzpharma.Activity.NonPrescription.ProductDetails.ProductInfo;
import blr.infovita.buzzpharma.Activity.NonPrescription.SearchResult;
import blr.infovita.buzzpharma.Activity.NonPrescription.ViewHolder.ProductListViewHolder;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.Activity.Order.MyCart;
import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;
import blr.infovita.buzzpharma.helper.DatabaseHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductListRecyclerAdapter extends RecyclerView.Adapter<ProductListViewHolder> {

    /**
     * Held by reference, so removeAt changes both this list and the row count.
     */
    private List<ProductData> items;
    Context context;
    /**
     * Product codes of the user's favourites, shared by all rows; it is reloaded from the database
     * each time a holder is inflated.
     */
    List<String> fav_list;
    ProductListFragment.Listener listener;
    SearchResult.Listener search_listener;
    AddItemsFromfavourites.Listener fav_listener;

    /**
     * Constructor for the product list screen; its listener gets updateCart after an item is added
     * to the cart, and it lets favourite taps repaint the heart icon at once.
     */
    public ProductListRecyclerAdapter(Context context,List<ProductData> items,ProductListFragment.Listener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Constructor for search results; its listener gets updateCart after an item is added to the
     * cart, and favourite taps repaint the heart icon at once.
     */
    public ProductListRecyclerAdapter(Context context,List<ProductData> items,SearchResult.Listener listener) {
        this.items = items;
        this.context = context;
        this.search_listener = listener;
    }

    /**
     * Constructor for the favourites screen; with fav_listener set, un-favouriting a product also
     * removes its row.
     */
    public ProductListRecyclerAdapter(Context context,List<ProductData> items,AddItemsFromfavourites.Listener listener) {
        this.items = items;
        this.context = context;
        this.fav_listener = listener;
    }

    @Override
    public ProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail, parent, false);
        fav_list = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // This replaces the list assigned just above, so every new holder refreshes the favourites
        // that all bound rows see.
        fav_list = databaseHelper.getAllFavourites();
        return new ProductListViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final ProductListViewHolder holder, final int position) {
        final String priceStr = items.get(position).getProduct_price();
        final String discountStr = items.get(position).getDiscount();
        final String product_name = items.get(position).getProduct_name();
        final String brand_name = items.get(position).getProduct_brand();
        final String image = items.get(position).getProduct_image();
        final String size = items.get(position).getProduct_size();
        final String category_id = items.get(position).getCategory_product_id();
        final String sub_category_id = items.get(position).getSub_category_id();
        final String product_id = items.get(position).getProduct_code();

        // Binary search needs a sorted list, and favourite clicks append to fav_list, so it is
        // sorted again on every bind before the lookup; a non-negative index means the product
        // code is a favourite.
        Collections.sort(fav_list);
        int index = Collections.binarySearch(fav_list, product_id);
        if(index >= 0) {
            holder.addToFavourites.setImageResource(R.drawable.heart_orange);
        } else {
            holder.addToFavourites.setImageResource(R.drawable.heart_gray);
        }

        holder.product_name.setText(product_name);
        // Stays "0" when there is no discount, and that is the discounted_price the detail screen
        // then receives.
        String discountedPrice = "0";
        // discountStr must be numeric text, since Double.parseDouble throws on anything else; a
        // discount of 0 or less shows only the plain price.
        double discount = Double.parseDouble(discountStr);
        if(discount > 0) {

            double price = Double.parseDouble(priceStr);
            // Example: price "250" with discount "10" gives "225"; the original price stays
            // visible with a strike-through and the discount label reads "10% OFF".
            discountedPrice = getDiscountedPrice(price, discount);
            holder.price.setText( "\u20b9" +priceStr);
            holder.discount.setText(discountStr + "% OFF");
            // A recycled holder may still have these GONE from an undiscounted row.
            holder.price.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.discountedPrice.setText( "\u20b9" + discountedPrice);
        } else {
            // show only price
            holder.discountedPrice.setText( "\u20b9" + priceStr);
            holder.price.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }

        holder.price.setText("\u20b9" +priceStr);
        holder.brand_name.setText(brand_name);
        // Picasso loads the image URL asynchronously and shows no_image both while loading and if
        // the load fails.
        Picasso.with(context)
                .load(image)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.product_image);

        // The anonymous click listener can only capture effectively final locals, and
        // discountedPrice is reassigned above, so a final copy is captured instead.
        final String finalDiscountedPrice = discountedPrice;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The description is read at click time from the list at the bound position,
                // unlike the other fields, which were captured at bind time.
                String description = items.get(position).getProduct_description();
                Log.d("Description data",description);
                Intent intent = new Intent(v.getContext(), ProductInfo.class);
                intent.putExtra("product_name", product_name);
                intent.putExtra("brand_name", brand_name);
                intent.putExtra("image", image);
                intent.putExtra("description", description);
                intent.putExtra("size", size);
                intent.putExtra("price", priceStr);
                intent.putExtra("discount", discountStr);
                intent.putExtra("discounted_price", finalDiscountedPrice);
                intent.putExtra("category_id",category_id);
                intent.putExtra("sub_category_id",sub_category_id);
                intent.putExtra("product_id",product_id);
                v.getContext().startActivity(intent);
            }
        });

        // Sizes arrive as one comma-separated string: "S,M,L" gives three entries and a spinner,
        // "M" gives a plain label, and "NA" hides the size area. All three views are made visible
        // first because a recycled holder may still be GONE from an earlier row.
        List<String> sizeList = Arrays.asList(size.split(","));
        holder.size.setVisibility(View.VISIBLE);
        holder.size_text.setVisibility(View.VISIBLE);
        holder.size_layout.setVisibility(View.VISIBLE);
        //check if size list is empty
        if(sizeList.size() != 0) {
            if(sizeList.size() > 1) {
                holder.size_text.setVisibility(View.GONE);
                setSpinner(holder.size, sizeList);
            } else {
                if(sizeList.get(0).equals("NA")) {
                    holder.size_layout.setVisibility(View.GONE);
                } else {
                    holder.size_text.setText(sizeList.get(0));
                    holder.size.setVisibility(View.GONE);
                }
            }
        } else {
            // No size at all stands for "NA", so the hidden spinner still has a size to save.
            holder.size_layout.setVisibility(View.GONE);
            sizeList = Arrays.asList("NA");
        }


        // Quantity choices are fixed at 1 to 5.
        List<String> quantityList = new ArrayList<>();
        for(int j=1;j<=5;j++){
            quantityList.add(String.valueOf(j));
        }
        setSpinner(holder.quantity, quantityList);

        // The size spinner gets the size list even when it is hidden, so add-to-cart and buy-now
        // can always read a selected size; with a single size, that entry (including "NA") is the
        // one saved.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, sizeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.size.setAdapter(adapter);

        ArrayAdapter<String> qty = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, quantityList);
        qty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantity.setAdapter(qty);

        // On a quantity change the price label keeps the undiscounted unit price, for example
        // "120" gives "₹120", as the discounted price beside it and the price the cart stores are
        // unit prices too; priceStr must be whole-number text for Integer.parseInt.
        holder.quantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int updatedPrice = Integer.parseInt(priceStr);
                holder.price.setText( "\u20b9" + updatedPrice);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved price is the discountedPrice label text, rupee sign included, and size
                // and quantity are the current spinner selections.
                ZyweeData zd = new ZyweeData(category_id, sub_category_id, product_id, brand_name, product_name,holder.size.getSelectedItem().toString(),
                        holder.quantity.getSelectedItem().toString(),holder.discountedPrice.getText().toString() );
                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                // A false result is taken to mean the item is already in the cart; on success the
                // screen's listener refreshes its cart count.
                boolean result = helper.addNonPrescriptionProductDetail(zd);
                if(result) {
                    Toast.makeText(v.getContext(), "Added to Cart", Toast.LENGTH_SHORT).show();
                    if(listener != null) {
                        listener.updateCart();
                    }
                    if(fav_listener != null) {
                        fav_listener.updateCart();
                    }
                    if(search_listener != null) {
                        search_listener.updateCart();
                    }
                } else {
                    Toast.makeText(v.getContext(), "Item is already added to cart!", Toast.LENGTH_SHORT).show();
                }

                Log.d("Non Presc Product", "Added : " + result);
            }
        });

        holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZyweeData zd = new ZyweeData(category_id, sub_category_id, product_id, brand_name, product_name,holder.size.getSelectedItem().toString(),
                        holder.quantity.getSelectedItem().toString(),holder.discountedPrice.getText().toString() );
                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                // Buy-now opens MyCart whether or not the insert succeeded, so a product already
                // in the cart just takes the user there.
                boolean result = helper.addNonPrescriptionProductDetail(zd);
                if(result) {
                    Intent intent = new Intent(v.getContext(), MyCart.class);
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), MyCart.class);
                    v.getContext().startActivity(intent);
                }

                Log.d("Non Presc Product", "Added : " + result);
            }
        });
        
        holder.addToFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZyweeData zd = new ZyweeData(product_id);
                DatabaseHelper helper = new DatabaseHelper(v.getContext());
                // The result is read as a toggle: true means the product was added, false means it
                // was removed from favourites. fav_list is changed to match, so the heart stays
                // correct when rows are bound again.
                boolean result = helper.addFavouriteItem(zd);
                if(result) {
                    Toast.makeText(v.getContext(),"Added to Favourites", Toast.LENGTH_SHORT).show();
                    fav_list.add(product_id);
                    // The product list and search screens repaint the heart here; the favourites
                    // screen shows the new state on its next bind.
                    if(listener != null || search_listener != null) {
                        holder.addToFavourites.setImageResource(R.drawable.heart_orange);
                    }
                } else {
                    Toast.makeText(v.getContext(),"Removed from Favourites", Toast.LENGTH_SHORT).show();
                    fav_list.remove(product_id);
                    if(fav_listener != null) {
                        // On the favourites screen an un-favourited product disappears from the
                        // list, and the last one leaves the empty page.
                        removeAt(position);
                        if(items.isEmpty()) {
                            fav_listener.addEmptyLayout();
                        }
                    }
                    if(listener != null || search_listener != null){
                        holder.addToFavourites.setImageResource(R.drawable.heart_gray);
                    }
                }
            }
        });

    }

    /**
     * Floors the discount amount to paise, subtracts it, then truncates to whole rupees: price 199
     * and discount 15 give floor(2985)/100 = 29.85, then 169.15, then "169".
     */
    private String getDiscountedPrice(double price, double discount) {
        double discount_amount = Math.floor(price * discount)/ 100;
        double discount_price = price - discount_amount;
        return String.valueOf((int) discount_price);
    }


    private void setSpinner(Spinner spinner, List<String> list){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * The click handlers captured their positions at bind time, so the rows after the removed one
     * are marked changed and rebound with their new positions.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
