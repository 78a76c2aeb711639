package shared.library.editor.event;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The state handler of the running tools export, held weakly so a finished screen can be
 * collected.
 */
public final class HandlerRegistry {
    public static WeakReference<Handler> handlerRef;

    private HandlerRegistry() {
    }
}
