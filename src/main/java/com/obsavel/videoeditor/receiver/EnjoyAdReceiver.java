/*
 * Handles package-installed broadcasts to credit installs that came from ads and to unlock a
 * pending feature. The installed package name is compared with the last clicked ad id kept by
 * AdManager. On a match, each ad id flagged as clicked in AdManager's click map is mapped to a
 * slot index, the slot picks one of four cached ad lists, and the package is looked up in that
 * list. A hit reports an install event; for a few ad ids it also turns AdManager's pending state
 * into a preference flag and shows a toast. Processing stops after the first clicked ad id whose
 * check succeeds.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import ads.AdManager;
import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.ads4.AdItem;

import java.net.URI;
import java.util.List;

/**
 * vs卖量广告
 */
public class EnjoyAdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("onReceive");
        // Any other action is ignored.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String dataString = intent.getDataString();
            String lastClickedAdId = AdManager.lastClickedAdId;
            DebugLog.log(dataString);
            DebugLog.log(lastClickedAdId);
            // Both a data URI and a recorded ad click are required.
            if (dataString == null || TextUtils.isEmpty(lastClickedAdId)) {
                return;
            }
            // The data string has the form package:<name>, and its scheme-specific part is the
            // bare package name.
            String packageName = URI.create(dataString).getSchemeSpecificPart();
            int index;
            // Later steps run only when the stored ad id equals the installed package name.
            if (lastClickedAdId.equals(packageName)) {
                if (AdManager.adClickStates == null) {
                    return;
                }
                // Keys are visited in the map's own order. Only entries whose value is true are
                // examined, and a null value counts as not clicked.
                for (String adId : AdManager.adClickStates.keySet()) {
                    Boolean clickedValue = AdManager.adClickStates.get(adId);
                    if (clickedValue != null && clickedValue) {
                        // Ad id strings map to slots 0..16. An unknown id gets -1, which selects
                        // no list and leaves isInstall false.
                        switch (adId) {
                            case "vs":
                                index = 0;
                                break;
                            case "2134":
                                index = 1;
                                break;
                            case "2135":
                                index = 2;
                                break;
                            case "2136":
                                index = 3;
                                break;
                            case "2137":
                                index = 4;
                                break;
                            case "2138":
                                index = 5;
                                break;
                            case "2139":
                                index = 6;
                                break;
                            case "2140":
                                index = 7;
                                break;
                            case "2141":
                                index = 8;
                                break;
                            case "2158":
                                index = 9;
                                break;
                            case "2159":
                                index = 10;
                                break;
                            case "2160":
                                index = 11;
                                break;
                            case "2161":
                                index = 12;
                                break;
                            case "2162":
                                index = 13;
                                break;
                            case "2163":
                                index = 14;
                                break;
                            case "2164":
                                index = 15;
                                break;
                            case "2165":
                                index = 16;
                                break;
                            default:
                                index = -1;
                                break;
                        }
                        boolean isInstall = false;
                        List<AdItem> itemList = null;
                        switch (index) {
                            // Slot 0 checks one fixed package name instead of a list.
                            case 0: {
                                isInstall = packageName.equals("com.obsavel.videoeditor");
                                if (isInstall) {
                                    AnalyticsTracker.getInstance(context).logEvent("ENJOYADS_SHARE_INSTALL", "分享广告安装");
                                }
                                break;
                            }
                            // Slots go to four lists: 1, 5, 9 and 13 to cachedAds; 2, 6, 11 and 15
                            // to exportAds; 3, 7, 10 and 14 to toolAds; 4, 8, 12 and 16 to
                            // reserveAds. Example: ad id "2139" is slot 6, so it is checked
                            // against exportAds.
                            case 1:
                            case 5:
                            case 9:
                            case 13: {
                                itemList = AdManager.cachedAds;
                                break;
                            }
                            case 2:
                            case 6:
                            case 11:
                            case 15: {
                                itemList = AdManager.exportAds;
                                break;
                            }
                            case 3:
                            case 7:
                            case 10:
                            case 14: {
                                itemList = AdManager.toolAds;
                                break;
                            }
                            case 4:
                            case 8:
                            case 12:
                            case 16: {
                                itemList = AdManager.reserveAds;
                                break;
                            }
                        }
                        if (itemList != null) {
                            // isInstall is overwritten for each item, so after the loop it is true
                            // only when a match caused the break.
                            for (int i = 0; i < itemList.size(); i++) {
                                isInstall = itemList.get(i).packageName.equals(packageName);
                                if (isInstall) {
                                    // Reports this ad id to AdManager with event code 3.
                                    AdManager.reportAdEvent(context, adId, 3);

                                    // Only AdManager.hd1080AdId, "2165" or "2161" unlock a
                                    // feature; any other matching ad id is only reported.
                                    if (AdManager.hd1080AdId.equals(adId)
                                            || "2165".equals(adId) || "2161".equals(adId)) {
                                        // The 720p reward state gets its own analytics event name,
                                        // and every other state shares the generic one.
                                        if ("RECORD_720P_REWARD_ADS".equals(AdManager.pendingAdState)) {
                                            AnalyticsTracker.getInstance(context).logEvent("ADS_720_VIDEO_UNLOCK_OK", AdManager.pendingAdState);
                                        } else {
                                            AnalyticsTracker.getInstance(context).logEvent("ADS_VIDEO_UNLOCK_OK", AdManager.pendingAdState);
                                        }

                                        String key;
                                        // Several pending states share one preference key.
                                        // Example: "compress_list" maps to "compress", and that
                                        // key is then set to 1. A state not listed here maps to
                                        // the empty key.
                                        switch (AdManager.pendingAdState) {
                                            case "watermark":
                                            case "tools_click_watermark":
                                            case "float_watermark":
                                                key = "watermark";
                                                break;
                                            case "compress_tool":
                                            case "compress_list":
                                            case "compress":
                                                key = "compress";
                                                break;
                                            case "personalize_watermark":
                                            case "tools_click_personalized_watermark":
                                                key = "personalize_watermark";
                                                // This state also records a one-time flag in the
                                                // VideoEditor preference file.
                                                AppPrefs.putBooleanPref(context, "VideoEditor", "personalize_watermark_once", true);
                                                break;
                                            case "tirm_tool":
                                            case "tirm_edit":
                                                key = "tirm_edit";
                                                break;
                                            case "export_1080p":
                                            case "record_1080p_setting":
                                            case "export_gif":
                                            case "record_1080p_float":
                                                key = "record_1080p_float";
                                                break;
                                            case "choose_theme":
                                            case "tools_click_theme":
                                                key = "choose_theme";
                                                break;
                                            case "mosaic":
                                                key = "mosaic";
                                                break;
                                            case "trim_zone":
                                                key = "trim_zone";
                                                break;
                                            case "RECORD_2K":
                                            case "RECORD_2K_FLOAT":
                                                key = "RECORD_2K";
                                                break;
                                            case "export_720p":
                                            case "RECORD_720P":
                                            case "RECORD_720P_REWARD_ADS":
                                                key = "RECORD_720P";
                                                break;
                                            case "pro_materials":
                                                key = "material_id";
                                                // pro_materials writes material_id as 0, and the
                                                // check below skips the usual write of 1 for this
                                                // state.
                                                AppPrefs.putIntPref(context, key, 0);
                                                break;
                                            default:
                                                key = "";
                                                break;
                                        }
                                        // Every other state, including the empty key from the
                                        // default branch, gets 1 stored under its key.
                                        if (!AdManager.pendingAdState.equals("pro_materials")) {
                                            AppPrefs.putIntPref(context, key, 1);
                                        }
                                        Toast.makeText(context, context.getString(R.string.unlock_pro_privilege_tips), Toast.LENGTH_LONG).show();
                                    }
                                    // Stops scanning the list at the first matching package.
                                    break;
                                }
                            }


                        }
                        // A successful check for this ad id ends the walk over the click map, so
                        // later clicked ids are not examined.
                        if (isInstall) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
