/*
 * Abstract click listener with no members of its own; subclasses supply onClick.
 */
package app.listeners;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {
}
