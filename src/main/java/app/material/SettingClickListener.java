/*
 * Opens the settings screen. If the home page's red dot is showing, it hides the dot and stores
 * "false" under a key built from the saved version code.
 */
package app.material;

import android.content.SharedPreferences;
import android.view.View;

import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics3.DebugLog;
import app.util.ActivityLauncher;

public class SettingClickListener implements View.OnClickListener {
    public final HomeFragment host;

    public SettingClickListener(HomeFragment fragment) { host = fragment; }

    @Override
    public void onClick(View v) {
        DebugLog.log("MAINACTIVITY_CLICK_SETTING");
        ActivityLauncher.startActivity(host.getActivity(), SettingActivity.class,
                                  null);
        // clear update info
        if (host.settingReadDot.getVisibility() == View.VISIBLE) {
            // The dot is cleared only when visible, so an already hidden dot writes nothing.
            host.settingReadDot.setVisibility(View.GONE);
            SharedPreferences versionSp =
                host.getActivity().getSharedPreferences(
                    "update_info",
                    host.getActivity().MODE_PRIVATE);
            // A missing version_code gives 0. For example, a stored 57 makes the key
            // "setting_update_ver_main57", and the missing case makes "setting_update_ver_main0".
            int versionCode =
                versionSp.getInt("version_code", 0);
            AppPrefs.putStringPref(
                host.getActivity(),
                "setting_update_ver_main" + versionCode,
                "false");
        }
    }
}
