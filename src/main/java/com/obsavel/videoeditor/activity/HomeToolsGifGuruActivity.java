/*
 * Shows a promotion page for another app, made of a scrolling description plus two download
 * buttons that open the app's store listing. onCreate colors the toolbar, binds the scroll view,
 * both download layouts and their buttons, and attaches listener objects that each receive this
 * activity. After layout, onWindowFocusChanged compares the content height with the viewport to
 * decide which download bar is visible. openDownloadPage is static and chooses between an explicit
 * store intent and a generic market: link based on the channel check.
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
import app.listeners.HomeToolsScrollListener;
import app.listeners.HomeToolsGifGuruClickListener;
import app.listeners.GifGuruClickListener2;

/**
 * 首页的“视频动图”插件的入口页
 */
public class HomeToolsGifGuruActivity extends BaseActivity {
    /**
     * 工具栏view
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
        setContentView(R.layout.activity_home_tools_gifguru);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.home_text_gifguru));
        toolbar.setBackgroundColor(getResources().getColor(R.color.home_gifguru_bg));
        setSupportActionBar(toolbar);
        //设置ToolBar，并替换返回键的icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(R.id.scroll_home_gallery);
        downloadLayout = (LinearLayout) findViewById(R.id.la_home_gallery_dowload);
        scDownloadLayout = (LinearLayout) findViewById(R.id.la_home_sc_gallery_dowload);
        scDownloadText = (TextView) findViewById(R.id.tv_home_gallery_sc_download);
        downloadText = (TextView) findViewById(R.id.tv_home_gallery_download);
        // HomeToolsScrollListener receives this activity, which gives it access to the public view
        // fields.
        scrollView.setOnTouchListener(new HomeToolsScrollListener(this));

        //下载按钮点击事件
        scDownloadText.setOnClickListener(new HomeToolsGifGuruClickListener(this));


        //下载按钮点击事件
        downloadText.setOnClickListener(new GifGuruClickListener2(this));


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Called on both focus gain and loss, after views are measured. It needs a child at index
        // 0 in the scroll view, since getChildAt returns null when there is none.
        super.onWindowFocusChanged(hasFocus);
        //滚动布局可视高度等于子view高度时隐藏downloadLayout，否则显示downloadLayout并隐藏scDownloadLayout
        if (scrollView.getHeight() == scrollView.getChildAt(0).getMeasuredHeight()) {
            // Only an exact match hides the fixed bar: an 1100px viewport with an 1100px child
            // comes here. A 1600px or 800px child goes to the else branch.
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            // The in-scroll bar becomes INVISIBLE, so it no longer shows but still occupies its
            // space.
            scDownloadLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Being static, it uses the activity argument to start the intent. It logs the click first.
     */
    public static void openDownloadPage(HomeToolsGifGuruActivity activity) {
        DebugLog.log("CLICK_GALLERY_DOWNLOAD");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        //如果是google play渠道，则跳转到google play下载页面
        if (VideoEditorApplication.isGooglePlayChannel()) {
            // The explicit class name routes the intent straight to the store app with an https
            // URL. %3D is an encoded '=' that keeps utm_source inside the referrer value.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.gifguru&referrer=utm_source%3Dvideoshow_tools"));
        } else {
            //跳转通用下载地址，打开自带应用市场
            intent.setData(Uri.parse("market://details?id=com.obsavel.gifguru"));
        }
        // For the market: branch the system chooses a handler. With no handler installed,
        // startActivity throws ActivityNotFoundException out of this method.
        activity.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Closes this page directly and returns to the previous activity in the task.
        finish();

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, android.R.id.home, shares onBackPressed's behavior and consumes the event
        // with true. Other ids go to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
