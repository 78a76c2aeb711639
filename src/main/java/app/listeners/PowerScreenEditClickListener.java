/*
 * Handles the edit button on the charging status screen. It opens the media chooser for images and
 * videos in video-editor mode, then finishes the status screen.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;

import analytics3.DebugLog;

public class PowerScreenEditClickListener implements View.OnClickListener
{
    public final PowerContScreenStatusAdActivity activity;

    public PowerScreenEditClickListener(PowerContScreenStatusAdActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        DebugLog.log("FAST_CHARGE_EDIT_VIDEO_CLICK");
        Intent intent = new Intent(activity, EditorChooseActivityTab.class);
        // The bundle gets no values, so putExtras adds nothing to the intent.
        Bundle bundle = new Bundle();
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        // bottom_show is passed as the string "true", not as a boolean, so the receiving screen
        // has to read it as a string.
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

}
