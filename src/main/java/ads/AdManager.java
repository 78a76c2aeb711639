/*
 * Loads ad placements, sorts the loaded items into shared static slots, and turns ad ids plus
 * event codes into analytics events. loadAd first reports a load event, then hands AdLoader a
 * placement whose callback runs on success. That callback clears the id's click flag, reports load
 * success, wraps each item's listener in WrappedAdListener and stores the list by id group.
 * reportAdEvent sends load, show, click and load-success events to AnalyticsTracker and is also
 * called by CacheAdListener. The static lists, adClickStates and lastClickedAdId are shared with
 * CacheAdListener and WrappedAdListener, and the static block fixes the id constants once from
 * ExportConfig.exportType.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import com.enjoy.ads.AdError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowService;

import app.ads4.AdItem;
import app.ads4.AdListener2;
import app.ads4.AdLoader;
import app.ads4.AdPlacement;
import analytics2.AnalyticsTracker;
import androidx.collection.SimpleArrayMap;
import androidx.collection.ArrayMap;
import app.export2.ExportConfig;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    /**
     * Set by WrappedAdListener.onAdClicked to the clicked item's adUrl, not to an ad id.
     */
    public static String lastClickedAdId;
    /**
     * Filled by CacheAdListener, which puts each new batch at the front.
     */
    public static List<AdItem> cachedAds;
    /**
     * Replaced by loadAd when ids "2135", "2139", "2160" or "2164" finish loading.
     */
    public static List<AdItem> exportAds;
    public static List<AdItem> reserveAds;
    /**
     * Replaced by loadAd when ids "2136", "2140", "2159" or "2163" finish loading.
     */
    public static List<AdItem> toolAds;
    /**
     * These final ids get their values in the static block below, chosen by
     * ExportConfig.exportType.
     */
    public static final String splashAdId;
    public static final String homeAdId;
    public static final String exportAdId;
    public static final String toolAdId;
    public static final String hd1080AdId;

    /**
     * Reports event code 0 (load) for adId before the request is handed to AdLoader, and passes
     * platform through to AdPlacement unchanged. The anonymous callback captures context and adId
     * and uses them again when results or events arrive.
     */
    public static void loadAd(Context context, String adId, int platform) {
        reportAdEvent(context, adId, 0);
        AdLoader.load(new AdPlacement(context, adId, 0, platform, new AdListener2() {
            public void onAdLoaded(List<AdItem> adList) {
                SimpleArrayMap<String, Boolean> clickStates;
                // The splash id keeps no click flag; every other id gets false on each successful
                // load, and WrappedAdListener sets it to true on a click. adClickStates is a
                // public mutable field, so it is read into a local and null-checked.
                if (!adId.equals(splashAdId) && (clickStates = adClickStates) != null) {
                    clickStates.put(adId, false);
                }
                reportAdEvent(context, adId, 4);
                // Serialization runs before the loop below replaces listeners; either way,
                // AdExclusionStrategy drops AdListener2 and NativeAdCallback values from adData.
                Gson gson = new GsonBuilder().setExclusionStrategies(new AdExclusionStrategy()).create();
                // hasAds is true only for a non-null, non-empty list. Otherwise adData stays "" and
                // no listeners are wrapped.
                boolean hasAds = adList != null && !adList.isEmpty();
                String adData = hasAds ? gson.toJson(adList) : "";
                if (hasAds) {
                    new StringBuilder().append("adId:").append(adId).append(" ").append(adData);
                    for (int i = 0; i < adList.size(); i++) {
                        AdItem ad = adList.get(i);
                        // Each item's original listener becomes the delegate, so its callbacks
                        // still fire, and WrappedAdListener adds click tracking. A null original
                        // listener is tolerated because the wrapper null-checks it.
                        ad.listener = new WrappedAdListener(ad.listener, adId, ad);
                    }
                }
                int type;
                // Maps the loaded id to a slot index; for example, "2159" gives 7, which the next
                // switch sends to toolAds. Ids not listed, such as "2137" or "2141", give -1 and
                // are stored nowhere.
                switch (adId) {
                    case "2134":
                        type = 0;
                        break;
                    case "2135":
                        type = 1;
                        break;
                    case "2136":
                        type = 2;
                        break;
                    case "2138":
                        type = 3;
                        break;
                    case "2139":
                        type = 4;
                        break;
                    case "2140":
                        type = 5;
                        break;
                    case "2158":
                        type = 6;
                        break;
                    case "2159":
                        type = 7;
                        break;
                    case "2160":
                        type = 8;
                        break;
                    case "2162":
                        type = 9;
                        break;
                    case "2163":
                        type = 10;
                        break;
                    case "2164":
                        type = 11;
                        break;
                    default:
                        type = -1;
                        break;
                }
                // Indexes 0, 3, 6 and 9 are the splash ids, 1, 4, 8 and 11 the export ids, and 2,
                // 5, 7 and 10 the tool ids. These groups match the page groups in reportAdEvent.
                switch (type) {
                    case 0:
                    case 3:
                    case 6:
                    case 9:
                        // Splash results are persisted as JSON in the "splashAd" preference; an
                        // empty or null list leaves the previously saved value in place.
                        if (hasAds) {
                            AppPrefs.putStringPref(context, "splashAd", adData);
                        }
                        break;
                    case 1:
                    case 4:
                    case 8:
                    case 11:
                        // Export and tool lists are assigned as delivered, so an empty or null
                        // result replaces the previous list and can leave the field null.
                        exportAds = adList;
                        break;
                    case 2:
                    case 5:
                    case 7:
                    case 10:
                        toolAds = adList;
                        break;
                    default:
                        break;
                }
                new StringBuilder("onAdLoadSuccess:adId").append(adId).append(" ").append(adList);
            }

            public void onAdError(AdError adError) {
                new StringBuilder("adId:").append(adId).append(" ").append(adError.message);
            }

            // Codes 2 and 1 select the click and show branches of reportAdEvent for this
            // placement's id.
            public void onAdClicked() {
                reportAdEvent(context, adId, 2);
            }

            public void onAdShown() {
                reportAdEvent(context, adId, 1);
            }
        }));
    }

    // Maps the ad id to its page, then the event type (0 load, 1 show, 2 click, 3 install, 4 load success) to an analytics event.
    public static void reportAdEvent(Context context, String adId, int eventType) {
        // Null or empty ids return before any lookup, since a switch on a null String would throw.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        int page = -1;
        // Four ids map into each page group. For example, "2139" gives page 5, an export page, so
        // eventType 2 logs ENJOYADS_EXPORT_CLICK. Ids not listed, including the home ids "1113"
        // and "1114", leave page at -1.
        switch (adId) {
            case "2134":
                page = 0;
                break;
            case "2135":
                page = 1;
                break;
            case "2136":
                page = 2;
                break;
            case "2137":
                page = 3;
                break;
            case "2138":
                page = 4;
                break;
            case "2139":
                page = 5;
                break;
            case "2140":
                page = 6;
                break;
            case "2141":
                page = 7;
                break;
            case "2158":
                page = 8;
                break;
            case "2159":
                page = 9;
                break;
            case "2160":
                page = 10;
                break;
            case "2161":
                page = 11;
                break;
            case "2162":
                page = 12;
                break;
            case "2163":
                page = 13;
                break;
            case "2164":
                page = 14;
                break;
            case "2165":
                page = 15;
                break;
            default:
                break;
        }
        // eventName stays empty for an unmapped id or an eventType outside 0 to 4, and the check
        // at the end then skips logging.
        String eventName = "";
        String eventLabel = "";
        // Pages 0, 4, 8 and 12 are splash, 1, 5, 10 and 14 export, 2, 6, 9 and 13 tool, and 3, 7,
        // 11 and 15 the 1080p ids. Each branch picks a name and a label for the same five event
        // codes.
        switch (page) {
            case 0:
            case 4:
            case 8:
            case 12:
                switch (eventType) {
                    case 0:
                        eventName = "ENJOYADS_SPLASH_SCREEN_LOAD";
                        eventLabel = "\u95ea\u5c4f\u5e7f\u544a\u52a0\u8f7d";
                        break;
                    case 1:
                        eventName = "ENJOYADS_SPLASH_SCREEN_SHOW";
                        eventLabel = "\u95ea\u5c4f\u5e7f\u544a\u5c55\u793a";
                        break;
                    case 2:
                        eventName = "ENJOYADS_SPLASH_SCREEN_CLICK";
                        eventLabel = "\u95ea\u5c4f\u5e7f\u544a\u70b9\u51fb";
                        break;
                    case 3:
                        eventName = "ENJOYADS_SPLASH_SCREEN_INSTALL";
                        eventLabel = "\u95ea\u5c4f\u5e7f\u544a\u5b89\u88c5\u6210\u529f";
                        break;
                    case 4:
                        eventName = "ENJOYADS_SPLASH_SCREEN_LOAD_SUCCESS";
                        eventLabel = "\u95ea\u5c4f\u5e7f\u544a\u52a0\u8f7d\u6210\u529f";
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 5:
            case 10:
            case 14:
                switch (eventType) {
                    case 0:
                        eventName = "ENJOYADS_EXPORT_LOAD";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u52a0\u8f7d";
                        break;
                    case 1:
                        eventName = "ENJOYADS_EXPORT_SHOW";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u5c55\u793a";
                        break;
                    case 2:
                        eventName = "ENJOYADS_EXPORT_CLICK";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u70b9\u51fb";
                        break;
                    case 3:
                        eventName = "ENJOYADS_EXPORT_INSTALL";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u5b89\u88c5\u6210\u529f";
                        break;
                    case 4:
                        eventName = "ENJOYADS_EXPORT_LOAD_SUCCESS";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u52a0\u8f7d\u6210\u529f";
                        break;
                    default:
                        break;
                }
                break;
            case 2:
            case 6:
            case 9:
            case 13:
                switch (eventType) {
                    case 0:
                        eventName = "ENJOYADS_TOOL_LOAD";
                        eventLabel = "\u5de5\u5177\u9875\u5e7f\u544a\u52a0\u8f7d";
                        break;
                    case 1:
                        eventName = "ENJOYADS_TOOL_SHOW";
                        eventLabel = "\u5de5\u5177\u9875\u5e7f\u544a\u5c55\u793a";
                        break;
                    case 2:
                        eventName = "ENJOYADS_TOOL_CLICK";
                        eventLabel = "\u5de5\u5177\u9875\u5e7f\u544a\u70b9\u51fb";
                        break;
                    case 3:
                        eventName = "ENJOYADS_TOOL_INSTALL";
                        eventLabel = "\u5de5\u5177\u9875\u5e7f\u544a\u5b89\u88c5";
                        break;
                    case 4:
                        eventName = "ENJOYADS_TOOL_LOAD_SUCCESS";
                        eventLabel = "\u5de5\u5177\u9875\u5e7f\u544a\u52a0\u8f7d\u6210\u529f";
                        break;
                    default:
                        break;
                }
                break;
            case 3:
            case 7:
            case 11:
            case 15:
                switch (eventType) {
                    case 0:
                        eventName = "ENJOYADS_1080P_LOAD";
                        eventLabel = "1080P\u5e7f\u544a\u52a0\u8f7d";
                        break;
                    case 1:
                        eventName = "ENJOYADS_1080P_SHOW";
                        eventLabel = "1080P\u5e7f\u544a\u5c55\u793a";
                        break;
                    case 2:
                        eventName = "ENJOYADS_1080P_CLICK";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u70b9\u51fb";
                        break;
                    case 3:
                        eventName = "ENJOYADS_1080P_INSTALL";
                        eventLabel = "\u5bfc\u51fa\u9875\u5e7f\u544a\u5b89\u88c5\u6210\u529f";
                        break;
                    case 4:
                        eventName = "ENJOYADS_1080P_LOAD_SUCCESS";
                        eventLabel = "1080P\u5e7f\u544a\u52a0\u8f7d\u6210\u529f";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // AnalyticsTracker receives the event name, with the label as its second argument.
        if (!TextUtils.isEmpty(eventName)) {
            AnalyticsTracker.getInstance(context).logEvent(eventName, eventLabel);
        }
    }

    /**
     * Writes zero or false to a fixed set of feature preferences. "record_1080p_float" is reset
     * only when the context is a FloatWindowService, and "personalize_watermark_once" is written
     * as a boolean with "VideoEditor" as an extra argument.
     */
    public static void resetFeatureFlags(Context context) {
        if (context instanceof FloatWindowService) {
            AppPrefs.putIntPref(context, "record_1080p_float", 0);
        }
        AppPrefs.putIntPref(context, "watermark", 0);
        AppPrefs.putIntPref(context, "personalize_watermark", 0);
        AppPrefs.putBooleanPref(context, "VideoEditor", "personalize_watermark_once", false);
        AppPrefs.putIntPref(context, "trim_zone", 0);
        AppPrefs.putIntPref(context, "choose_theme", 0);
        AppPrefs.putIntPref(context, "compress", 0);
        AppPrefs.putIntPref(context, "tirm_edit", 0);
        AppPrefs.putIntPref(context, "pro_materials", 0);
        AppPrefs.putIntPref(context, "material_id", 0);
        AppPrefs.putIntPref(context, "mosaic", 0);
        AppPrefs.putIntPref(context, "RECORD_2K", 0);
    }

    static {
        // ExportConfig.exportType must be non-null here, because == 1 unboxes it and a null would
        // fail class initialization; any value other than 1 selects the second id set.
        Integer version = ExportConfig.exportType;
        // Example: exportType 1 gives home "1113", splash "2134", export "2135", tool "2136" and
        // 1080p "2137". Any other value gives "1114", "2138", "2139", "2140" and "2141".
        homeAdId = version == 1 ? "1113" : "1114";
        splashAdId = version == 1 ? "2134" : "2138";
        exportAdId = version == 1 ? "2135" : "2139";
        toolAdId = version == 1 ? "2136" : "2140";
        hd1080AdId = version == 1 ? "2137" : "2141";
        cachedAds = new ArrayList();
        exportAds = new ArrayList();
        toolAds = new ArrayList();
        reserveAds = new ArrayList();
        // Static initializers run in textual order. adClickStates, declared below without an
        // initializer, keeps this ArrayMap, while pendingAdState's own initializer runs after this
        // block and sets "" again.
        adClickStates = new ArrayMap<>();
        pendingAdState = "";
    }

    /**
     * Per-id click flag: loadAd sets it to false after a successful load, and WrappedAdListener
     * sets it to true after a click, both skipping the splash id. CacheAdListener resets it for
     * any id.
     */
    public static ArrayMap<String, Boolean> adClickStates;
    public static String pendingAdState = "";
}
