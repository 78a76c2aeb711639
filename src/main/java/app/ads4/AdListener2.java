package app.ads4;

import com.enjoy.ads.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the result of one ad load and the later shown/clicked events of its ads. The ad
 * service calls onLoaded, which hands over to onAdLoaded, and onAdError/onAdShown, which the app implements.
 */
public interface AdListener2 {

    void onAdLoaded(List<AdItem> ads);

    void onAdError(AdError error);

    void onAdShown();

    void onAdClicked();

    default void onLoaded(ArrayList<AdItem> ads) {
        if (ads != null) {
            for (AdItem ad : ads) {
                ad.fillAliases();
            }
        }
        onAdLoaded(ads);
    }
}
