/*
 * Builds the text shown for an ad. When ad-name display is on, it is a tag naming the network and
 * a short id; otherwise it is the given title.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import app.export2.UserPrefs;

public class AdUtil {
    public static boolean isShowAdName = false;

    /**
     * When isShowAdName or the stored preference is set, returns adType + "==" + a short id. For
     * admob, am and amd the id is the text after the last '/', and for facebook the text after the
     * last '_', cut to its last six characters; other types keep the full id. Example: admob with
     * "x/12345678" gives "admob==345678". The cut segment needs at least six characters, because a
     * shorter one makes substring throw. Otherwise the method returns the title, or an empty
     * string for a null or empty title.
     */
    public static String showAdNametitle(Context context, String title, String adType, String adPlacementId) {
        String result = "";
        if (isShowAdName || UserPrefs.getIsAdShowName(context)) {
            if (adType.equals("admob")) {
                String show = adPlacementId.substring(adPlacementId.lastIndexOf("/") + 1, adPlacementId.length());
                adPlacementId = show.substring(show.length() - 6, show.length());
            }
            if (adType.equals("facebook")) {
                String show = adPlacementId.substring(adPlacementId.lastIndexOf("_") + 1, adPlacementId.length());
                adPlacementId = show.substring(show.length() - 6, show.length());
            }
            if (adType.equals("am")) {
                String show = adPlacementId.substring(adPlacementId.lastIndexOf("/") + 1, adPlacementId.length());
                adPlacementId = show.substring(show.length() - 6, show.length());
            }
            if (adType.equals("amd")) {
                String show = adPlacementId.substring(adPlacementId.lastIndexOf("/") + 1, adPlacementId.length());
                adPlacementId = show.substring(show.length() - 6, show.length());
            }
            return adType + "==" + adPlacementId;
        }
        if (!(title == null || title.equals(""))) {
            result = title;
        }
        return result;
    }
}
