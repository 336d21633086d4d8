/*
 * Feeds a grid from two parallel arrays. getCount takes the length of the label array, and getView
 * fills a reused or newly inflated cell with the label and the image resource at the same index.
 * The image array must be at least as long as the label array, or getView throws for the extra
 * positions.
 */
package blr.infovita.buzzpharma.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import blr.infovita.buzzpharma.R;

/**
 * The home grid's cells: the icon and the label at the same position.
 */
public class CustomGrid extends BaseAdapter {
    private final Context mContext;
    private final String[] web;
    private final int[] imageId;

    public CustomGrid(Context context, String[] web, int[] imageId) {
        mContext = context;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        return web[position];
    }

    @Override
    public long getItemId(int position) {
        // The cells have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell handed back for reuse keeps its inner views, so only its text and image are set
        // again. Inflating with attachToRoot false leaves adding the cell to the grid.
        View grid = convertView;
        if (grid == null) {
            grid = LayoutInflater.from(mContext).inflate(R.layout.grid_single, parent, false);
        }
        ((TextView) grid.findViewById(R.id.grid_text)).setText(web[position]);
        ((ImageView) grid.findViewById(R.id.grid_image)).setImageResource(imageId[position]);
        return grid;
    }
}
