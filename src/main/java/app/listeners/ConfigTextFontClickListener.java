/*
 * Click handler for the text screen's font control: it opens the activity's popup anchored to the
 * tapped view, then records the CLICK_CONFIGTEXT_FONT_SET debug event.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

import analytics3.DebugLog;

public class ConfigTextFontClickListener implements View.OnClickListener {
    public final ConfigTextActivity activity;

    public ConfigTextFontClickListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean rtl = ConfigTextActivity.isRtlLanguage;
        activity.showPopup(v);
        ConfigTextActivity context = activity.activityContext;
        DebugLog.log("CLICK_CONFIGTEXT_FONT_SET");
    }
}
