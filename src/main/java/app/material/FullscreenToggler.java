/*
 * Switches the host activity between two modes when the community video web client reports a
 * fullscreen change. Entering fullscreen sets a fullscreen, keep-screen-on, low-profile landscape
 * window. Leaving it clears those flags and restores a visible, portrait window. Both branches
 * follow the same order: edit the window flags, write them back, set the system UI visibility,
 * then request an orientation. The fragment must be attached, because getActivity() is
 * dereferenced on every call.
 */
package app.material;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.obsavel.VsCommunity.Api.VsCommunityVideoWebChromeClient;

public class FullscreenToggler implements VsCommunityVideoWebChromeClient.ToggledFullscreenCallback {
    public final DiscoverFragment fragment;

    public FullscreenToggler(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs;
        if (fullscreen) {
            attrs = fragment.getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // The edited attributes are written back with setAttributes so the window applies the
            // flag changes.
            fragment.getActivity().getWindow().setAttributes(attrs);
            fragment.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            int req = fragment.getActivity().getRequestedOrientation();
            // Orientation is requested only when it differs, which avoids a redundant request when
            // the activity is already landscape.
            if (req != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            attrs = fragment.getActivity().getWindow().getAttributes();
            // The masks clear only these two bits, so every other window flag keeps its value.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            fragment.getActivity().getWindow().setAttributes(attrs);
            fragment.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            int req = fragment.getActivity().getRequestedOrientation();
            if (req != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
