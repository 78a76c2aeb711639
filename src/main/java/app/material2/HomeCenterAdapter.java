/*
 * Pager adapter for the home screen's central menu. The constructor works out the page count from
 * the size of the application's S collection and scales item sizes from the screen width. getCount
 * reports that count and logs whether the page is blank, and onItemClick maps menu positions 0 to
 * 3 to activity launches. Item sizes, the ad flag and the loading image are fixed once at
 * construction. currentLoadType and loadingImage are static, so every instance shares them.
 */
package app.material2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.GridLayout;

import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.export2.UserPrefs;
import app.util3.BitmapLoader;
import analytics3.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.ads.AdProvider;

import java.util.List;

import org.json.JSONObject;

public class HomeCenterAdapter extends HomeBannerPagerAdapter {
    public FragmentActivity activity;
    public LayoutInflater layoutInflater = null;


    /**
     * Square layout params of largeItemSize, centered. The constructor builds them, so they stay
     * null if it returned early on a null activity.
     */
    public FrameLayout.LayoutParams largeItemParams = null;
    public int largeItemSize = 0;
    public int itemSpacing = 0;
    public FrameLayout.LayoutParams smallItemParams = null;
    public int smallItemSize = 0;
    /**
     * The feature-app and my-studio arrays differ only at index 2, and the icon and title arrays
     * use the same index order.
     */
    public int[] iconsWithFeatureApp = new int[]{R.drawable.home_btn_slideshow, R.drawable.bg_home_shootvideo_lite, R.drawable.home_btn_featureapp1,
            R.drawable.home_btn_gifguru};
    public int[] iconsWithMyStudio= new int[]{R.drawable.home_btn_slideshow, R.drawable.bg_home_shootvideo_lite,R.drawable.home_btn_mystudio,
            R.drawable.home_btn_gifguru};
    public int[] titlesWithFeaturedApp = new int[]{R.string.home_photo_movie, R.string.editor_fx,
            R.string.home_featured_app, R.string.home_gifguru};
    public int[] titlesWithMyStudio = new int[]{R.string.home_photo_movie, R.string.editor_fx,
            R.string.home_my_studio, R.string.home_gifguru};
    //是否显示广告
    public boolean showAds = false;
    public HomeClickListener listener;
    /**
     * Static, so it is decoded on the first construction and reused by every later adapter.
     */
    public static DisplayImageOptions loadingImage = null;
    public boolean menuReady = false;
    public TranslateAnimation slideAnimation = null;
    public int itemCount = 0;

    public AdProvider adProvider;
    /**
     * Divisor in the page-count formula, so changing it changes how many pages getCount reports.
     */
    public int columnCount = 4;
    public ImageView coverImage;
    /**
     * Static and starts empty. The first position-2 click sets it to image/video, and it keeps
     * that value for the life of the process.
     */
    public static String currentLoadType = "";



    public HomeCenterAdapter(FragmentActivity activity, HomeClickListener listener,
                             boolean menuReady) {
        // With a null activity every field keeps its default, so itemCount stays 0 and the layout
        // params stay null.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        layoutInflater = this.activity.getLayoutInflater();
        this.listener = listener;
        // A null or empty S gives one page; otherwise the count is size / 4 + 2, so a size of 3
        // gives 0 + 2 = 2.
        itemCount = VideoEditorApplication.getInstance().S == null
                || VideoEditorApplication.getInstance().S.size() == 0
                ? 1 :
                VideoEditorApplication.getInstance().S.size()
                        / columnCount + 1 + 1;
        // From four entries up, one page is dropped: size 4 gives 1 + 2 - 1 = 2, and size 9 gives
        // 2 + 2 - 1 = 3.
        if (VideoEditorApplication.getInstance().S != null
                && VideoEditorApplication.getInstance().S.size() >= columnCount) {
            itemCount--;
        }
        Logger.logDebug("HomeCenterViewAdapter", itemCount + "");
        int itemWidth = VideoEditorApplication.getScreenWidth(activity, true);

        // 常用与其他功能模块布局参数
        if (itemWidth <= 320 && VideoEditorApplication.screenHeightPixels <= 480) {
            // Narrow screens (width at most 320 and screenHeightPixels at most 480) use the smaller
            // 150 factor, so 320 gives 44.
            largeItemSize = itemWidth * 150 / 1080;
        } else {
            // Sizes scale against a 1080-wide reference with integer division, so a width of 720
            // gives 720 * 185 / 1080 = 123.
            largeItemSize = itemWidth * 185 / 1080;
        }
        itemSpacing = itemWidth * 0 / 1080;
        // Same scaling as above, so a width of 720 gives 720 * 80 / 1080 = 53.
        smallItemSize = itemWidth * 80 / 1080;
        largeItemParams = new FrameLayout.LayoutParams(largeItemSize, largeItemSize);
        largeItemParams.gravity = Gravity.CENTER;
        smallItemParams = new FrameLayout.LayoutParams(smallItemSize, smallItemSize);
        smallItemParams.gravity = Gravity.CENTER;
        // Ads are shown only when neither W() nor the stored subscription flag returns true.
        if (VideoEditorApplication.W()
                || UserPrefs.getGooglePlaySub(activity)){
            showAds = false;
        }else{
            showAds = true;
        }

        if(loadingImage == null){
            loadingImage = BitmapLoader.decodeBitmap(R.drawable.homead_img_loading,true,true,true);
        }
    }


    @Override
    public int getCount() {
        // Each time the pager asks for the count, this logs a blank-home event if there is at most
        // one page and a show event otherwise.
        if (itemCount <= 1) {
            DebugLog.log("ADS_MY_SELF_HOME_BLANK");
        }
        else{
            DebugLog.log("ADS_MY_SELF_HOME_SHOW");
        }
        return itemCount;
    }

    public void onItemClick(View v, int position) {
        JSONObject objContainer = new JSONObject();
        Intent intent = new Intent();
        // Positions outside 0 to 3 fall to default and do nothing.
        switch (position) {
            case 0:
                // Opens the editor chooser for images in pro photo mode, with every extra passed
                // as a string.
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor_photo");
                intent.putExtra("editor_mode", "editor_mode_pro");
                activity.startActivity(intent);
                break;
            case 1:
                SharedPreferences sharePrefere = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharePrefere.edit();
                editor.putBoolean("is_click_main_effects", true);
                // commit writes synchronously, so the flag is stored before the activity launch
                // below.
                editor.commit();
                ImageView iv_item_center = (ImageView) v.findViewById(R.id.iv_item_center);
                ImageView iv_item_center_1 = (ImageView) v.findViewById(R.id.iv_item_center_1);
                // Shows the first center image and hides the second inside the clicked view.
                iv_item_center.setVisibility(View.VISIBLE);
                iv_item_center_1.setVisibility(View.GONE);

                // 关闭首页素材提示
                VideoEditorApplication application = VideoEditorApplication.getInstance();
                String curPkgName = AppPrefs.moviesPath;
                // Defaults to true, so a missing or empty flag, or any exception while reading it,
                // still clears the tip. parseBoolean returns false for any text other than true in
                // any letter case.
                boolean needTip = true;
                try {
                    String flag = AppPrefs.getPrefString(application,
                            "set_home_material_tip_flag");
                    if (flag != null && !flag.equals("")) {
                        needTip = Boolean.parseBoolean(flag);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (needTip) {
                    // Turns the stored tip off, so later clicks skip this block and leave grid_new
                    // as it is.
                    AppPrefs.setHomeMaterialTip(VideoEditorApplication.getInstance(),
                            false);
                    ImageView imageView = (ImageView) v.findViewById(R.id.grid_new);
                    imageView.setVisibility(View.GONE);
                }

                DebugLog.log("UBA_HOMEPAGE_CLICK_MATERIALSTORE");
                DebugLog.log("CLICK_MAINMENU_MATERIALDOWNLOAD");
                Intent mainIntent = new Intent(activity, MaterialActivity.class);
                activity.startActivity(mainIntent);
                break;
            case 2:
                // Only the first click changes the static type; later clicks reuse image/video as
                // the load_type extra.
                if (!currentLoadType.equals("image/video")) {
                    currentLoadType = "image/video";
                    List<ImageAlbum> fileList = MainActivity.fileList;
                }
                DebugLog.log("UBA_HOMEPAGE_CLICK_MYSTUDIO");
                DebugLog.log("CLICK_MAINMENU_MYSTUDIO");
                intent.setClass(activity, MyStudioActivity.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", currentLoadType);
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor");
                activity.startActivity(intent);
                break;
            case 3:

                try {
                    DebugLog.log("UBA_HOMEPAGE_CLICK_GIFMAKER");
                    PackageManager pm = activity.getPackageManager();
                    // A null launch intent means the package is not installed, so a store page
                    // intent is built instead.
                    Intent gifguru = pm
                            .getLaunchIntentForPackage("com.obsavel.gifguru");
                    if (gifguru == null) {
                        DebugLog.log("CLICK_GALLERY_DOWNLOAD");
                        gifguru = new Intent();
                        gifguru.setAction(Intent.ACTION_VIEW);
                        // When O() is true, the store activity is targeted by class name with a
                        // web link; otherwise a market URI lets the system choose a handler.
                        if (VideoEditorApplication.O()) {
                            gifguru.setClassName("com.android.vending",
                                    "com.android.vending.AssetBrowserActivity");
                            gifguru.setData(Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.obsavel.gifguru&referrer=utm_source%3Dvideoshow_tools"));
                        }
                        else {
                            gifguru.setData(Uri
                                    .parse("market://details?id=com.obsavel.gifguru"));
                        }
                    }
                    activity.startActivity(gifguru);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the GridLayout of a page view.
     */
    public static class GridHolder {
        public GridLayout gridLayout;
    }

    public interface HomeClickListener {
    }
}
