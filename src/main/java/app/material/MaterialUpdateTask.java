/*
 * Fires two independent material-update checks when the network is connected. One starts a thread
 * running MaterialVersionFetcher, whose result goes to a MaterialUpdateCallback holding the owner
 * and the material_update_info preferences. The other sends a getMaterialVer request through
 * VSCommunityRequest, with a MaterialVersionCallback wrapping a MaterialCountCallback for the
 * owner. Nothing orders the two callbacks.
 */
package app.material;

import android.content.Context;
import android.content.SharedPreferences;

import app.material.update.MaterialVersionCallback;
import app.material.update.MaterialVersionFetcher;
import app.util3.NetworkStateCallback;

import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ThemeRequestParam;

public class MaterialUpdateTask implements Runnable {
    public final HomeFragment owner;

    public MaterialUpdateTask(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = VideoEditorApplication.getInstance().getSharedPreferences("material_update_info", Context.MODE_PRIVATE);
        VideoEditorApplication application = VideoEditorApplication.getInstance();
        MaterialUpdateCallback updateInfoCallback = new MaterialUpdateCallback(owner, sharedPreferences);
        // Offline, the fetch is skipped, although the preferences and callback are still created.
        if (application != null && NetworkStateCallback.connected) {
            new Thread(new MaterialVersionFetcher(updateInfoCallback)).start();
        }

        VideoEditorApplication oInstance = VideoEditorApplication.getInstance();
        MaterialCountCallback callback = new MaterialCountCallback(owner);
        if (oInstance != null && NetworkStateCallback.connected) {
            try {
                // Besides the action and type, the fields identify the app's language, package and
                // version.
                ThemeRequestParam param = new ThemeRequestParam();
                param.setStartId(0);
                param.setActionId("/materialClient/getMaterialVer.htm");
                param.setLang(VideoEditorApplication.language);
                param.setMaterialType("0");
                param.setOsType("1");
                param.setPkgName(VideoEditorApplication.packageName);
                param.setVersionCode("" + VideoEditorApplication.versionCode);
                param.setVersionName(VideoEditorApplication.versionName);

                new VSCommunityRequest.Builder()
                        .putParam(param, oInstance, new MaterialVersionCallback(callback))
                        .sendRequest();
            } catch (Exception e) {
                // A failure to build or send the request is only printed, and run returns
                // normally.
                e.printStackTrace();
            }
        }
    }
}
