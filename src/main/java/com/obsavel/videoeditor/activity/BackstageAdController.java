package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import ads.AdManager;
import app.ads4.AdItem;

/**
 * Rotates the loaded in-house export ads on the export screen while an export runs: every few
 * seconds the next ad's picture is handed to the screen (ExportListener.onScrollAdView), bound so
 * that showing and tapping it are reported. Nothing is shown while no export ad is loaded.
 */
public class BackstageAdController {

    private static final long ROTATE_MS = 5000L;

    public final Activity activity;
    public final Handler handler;
    public final ExportListener listener;
    private int nextIndex;
    private boolean released;

    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            if (released || activity.isFinishing()) {
                return;
            }
            showNext();
            handler.postDelayed(this, ROTATE_MS);
        }
    };

    public BackstageAdController(Activity activity, Handler handler, ExportListener listener) {
        this.activity = activity;
        this.handler = handler;
        this.listener = listener;
        handler.post(rotation);
    }

    private void showNext() {
        List<AdItem> ads = AdManager.exportAds;
        if (ads == null || ads.isEmpty()) {
            return;
        }
        if (nextIndex >= ads.size()) {
            nextIndex = 0;
        }
        AdItem ad = ads.get(nextIndex++);
        if (ad == null || ad.renderer == null) {
            return;
        }
        ImageView adView = new ImageView(activity);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ad.renderer.loadImage(1, adView, ad);
        ad.renderer.bindView(ad, adView);
        listener.onScrollAdView(adView);
    }

    /** Stops the rotation; called when the export ends or the screen goes. */
    public void release() {
        released = true;
        handler.removeCallbacks(rotation);
    }
}
