package app.ads4;

import com.enjoy.ads.AdError;

/**
 * Asks the in-house ad service for the ads of one placement; the answer reaches the placement's
 * listener. Before the service is set up the listener gets ERROR_APPID_ERROR.
 */
public class AdLoader {

    public static void load(AdPlacement placement) {
        if (placement == null) {
            return;
        }
        Object service = AdSdk.instance;
        if (!(service instanceof AdService)) {
            if (placement.listener != null) {
                placement.listener.onAdError(AdError.ERROR_APPID_ERROR);
            }
            return;
        }
        AppConfig.language = AppConfig.locale;
        ((AdService) service).load(AppConfig.appId, placement);
    }
}
