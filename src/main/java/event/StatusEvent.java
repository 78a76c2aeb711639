package event;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A status code, posted on the event bus (for example 7 after a GIF was deleted). The image
 * loading listeners of the material lists extend it, so it is also an image loading listener whose
 * callbacks do nothing unless overridden.
 */
public class StatusEvent extends SimpleImageLoadingListener {

    public final int status;

    public StatusEvent(int status) {
        this.status = status;
    }
}
