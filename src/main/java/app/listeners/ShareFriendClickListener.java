/*
 * Logs a TELL_A_FRIEND debug event, then opens the system share chooser with a plain-text
 * ACTION_SEND intent whose subject, body and title come from string resources.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;

import analytics3.DebugLog;

public class ShareFriendClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public ShareFriendClickListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DebugLog.log("TELL_A_FRIEND");
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                activity.context.getResources()
                        .getString(R.string.settingg_share_friend_title));
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.context
                .getResources().getString(R.string.settingg_share_friend_text));
        shareIntent.putExtra(Intent.EXTRA_TITLE,
                activity.context.getResources()
                        .getString(R.string.settingg_share_friend_title));
        // The chooser is started from the SettingActivity's stored context. Its heading is the
        // literal "Share Text", not a resource.
        activity.context.startActivity(Intent.createChooser(shareIntent,
                "Share Text"));
    }
}
