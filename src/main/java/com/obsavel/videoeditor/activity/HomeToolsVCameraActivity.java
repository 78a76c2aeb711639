/*
 * Builds a promotion page for another app: a scrolling description and two download buttons that
 * send the user to its store listing. onCreate sets up the toolbar and binds the scroll view, both
 * download layouts and their buttons, giving each listener this activity. After layout,
 * onWindowFocusChanged compares the content height with the scroll viewport and decides which
 * download bar is visible. The static openDownloadPage logs the click and opens either an explicit
 * store page or a generic market: link, depending on the channel check.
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
import app.listeners.HomeToolsScrollTouchListener;
import app.listeners.VCameraClickListener;
import app.listeners.VCameraClickListener2;

/**
 * 首页的“相机”插件的入口页
 */
public class HomeToolsVCameraActivity extends BaseActivity {
    /**
     * 工具栏
     */
    public Toolbar toolbar;
    /**
     * 滚动布局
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
        setContentView(R.layout.activity_home_tools_vcamera);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.camera));
        toolbar.setBackgroundColor(getResources().getColor(R.color.home_vcamera_bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(R.id.scroll_home_gallery);
        downloadLayout = (LinearLayout) findViewById(R.id.la_home_gallery_dowload);
        scDownloadLayout = (LinearLayout) findViewById(R.id.la_home_sc_gallery_dowload);
        scDownloadText = (TextView) findViewById(R.id.tv_home_gallery_sc_download);
        downloadText = (TextView) findViewById(R.id.tv_home_vcamera_download);

        // HomeToolsScrollTouchListener is built with this activity and can therefore use its
        // public view fields.
        scrollView.setOnTouchListener(new HomeToolsScrollTouchListener(this));

        // The in-scroll and fixed buttons use separate listener classes, each holding this
        // activity.
        scDownloadText.setOnClickListener(new VCameraClickListener(this));

        downloadText.setOnClickListener(new VCameraClickListener2(this));


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Called on every focus gain or loss once views are measured. It needs the scroll view to
        // hold a child, since getChildAt(0) returns null otherwise.
        super.onWindowFocusChanged(hasFocus);

        //滚动布局可视高度等于子view高度时隐藏downloadLayout，否则显示downloadLayout并隐藏scDownloadLayout
        if (scrollView.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
            // Exact equality only: a 1400px viewport with a 1400px child hides the fixed bar. A
            // 2000px or 600px child takes the other branch.
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            // The in-scroll bar is hidden with INVISIBLE, which leaves its space in place.
            scDownloadLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Static, so it starts the intent through the activity argument. It logs the click before
     * launching the store.
     */
    public static void openDownloadPage(HomeToolsVCameraActivity activity) {
        DebugLog.log("VCAMERA_DOWNLOAD_CLICK");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        //如果是google play渠道，则跳转到google play下载页面
        if (VideoEditorApplication.isGooglePlayChannel()) {
            // An explicit component sends this straight to the store app with an https listing
            // URL. %3D is an encoded '=' so the referrer holds utm_source as a single value.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.vcamera&referrer=utm_source%3Dvideoshow_tools"));
        } else {
            //跳转通用下载地址，打开自带应用市场
            intent.setData(Uri.parse("market://details?id=com.obsavel.vcamera"));
        }
        // The market: URI goes to whatever app handles it, and startActivity throws
        // ActivityNotFoundException if none does.
        activity.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Closes just this page and returns to the prior activity in the task.
        finish();

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow's android.R.id.home goes through onBackPressed and is consumed with true.
        // Other ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
