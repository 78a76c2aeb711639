/*
 * Handles a tap on a house-ad cell of the home grid. It reads that ad's entry, records its package
 * name with AdMySelfControl and through a logged event, and opens its click URL with an
 * ACTION_VIEW intent.
 */
package app.material2;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.MySelfAdResponse;

import app.material.HomeFragment;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Opens the app promoted by a house ad in the home grid. The clicked view's tag holds its index
 * into VideoEditorApplication.homeAdList.
 */
public class MySelfAdClickListener implements View.OnClickListener {

    public final GridRowCounter parent;

    public MySelfAdClickListener(GridRowCounter p) {
        parent = p;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold a decimal index inside homeAdList, or parseInt or get throws.
        int index = Integer.parseInt(v.getTag().toString());

        HomeCenterAdapter.HomeClickListener listener = parent.host.listener;
        VideoEditorApplication.getInstance();
        String packageName =
                ((ArrayList<MySelfAdResponse.HomeAppListBean>) VideoEditorApplication.homeAdList).get(index)
                        .getPackage_name();
        // Throws NullPointerException when the host adapter has no listener; a listener of another
        // type fails the cast.
        Objects.requireNonNull((HomeFragment) listener);
        AdMySelfControl.getInstace().setHoemClickPackageName(packageName);
        FragmentActivity activity = parent.host.activity;
        VideoEditorApplication.getInstance();
        CommonUtils.logPair(
                "ADS_MY_SELF_CLICK",
                ((ArrayList<MySelfAdResponse.HomeAppListBean>) VideoEditorApplication.homeAdList).get(index)
                        .getPackage_name()
        );

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        VideoEditorApplication.getInstance();
        String url = ((ArrayList<MySelfAdResponse.HomeAppListBean>) VideoEditorApplication.homeAdList).get(index)
                .getClick_url();
        // For store web links with the store app installed, the intent targets its
        // AssetBrowserActivity and keeps the web URL. Without the app, the URL is rebuilt as a
        // market details link for the ad's package name.
        if (url.indexOf("https://play.google.com") > -1) {
            if (VideoEditorApplication.isPlayStoreInstalled()) {
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                VideoEditorApplication.getInstance();
                url = ((ArrayList<MySelfAdResponse.HomeAppListBean>) VideoEditorApplication.homeAdList).get(index)
                        .getClick_url();
            } else {
                VideoEditorApplication.getInstance();
                url = "market://details?id="
                        + ((ArrayList<MySelfAdResponse.HomeAppListBean>) VideoEditorApplication.homeAdList).get(
                        index
                ).getPackage_name();
            }
        }
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // When no activity resolves this URI, the data is replaced by the application's store URL;
        // any class name set above stays on the intent.
        ComponentName cn = intent.resolveActivity(activity.getPackageManager());
        if (cn == null) {
            intent.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
        }
        activity.startActivity(intent);
    }
}
