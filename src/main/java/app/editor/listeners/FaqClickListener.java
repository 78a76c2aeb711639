/*
 * Opens the FAQ screen on click, after logging a SETTING_FAQ analytics event with a fixed label;
 * the intent starts from the fragment's host activity, so the fragment must be attached.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.windowmanager.FAQActivity;

import analytics2.AnalyticsTracker;

public class FaqClickListener implements View.OnClickListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public FaqClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance(FacebookSdk.getApplicationContext()).logEvent("SETTING_FAQ", "点击FAQ");
        fragment.startActivity(new Intent(fragment.getActivity(), FAQActivity.class));
    }
}
