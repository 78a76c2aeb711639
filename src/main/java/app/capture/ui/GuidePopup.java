/*
 * Full-screen guide popup that shows one icon loaded from a URL. The constructor sizes the icon as
 * a square a quarter of the display width wide. It then takes the bitmap from the ImageLoader
 * memory cache if one is there; otherwise it registers the view, queues a load and shows a
 * placeholder. Last it configures the window so that a tap anywhere on the content dismisses it
 * through PopupDismissListener.
 */
package app.capture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;

import app.export2.BooleanLogger;
import app.imageloader2.ImageLoader;

public class GuidePopup extends PopupWindow {

    public Context context;
    public String imgUrl;
    public View contentView;

    public GuidePopup(Context context, String imgUrl) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;

        contentView = LayoutInflater.from(context).inflate(R.layout.pop_video_edit_guide, null);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        ImageView imageView = (ImageView) contentView.findViewById(R.id.img_video_edit_icon);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Square side is a quarter of the screen width minus 7 px; on a 1080 px wide display that
        // gives 1080 / 4 − 7 = 263, so the icon is 263 × 263.
        params.width = metrics.widthPixels / 4 - 7;
        params.height = params.width;

        ImageLoader imageLoader = ImageLoader.getInstance(this.context);
        String url = this.imgUrl;
        BooleanLogger.logBoolean(new StringBuilder().append("Optimize imgcache ImageLoader.DisplayImageActionGrid url:").append(url)
                .append(" type:").append(url).append(" forceFefreshUI:"), true, null);
        // Cached bitmaps are keyed by the url with a "0" suffix.
        Bitmap bitmap = imageLoader.memoryCache.get(url + "0");
        // A recycled bitmap can't be drawn, so it counts as a cache miss and goes down the load
        // path.
        if (bitmap != null && !bitmap.isRecycled()) {
            Logger.logInfo(null, "Optimize imgcache ImageLoader.DisplayImageActionGrid show image directly");
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss, the view is mapped to the same key the cache uses (url + "0"). The load
            // of url is queued with index 0 and tag "hsview", and the placeholder is shown
            // meanwhile.
            imageLoader.imageViews.put(imageView, url + "0");
            Logger.logInfo(null, "Optimize imgcache ImageLoader.DisplayImageActionGrid show image prepare to decode");
            imageLoader.memoryCache.acquire(url + "0", false);
            imageLoader.queuePhotoOnly(url, 0, imageView, "hsview");
            // Setting the placeholder can run out of memory; that case shows the
            // export_outofmemory toast instead of letting the error escape the constructor.
            try {
                imageView.setImageResource(R.drawable.empty_photo);
            } catch (OutOfMemoryError e) {
                VsCommunityToast.showToast(imageLoader.mAppContext, R.string.export_outofmemory, -1, 1);
            }
        }

        imageView.setLayoutParams(params);

        setContentView(contentView);
        // -1 is MATCH_PARENT, so the popup fills the full width and height.
        setWidth(-1);
        setHeight(-1);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        contentView.setOnClickListener(new PopupDismissListener(this));
    }
}
