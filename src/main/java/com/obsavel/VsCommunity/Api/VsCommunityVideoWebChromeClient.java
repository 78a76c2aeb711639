/*
 * While a video is full screen, the fields videoView, videoViewCallback and isVideoFullscreen are
 * set; onHideCustomView clears them. Full screen ends in three ways: the WebView asks for it, the
 * video finishes, or the back key is pressed. All three go through onHideCustomView.
 */
package com.obsavel.VsCommunity.Api;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client that lets a community page's HTML5 video play full screen: the video view is put
 * into videoViewContainer while nonVideoView is hidden, loadingView shows until the video is
 * ready, and the {@link ToggledFullscreenCallback} hears each switch. The back key leaves full
 * screen first ({@link #onBackPressed()}).
 */
public class VsCommunityVideoWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoViewContainer;
    private final View loadingView;
    private final VsCommunityWebView webView;
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VsCommunityVideoWebChromeClient(View nonVideoView, ViewGroup videoViewContainer, View loadingView, VsCommunityWebView webView) {
        this.nonVideoView = nonVideoView;
        this.videoViewContainer = videoViewContainer;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // With no container the video cannot be shown, so the WebView is told at once that the
        // custom view is hidden.
        if (videoViewContainer == null) {
            callback.onCustomViewHidden();
            return;
        }
        // These are stored so that onHideCustomView can remove this exact view and answer this
        // exact callback.
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.INVISIBLE);
        }
        videoViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoViewContainer.setVisibility(View.VISIBLE);
        // Only when the focused child is a VideoView does finishing playback call onCompletion,
        // and so end full screen. Other players stay full screen until they are hidden or the back
        // key is pressed.
        if (view instanceof FrameLayout) {
            View focused = ((FrameLayout) view).getFocusedChild();
            if (focused instanceof android.widget.VideoView) {
                ((android.widget.VideoView) focused).setOnCompletionListener(this);
            }
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // This guard turns a second call into a no-op, for example when the video finishes and
        // then the back key is pressed.
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        videoViewContainer.setVisibility(View.INVISIBLE);
        videoViewContainer.removeView(videoView);
        if (nonVideoView != null) {
            nonVideoView.setVisibility(View.VISIBLE);
        }
        // The WebView is told the view is gone, and the references are cleared so that a later
        // onShowCustomView starts from a clean state.
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // If a loading view was given, it is made visible and returned for the WebView to show;
        // otherwise the platform's default view is used.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    /** Leaves full screen when a video is shown there; true when the back key was used for that. */
    public boolean onBackPressed() {
        // The key press is consumed only when it leaves full screen, so the caller handles back
        // normally in every other case.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
