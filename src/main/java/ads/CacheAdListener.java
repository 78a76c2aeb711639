/*
 * Caches ad batches delivered by a load and reports their events. On success it sets the id's flag
 * in AdManager.adClickStates to false and reports load success. For a non-empty batch it then
 * prepends the items to AdManager.cachedAds and asks each item's callback to preload images. Show
 * and click are forwarded to AdManager.reportAdEvent with codes 1 and 2.
 */
package ads;

import android.content.Context;

import com.enjoy.ads.AdError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.ads4.AdItem;
import app.ads4.AdListener2;
import androidx.collection.SimpleArrayMap;
import app.actions.PathBuilder;

import java.util.ArrayList;
import java.util.List;

public class CacheAdListener implements AdListener2 {
    public final String adId;
    public final Context context;

    public CacheAdListener(String adId, Context context) {
        this.adId = adId;
        this.context = context;
    }

    public void onAdLoaded(List<AdItem> ads) {
        // Unlike AdManager.loadAd, there is no splash-id exception here, so every id's flag is
        // reset.
        SimpleArrayMap<String, Boolean> clickStates = AdManager.adClickStates;
        if (clickStates != null) {
            clickStates.put(adId, false);
        }

        AdManager.reportAdEvent(context, adId, 4);
        new StringBuilder().append("onAdLoadSuccess:adId").append(adId).append(" ").append(ads);

        if (ads != null && !ads.isEmpty()) {
            if (AdManager.cachedAds == null) {
                AdManager.cachedAds = new ArrayList<>();
            }

            // Prepending keeps the newest batch first: cached [A] plus batch [B, C] becomes [B, C,
            // A]. cachedAds is recreated if it was set to null.
            AdManager.cachedAds.addAll(0, ads);
            Gson gson = new GsonBuilder().setExclusionStrategies(new AdExclusionStrategy()).create();
            String jsonStr = gson.toJson(ads);
            PathBuilder.joinPath(new StringBuilder("adId:"), adId, " ", jsonStr);

            for (int i = 0; i < ads.size(); i++) {
                // Each item needs a non-null callback; preloadImage is called with 0 and then with
                // 1 for the same item.
                ads.get(i).callback.preloadImage(0, ads.get(i));
                ads.get(i).callback.preloadImage(1, ads.get(i));
            }
        }
    }

    public void onAdShown() {
        AdManager.reportAdEvent(context, adId, 1);
    }

    public void onAdClicked() {
        AdManager.reportAdEvent(context, adId, 2);
    }

    @Override
    public void onAdError(AdError adError) {
        new StringBuilder("adId:").append(adId).append(" ").append(adError.message);
    }
}
