/*
 * Runnable posted on the fragment's handler after a banner response. It builds HomeAdvAdapter and
 * fills the flipper when adverts exist, then hands a non-empty material list to the shots adapter
 * and refreshes it.
 */
package app.material;

import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;

import java.util.List;

public class HomeBannerUpdateTask implements Runnable {

    public final HomeBannerCallback callback;

    public HomeBannerUpdateTask(HomeBannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //显示广告位新创建View
        List<HomePosterAndMaterial> advertList = callback.homeFragment.advertList;
        // Null or empty lists leave the current views untouched, such as the eight placeholders.
        if (null != advertList && advertList.size() > 0) {
            callback.homeFragment.advAdapter = callback.homeFragment.new HomeAdvAdapter(callback.homeFragment.activity, callback.homeFragment.advertList);
            HomeFragment.setupAdvFlipper(callback.homeFragment, callback.view);
        }

        List<HomePosterAndMaterial> materialList = callback.homeFragment.materialList;
        if (null != materialList && materialList.size() > 0) {
            callback.homeFragment.myShotsAdapter.materials = callback.homeFragment.materialList;
            callback.homeFragment.myShotsAdapter.notifyDataSetChanged();
        }
    }
}
