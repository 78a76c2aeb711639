/*
 * Shows material categories as list rows, each with a name, a cover image loaded from the
 * category's icon URL, and a "new" marker. Each bind compares the category's version code with its
 * stored old code. A category with no stored code (old code 0) hides the marker and is passed to
 * the CategoryDao callback to be saved. The category list is read from the public categories
 * field, and an unset list shows as an empty adapter.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;

import app.data.CategoryDao;
import app.util3.BitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Display a list of MaterialCategory data.
 */
public class CategoryAdapter extends BaseAdapter {
    public CategoryDao callback;
    public LayoutInflater inflater;
    public List<MaterialCategory> categories;
    public DisplayImageOptions imageOptions;

    /**
     * Only the context and callback are used here. The image options are built once, with the
     * load-background drawable, and reused for every cover image.
     */
    public CategoryAdapter(Context context, Boolean isTextFxPage, int type, CategoryDao callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
    }

    /**
     * Get an item in the data list
     *
     * @param i
     * @return
     */
    @Override
    public MaterialCategory getItem(int i) {
        // Returns null when no list is set; getCount then reports 0, so the list view does not ask
        // for rows.
        if (categories != null) {
            return categories.get(i);
        }
        return null;
    }

    /**
     * Get the size of the data list
     *
     * @return
     */
    @Override
    public int getCount() {
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    /**
     * Every row reports id 0, so row ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fill data to convert View
     *
     * @param position    position
     * @param convertView view
     * @param parent      viewgroup
     * @return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        View view;
        // A new row inflates the layout once and keeps its three child views in a holder stored as
        // the view tag. Recycled rows read that holder back instead of searching for the views
        // again.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            view = inflater.inflate(R.layout.adapter_fx_category, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.coverView = (ImageView) view.findViewById(R.id.cover);
            holder.markerView = (ImageView) view.findViewById(R.id.marker);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
            view = convertView;
        }
        MaterialCategory category = getItem(position);
        holder.titleView.setText(category.getName());
        VideoEditorApplication.getInstance().displayImage(category.getIcon_url(), holder.coverView, imageOptions);
        // Example: old code 0 hides the marker and saves the category; ver 3 with old 2 shows
        // "New"; ver 2 with old 2, or ver 1 with old 2, hides it. The save runs each time such a
        // row is bound, not only once.
        if (category.getOld_code() == 0) {
            holder.markerView.setVisibility(View.GONE);

            // Save the category
            callback.save(category);
        } else if (category.getVer_code() > category.getOld_code()) {
            // Show the New logo
            holder.markerView.setVisibility(View.VISIBLE);
        } else {
            holder.markerView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the title, cover and marker views of one row so binding a recycled row needs no
     * lookups.
     */
    public class CategoryViewHolder {

        /**
         * Category name
         */
        public TextView titleView;

        /**
         * Category icon
         */
        public ImageView coverView;

        /**
         * New marker
         */
        public ImageView markerView;
    }


}
