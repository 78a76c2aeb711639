/*
 * Touch listener whose result is fixed when it is built: true consumes every touch on the view,
 * and false lets each touch pass on.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

public class ConfigSoundEffectTouchListener implements View.OnTouchListener {

    public final boolean consumeTouch;

    /**
     * The host activity is accepted but not kept.
     */
    public ConfigSoundEffectTouchListener(ConfigSoundEffectActivity host, boolean consume) {
        this.consumeTouch = consume;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the flag given at construction
        return consumeTouch;
    }
}
