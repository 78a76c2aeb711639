/*
 * Handles the server's material summary reply. It copies the version codes into the static
 * CacheConfig fields and saves a comma-separated count summary in the "user_info" preferences. It
 * raises the need-update flag when any server version is newer than the locally stored one, and it
 * caches the recommendation lists as JSON text. A JSONException stops processing at the failing
 * key, so everything after it is skipped. onFailed changes nothing.
 */
package app.material;

import android.content.Context;
import android.content.SharedPreferences;

import app.export2.UserPrefs;
import app.material.update.CacheConfig;
import app.material.update.ResultCallback;
import app.util3.DeviceUtil;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialCountCallback implements ResultCallback {
    public final HomeFragment fragment;

    public MaterialCountCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object argString) {
        String res = String.valueOf(argString);
        JSONObject json;
        try {
            json = new JSONObject(res);
            // The theme, sound, music and subtitle version codes are required keys. If one is
            // missing, getInt throws and every later step is skipped, but the CacheConfig fields
            // assigned before it keep their new values. fxVerCode is optional and falls back to 0.
            CacheConfig.themeVerCode = json.getInt("themeVerCode");
            CacheConfig.soundVerCode = json.getInt("soundVerCode");
            if (json.has("fxVerCode")) {
                CacheConfig.fxVerCode = json.getInt("fxVerCode");
            } else {
                CacheConfig.fxVerCode = 0;
            }
            CacheConfig.musicVerCode = json.getInt("musicVerCode");
            CacheConfig.subtitleVerCode = json.getInt("subtitleVerCode");

            if (json.has("interface_url")) {
                VideoEditorApplication.interfaceUrl = json.getString("interface_url");
            }

            // Each count is optional and stays 0 when its key is absent, so a sparse reply still
            // yields a complete summary string.
            int themeTypeCount = 0;
            if (json.has("themeCount")) {
                themeTypeCount = json.getInt("themeCount");
            }

            int fxTypeCount = 0;
            if (json.has("fxCount")) {
                fxTypeCount = json.getInt("fxCount");
            }
            int musicTypeCount = 0;
            if (json.has("musicCount")) {
                musicTypeCount = json.getInt("musicCount");
            }
            int watermarkTypeCount = 0;
            if (json.has("subtitleCount")) {
                watermarkTypeCount = json.getInt("subtitleCount");
            }
            int soundTypeCount = 0;
            if (json.has("soundCount")) {
                soundTypeCount = json.getInt("soundCount");
            }


            String androidId = DeviceUtil.androidId;
            String country = VideoEditorApplication.getInstance().getResources().getConfiguration().locale.getCountry().toLowerCase().trim();
            String lang = DeviceUtil.getLanguage();
            Boolean isGoogleSubscriptionPay = VideoEditorApplication.isGoogleSubscriptionPay();
            // Purchase type code by country, then by language
            int purchaseType = 27;
            // The country comes from the lowercased, trimmed locale. In every branch the
            // subscription check assigns the same code as the line before it, so the result
            // depends only on the country and, for other countries, the language. Example: "hk"
            // gives 7, while an unlisted country with language "ar" gives 8.
            if (country.equals("us")) {
                purchaseType = 27;
                if (isGoogleSubscriptionPay) {
                    purchaseType = 27;
                }
            } else if (country.equals("jp")) {
                purchaseType = 10;
                if (isGoogleSubscriptionPay) {
                    purchaseType = 10;
                }
            } else if (country.equals("kr")) {
                purchaseType = 8;
                if (isGoogleSubscriptionPay) {
                    purchaseType = 8;
                }
            } else if (country.equals("cn")) {
                purchaseType = 16;
                if (isGoogleSubscriptionPay) {
                    purchaseType = 16;
                }
            } else if (country.equals("tw") || country.equals("hk")) {
                purchaseType = 7;
                if (isGoogleSubscriptionPay) {
                    purchaseType = 7;
                }
            } else {
                if (lang.equalsIgnoreCase("ar")) {
                    //阿拉伯
                    purchaseType = 8;
                    if (isGoogleSubscriptionPay) {
                        purchaseType = 8;
                    }
                } else {
                    purchaseType = 27;
                    if (isGoogleSubscriptionPay) {
                        purchaseType = 27;
                    }
                }
            }

            // Field order is theme, music, fx, subtitle, sound, purchase type, which differs from
            // the order the keys are read. Example: counts 12, 30, 5, 8, 20 in country "jp" give
            // "12,30,5,8,20,10".
            String text = themeTypeCount + "," + musicTypeCount + "," + fxTypeCount + "," + watermarkTypeCount + "," + soundTypeCount + "," + purchaseType;

            SharedPreferences.Editor editor = VideoEditorApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("material_count", text);
            // commit() writes the summary synchronously before the version comparison below.
            editor.commit();
            // A single newer server version is enough to raise the flag. A stored sticker version
            // below 0 also raises it. The flag is only ever set here, never cleared.
            if (CacheConfig.themeVerCode > UserPrefs.getThemeVerCode(fragment.getActivity())
                    || CacheConfig.fxVerCode > UserPrefs.getFxVerCode(fragment.getActivity())
                    || CacheConfig.musicVerCode > UserPrefs.getMusicVerCode(fragment.getActivity())
                    || CacheConfig.subtitleVerCode > UserPrefs.getSubtitleVerCode(fragment.getActivity())
                    || UserPrefs.getStickerVerCode(fragment.getActivity()) < 0
                    || CacheConfig.soundVerCode > UserPrefs.getSoundVerCode(fragment.getActivity())
                    ) {
                // The flag goes into application-level preferences, not the fragment's activity.
                AppPrefs.setNeedUpdateMaterial(VideoEditorApplication.getInstance(), true);
            }
            // Each recommendation array is stored as its JSON text. A key holding a non-array
            // value makes getJSONArray throw, which skips this store and every one after it.
            if (json.has("themeRecommendList")) {
                JSONArray themeRecommendArray = json.getJSONArray("themeRecommendList");
                String str = themeRecommendArray.toString();
                AppPrefs.putStringPref(fragment.activity, "theme_recommend_material_list_str", str == null ? "" : str);
            }
            // This key is read as an array and stored under the easy-theme preference key.
            if (json.has("foolThemeRecommendMap")) {
                JSONArray themeRecommendArray = json.getJSONArray("foolThemeRecommendMap");
                String str = themeRecommendArray.toString();
                AppPrefs.putStringPref(fragment.activity, "easy_theme_recommend_material_list_str", str == null ? "" : str);
            }
            if (json.has("fxRecommendList")) {
                JSONArray themeRecommendArray = json.getJSONArray("fxRecommendList");
                String str = themeRecommendArray.toString();
                AppPrefs.putStringPref(fragment.activity, "fx_recommend_material_list_str", str == null ? "" : str);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request leaves CacheConfig, the summary string and the update flag exactly as they
     * were.
     */
    @Override
    public void onFailed(String message) {

    }
}
