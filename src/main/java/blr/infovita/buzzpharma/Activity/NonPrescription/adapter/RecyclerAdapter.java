/*
 * Binds one master product type's sub-category headings to rows. Each row shows its heading's
 * title. A click starts ProductListFragment with an Intent carrying that title, the master type id
 * given to the constructor and the heading's id. The list is not copied, so the row count follows
 * its size at the time of each call.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blr.infovita.buzzpharma.Activity.NonPrescription.Fragment.ProductListFragment;
import blr.infovita.buzzpharma.Activity.NonPrescription.ViewHolder.RecyclerViewHolder;
import blr.infovita.buzzpharma.Activity.NonPrescription.model.ProductType;
import blr.infovita.buzzpharma.R;

import java.util.List;

/**
 * The sub-categories of one master product type; a row opens that sub-category's products.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final String id;
    private final List<ProductType> headings;

    public RecyclerAdapter(String id, List<ProductType> headings) {
        this.id = id;
        this.headings = headings;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final ProductType heading = headings.get(position);
        holder.title.setText(heading.getTitle());
        // The listener is set again on every bind. A reused row therefore opens the heading it now
        // shows, not the one it was first made for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own context starts the next screen, so the adapter keeps no reference
                // to an activity.
                Intent intent = new Intent(v.getContext(), ProductListFragment.class);
                intent.putExtra("category", heading.getTitle());
                intent.putExtra("master_product_type", id);
                intent.putExtra("category_type_id", heading.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return headings.size();
    }
}
