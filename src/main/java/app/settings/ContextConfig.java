package app.settings;

import android.content.Context;

/**
 * Posted when a non-VIP user picks a paid float skin: context is the skin screen, enabled tells
 * whether the skin list was opened from the float tools window.
 */
public class ContextConfig {
    public final Context context;
    public final boolean enabled;

    public ContextConfig(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }
}
