package blr.infovita.buzzpharma.Activity.NonPrescription;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of header rows, each followed by its own rows; clicking a header folds its rows away or
 * brings them back. visibleItems holds the rows now shown, in the order they are shown.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem> extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 1000;

    protected Context mContext;
    protected List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();
    private final Set<T> foldedHeaders = new HashSet<>();

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleHeader(getAdapterPosition());
                }
            });
        }

        public void bind(int position) {
        }
    }

    public void setItems(List<T> items) {
        allItems = items;
        foldedHeaders.clear();
        visibleItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * The rows after the header at this position up to the next header are removed from view, or
     * put back when that header was folded.
     */
    private void toggleHeader(int position) {
        T header = visibleItems.get(position);
        List<T> rows = new ArrayList<>();
        for (int i = allItems.indexOf(header) + 1; i < allItems.size() && allItems.get(i).ItemType != TYPE_HEADER; i++) {
            rows.add(allItems.get(i));
        }
        if (foldedHeaders.remove(header)) {
            visibleItems.addAll(position + 1, rows);
            notifyItemRangeInserted(position + 1, rows.size());
        } else {
            foldedHeaders.add(header);
            visibleItems.subList(position + 1, position + 1 + rows.size()).clear();
            notifyItemRangeRemoved(position + 1, rows.size());
        }
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
}
