/*
 * Forwards radio group changes to the wrapped listener and does nothing when that listener is
 * null; the settings activity passed in is not kept.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.obsavel.videoeditor.activity.EditorSettingsActivity;

public class RadioGroupListenerWrapper implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup.OnCheckedChangeListener listener;

    public RadioGroupListenerWrapper(EditorSettingsActivity activity, RadioGroup.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
    }
}
