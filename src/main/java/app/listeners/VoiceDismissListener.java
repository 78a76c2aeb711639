/*
 * Runs when the voice popup closes: it clears pop_bg, shows the preview button, length text, seek
 * time text and volume layout again, and sets nextIsShow.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoiceDismissListener implements PopupWindow.OnDismissListener {

    public final ConfigVoiceActivity activity;

    public VoiceDismissListener(final ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.pop_bg = null;
        activity.previewButton.setVisibility(View.VISIBLE);
        activity.textLength.setVisibility(View.VISIBLE);
        activity.seekTimeText.setVisibility(View.VISIBLE);
        activity.volumeSeekLayout.setVisibility(View.VISIBLE);

        activity.nextIsShow = true;
        // Makes the activity rebuild its options menu, which can then see the nextIsShow value set
        // just before.
        activity.invalidateOptionsMenu();
    }
}
