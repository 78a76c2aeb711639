package app.util3;

import android.widget.RadioGroup;

/**
 *    Forwards check change events to the wrapped listener, if there is one.
 */
public class CheckedChangeForwarder implements RadioGroup.OnCheckedChangeListener {

    public final RadioGroup.OnCheckedChangeListener listener;

    public CheckedChangeForwarder(RadioGroup.OnCheckedChangeListener listener){

        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // With a null listener, check changes are dropped silently.
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
    }
}
