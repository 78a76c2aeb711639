/*
 * When clicked, loads the text typed into a field as a URL in the discover screen's web view.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.obsavel.videoeditor.activity.DiscoverActivity;

import app.capture.ui.ToastHelper;

public class DiscoverSearchClickListener implements View.OnClickListener {
    public final DiscoverActivity activity;
    public final AppCompatEditText input;

    public DiscoverSearchClickListener(DiscoverActivity activity, AppCompatEditText et) {
        this.activity = activity;
        this.input = et;
    }

    @Override
    public void onClick(View v) {
        String url = input.getText().toString();
        // An empty field only shows a toast asking for an address. Any other text is passed to
        // loadUrl exactly as typed.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showText("请输入网址");
            return;
        }
        activity.webView.loadUrl(url);
    }
}
