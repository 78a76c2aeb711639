/*
 * Holder whose untyped fields are filled by two unrelated constructors with different kinds of
 * values. Readers must therefore know which constructor built an instance before casting a field.
 */
package app.webbridge;

import android.webkit.WebView;

import app.imageloader.ImageTarget;
import app.premium.DraftNameChecker;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BridgeSession {

    public Object owner;
    public Object webView;
    public final String name;
    public Object map = new HashMap<>();
    public Object items = new ArrayList<>();
    public Object handler;
    public Object callback;
    public String tag;

    /**
     * Keeps the checker, WebView, content type, edit mode and project path. name stays null, and
     * map and items keep their empty HashMap and ArrayList.
     */
    public BridgeSession(DraftNameChecker draftNameChecker, WebView webView, String path, List filters, String editMode, String projectPath, ContentType contentType) {
        this.name = null;
        this.owner = draftNameChecker;
        this.webView = webView;
        this.handler = contentType;
        this.callback = editMode;
        this.tag = projectPath;
    }

    /**
     * Stores image-loading arguments: the target in owner, the size in webView, the options in
     * items, the listeners in map and callback, the lock in handler and the url in tag.
     */
    public BridgeSession(String tag, ImageTarget target, ImageSize targetSize, String url, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener listener2,
                         ReentrantLock lock) {
        this.name = tag;
        this.owner = target;
        this.webView = targetSize;
        this.items = options;
        this.map = listener;
        this.callback = listener2;
        this.handler = lock;
        this.tag = url;
    }
}
