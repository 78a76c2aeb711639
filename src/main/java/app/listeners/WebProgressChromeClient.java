/*
 * Copies the load progress reported by the WebView, from 0 to 100, into the activity's progress
 * bar, then hands the call to the default WebChromeClient handling.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obsavel.videoeditor.activity.WebActivity;

public class WebProgressChromeClient extends WebChromeClient {
    public final WebActivity activity;

    public WebProgressChromeClient(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.mProgressBar.setProgress(progress);
        super.onProgressChanged(view, progress);
    }
}
