/*
 * Builds the JSON body for the material request that AdMaterialLoader posts. The body has the app
 * id, the placement id sent as advertId, the request's item value, a fixed version, the language,
 * and a startId read from the "enjoy_ads_info" preferences, where AdMaterialLoader stores
 * nextStartId after each successful load.
 */
package app.ads4;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads4.AppConfig;
import app.ads4.AdPlacement;

public class RequestBuilder {

    /**
     * 构建发送到服务器的请求 JSON 字符串
     * @param appId 应用 ID
     * @param request 广告请求对象
     * @return 字符串形式的请求报文体
     */
    public static String buildRequest(String appId, AdPlacement request) throws JSONException {
        JSONObject requestJson = new JSONObject();

        requestJson.put("appId", appId);
        // The server calls the placement id advertId, and the same id is the preferences key
        // below.
        requestJson.put("advertId", request.placementId); // placementId -> advertId

        // 从 SharedPreferences 获取 startId
        Context ctx = AppConfig.context;
        String advertId = request.placementId;
        int startId = 0;
        if (ctx != null) {
            try {
                SharedPreferences sp = ctx.getSharedPreferences("enjoy_ads_info", Context.MODE_PRIVATE);
                // A placement that has never loaded, or a missing context, gives startId 0; after
                // a reply with nextStartId 25, the next request sends 25.
                startId = sp.getInt(advertId, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        requestJson.put("startId", startId);
        requestJson.put("item", request.item);
        requestJson.put("version", "1.0.2");
        requestJson.put("lang", AppConfig.language);

        return requestJson.toString();
    }
}
