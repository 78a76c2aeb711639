/*
 * Click listener that, on every click, leaves the text editor by calling exitEditor with true on
 * the ConfigTextActivity given to the constructor.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

/**
 * Apply Button OnClickListener for clicking to save edited text
 */
public class ConfigTextApplyListener implements View.OnClickListener {

    public final ConfigTextActivity mActivity;

    public ConfigTextApplyListener(ConfigTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isEditing = mActivity.isEditing;
        mActivity.exitEditor(true);
    }
}
