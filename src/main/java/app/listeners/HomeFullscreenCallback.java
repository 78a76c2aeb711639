/*
 * Applies the fullscreen toggle from the web video chrome client to HomeLikeUsAndFAQActivity, with
 * the same steps as the Discover page. On entry it adds the fullscreen and keep-screen-on flags,
 * sets low-profile system UI and asks for landscape. On exit it removes those flags, makes the
 * system UI visible and asks for portrait.
 */
package app.listeners;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;
import com.obsavel.videoeditor.activity.HomeLikeUsAndFAQActivity;

public class HomeFullscreenCallback implements VsCommunityVideoWebChromeClient.ToggledFullscreenCallback {
    public final HomeLikeUsAndFAQActivity activity;

    public HomeFullscreenCallback(HomeLikeUsAndFAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // Orientation is requested only when the current request differs, so repeated toggles
            // do not send the same request again.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // AND with the inverted mask drops just these two bits and leaves other window flags
            // as they were.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }
}
