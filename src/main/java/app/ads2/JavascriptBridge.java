package app.ads2;

import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interface through which web content reports actions to the app.
 */
public class JavascriptBridge {

    public interface ActionListener {
        void onAction(String message);
    }

    public ActionListener listener;

    public JavascriptBridge(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Page script calls this on the WebView's background thread, not the main thread.
     */
    @JavascriptInterface
    public void performAction(String message) {
        Log.d("JavascriptBridge", "actionClicked(" + message + ")");
        // The listener is called without a null check.
        listener.onAction(message);
    }

}
