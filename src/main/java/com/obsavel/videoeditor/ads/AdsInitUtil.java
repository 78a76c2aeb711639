/*
 * Starts ad setup and records which placement-id set applies. Unless the context is restricted,
 * initAllAds asks AdTrafficControl for the shuffle ad type and sets placement_id_version from the
 * build variant. It then requests the subscribe-country config, whose reply comes back through
 * AdResponseRouter type 1 to onInitResult and is saved in preferences.
 */
package com.obsavel.videoeditor.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.state.ActivityUtil;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.material.update.ConfigUtil;

public class AdsInitUtil {
    public static final int PLACEMENT_ID_VERSION_LABS = 2;
    public static final int PLACEMENT_ID_VERSION_LITE = 3;
    public static final int PLACEMENT_ID_VERSION_NORMAL = 1;
    /**
     * Starts false from the static block; nothing in this class changes it.
     */
    public static Boolean is_ads_init;
    /**
     * Starts at 1 from the static block and keeps its previous value when none of the variant
     * checks matches.
     */
    public static int placement_id_version;

    @SuppressLint({"DefaultLocale"})
    public static void initAllAds(Context context, Handler handler) {
        if (ActivityUtil.isRestricted(context)) {
            return;
        }
        AdTrafficControl.getInstace().getShuffleAdType(context, handler);
        initFacebookAd(context, handler);
        ConfigUtil.requestSubscribeCountryConfig(context, new AdResponseRouter(context, 1));
    }

    /**
     * Maps the build variant to placement_id_version: normal gives 1, labs gives 2 and lite gives
     * 3, matching the PLACEMENT_ID_VERSION constants. The checks run in that order, so the first
     * one that is true wins.
     */
    private static void initFacebookAd(Context context, Handler handler) {
        if (VideoEditorApplication.isNormalVersion()) {
            placement_id_version = 1;
            return;
        }
        if (VideoEditorApplication.isLabsVersion()) {
            placement_id_version = 2;
        } else if (VideoEditorApplication.isLiteVersion()) {
            placement_id_version = 3;
        }
    }

    /**
     * Only a successful reply with a non-null context is kept: the raw message is committed to
     * user_info under p_cfg. Any other result leaves an earlier stored value in place.
     */
    private static void handleInitResult(Context context, String actionId, int code, String msg) {
        if (code == 1 && context != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Control:");
            sb.append(String.format("actionID=%s,code =%d,msg = %s", new Object[]{actionId, Integer.valueOf(code), msg}));
            SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("p_cfg", msg);
            editor.commit();
        }
    }

    public static void onInitResult(Context context, String actionId, int code, String msg) {
        handleInitResult(context, actionId, code, msg);
    }

    static {
        placement_id_version = 1;
        is_ads_init = Boolean.valueOf(false);
    }
}
