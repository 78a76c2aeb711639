/*
 * Feeds the home grid's cells to the custom GridLayout: the layout asks getRowCount for the cell
 * count and bindCell for each cell. Both choose between two icon and title array sets held by
 * HomeCenterAdapter.
 */
package app.material2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import app.export2.UserPrefs;

import com.obsavel.videoeditor.view.GridLayout;

public class GridRowCounter extends GridLayout.RowCounter {

    public final HomeCenterAdapter host;
    public final int mode;

    public GridRowCounter(HomeCenterAdapter obj, int i) {
        host = obj;
        mode = i;
    }

    /**
     * True for any non-zero mode. In mode 0 it is true only when ads are shown and UserPrefs
     * reports no subscription; true selects the featured-app arrays.
     */
    public boolean withFeatureApp() {
        return mode != 0 || host.showAds && !UserPrefs.getGooglePlaySub(host.activity);
    }

    @Override
    public int getRowCount() {
        // The cell count is the chosen icon array's length, and bindCell indexes the matching
        // title array with the same positions.
        return (withFeatureApp() ? host.iconsWithFeatureApp : host.iconsWithMyStudio).length;
    }

    /**
     * Shows the cell's icon and title, and tags it with its position for onItemClick; the featured-app
     * cell (the third) opens the membership page instead.
     */
    @Override
    public void bindCell(int position, View cell) {
        boolean featureApp = withFeatureApp();
        ((ImageView) cell.findViewById(R.id.iv_item_center)).setImageResource((featureApp ? host.iconsWithFeatureApp : host.iconsWithMyStudio)[position]);
        ((TextView) cell.findViewById(R.id.tv_item_center)).setText((featureApp ? host.titlesWithFeaturedApp : host.titlesWithMyStudio)[position]);
        cell.setTag(position);
        cell.setOnClickListener(featureApp && position == 2 ? new PurchaseClickListener(this) : new TagClickListener(this));
    }
}
