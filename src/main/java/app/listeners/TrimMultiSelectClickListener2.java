/*
 * Gives a view a click listener whose onClick has an empty body, so clicks on that view do
 * nothing.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.TrimMultiSelectClipActivity;

public class TrimMultiSelectClickListener2 implements View.OnClickListener {

    public TrimMultiSelectClickListener2(TrimMultiSelectClipActivity activity) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
