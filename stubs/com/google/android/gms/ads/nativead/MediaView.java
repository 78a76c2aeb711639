// Stand-in for Google Mobile Ads (AdMob), whose newer API (nativead, interstitial, LoadAdError,
// FullScreenContentCallback) no registry serves here; the code also keeps calls of the older API
// (formats, onAdFailedToLoad(int)), so one stand-in holds the members of both that the app calls.
// No ad server is reached: each load answers through the SDK's own callbacks with a plain
// placeholder ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
    private ImageView.ScaleType imageScaleType;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }
}
