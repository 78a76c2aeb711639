/*
 * Requests the data at the /content/locker/video.htm action, stores the raw reply through
 * UserPrefs.setMaterialProUnlockRequest and broadcasts com.ad.power.action. getRequestData sends
 * the request with an AdResponseRouter of type 0, whose callback calls onRequestResult, which
 * forwards to handleRequestResult. AdMySelfControl starts this request after handling each
 * in-house ad result.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.MySelfAdsRequestParam;
import com.obsavel.videoeditor.bean.PowerAdResponse;

import app.export2.UserPrefs;

import app.capture.ui.Logger;

import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.UniqueIdGenerator;

public class AdPowerControl {
    private static final String TAG = "AdPowerControl";
    private static AdPowerControl mAdPowerControl = null;

    public AdPowerControl() {
    }

    public static AdPowerControl getInstace() {
        if (mAdPowerControl == null) {
            AdPowerControl control = new AdPowerControl();
            mAdPowerControl = control;
        }
        return mAdPowerControl;
    }

    /**
     * Uses the same parameter set as the in-house ad request, except for the action path and the
     * package label taken from DeviceUtil.
     */
    public void getRequestData(Context context) {
        MySelfAdsRequestParam param = new MySelfAdsRequestParam();
        param.setActionId("/content/locker/video.htm");
        param.setPkgName(DeviceUtil.getPackageLabel(context));
        param.setUmengChannel(FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY"));
        param.setOsType("1");
        param.setAppVerName("3.1.8.0");
        param.setAppVerCode(DeviceUtil.getVersionCode(VideoEditorApplication.getInstance()));
        param.setLang(VideoEditorApplication.lang);
        param.setRequesId(UniqueIdGenerator.generateId());
        new VSCommunityRequest.Builder().putParam(param, context, new AdResponseRouter(context, 0)).sendRequest();
    }

    /**
     * Code 1 stores the raw JSON, and any other code overwrites the stored value with an empty
     * string so an earlier reply is not kept. The broadcast is sent on both paths, but a malformed
     * success reply throws from fromJson before anything is stored or sent.
     */
    private static void handleRequestResult(Context context, String actionId, int code, String msg) {
        Logger.logInfo(TAG, code + "=====" + msg);
        if (code == 1) {
            Logger.logDebug(TAG, msg);
            PowerAdResponse response = new Gson().fromJson(msg.toString(), PowerAdResponse.class);
            UserPrefs.setMaterialProUnlockRequest(context, msg);
        } else {
            UserPrefs.setMaterialProUnlockRequest(context, "");
        }
        context.sendBroadcast(new Intent("com.ad.power.action"));
    }

    public static void onRequestResult(Context context, String actionId, int code, String msg) {
        handleRequestResult(context, actionId, code, msg);
    }
}
