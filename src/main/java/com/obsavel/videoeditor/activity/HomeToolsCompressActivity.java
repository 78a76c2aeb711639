/*
 * Promotes another app with a scrolling description page and two download buttons that lead to
 * that app's store listing. onCreate styles the toolbar and binds the scroll view, both download
 * layouts and their buttons. It then gives the scroll view and each button a listener object that
 * holds this activity. Once the window's focus changes, the views have been measured, so
 * onWindowFocusChanged can pick which download bar shows. openDownloadPage is a static helper that
 * builds the store intent, and both back and the up arrow just finish the activity.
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
import app.listeners.CompressClickListener;
import app.listeners.CompressClickListener2;
import app.listeners.CompressScrollTouchListener;

/**
 * 首页的“视频压缩”插件的入口页
 */
public class HomeToolsCompressActivity extends BaseActivity {
    /**
     * 工具栏
     */
    public Toolbar toolbar;
    /**
     * 滚动view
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
        setContentView(R.layout.activity_home_tools_compress);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.home_text_transcode));
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue_download_fontmanager));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(R.id.scroll_home_compress);
        downloadLayout = (LinearLayout) findViewById(R.id.la_home_compress_dowload);
        scDownloadLayout = (LinearLayout) findViewById(R.id.la_home_sc_compress_dowload);
        scDownloadText = (TextView) findViewById(R.id.tv_home_compress_sc_download);
        downloadText = (TextView) findViewById(R.id.tv_home_compress_download);

        // The touch handling lives in CompressScrollTouchListener, which receives this activity
        // and so can reach its public fields.
        scrollView.setOnTouchListener(new CompressScrollTouchListener(this));


        scDownloadText.setOnClickListener(new CompressClickListener(this));


        downloadText.setOnClickListener(new CompressClickListener2(this));


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gain or loss. The check below needs the scroll view to have
        // a child, because getChildAt(0) returns null otherwise.
        super.onWindowFocusChanged(hasFocus);
        //滚动布局可视高度等于子view高度时隐藏downloadLayout，否则显示downloadLayout并隐藏scDownloadLayout
        if (scrollView.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
            // Only exact equality counts as fitting: a 1200px viewport around a 1200px child lands
            // here, while a 1800px or a 1000px child takes the else branch.
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            // INVISIBLE hides the in-scroll bar but keeps its space in the layout.
            scDownloadLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Static, so it starts the intent through the activity passed in. It logs the click event
     * before opening the listing.
     */
    public static void openDownloadPage(HomeToolsCompressActivity activity) {
        DebugLog.log("CLICK_TRANSCODE_DOWMLOAD");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        //如果是google play渠道，则跳转到google play下载页面
        if (VideoEditorApplication.isGooglePlayChannel()) {
            // Names the store app's activity explicitly and uses an https listing URL. The %3D
            // encodes '=' so the utm_source pair stays inside the single referrer parameter.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.videocompress&referrer=utm_source%3Dvideoshow_tools"));
        } else {
            //跳转通用下载地址，打开自带应用市场
            intent.setData(Uri.parse("market://details?id=com.obsavel.videocompress"));
        }
        // With no explicit class, the market: URI goes to whichever installed app handles it. If
        // none does, startActivity throws ActivityNotFoundException to the caller.
        activity.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Only closes this page, returning to the activity below it in the task.
        finish();
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and goes through onBackPressed, so
        // both exits behave alike. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
