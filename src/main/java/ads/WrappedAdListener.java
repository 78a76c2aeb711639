/*
 * Wraps an ad item's own listener so that each callback still reaches it when one exists, and adds
 * click bookkeeping in AdManager. AdManager.loadAd installs one wrapper per loaded item, passing
 * the placement id and the item itself.
 */
package ads;

import com.enjoy.ads.AdError;
import app.ads4.AdItem;
import app.ads4.AdListener2;
import androidx.collection.SimpleArrayMap;

import java.util.List;

public class WrappedAdListener implements AdListener2 {
    public final AdListener2 delegate;
    public final String adId;
    public final AdItem ad;

    public WrappedAdListener(AdListener2 delegate, String adId, AdItem ad) {
        this.delegate = delegate;
        this.adId = adId;
        this.ad = ad;
    }

    @Override
    public void onAdError(AdError adError) {
        if (delegate != null) {
            delegate.onAdError(adError);
        }
    }

    @Override
    public void onAdLoaded(List<AdItem> ads) {
        if (delegate != null) {
            delegate.onAdLoaded(ads);
        }
    }

    @Override
    public void onAdShown() {
        if (delegate != null) {
            delegate.onAdShown();
        }
    }

    @Override
    public void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }

        // The splash id never gets a true flag, matching loadAd, which never sets a false one for
        // it. Other ids are marked clicked after the delegate has run.
        if (!adId.equals(AdManager.splashAdId)) {
            SimpleArrayMap<String, Boolean> clickStates = AdManager.adClickStates;
            if (clickStates != null) {
                clickStates.put(adId, true);
            }
        }

        // Stores the item's adUrl rather than adId, so ad must be non-null when a click arrives.
        AdManager.lastClickedAdId = ad.adUrl;
    }
}
