/*
 * Holds the views of one product card in a RecyclerView list, using the same widget ids as the
 * product detail screen. An adapter can then fill the name, prices, discount, size, quantity and
 * image and wire the cart and favourite buttons without looking them up on every bind. All fields
 * are public and set once in the constructor.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import blr.infovita.buzzpharma.R;

public class ProductListViewHolder extends RecyclerView.ViewHolder {

    public TextView product_name, discount, brand_name, price, discountedPrice;
    public Spinner size, quantity;
    public ImageView product_image;
    public Button addToCartButton, buyNowButton;
    public ImageButton addToFavourites;
    public TextView size_text;
    public LinearLayout size_layout;
    /**
     * The lookups run once per inflated item view, and recycled holders reuse these references for
     * later positions. An id missing from the item layout leaves its field null.
     */
    public ProductListViewHolder(View itemView) {
        super(itemView);
        product_name = (TextView) itemView.findViewById(R.id.product_name_textview);
        brand_name = (TextView) itemView.findViewById(R.id.brand_name_text_view);
        price = (TextView) itemView.findViewById(R.id.price_text_view);
        discountedPrice = (TextView) itemView.findViewById(R.id.discount_price_text_view);
        discount = (TextView) itemView.findViewById(R.id.discount);

        size = (Spinner) itemView.findViewById(R.id.size_spinner);
        quantity = (Spinner) itemView.findViewById(R.id.quantity_spinner);

        product_image = (ImageView)itemView.findViewById(R.id.product_image);

        addToCartButton = (Button) itemView.findViewById(R.id.addToCart);
        buyNowButton = (Button) itemView.findViewById(R.id.buyNow);
        addToFavourites = (ImageButton) itemView.findViewById(R.id.favourite_button);
        size_layout = (LinearLayout) itemView.findViewById(R.id.size_layout);
        size_text = (TextView) itemView.findViewById(R.id.size_text);

    }

}
