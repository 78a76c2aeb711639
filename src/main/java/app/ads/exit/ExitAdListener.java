/*
 * Receives the AdMob banner events of the exit ad and keeps the holder's loaded flag and view in
 * step with them. A load sets the flag and attaches a paid-event listener, and a failure clears
 * both. Every event is also forwarded to the channel loader's callback when one is set.
 */
package app.ads.exit;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.channel.AdChannelLoader;
import app.premium.ActionDispatcher;

/**
 * Banner events of the exit ad: marks the holder loaded, or drops its view on failure, and
 * reports each event to the channel's callback when there is one.
 */
public class ExitAdListener extends AdListener {
    private final ExitAdHolder holder;
    private final AdChannelLoader config;
    private final Context context;
    private final String channel;

    /**
     * config may be null; events then only change the holder.
     */
    public ExitAdListener(ExitAdHolder holder, AdChannelLoader config, Context context, String channel) {
        this.holder = holder;
        this.config = config;
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        holder.loaded = true;
        // The config and its callback are each optional, so every event checks both before
        // reporting.
        if (config != null && config.getAdCallback() != null) {
            config.getAdCallback().trackAdClick(context, channel);
        }
        // The view can be null here because a failure sets it to null. The paid-event listener
        // goes only on a view that is still held.
        if (holder.adView != null) {
            holder.adView.setOnPaidEventListener(new ActionDispatcher(holder, context));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        holder.loaded = false;
        // Dropping the view leaves a later show with nothing to display, rather than a banner that
        // never loaded.
        holder.adView = null;
        if (config != null && config.getAdCallback() != null) {
            config.getAdCallback().trackAdRevenue(context, channel, loadAdError.getMessage());
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (config != null && config.getAdCallback() != null) {
            config.getAdCallback().trackAdClose(context, channel);
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (config != null && config.getAdCallback() != null) {
            config.getAdCallback().trackAdDismiss(context, channel);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (config != null && config.getAdCallback() != null) {
            config.getAdCallback().trackAdShow(context, channel);
        }
    }
}
