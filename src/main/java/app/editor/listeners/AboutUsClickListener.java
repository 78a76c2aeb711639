/*
 * Opens the about screen when the bound view is clicked, after logging a SETTING_ABOUTUS analytics
 * event with a fixed label through the application context.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.windowmanager.AboutUsActivity;

import analytics2.AnalyticsTracker;

public class AboutUsClickListener implements View.OnClickListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public AboutUsClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.getInstance(FacebookSdk.getApplicationContext()).logEvent("SETTING_ABOUTUS", "点击关于我们");
        // The intent is built from the fragment's host activity, so the click must arrive while
        // the fragment is still attached.
        fragment.startActivity(new Intent(fragment.getActivity(), AboutUsActivity.class));
    }
}
