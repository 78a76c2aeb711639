package app.material2;

import app.export2.UserPrefs;

import com.obsavel.videoeditor.view.GridLayout;

/**
 * Row count for the home grid. Mode 0 uses the feature-app icons only when ads show and there is
 * no Play subscription, and uses the My Studio icons otherwise. Any other mode always uses the
 * feature-app icons.
 */
public class GridRowCounter extends GridLayout.RowCounter {

    public final HomeCenterAdapter host;
    public final int mode;

    public GridRowCounter(HomeCenterAdapter obj, int i) {
        host = obj;
        mode = i;
    }

    @Override
    public int getRowCount() {
        if (mode == 0) {
            if (host.showAds && !UserPrefs.getGooglePlaySub(host.activity)) {
                return host.iconsWithFeatureApp.length;
            }
            return host.iconsWithMyStudio.length;
        }
        return host.iconsWithFeatureApp.length;
    }
}
