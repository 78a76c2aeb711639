/*
 * Downloads an ad's icon, picture or screen image, or all three, into AppConfig.bitmapCache keyed
 * by URL. loadImage in NativeAdController then takes the bitmap from memory and does not download
 * it again. URLs that are null, empty or already cached are not fetched.
 */
package app.ads4;

import android.graphics.Bitmap;

import app.ads4.AppConfig;
import app.ads4.HttpUtil;
import app.ads4.AdItem;

/**
 * 图片预加载
 */
public class ImagePreloadTask implements Runnable {
    /**
     * Matches the type argument of loadImage, where 0, 1 and 2 pick the same three images.
     */
    public final int type;// 0 icon 1 pic  2 screen  其他 全取
    public final AdItem ad;

    public ImagePreloadTask(int t, AdItem item) {
        this.type = t;
        this.ad = item;
    }

    @Override
    public void run() {
        try {
            Bitmap icon = null;
            Bitmap pic = null;
            Bitmap screen = null;
            if (this.type == 0) {//取icon
                // The containsKey check skips the download when another task or loadImage has
                // already cached this URL.
                if (this.ad.iconUrl != null && !"".equals(this.ad.iconUrl) && !AppConfig.bitmapCache.containsKey(this.ad.iconUrl)) {//icon地址有效
                    icon = HttpUtil.downloadBitmap(this.ad.iconUrl);
                }
            } else if (this.type == 1) {//取pic
                if (this.ad.picUrl != null && !"".equals(this.ad.picUrl) && !AppConfig.bitmapCache.containsKey(this.ad.picUrl)) {//pic地址有效
                    pic = HttpUtil.downloadBitmap(this.ad.picUrl);
                }
            } else if (this.type == 2) {//取screen
                if (this.ad.screenUrl != null && !"".equals(this.ad.screenUrl) && !AppConfig.bitmapCache.containsKey(this.ad.screenUrl)) {//screen地址有效
                    screen = HttpUtil.downloadBitmap(this.ad.screenUrl);
                }
            } else {//全取
                // Any type other than 0, 1 or 2, for example 3 or -1, fetches all three images one
                // after another.
                if (this.ad.iconUrl != null && !"".equals(this.ad.iconUrl) && !AppConfig.bitmapCache.containsKey(this.ad.iconUrl)) {//icon地址有效
                    icon = HttpUtil.downloadBitmap(this.ad.iconUrl);
                }
                if (this.ad.picUrl != null && !"".equals(this.ad.picUrl) && !AppConfig.bitmapCache.containsKey(this.ad.picUrl)) {//pic地址有效
                    pic = HttpUtil.downloadBitmap(this.ad.picUrl);
                }
                if (this.ad.screenUrl != null && !"".equals(this.ad.screenUrl) && !AppConfig.bitmapCache.containsKey(this.ad.screenUrl)) {//screen地址有效
                    screen = HttpUtil.downloadBitmap(this.ad.screenUrl);
                }
            }
            // Bitmaps are cached only after every download has finished, so an exception in a
            // later download also drops the earlier ones; a null result is not cached.
            if (icon != null) {
                AppConfig.bitmapCache.put(this.ad.iconUrl, icon);
            }
            if (pic != null) {
                AppConfig.bitmapCache.put(this.ad.picUrl, pic);
            }
            if (screen != null) {
                AppConfig.bitmapCache.put(this.ad.screenUrl, screen);
            }
        } catch (Exception e) {
            // Errors are only printed, and a URL left uncached is downloaded again when loadImage
            // runs.
            e.printStackTrace();
        }
    }

}
