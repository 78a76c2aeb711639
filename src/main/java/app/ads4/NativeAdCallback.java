package app.ads4;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows in-house ads: binds an ad to its view (impression and click handling) and loads or
 * preloads its images (0 icon, 1 picture, 2 full-screen picture).
 */
public interface NativeAdCallback {

    void bindView(AdItem ad, View adView);

    void preloadImage(int type, AdItem ad);

    void loadImage(int type, ImageView image, AdItem ad);
}
