/*
 * Builds a grouped product list for a RecyclerView from a JSON array string and a list of group
 * names. The constructor flattens the data into one list of ProductList rows, each group name
 * followed by the products whose type_name matches it, and hands that list to the expandable base
 * adapter. View type 1000 marks header rows, and every other type is bound as a product row.
 * Holders read from the base class's visibleItems, so positions refer to rows currently shown
 * rather than the full list.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductData;
import blr.infovita.buzzpharma.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends ExpandableRecyclerAdapter<ProductListAdapter.ProductList> {

    public static final int TYPE_PERSON = 1001;
    public static final int TYPE_PRODUCT = 1002;

    HashMap<String, List<ProductData>> child_items;
    Context context;
    List<String> header;
    String jsonData;
    List<ProductData> childItems;


    /**
     * header and jsonData must be assigned before setItems, because getGroupedItems reads both; the
     * log reports the number of groups.
     */
    public ProductListAdapter(Context context, List<String> header, String jsonData) {
        super(context);
        this.context=context;
        this.header = header;
        this.jsonData = jsonData;
        setItems(getGroupedItems());
        childItems = new ArrayList<>();
        Log.d("Header", " "+header.size()+"");
    }

    @SuppressLint("NewApi")
    private void animate(View view, int pos) {
        view.animate().cancel();
        view.setTranslationY(100f);
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(200)
                .setStartDelay(pos * 100);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            // 1000 is the type given to header rows by the single-string ProductList constructor;
            // product rows carry TYPE_PERSON and land in the default branch.
            case TYPE_HEADER:
                holder = new HeaderViewHolder(inflate(R.layout.item_header, parent));
                break;
            default:
                holder = new ChildViewHolder(inflate(R.layout.item_detail, parent));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The casts rely on getItemViewType giving the same type here as when the holder was
        // created for that row.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((HeaderViewHolder) holder).bind(position);
                break;
            default:
                ((ChildViewHolder) holder).bind(position);
                break;
        }
    }


    /**
     * Example: headers ["Knee","Back"] with two Knee products and one Back product yield Knee,
     * product, product, Back, product; a group with no matches still gets its header row.
     */
    private List<ProductList> getGroupedItems() {

        List<ProductList> items = new ArrayList<>();

        for(int i = 0; i< header.size(); i++){
            items.add(new ProductList(header.get(i)));

            // The whole JSON string is parsed again for each header, so the work grows with
            // headers times products.
            List<ProductData> child_items = getProductList(header.get(i));

            for(ProductData item : child_items)
                items.add(new ProductList(item));
        }
        return items;
    }

    /**
     * Keeps only objects whose type_name equals subCategory ignoring case, copying twelve string
     * fields into a ProductData. ID and PRODUCT_ID are both "id", so the product code holds the
     * same value as the id.
     */
    private List<ProductData> getProductList(String subCategory) {
        String ID = "id";
        String TYPE_ID = "type_id";
        String TYPE_NAME = "type_name";
        String CATEGORY_PRODUCT_ID = "category_product_id";
        String CATEGORY_PRODUCT_NAME = "category_product_name";
        String PRODUCT_NAME = "product_name";
        String PRODUCT_PRICE = "product_price";
        String PRODUCT_ID = "id";
        String PRODUCT_SIZE = "product_size";
        String PRODUCT_BRAND = "product_brand";
        String PRODUCT_DESCRIPTION= "product_description";
        String PRODUCT_IMAGE = "product_image";
        List<ProductData> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            if(jsonArray != null){
                for(int i = 0; i< jsonArray.length(); i++){
                    // getString throws JSONException when a key is missing; the catch then ends
                    // the whole scan, so products found before the bad entry are returned and
                    // later ones are dropped. Malformed jsonData gives an empty list.
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null && subCategory.toLowerCase().equals(object.getString(TYPE_NAME).toLowerCase())) {
                        ProductData data = new ProductData();
                        data.setId(object.getString(ID));
                        data.setType_id(object.getString(TYPE_ID));
                        data.setType_name(object.getString(TYPE_NAME));
                        data.setCategory_product_id(object.getString(CATEGORY_PRODUCT_ID));
                        data.setCategory_product_name(object.getString(CATEGORY_PRODUCT_NAME));
                        data.setProduct_name(object.getString(PRODUCT_NAME));
                        data.setProduct_price(object.getString(PRODUCT_PRICE));
                        data.setProduct_code(object.getString(PRODUCT_ID));
                        data.setProduct_size(object.getString(PRODUCT_SIZE));
                        data.setProduct_brand(object.getString(PRODUCT_BRAND));
                        data.setProduct_description(object.getString(PRODUCT_DESCRIPTION));
                        data.setProduct_image(object.getString(PRODUCT_IMAGE));
                        list.add(data);
                        Log.d("List", "List : " + object.getString(PRODUCT_NAME));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return list;
    }


    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView name;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.header);
        }


        @Override
        public void bind(int position) {
            // Header rows keep their group name in Text; product rows leave it null.
            name.setText(visibleItems.get(position).Text);

        }

    }

    public class ChildViewHolder extends ViewHolder {
        View view;
        TextView product_name;
        TextView brand_name;
        TextView price;
        Spinner size;
        Spinner quantity;
        ImageView product_image;

        public ChildViewHolder(View itemView) {
            super(itemView);
            view= itemView;
            product_name= (TextView) view.findViewById(R.id.product_name_textview);
            brand_name = (TextView) view.findViewById(R.id.brand_name_text_view);
            price = (TextView) view.findViewById(R.id.price_text_view);
            size = (Spinner) view.findViewById(R.id.size_spinner);
            quantity = (Spinner) view.findViewById(R.id.quantity_spinner);
            product_image = (ImageView) view.findViewById(R.id.product_image);
        }

        /**
         * Fills name, brand and price from the visible row. The image field is loaded as stored,
         * with no base URL added, and no_image covers loading, failure and an empty field, which
         * Picasso takes as no image.
         */
        public void bind(int position) {
            product_name.setText(visibleItems.get(position).product_name);
            brand_name.setText(visibleItems.get(position).brand_name);
            price.setText("₹" + visibleItems.get(position).price);

            String image = visibleItems.get(position).image;
            Log.d("Image",image);
            Picasso.with(view.getContext()).load(image.isEmpty() ? null : image).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(product_image);
        }

    }


    /**
     * One row of the flat list: either a header carrying Text or a product carrying display fields
     * copied from ProductData; the type number passed to super decides which holder binds it.
     */
    public static class ProductList extends ListItem {


        String product_name;
        String brand_name;
        String price;
        String quantity;
        String size;
        String image;
        public String Text;


        // Header rows use view type 1000
        public ProductList(String group){
            super(TYPE_HEADER);
            this.Text= group;
        }

        public ProductList(String firstName, String lastName) {
            super(TYPE_PERSON);
            this.Text= firstName + " " + lastName ;
        }

        /**
         * Only name, brand, price and image are copied; the price is kept as the raw string and
         * gets its ₹ prefix at bind time.
         */
        public ProductList(ProductData product) {
            super(TYPE_PERSON);
            this.product_name = product.getProduct_name();
            this.brand_name = product.getProduct_brand();
            this.price = product.getProduct_price();
            this.image = product.getProduct_image();
        }
        

    }
}
