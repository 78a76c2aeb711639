/*
 * Abstract base for RadioGroup checked-change listeners that adds no members.
 */
package app.listeners;

import android.widget.RadioGroup;

public abstract class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
}
