/*
 * Parses the JSON config result into CacheConfig.advertCacheCode and stickerCacheCode, using 0 for
 * a missing key. It then posts to the fragment's handler a call that loads the home banner into
 * its root view with arguments 1 and 5. A malformed result is only printed and no banner load is
 * posted, and onFailed does nothing.
 */
package app.material;

import org.json.JSONException;
import org.json.JSONObject;

import app.material.update.CacheConfig;
import app.material.update.ResultCallback;

public class StickerConfigCallback implements ResultCallback {
    public final HomeFragment owner;

    public StickerConfigCallback(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject json = new JSONObject(String.valueOf(result));
            CacheConfig.advertCacheCode = json.has("advertCacheCode") ? json.getInt("advertCacheCode") : 0;
            CacheConfig.stickerCacheCode = json.has("stickerCacheCode") ? json.getInt("stickerCacheCode") : 0;
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.loadHomeBanner(1, 5, owner.rootView);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String error) {

    }
}
