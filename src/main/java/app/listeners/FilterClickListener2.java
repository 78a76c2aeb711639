/*
 * Click listener that ends filter editing in the filter configuration activity by calling
 * finishEditing with false.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigFilterActivity;

public class FilterClickListener2 implements View.OnClickListener {

    public final ConfigFilterActivity activity;

    public FilterClickListener2(ConfigFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishEditing(false);
    }
}
