/*
 * Forwards RadioGroup checked-change events to the wrapped listener, passing the group and checked
 * id unchanged; a null wrapped listener turns every event into a no-op.
 */
package app.util3;

import android.widget.RadioGroup;

public class DelegatingCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup.OnCheckedChangeListener delegate;

    public DelegatingCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioGroup.OnCheckedChangeListener listener = delegate;
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
    }
}
