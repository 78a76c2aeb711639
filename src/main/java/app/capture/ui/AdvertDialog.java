/*
 * Shows a poster's advert page inside a dialog built with the R.style.Transparent theme. The
 * constructor inflates the layout, loads the poster's advert URL into the WebView, and installs a
 * client that sends every navigation back to that same URL. The key handler lets Back step through
 * the WebView's history before the dialog's default Back handling runs.
 */
package app.capture.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;

public class AdvertDialog extends Dialog {
    public HomePosterAndMaterial poster;
    public WebView webView;

    public AdvertDialog(Context context, HomePosterAndMaterial poster) {
        super(context, R.style.Transparent);
        this.poster = poster;

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_home_adv_dialog, null);
        webView = view.findViewById(R.id.dialog_webview);
        webView.loadUrl(this.poster.getAdvert_url());

        webView.setWebChromeClient(new WebChromeClient() {});

        // Each link the page tries to open is cancelled by returning true, and the advert URL is
        // reloaded in its place, so the view never leaves the advert.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String str) {
                view.loadUrl(AdvertDialog.this.poster.getAdvert_url());
                return true;
            }
        });

        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back moves within the WebView only while it has history to go back to; otherwise the
        // dialog's default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
