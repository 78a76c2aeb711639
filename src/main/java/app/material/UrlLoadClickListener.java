/*
 * Click handler that loads the edit text's content into DiscoverFragment's static webView, or
 * shows a prompt toast when the text is empty. The fragment argument is not stored.
 */
package app.material;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.capture.ui.ToastHelper;

public class UrlLoadClickListener  implements View.OnClickListener{
    public final AppCompatEditText urlInput;

    public UrlLoadClickListener(DiscoverFragment fragment, AppCompatEditText text) {
        urlInput = text;
    }

    @Override
    public void onClick(View view) {
        String url = urlInput.getText().toString();
        if (TextUtils.isEmpty(url)){
            ToastHelper.showText("请输入网址");
        }else{
            DiscoverFragment.webView.loadUrl(url);
        }
    }
}
