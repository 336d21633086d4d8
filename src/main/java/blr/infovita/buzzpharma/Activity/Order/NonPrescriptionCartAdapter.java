/*
 * Lists the non-prescription items in the cart, reusing row views through a holder kept in each
 * row's tag. Each row shows name, quantity, size, an image fetched from the prescription
 * endpoint's product folder, and a line total of quantity times unit price. Removing an item goes
 * through ArrayAdapter, which also shows a toast.
 */
package blr.infovita.buzzpharma.Activity.Order;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import blr.infovita.buzzpharma.R;
import blr.infovita.buzzpharma.webservice.WebServiceUserHandler;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NonPrescriptionCartAdapter extends ArrayAdapter<NonPrescriptionCart> {

    private Context context;
    int resource;
    /**
     * The same list object is handed to super, so ArrayAdapter's remove and getCount here work on
     * the same items.
     */
    private List<NonPrescriptionCart> list_items = new ArrayList<NonPrescriptionCart>();
    private final LayoutInflater layoutInflater;
    MyCart.Listener listener;

    public NonPrescriptionCartAdapter(Context context, int resource,
                  List<NonPrescriptionCart> list_items,MyCart.Listener listener) {
        super(context, resource,list_items);
        this.context = context;
        this.resource = resource;
        this.list_items = list_items;
        this.listener = listener;
        Log.d("List",String.valueOf(list_items.size()));
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list_items.size();
    }

    @Override
    public NonPrescriptionCart getItem(int position) {
        return list_items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated and its views looked up once; a recycled row brings back its
        // holder through getTag.
        View row = convertView;
        final NonPrescriptionHolder holder;
        WebServiceUserHandler webServiceUserHandler =new WebServiceUserHandler();

        final NonPrescriptionCart product = getItem(position);
        if (row == null) {
            row = layoutInflater.inflate(resource, null);
            holder = new NonPrescriptionHolder();
            holder.productNameTextView=(TextView) row.findViewById(R.id.product_title);
            holder.productCostTextView=(TextView) row.findViewById(R.id.product_cost);
            holder.quantity = (TextView)row.findViewById(R.id.quantity_text_view);
            holder.size = (TextView)row.findViewById(R.id.product_size);
            holder.image = (ImageView) row.findViewById(R.id.image);
            row.setTag(holder);
        } else {
            holder =(NonPrescriptionHolder)convertView.getTag();
        }
        Log.d("adapter",product.getProduct_name()+", "+product.getProduct_description()+", "+product.getProduct_price());
        // The image URL is the prescription endpoint, then the orthopedic_products folder, then
        // the item's stored file name.
        final String image = webServiceUserHandler.endPointPrescription + "orthopedic_products/"+product.getImage();
        Picasso.with(context)
                .load(image)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.image);
        holder.productNameTextView.setText(product.getProduct_name());
        String quantity = product.getQuantity();
        holder.quantity.setText("Quantity : "+quantity);
        holder.size.setText("Size : "+product.getSize());
        String price = product.getProduct_price();
        // Quantity and price must be whole-number text; quantity "2" and price "150" show "Price :
        // ₹300".
        int updatedPrice = Integer.parseInt(quantity) * Integer.parseInt(price);
        holder.productCostTextView.setText("Price : \u20b9" + updatedPrice);
        return row;
    }

    @Override
    public void remove(NonPrescriptionCart object) {
        super.remove(object);
        Toast.makeText(context, "Item has been removed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps a row's views so that findViewById is not repeated when the row is reused.
     */
    public static class NonPrescriptionHolder {
        TextView productNameTextView;
        TextView productCostTextView;
        TextView productDescriptionTextView;
        Button modify;
        TextView quantity;
        TextView size;
        Button productRemoveButton;
        ImageView image;
    }
}
