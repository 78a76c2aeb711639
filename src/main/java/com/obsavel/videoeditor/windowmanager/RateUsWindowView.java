/*
 * Floating five-star rating window. The constructor inflates the layout, sizes the header image,
 * star icons and side margins from the display's short and long sides, and wires all five stars to
 * onClick. A tap lights that star and every lower one. Five stars logs a yes event, records it in
 * AppPrefs and opens the store page, while lower ratings log a no event. Each tap then removes the
 * window through FloatWindowHelper, as do back and settings key presses. onConfigurationChanged
 * reapplies the margins on rotation, using the sizes computed in the constructor.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;

import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * 五星好评悬浮窗视图：
 * 星级点击处理及按屏幕尺寸、方向调整布局。
 */
public class RateUsWindowView extends RelativeLayout implements View.OnClickListener {

    public final ImageView rate2View;
    public final ImageView rate3View;
    public final ImageView rate4View;
    public final ImageView rate5View;
    public final ImageView rate1View;
    public final Context context;
    public final GifImageView fingerGifView;
    public LinearLayout contentLayout;
    public int screenShortSide;
    public int screenLongSide;
    public int contentWidth;

    public RateUsWindowView(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.dialog_vertical_button_tips_rate_us, this);

        final ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        final FrameLayout bgLayout = (FrameLayout) findViewById(R.id.layout_iv_bg);
        final ConstraintLayout buttonLayout = (ConstraintLayout) findViewById(R.id.layout_bottom);
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        final TextView tv_content_tip = (TextView) findViewById(R.id.dialog_content_tip);

        rate1View = (ImageView) findViewById(R.id.rate1);
        rate2View = (ImageView) findViewById(R.id.rate2);
        rate3View = (ImageView) findViewById(R.id.rate3);
        rate4View = (ImageView) findViewById(R.id.rate4);

        rate5View = (ImageView) findViewById(R.id.rate5);
        fingerGifView = (GifImageView) findViewById(R.id.iv_rate_finger);
        contentLayout = (LinearLayout) findViewById(R.id.ln_dialog_rete_us);
        String country = Locale.getDefault().getLanguage();
        // Smaller title and tip text for the Russian language, or for screens no larger than
        // 480x800.
        if (country.equalsIgnoreCase("ru") || (VideoEditorApplication.screenWidth <= 480 && VideoEditorApplication.screenHeight <= 800)) {
            tv_title.setTextSize(15);
            tv_content_tip.setTextSize(12);
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Short and long sides do not depend on the current orientation, so the content width is
        // the same whichever way the window opens.
        screenShortSide = screenWidth < screenHeight ? screenWidth : screenHeight;
        screenLongSide = screenWidth > screenHeight ? screenWidth : screenHeight;

        //  内容宽度为屏幕短边减去两侧边距
        contentWidth = screenShortSide - VideoCodecHelper.readIntSetting(context, 50);
        //  上半部分图片区域高度按 169 / 470 的比例计算
        if (bgLayout != null) {
            // Header height keeps the 169:470 ratio to the content width. Example: a content width
            // of 940 gives 940 * 169 / 470 = 338 px.
            bgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentWidth * 169 / 470));
        }


        // 重设dialog上半部分图片的宽高，宽高比 260 / 152
        if (ivBg != null) {
            // The image is shorter than its frame by the setting value, and its width follows
            // 260:152. Example: h 300 gives a width of 300 * 260 / 152 = 513 px.
            int h = contentWidth * 169 / 470 - VideoCodecHelper.readIntSetting(context, 18);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(h * 260 / 152, h);
            // Anchored bottom-centre, so the height lost to the subtraction stays as space above
            // the image.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            ivBg.setLayoutParams(layoutParams);
        }

        //重设dialog布局的左右边距
        // 判断当前屏幕方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏模式

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Centres the content at its portrait width. Example: long side 2340 and content width
            // 940 give 700 px on each side.
            int margin = (screenLongSide - contentWidth)/2;
            params.setMargins(margin, 0, margin, 0);
            contentLayout.setLayoutParams(params);
        }

        //  按照屏幕短边设置星星图标大小（1080 宽时为 96）
        int bigStarSize = screenShortSide * 96 / 1080;
        //  dialog每个控件的大小
        rate1View.getLayoutParams().height = bigStarSize;
        rate1View.getLayoutParams().width = bigStarSize;

        rate2View.getLayoutParams().height = bigStarSize;
        rate2View.getLayoutParams().width = bigStarSize;

        rate3View.getLayoutParams().height = bigStarSize;
        rate3View.getLayoutParams().width = bigStarSize;

        rate4View.getLayoutParams().height = bigStarSize;
        rate4View.getLayoutParams().width = bigStarSize;

        rate5View.getLayoutParams().height = bigStarSize;
        rate5View.getLayoutParams().width = bigStarSize;

        rate1View.setOnClickListener(this);
        rate2View.setOnClickListener(this);
        rate3View.setOnClickListener(this);
        rate4View.setOnClickListener(this);
        rate5View.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            // Acts on key down only. The event is still passed on to the superclass afterwards.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SETTINGS){
                FloatWindowHelper.removeRatingWindow(context);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        // 点亮所点星级及其之前的星星
        switch (v.getId()) {
            // There are no breaks between these cases, so each falls through to the lower stars.
            // For example, rate3 lights stars 3, 2 and 1. Only the five-star tap hides the finger
            // hint.
            case R.id.rate5:
                fingerGifView.setVisibility(INVISIBLE);
                rate5View.setImageResource(R.drawable.dialog_rate_on);
            case R.id.rate4:
                rate4View.setImageResource(R.drawable.dialog_rate_on);
            case R.id.rate3:
                rate3View.setImageResource(R.drawable.dialog_rate_on);
            case R.id.rate2:
                rate2View.setImageResource(R.drawable.dialog_rate_on);
            case R.id.rate1:
                rate1View.setImageResource(R.drawable.dialog_rate_on);

                // After the stars are lit, a second switch on the same id decides the outcome.
                switch (v.getId()) {
                    case R.id.rate5:
                        /**统计5星评论点击YES*/
                        AnalyticsTracker.getInstance(context).logEvent("FIVE_STAR_CLICK_YES", "五星好评YES");
                        // Set before the store is opened, so it is recorded even if the launch
                        // fails.
                        AppPrefs.setShowRuteus(context, true);
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        if (VideoEditorApplication.hasGooglePlay()) {
                            //跳转谷歌商店到应用页
                            i.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            i.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
                        } else {
                            //使用market协议打开应用市场
                            i.setData(Uri.parse(new StringBuilder("market://details?id=").append(VideoEditorApplication.getInstance().getApplicationContext().getPackageName()).toString()));
                        }
                        if (i.resolveActivity(context.getPackageManager()) == null) {
                            //无法处理时改用应用页地址
                            i.setData(Uri.parse(VideoEditorApplication.getAppStoreUrl()));
                        }
                        try {
                            context.startActivity(i);
                        } catch (Throwable t) {
                            Logger.logError("RateUsWindowView", t.toString());
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(VideoEditorApplication.getInstance().getApplicationContext().getPackageName()).toString()));
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        break;
                    case R.id.rate4:
                    case R.id.rate3:
                    case R.id.rate2:
                    case R.id.rate1:
                        /**统计5星评论点击NO*/
                        AnalyticsTracker.getInstance(context).logEvent("FIVE_STAR_CLICK_NO", "五星好评NO");
                        break;
                }
                // Runs for every star, after any store launch.
                FloatWindowHelper.removeRatingWindow(context);

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape uses the constructor's margin formula. Portrait uses a fixed 20 px on each
        // side, and other orientations leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏模式

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            int margin = (screenLongSide - contentWidth)/2;
            params.setMargins(margin, 0, margin, 0);
            contentLayout.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            int margin = 20;
            params.setMargins(margin, 0, margin, 0);
            contentLayout.setLayoutParams(params);
        }


        super.onConfigurationChanged(newConfig);

    }

}
