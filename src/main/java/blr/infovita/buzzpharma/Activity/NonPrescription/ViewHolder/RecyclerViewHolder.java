/*
 * Caches the title TextView of a simple list row, so a RecyclerView adapter can set its text
 * without repeated lookups.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import blr.infovita.buzzpharma.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        title = (TextView)itemView.findViewById(R.id.list_title);

    }
}
