/*
 * Applies a start/end millisecond pair from the clicked view's tag to ConfigTextActivity's current
 * text and seeks the timeline. It then copies the new times into the touched puzzle cell and posts
 * message code 13 carrying the text's effect mode. Unlike the effect timing listener, it does no
 * clamping against other entries.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.TextEntity;

public class TextTimeClickListener implements View.OnClickListener {

    public final ConfigTextActivity activity;

    public TextTimeClickListener(final ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isTimeChanged = false;
        int [] tag = (int[])v.getTag();
        // The cases are: both values differ, only the start differs, or only the end differs. If
        // neither differs, nothing changes and no message is sent.
        if (tag[0] != activity.currentText.gVideoStartTime &&
                tag[1] != activity.currentText.gVideoEndTime) {
            activity.currentText.gVideoStartTime = tag[0];
            activity.currentText.startTime = tag[0] / 1000.0f;
            activity.currentText.gVideoEndTime = tag[1];
            activity.currentText.endTime = tag[1] / 1000.0f;
            // Seeks 1 ms past the start, so a start of 2000 seeks to 2001, just inside the text's
            // range.
            activity.timeline.seekTo(activity.currentText.gVideoStartTime + 1, true);
            isTimeChanged = true;
        } else if (tag[0] != activity.currentText.gVideoStartTime) {
            activity.currentText.gVideoStartTime = tag[0];
            activity.currentText.startTime = tag[0] / 1000.0f;
            activity.timeline.seekTo(activity.currentText.gVideoStartTime + 1, true);
            isTimeChanged = true;
        } else if (tag[1] != activity.currentText.gVideoEndTime) {
            // The only-end case stores end + 1 and seeks to the end. For example, a tag end of
            // 5000 gives gVideoEndTime 5001, endTime 5.001 and a seek to 5000.
            activity.currentText.gVideoEndTime = tag[1] + 1;
            activity.currentText.endTime = activity.currentText.gVideoEndTime / 1000.0f;
            activity.timeline.seekTo(activity.currentText.gVideoEndTime - 1, true);
            isTimeChanged = true;
        }
        if(isTimeChanged) {
            final JSONObject json = new JSONObject();
            activity.hasDragged = true;
            // With a touched cell, its reserved and extra fields mirror the text's start and end.
            // With none, only the entity and handler message are affected.
            PuzzleItem ph = activity.puzzleView.getTokenList().touchedCell;
            if(ph != null) {
                TextEntity text = activity.currentText;
                ph.reserved = text.gVideoStartTime;
                ph.extra = text.gVideoEndTime;
            }
            Message msg = new Message();
            msg.obj = activity.currentText.effectMode;
            msg.what = 13;
            // If handler is null, the entity is still updated but message 13 is not sent.
            if(activity.handler != null) {
                activity.handler.sendMessage(msg);
            }
        }
    }
}
