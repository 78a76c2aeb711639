/*
 * Parses the JSON config result into the static cache-version fields of CacheConfig, asks the main
 * activity to load its operation dialog, and then picks where the self-promoted ad data comes
 * from. If the ad cache code differs from the one saved in the user_info preferences, the new code
 * is committed and the data is requested through AdMySelfControl with the fragment's handler.
 * Otherwise the cached MySelfAdData JSON is parsed with Gson and handed to AdMySelfControl, with a
 * network request as the fallback when that cache is empty. A JSONException only prints a stack
 * trace, and fields assigned before it keep their new values.
 */
package app.material;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.MySelfAdResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.ui.Logger;
import app.material.update.CacheConfig;
import app.material.update.ResultCallback;

public class AdConfigCallback implements ResultCallback {
    public final HomeFragment owner;

    public AdConfigCallback(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject json = new JSONObject(String.valueOf(result));
            // A missing key resets its field to 0 instead of keeping the earlier value.
            CacheConfig.discoverCacheCode = json.has("discoverCacheCode") ? json.getInt("discoverCacheCode") : 0;
            CacheConfig.adCacheCode = json.has("adCacheCode") ? json.getInt("adCacheCode") : 0;
            CacheConfig.materialCacheCode = json.has("materialCacheCode") ? json.getInt("materialCacheCode") : 0;
            // Read but not stored
            if (json.has("materialArCacheCode")) {
                json.getInt("materialArCacheCode");
            }
            if (json.has("materialFaceCacheCode")) {
                json.getInt("materialFaceCacheCode");
            }
            CacheConfig.materialFxCacheCode = json.has("materialFxCacheCode") ? json.getInt("materialFxCacheCode") : 0;
            CacheConfig.materialMusicCacheCode = json.has("materialMusicCacheCode") ? json.getInt("materialMusicCacheCode") : 0;
            CacheConfig.materialSoundCacheCode = json.has("materialSoundCacheCode") ? json.getInt("materialSoundCacheCode") : 0;
            CacheConfig.materialSubtitleCacheCode = json.has("materialSubtitleCacheCode") ? json.getInt("materialSubtitleCacheCode") : 0;
            CacheConfig.materialThemeCacheCode = json.has("materialThemeCacheCode") ? json.getInt("materialThemeCacheCode") : 0;
            if (json.has("newComerCacheCode")) {
                json.getInt("newComerCacheCode");
            }
            CacheConfig.materialOperationCacheCode = json.has("materialOperationCacheCode") ? json.getInt("materialOperationCacheCode") : 0;
            // This runs only after every cache code has parsed. An earlier JSONException skips
            // both this call and the ad loading below.
            owner.mainActivity.loadOperationDialog();

            // The saved code reads as 0 when none was ever stored. Example: server 5, stored 3
            // saves 5 and refetches; server 5, stored 5 tries the cached data.
            if (CacheConfig.adCacheCode != owner.activity
                    .getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("MySelfAdCacheCode",0) ){
                Context context = owner.activity;
                int cacheCode = CacheConfig.adCacheCode;
                SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                editor.putInt("MySelfAdCacheCode", cacheCode);
                // commit() writes synchronously, so the new code is stored before the request
                // starts.
                editor.commit();
                Logger.logDebug("adMySelf","网络获取自家广告物料");
                AdMySelfControl.getInstace().getRequestData(owner.activity,owner.handler);
            }else if (!TextUtils.isEmpty(owner.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                    .getString("MySelfAdData",""))){
                // The cached JSON is turned into a MySelfAdResponse and parsed locally, with no
                // request.
                MySelfAdResponse myselfResponse = new Gson().fromJson(owner.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                        .getString("MySelfAdData",""),MySelfAdResponse.class);
                Logger.logDebug("adMySelf","本地缓存获取自家广告物料");
                AdMySelfControl.getInstace().parseMySelfData(owner.activity,myselfResponse);
            }else{
                // Reached when the codes match but nothing is cached. It fetches the same way as a
                // changed code but leaves the stored code as it is.
                Logger.logDebug("adMySelf","网络获取自家广告物料");
                AdMySelfControl.getInstace().getRequestData(owner.activity,owner.handler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String error) {
        // Failure only logs. CacheConfig keeps its previous values and no ad loading starts.
        Logger.logDebug("adMySelf", "onFailed");
    }
}
