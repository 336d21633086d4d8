/*
 * Shows a list of orders in a RecyclerView and opens a detail screen when a row is tapped. The
 * adapter holds the caller's list by reference. onCreateViewHolder inflates one order_data row per
 * holder, and onBindViewHolder fills that row's text fields from the item at its position. addItem
 * and deleteItem change the list and notify the view at the same index. Each Holder listens for
 * clicks on its whole row and copies the current order's fields into an Intent for
 * OrderDetailView. A separate click-listener interface is held in a static field that every
 * adapter instance shares.
 */
package blr.infovita.buzzpharma.Activity.Order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blr.infovita.buzzpharma.Activity.Order.OrderDetailView;
import blr.infovita.buzzpharma.Activity.Order.model.OrderData;
import blr.infovita.buzzpharma.R;

import java.util.ArrayList;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<OrderRecyclerAdapter.Holder> {

    private static String LOG_TAG = "MyRecyclerViewAdapter";

    /**
     * Static, so a listener set through any adapter instance replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    /**
     * Each adapter keeps its own list, which its Holders read.
     */
    private ArrayList<OrderData> mDataset;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public OrderRecyclerAdapter(ArrayList<OrderData> myDataset) {
        // The list is kept by reference, not copied, so addItem and deleteItem also change the
        // caller's list. Changes the caller makes directly show up only after a notify call.
        mDataset = myDataset;
        Log.d(LOG_TAG, "List inside adapter : "+myDataset);


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_data, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.pharmacy_name.setText(mDataset.get(position).getPharma_name());
        holder.date.setText(mDataset.get(position).getDate());
        holder.time.setText(mDataset.get(position).getTime());
        String priceStr=mDataset.get(position).getPrice();
        Log.d("price checck ",priceStr);
        // The comparison is on the exact string, so only "0" becomes "₹N/A". For example, "120"
        // shows as "₹120" and "0.00" shows as "₹0.00".
        if(priceStr.equals("0")){
            holder.price.setText("\u20B9"+"N/A");
        }else{
            holder.price.setText("\u20B9"+priceStr);
        }

        holder.order_id.setText("Order ID: "+mDataset.get(position).getId());
    }

    public void addItem(OrderData dataObj, int index) {
        // The index must be from 0 to size inclusive or ArrayList throws. Notifying just that
        // index lets RecyclerView insert the one new row instead of rebinding everything.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // The index must be from 0 to size - 1. notifyItemRemoved then drops only that row and
        // shifts the positions of the rows after it.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * The holder reads its adapter's list through getAdapterPosition, so a click always opens the
     * row's current item rather than the one it was bound to; a row with no position yet opens
     * nothing.
     */
    public class Holder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView pharmacy_name;
        TextView date;
        TextView time;
        TextView order_id;
        TextView price;
OrderData detail;
        Context context;

        public Holder(View itemView) {
            super(itemView);
            pharmacy_name = (TextView) itemView.findViewById(R.id.pharmacy_name);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView)itemView.findViewById(R.id.time);
            order_id = (TextView) itemView.findViewById(R.id.order_id);
            price= (TextView) itemView.findViewById(R.id.price);
            // The whole row is the click target, and the context kept below is the one the detail
            // activity is started from.
            itemView.setOnClickListener(this);
            context = itemView.getContext();

        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Every extra re-reads the list at the current adapter position. Fourteen extras are
            // added: thirteen order fields plus a fixed "parent" value of "old_order".
            Intent detailView=new Intent(context, OrderDetailView.class);
            detailView.putExtra("customer_name",mDataset.get(getAdapterPosition()).getContact_person());
            detailView.putExtra("order_id",mDataset.get(getAdapterPosition()).getId());
            detailView.putExtra("notes",mDataset.get(getAdapterPosition()).getNotes());
            detailView.putExtra("m1",mDataset.get(getAdapterPosition()).getM1());
            detailView.putExtra("m2",mDataset.get(getAdapterPosition()).getM2());
            detailView.putExtra("m3",mDataset.get(getAdapterPosition()).getM3());
            detailView.putExtra("m4",mDataset.get(getAdapterPosition()).getM4());
            detailView.putExtra("image",mDataset.get(getAdapterPosition()).getImage());
            detailView.putExtra("address",mDataset.get(getAdapterPosition()).getAddress());
            detailView.putExtra("price",mDataset.get(getAdapterPosition()).getPrice());
            detailView.putExtra("order_status",mDataset.get(getAdapterPosition()).getOrder_status());
            detailView.putExtra("customer_number",mDataset.get(getAdapterPosition()).getContact_number());
            detailView.putExtra("parent","old_order");
            detailView.putExtra("product",mDataset.get(getAdapterPosition()).getProduct());
            context.startActivity(detailView);
        }
    }
    /**
     * Reads and writes the same static listener as setOnItemClickListener.
     */
    public MyClickListener getItemClick() {
        return myClickListener;
    }

    public void setItemClick(MyClickListener itemClick) {
        this.myClickListener = itemClick;
    }

    /**
     * Callback shape that takes the clicked position and view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
