/*
 * Stores the raw JSON from the home banner request in the "user_info" preferences, together with
 * the current CacheConfig.materialCacheCode, so a later loadHomeBanner with a matching code can
 * parse it locally instead of fetching it again. The parsed advert and material lists are written
 * onto the fragment. HomeBannerUpdateTask is then posted to the fragment's handler, so the views
 * change on the handler's thread.
 */
package app.material;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterialResult;

import java.util.ArrayList;

import app.material.update.CacheConfig;
import app.material.update.ResultCallback;

public class HomeBannerCallback implements ResultCallback {
    public final HomeFragment homeFragment;

    public final View view;

    public HomeBannerCallback(HomeFragment homeFragment, View view) {
        this.homeFragment = homeFragment;
        this.view = view;
    }

    @Override
    public void onSuccess(Object obj) {
        SharedPreferences sharedPreferences = homeFragment.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("homebanner_list", (String) obj);
        editor.commit();
        String result = (String) obj;
        Gson gson = new Gson();
        HomePosterAndMaterialResult homePosterAndMaterialResult = gson.fromJson(result, HomePosterAndMaterialResult.class);
        int cacheCode = CacheConfig.materialCacheCode;
        SharedPreferences.Editor sharedPreferencesEditor = homeFragment.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putInt("homeBannerCacheCode", cacheCode);
        sharedPreferencesEditor.commit();
        // When ret is not 1 the fragment keeps its previous lists, yet the update task is still
        // posted and shows whatever they hold.
        if (homePosterAndMaterialResult.getRet() == 1) {
            homeFragment.advertList = homePosterAndMaterialResult.getAdvertlist();
            homeFragment.materialList = homePosterAndMaterialResult.getMaterialList();
        }
        homeFragment.handler.post(new HomeBannerUpdateTask(this));
    }

    @Override
    public void onFailed(String msg) {
        // A failure clears only the advert list and posts no update task, so the placeholder
        // materials stay shown.
        homeFragment.advertList = new ArrayList<>();
    }
}
