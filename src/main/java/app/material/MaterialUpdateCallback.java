/*
 * Handles the material-update query reply by storing its material type, version and sticker count
 * in the preferences it was given. It also sets need_update by comparing the new version with the
 * previously stored one. A failed request forces need_update to false. The fragment passed to the
 * constructor is not kept.
 */
package app.material;

import android.content.SharedPreferences;

import app.capture.ui.Logger;
import app.material.update.ResultCallback;

import com.obsavel.videoeditor.VideoEditorApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialUpdateCallback implements ResultCallback {

    /**
     * These are the preferences that hold material_type, ver_code, stickerCount and need_update.
     */
    public final SharedPreferences preferences;

    public MaterialUpdateCallback(HomeFragment fragment, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onSuccess(Object argString) {
        String result;
        result = (String) argString;
        Logger.logDebug("initMaterialUpdateInfo", result);
        JSONObject json;
        try {
            json = new JSONObject(result);
            // All three keys are required. If any one is missing, the catch skips the whole block
            // and nothing is written.
            int materialType = json.getInt("material_type");
            int verCode = json.getInt("ver_code");
            int stickerCount = json.getInt("stickerCount");

            if (json.has("interface_url")) {
                VideoEditorApplication.materialUpdateInterfaceUrl = json.getString("interface_url");
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("material_type", materialType);
            editor.putInt("ver_code", verCode);
            editor.putInt("stickerCount", stickerCount);

            // The editor is not committed yet, so this still reads the stored version
            if (preferences.getInt("ver_code", verCode) < verCode) {
                // Example: stored 3 and server 5 gives true. When nothing is stored yet, the
                // default is verCode itself, so the first reply gives false.
                editor.putBoolean("need_update", true);
            } else {
                editor.putBoolean("need_update", false);
            }
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String message) {
        // Failure clears need_update, so an earlier true value does not outlive an unreachable
        // server.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("need_update", false);
        editor.commit();
    }
}
