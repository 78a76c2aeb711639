/*
 * Toggles a view so it is visible only while an image load is running: shown when loading starts,
 * hidden when loading completes, fails or is cancelled. The callbacks ignore their own URI and
 * view arguments and always act on the ImageView given at construction.
 */
package app.util3;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import event.StatusEvent;

/**
 * 图片加载状态监听器
 * 实现图片加载生命周期的可见性控制
 */
public class ImageLoadingVisibilityListener extends StatusEvent {
    /**
     * 图片控件引用
     * 用于动态显示/隐藏图片控件
     */
    public final ImageView imageView;

    /**
     * 构造函数
     * 
     * @param targetView 需要控制可见性的图片控件
     */
    public ImageLoadingVisibilityListener(ImageView targetView) {
        super(6);
        this.imageView = targetView;
    }

    /**
     * 加载取消回调
     * 当图片加载被取消时隐藏控件
     */
    @Override
    public void onLoadingCancelled(String loadedImage, View pictureView) {
        imageView.setVisibility(View.GONE);
    }

    /**
     * 加载完成回调
     * 图片加载成功后隐藏控件
     */
    @Override
    public void onLoadingComplete(String loadedImage, View pictureView, Bitmap loadedBitmap) {
        // Hidden even on success, so the view acts as a loading indicator rather than as the image
        // target.
        imageView.setVisibility(View.GONE);
    }

    /**
     * 加载失败回调
     * 图片加载失败后隐藏控件
     */
    @Override
    public void onLoadingFailed(String loadedImage, View pictureView, FailReason reason) {
        imageView.setVisibility(View.GONE);
    }

    /**
     * 加载开始回调
     * 图片开始加载时显示控件
     */
    @Override
    public void onLoadingStarted(String loadedImage, View pictureView) {
        imageView.setVisibility(View.VISIBLE);
    }
}
