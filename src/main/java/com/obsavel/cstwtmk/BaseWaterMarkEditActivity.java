/*
 * Base activity for placing image and text watermarks over a preview and for toggling a
 * full-screen preview. addImageView and addTextView build the views and hand them to abstract
 * subclass hooks, which place them in the container. Image watermarks are sized from their file's
 * decoded bounds and exif rotation, shrunk to fit the screen. Full-screen state lives in the
 * static WatermarkConfig.flag, which toggleFullScreen flips before it updates the toolbar, system
 * bars, container size, orientation and action button and posts a FullScreenEvent. onPause and
 * onBackPressed leave full screen before doing anything else.
 */
package com.obsavel.cstwtmk;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.cstwtmk.view.CustomWatermarkContainer;

import analytics3.DebugLog;
import app.watermark.ui.ImageSize;
import app.watermark.ui.WatermarkConfig;
import app.watermark.view.StickerContainerView;
import app.watermark.view.TextWatermarkView;
import event.FullScreenEvent;
import media.util.ExifUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 水印编辑基类Activity，处理全屏预览和水印View的添加
 */

public abstract class BaseWaterMarkEditActivity extends AppCompatActivity implements
        CustomWatermarkContainer.ActionControlListener {

    public boolean watermarkVisible = true;
    /**
     * Computed from the first image watermark's file and then reused for every later image
     * watermark, even one from a different file.
     */
    public ImageSize defaultSize;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.viewContainer)
    public CustomWatermarkContainer mViewContainer;

    /**
     * Called by toggleFullScreen after the system bars are hidden and before the container is
     * resized to fill the window.
     */
    public abstract void onEnterFullScreen();

    public abstract void onExitFullScreen();

    /**
     * The third argument receives the layoutParamsMode given to addImageView, and
     * addTextViewToContainer gets the same from addTextView.
     */
    public abstract void addImageViewToContainer(ImageView v, ViewGroup.LayoutParams lp,
                                           int mSelectedImageViewId);

    public abstract void addTextViewToContainer(TextWatermarkView v, ViewGroup.LayoutParams lp,
                                           int mSelectedImageViewId);

    /**
     * Returns the display size for an image file: its bounds, turned to upright orientation, then
     * shrunk so the longer side is at most 40% of the screen width. An empty path yields 0x0,
     * which is returned unscaled.
     */
    public ImageSize calcScaledSize(String filePath) {
        int originWidth = 0;
        int originHeight = 0;
        if (!TextUtils.isEmpty(filePath)) {
            //只解码图片边界获得尺寸，并考虑旋转图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.ALPHA_8;
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            originWidth = options.outWidth;
            originHeight = options.outHeight;

            int exifOrientation = ExifUtils.getExifOrientation(BaseWaterMarkEditActivity.this, Uri.fromFile(new File(filePath)));
            int rotation = ExifUtils.getRotationDegrees(exifOrientation);
            new StringBuilder().append("exifOrientation:").append(exifOrientation);
            new StringBuilder().append("rotation:").append(rotation);
            // A 90 or 270 degree exif rotation means the image is shown sideways, so width and
            // height swap; for example, 4000x3000 becomes 3000x4000.
            if(rotation == 90 || rotation == 270){
                int width = originWidth;
                originWidth = originHeight;
                originHeight = width;
            }
        }
        final ImageSize scaledSize = new ImageSize(originWidth, originHeight);
        new StringBuilder("origin size:").append(scaledSize.toString());
        //将originSize的宽高减少到minAccepted范围内（同时减少相同的比率）
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel; a 1080-pixel-wide screen
        // gives 432.
        int minAccepted = (int) (dm.widthPixels * 0.4f + 0.5f);
        // A square image takes the height branch, where both sides end up at minAccepted.
        boolean longerIsWidth = (originWidth > originHeight);
        int longerLength = longerIsWidth ? originWidth : originHeight;
        if (longerLength > minAccepted) {
            int newWidth = minAccepted;
            int newHeight = minAccepted;
            if (longerIsWidth) {
                // The height is scaled by the same ratio as the width: 4000x3000 with minAccepted
                // 432 gives 3000/4000*432+0.5 = 324.5, truncated to 324, so 432x324.
                newHeight = (int) ((float) scaledSize.height * 1.0f / scaledSize.width * minAccepted
                        + 0.5f);
            } else {
                // This branch keeps the ratio with height as the longer side: 3000x4000 gives
                // 324x432.
                newWidth = (int) ((float) scaledSize.width * 1.0f * minAccepted / scaledSize.height
                        + 0.5f);
            }
            scaledSize.width = newWidth;
            scaledSize.height = newHeight;
        }
        new StringBuilder("scaled size:").append(scaledSize.toString());
        return scaledSize;
    }



    /**
     * Wraps the item in a sticker view that copies its alpha and shows edit controls only when
     * showController is set. It loads the bitmap at defaultSize and passes wrap-content params to
     * the subclass for placement.
     */
    public void addImageView(CustomWatermarkActivity.ImageWatermarkItem watermarkItem, int layoutParamsMode, boolean showController) {
        StickerContainerView containerView = new StickerContainerView(this);
        containerView.setItemInfo(watermarkItem);
        containerView.setAlpha(watermarkItem.alpha);
        containerView.setIsCurrentEditView(showController);
        if(defaultSize==null){
            defaultSize = calcScaledSize(watermarkItem.filePath);
        }

        // FIT_XY stretches the loaded bitmap to the view bounds, so the view shows exactly
        // defaultSize.
        containerView.setScaleType(ImageView.ScaleType.FIT_XY);
        loadImage(containerView, watermarkItem.filePath, defaultSize );
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addImageViewToContainer(containerView, lp, layoutParamsMode);
        DebugLog.log("addImageView");
    }


    /**
     * Glide loads asynchronously and decodes the file as a bitmap resized to the given width and
     * height; the request is bound to this activity's lifecycle.
     */
    public void loadImage(ImageView iv, String filePath, ImageSize size) {
        Glide.with(this).asBitmap().load(filePath).override(size.width, size.height).into(iv);
    }



    /**
     * Builds a text watermark from the item's text, color, alpha and size. No size calculation is
     * done; the view is given wrap-content params before the subclass places it.
     */
    public void addTextView(CustomWatermarkActivity.TextWatermarkItem setting,
                               int layoutParamsMode, boolean showController) {
        final TextWatermarkView textView = new TextWatermarkView(this, setting);
        textView.setText(setting.titleName);
        textView.setTextColor(setting.textColor);
        textView.setAlpha(setting.alpha);
        textView.setTextSize(setting.textSize);
        textView.setIsCurrentEditView(showController);
        textView.setItemInfo(setting);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        addTextViewToContainer(textView, lp, layoutParamsMode);
        DebugLog.log("addTextView");

    }



    /**
     * Makes the bound toolbar the action bar with an up arrow and the watermark title; pressing up
     * finishes the activity in onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.custom_watermark_title);
        }
    }

    public final void toggleFullScreen() {
        // The flag is static, so full-screen state outlives this activity instance and every
        // branch below reads the flipped value.
        WatermarkConfig.flag = !WatermarkConfig.flag;

        if (WatermarkConfig.isFlag()) {
            //隐藏Toolbar
            mToolbar.setVisibility(View.GONE);
            //隐藏状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            onEnterFullScreen();
            //更新预览View的宽高
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewContainer
                    .getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewContainer.setLayoutParams(lp);

            // 横竖屏适配
            if(!WatermarkConfig.isVertical()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Other components learn of the change through this event; the matching false event is
            // posted when full screen ends.
            EventBus.getDefault().post(new FullScreenEvent(true));
        } else {
            //取消隐藏Toolbar
            mToolbar.setVisibility(View.VISIBLE);
            //显示状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            onExitFullScreen();
            //调整竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //更新预览View的宽高
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewContainer
                    .getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mViewContainer.setLayoutParams(lp);
            EventBus.getDefault().post(new FullScreenEvent(false));
        }

        boolean isFullScreen = WatermarkConfig.isFlag();

        // The button shows the exit icon while in full screen and the enlarge icon otherwise.
        mViewContainer.enlargeButton.setImageResource(
                isFullScreen ? R.drawable.watermark_ic_out : R.drawable.watermark_ic_screen);
        //切换FullScreenButton的位置
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewContainer.actionView
                .getLayoutParams();
        // The action button sits 20dp from the bottom-right corner in full screen and 10dp
        // otherwise.
        if (WatermarkConfig.isFlag()) {
            lp.rightMargin = lp.bottomMargin = WatermarkUtils.dpToPx(this, 20);
        } else {
            lp.rightMargin = lp.bottomMargin = WatermarkUtils.dpToPx(this, 10);
        }
        mViewContainer.actionView.setLayoutParams(lp);
    }


    /**
     * Leaving full screen on pause resets the shared static flag to false and restores the toolbar
     * and system bars before the activity goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        //退出全屏预览
        if (WatermarkConfig.isFlag()) {
            toggleFullScreen();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In full screen the first back press only leaves full screen, and a later press does the
     * normal back action.
     */
    @Override
    public void onBackPressed() {
        //全屏预览退出
        if (WatermarkConfig.isFlag()) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
