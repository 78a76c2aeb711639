/*
 * Holds two static helpers for subscription price configuration. One turns a JSON string into a
 * ConfigResponse with Gson. The other sends the request asking which countries the subscription
 * price configuration covers, with the reply going to the caller's VSApiInterFace.
 */
package app.material.update;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.bean.GoogleBuyVipPriceConfigParam;

import java.util.Random;

import analytics3.DebugLog;
import app.util3.DeviceIdUtil;

/**
 * @title 配置工具类
 */
public class ConfigUtil {
    /**
     * 解析订阅价格字符串数据
     *
     * @param jsonString
     * @return null表示解析失败
     */
    public static ConfigResponse parseConfig(String jsonString) {
        // Empty or null input returns null without calling Gson, the same signal a parse error
        // gives.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            ConfigResponse configResponse = gson.fromJson(jsonString, ConfigResponse.class);
            return configResponse;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * 请求订阅取价配置国家
     *
     * @param context        上下文
     * @param vsApiInterFace 回调
     */
    public static void requestSubscribeCountryConfig(Context context, VSApiInterFace vsApiInterFace) {
        String actionId = "/shuffleClient/getSubscribeCountryConfig.htm";
        long requestTime = System.nanoTime();
        GoogleBuyVipPriceConfigParam googleBuyVipPriceConfigParam = new GoogleBuyVipPriceConfigParam();
        googleBuyVipPriceConfigParam.setActionId(actionId);
        // The request id joins nanoTime and a random number from 0 to 9999 as text, so 123456789
        // and 42 give 12345678942.
        googleBuyVipPriceConfigParam.setRequestId("" + requestTime + new Random().nextInt(10000));
        // The version fields and package name are fixed literals, not read from the running app.
        googleBuyVipPriceConfigParam.versionCode = "60";
        googleBuyVipPriceConfigParam.versionName = "3.1.8.0";
        googleBuyVipPriceConfigParam.uuId = DeviceIdUtil.getDeviceUuid(context);
        googleBuyVipPriceConfigParam.pkgName = "com.milelia.screenrecorder.capture";
        googleBuyVipPriceConfigParam.isClientConfig = 0;
        new VSCommunityRequest.Builder()
                .putParam(googleBuyVipPriceConfigParam, context, vsApiInterFace)
                .sendRequest();
    }
}
