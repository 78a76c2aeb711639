/*
 * Click handler for signing out on the settings screen. It clears the stored login request id and
 * the stored account name and user id for the remembered login type, or for both types when the
 * type is neither. For the Facebook type it also ends the Facebook SDK session. Then it resets the
 * login type to 0, shows a confirmation toast and hides the sign-out controls.
 */
package app.listeners;

import android.view.View;

import com.facebook.login.LoginManager;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityKeySharedPreferences;
import com.obsavel.VsCommunity.Api.VscUserinfoSession;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;

import app.capture.ui.ToastHelper;

public class LogoutClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cleared first, so the request id is gone whichever branch runs below.
        VscUserinfoSession.setLoginRequestId("");
        // login type 3: Google, 1: Facebook
        if (VsCommunityKeySharedPreferences.getInt(VideoEditorApplication.getInstance(), "xvideoshoweditor_logintype") == 3) {
            // Only the stored Google name and id are cleared here; the Facebook entries stay as
            // they are.
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_googleaccountname", "");
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_googleuserid", "");
        } else if (VsCommunityKeySharedPreferences.getInt(VideoEditorApplication.getInstance(), "xvideoshoweditor_logintype") == 1) {
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_facebookaccountname", "");
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_facebookuserid", "");
            // Also ends the Facebook SDK session, so the next login asks for it again.
            LoginManager.getInstance().logOut();
        } else {
            // For any other stored type, including 0, the name and id for both providers are
            // cleared.
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_googleaccountname", "");
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_googleuserid", "");
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_facebookaccountname", "");
            VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_facebookuserid", "");
        }
        // Type 0 matches neither provider, so a second tap takes the branch that clears both
        // providers.
        VsCommunityKeySharedPreferences.put(VideoEditorApplication.getInstance(), "xvideoshoweditor_logintype", 0);
        ToastHelper.showText(activity.getResources().getString(R.string.user_logout));
        // The split line keeps its space and the sign-out row does not.
        activity.sendAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
        activity.signOutLayout.setVisibility(View.GONE);
    }
}
