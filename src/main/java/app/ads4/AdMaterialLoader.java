/*
 * Fetches ad materials for one placement from the ad platform server and delivers them to that
 * placement's listener, meant to run on a worker thread. run picks the test or production host
 * from Environment2.release, gets the JSON body from RequestBuilder.buildRequest, posts it with
 * HttpUtil and parses the reply. On success it saves nextStartId under the placement id in the
 * "enjoy_ads_info" preferences, where RequestBuilder reads it back as the next request's startId.
 * It then turns each adList entry into an AdItem, skipping apps that already have a launch intent,
 * and reports through onLoaded or onAdError.
 */
package app.ads4;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.enjoy.ads.AdError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads4.AppConfig;
import app.ads4.Environment2;
import app.ads4.HttpUtil;
import app.ads4.AdItem;
import app.ads4.AdListener2;
import app.ads4.AdPlacement;

// =========================================================
// 异步任务 (执行网络请求和业务逻辑)
// =========================================================
public final class AdMaterialLoader implements Runnable {
    /**
     * Supplies the placement id, the listener that receives results and the fields RequestBuilder
     * copies into the request.
     */
    public final AdPlacement request;
    /**
     * Sent as appId in the request body; the field is set only by the constructor.
     */
    public final String appId; // 保存 AppID

    public AdMaterialLoader(AdPlacement request, String appId) {
        this.request = request;
        this.appId = appId;
    }

    @Override
    public void run() {
        // Read once so that the success, failure and exception paths all report to the same
        // listener.
        AdListener2 listener = this.request.listener; // 从请求对象获取 listener
        try {
            // Decides which of the two hosts is used; both share the same path and the osType=1
            // query.
            boolean release = Environment2.release;

            String baseUrl;
            if (release) {
                baseUrl = "https://api.example/adPlatform/1.0.1";
            } else {
                baseUrl = "https://sit-api.example/adPlatform/1.0.1";
            }
            baseUrl += "/clientAd/getAdMaterials.html?osType=1";

            Log.i("LoadAdsControl", "loadAd url=" + baseUrl);

            // 调用 RequestBuilder 构建请求体
            String param = RequestBuilder.buildRequest(this.appId, this.request);

            // A null response body ends run here, and the listener gets no callback at all.
            String result = HttpUtil.readResponse(HttpUtil.post(baseUrl, param));
            if (result == null) {
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            // A missing retCode counts as 0, so it takes the failure branch below.
            int retCode = jsonObject.has("retCode") ? jsonObject.getInt("retCode") : 0;

            if (retCode == 1) {
                // 成功逻辑
                int nextId = jsonObject.has("nextStartId") ? jsonObject.getInt("nextStartId") : 0;
                // isAd is one response-level value that is copied into every item built below.
                int isAd = jsonObject.has("isAd") ? jsonObject.getInt("isAd") : 0;
                Context ctx = AppConfig.context;
                String advertId = this.request.placementId;
                // Without a context the next start id is not saved, so the next request sends
                // whatever startId was stored before.
                if (ctx != null) {
                    // 保存失败不影响后续解析
                    try {
                        SharedPreferences sp = ctx.getSharedPreferences("enjoy_ads_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt(advertId, nextId);
                        // commit writes synchronously, and this happens before the ad list is
                        // parsed, so the new start id is kept even if a later step throws.
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Starts as an empty array, so a reply without adList ends in ERROR_NO_OFFERS.
                JSONArray adArray = new JSONArray();
                if (jsonObject.has("adList")) {
                    adArray = jsonObject.getJSONArray("adList");
                }

                ArrayList<AdItem> itemList = new ArrayList<>();

                if (adArray != null) {
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObj = adArray.getJSONObject(i);
                        if (adObj != null) {
                            AdItem ad = new AdItem();
                            ad.id = adObj.has("id") ? adObj.getInt("id") : 0;
                            ad.name = adObj.has("ad_name") ? adObj.getString("ad_name") : "";
                            ad.packageName = adObj.has("pkg_name") ? adObj.getString("pkg_name") : "";

                            // 检查应用是否已安装
                            Context mycontext = AppConfig.context;
                            // An ad whose package can already be launched is dropped here, before
                            // its remaining fields are read.
                            if (mycontext != null && mycontext.getPackageManager().getLaunchIntentForPackage(ad.packageName) != null) { // 应用已经安装，继续
                                continue;
                            }

                            ad.description = adObj.has("ad_des") ? adObj.getString("ad_des") : "";
                            ad.iconUrl = adObj.has("icon_url") ? adObj.getString("icon_url") : "";
                            ad.picUrl = adObj.has("pic_url") ? adObj.getString("pic_url") : "";
                            ad.screenUrl = adObj.has("screen_url") ? adObj.getString("screen_url") : "";
                            // The value is read but never stored on the item.
                            if (adObj.has("ad_url")) {
                                adObj.getString("ad_url");
                            }

                            // Each item carries the listener and the placement id, which later
                            // event and install reports use.
                            ad.isAd = isAd;
                            ad.listener = listener;
                            ad.advertId = request.placementId;
                            itemList.add(ad);
                        }
                    }
                }

                // If the server returned ads but every one was skipped as installed, the listener
                // still gets ERROR_NO_OFFERS.
                if (itemList.size() > 0) {
                    listener.onLoaded(itemList);
                } else {
                    listener.onAdError(AdError.ERROR_NO_OFFERS);
                }

            } else {
                // 失败逻辑
                int failStatus = jsonObject.getInt("failStatus");
                // getInt throws when failStatus is absent, which lands in the catch below and
                // reports ERROR_SERVER_ERROR; here 101001 maps to the app id error and 102004 to
                // the closed placement error.
                AdError error;
                if (failStatus == 101001) {
                    error = AdError.ERROR_APPID_ERROR;
                } else if (failStatus == 102002) {
                    error = AdError.ERROR_APP_CLOSE_ERROR;
                } else if (failStatus == 101003) {
                    error = AdError.ERROR_PLACEMENTID_ERROR;
                } else if (failStatus == 102004) {
                    error = AdError.ERROR_PLACEMENTID_CLOSE_ERROR;
                } else {
                    // Any failStatus without its own case, for example 999, is reported as a
                    // server error.
                    error = AdError.ERROR_SERVER_ERROR;
                }
                listener.onAdError(error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Network, parsing and JSON errors all reach the listener as ERROR_SERVER_ERROR.
            listener.onAdError(AdError.ERROR_SERVER_ERROR);
        }
    }
}
