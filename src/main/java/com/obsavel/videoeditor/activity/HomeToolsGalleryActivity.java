/*
 * Presents a promotion page for another app: a scrolling description with two download buttons
 * that open that app's store listing. onCreate colors the toolbar and binds the scroll view, the
 * fixed and in-scroll download layouts, and their two buttons. The scroll touch listener and both
 * click listeners are built around this activity. onWindowFocusChanged runs after layout, compares
 * content height with the viewport, and shows one download bar or the other. The static
 * openDownloadPage builds a store intent that depends on the distribution channel.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;
import app.listeners.GalleryScrollTouchListener;
import app.listeners.HomeToolsGalleryClickListener;
import app.listeners.GalleryToolsClickListener;

/**
 * 首页的“视频相册”插件的入口页
 */
public class HomeToolsGalleryActivity extends BaseActivity {
    /**
     * 工具栏顶部布局
     */
    public Toolbar toolbar;
    /**
     * 滚动布局view
     */
    public ScrollView scrollView;
    /**
     * 下载布局，内容无需滚动时隐藏
     */
    public LinearLayout downloadLayout;
    /**
     * 下载布局，内容需要滚动时隐藏
     */
    public LinearLayout scDownloadLayout;
    /**
     * 下载按钮
     */
    public TextView scDownloadText;
    /**
     * 下载按钮
     */
    public TextView downloadText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tools_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.home_text_gallery));
        toolbar.setBackgroundColor(getResources().getColor(R.color.home_gallery_bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(R.id.scroll_home_gallery);
        downloadLayout = (LinearLayout) findViewById(R.id.la_home_gallery_dowload);
        scDownloadLayout = (LinearLayout) findViewById(R.id.la_home_sc_gallery_dowload);
        scDownloadText = (TextView) findViewById(R.id.tv_home_gallery_sc_download);
        downloadText = (TextView) findViewById(R.id.tv_home_gallery_download);
        // GalleryScrollTouchListener is handed this activity, so it can read and change the public
        // layout fields.
        scrollView.setOnTouchListener(new GalleryScrollTouchListener(this));


        // The two buttons get different listener classes, each constructed with this activity.
        scDownloadText.setOnClickListener(new HomeToolsGalleryClickListener(this));


        downloadText.setOnClickListener(new GalleryToolsClickListener(this));


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes after the first layout pass, so the heights compared below are already
        // measured. The scroll view must contain a child, or getChildAt(0) returns null.
        super.onWindowFocusChanged(hasFocus);

        //滚动布局可视高度等于子view高度时隐藏downloadLayout，否则显示downloadLayout并隐藏scDownloadLayout
        if (scrollView.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
            // Taken only when the viewport and its child are exactly equal, for example both
            // 1500px. A 2100px child shows the fixed bar instead, and so does a 900px one.
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the content inside the scroll view keeps its height.
            scDownloadLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Takes the activity as a parameter because it is static. It records the click with DebugLog
     * and then starts the store page.
     */
    public static void openDownloadPage(HomeToolsGalleryActivity activity) {
        DebugLog.log("CLICK_GALLERY_DOWNLOAD");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        //如果是google play渠道，则跳转到google play下载页面
        if (VideoEditorApplication.isGooglePlayChannel()) {
            // On the Play channel the intent is sent explicitly to the store app's browser
            // activity with an https listing URL. The referrer value is percent-encoded so it
            // stays one query parameter.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.flickmomentlite&referrer=utm_source%3Dvideoshow_tools"));
        } else {
            //跳转通用下载地址，打开自带应用市场
            intent.setData(Uri.parse("market://details?id=com.obsavel.flickmomentlite"));
        }
        // A market: URI without a class lets the system pick the handling app. If nothing handles
        // it, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Finishes directly, unlike the FAQ page, which goes through
        // VideoEditorApplication.exitToHome.
        finish();

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow's id is android.R.id.home, and handling it here returns true so the event
        // stops. Any other item falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
