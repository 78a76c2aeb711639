/*
 * Item-click handler for the transition list. A click first stops any running transition preview.
 * On the first clip it moves playback to the next clip instead of applying anything. Clicking the
 * transition a clip already has, before the screen is marked initialized, previews it from the
 * clip's start. Any other click selects that transition in the adapter and applies it.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTransActivity;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;

import org.dradelor.videoeditor.database.VideoEditData;

public class TransItemClickListener implements AdapterView.OnItemClickListener {

    public final ConfigTransActivity activity;

    public TransItemClickListener(ConfigTransActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.logDebug("fdfsll", "transListView.setOnItemClickListener     "+position);
        // Ends a running preview before the new choice, recording the time at which rendering
        // stopped.
        if (activity.transMode) {
            activity.transMode = false;
            activity.glView.markPaused();
            activity.pauseServices();
            activity.renderTime = activity.glView.getCurrentTime();
            activity.glView.startPlayback();
        }
        // Positions beyond the icon table are ignored, and so are clicks while there is no player.
        if (position >= ConfigTransActivity.transIconIds.length) {
            return;
        }
        if (activity.glView == null) {
            return;
        }
        DebugLog.log(activity.transClickEvents[position]);
        // Clip 0 is handled apart: playback moves to the start of clip 1 and the selection is
        // refreshed; a toast is shown unless position 0 was tapped.
        if (activity.playController.getClipIndexAtTime(activity.glView.getCurrentTime()) == 0) {
            VideoRenderController player = activity.glView;
            TimelineDataLoader clips = activity.playController;
            player.seekTo((clips.getClipStartTime(clips.getClipIndexAtTime(player.getCurrentTime()) + 1)));
            activity.updateTransSelection();
            Runnable hideStyleTask = new Runnable() {
                @Override
                public void run() {
                    activity.glView.applyEditMode(1);
                }
            };
            // Edit mode 1 is applied 100 ms later through the message handler, after the seek
            // above.
            activity.messageHandler.postDelayed(hideStyleTask, 100);
            if (position != 0) {
                ToastHelper.showToastRes(R.string.firstclip_noSupport);
            }
            return;
        }
        // Tapping the transition the current clip already has replays it from the clip's start,
        // not reapplying it.
        if (!activity.initialized && activity.currentClip != null && activity.currentClip.fxTransEntityNew != null && activity.currentClip.fxTransEntityNew.index == position) {
            activity.transMode = true;
            activity.renderTime = activity.glView.getCurrentTime();
            activity.clipStartTime = activity.playController.getClipStartTime(activity.currentClip.index);
            if (activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                // Only video clips have a trim start; a trim of 1500 ms becomes 1.5 s and is later
                // sent to the music seek as 1500 ms.
                activity.clipTrimStartTime = ((float) (activity.currentClip.getTrimStartTime())) / 1000.0F;
            } else {
                activity.clipTrimStartTime = 0F;
            }
            activity.glView.seekTo(activity.clipStartTime);
            activity.glView.seekMusic((int) (activity.clipTrimStartTime * 1000.0F));
            // The edit mode is switched to -1 only when it differs, so that the preview plays in
            // that mode.
            if (activity.glView.editMode != -1) {
                activity.glView.applyEditMode(-1);
            }
            activity.glView.startPlayback();
            return;
        }
        // A new choice marks unsaved changes, moves the adapter highlight to this position and
        // clears its selected id before the transition is applied.
        activity.hasUnsavedChanges = true;
        activity.initialized = false;
        activity.transAdapter.selectedPosition = position;
        activity.transAdapter.selectedId = -1;
        activity.transAdapter.notifyDataSetChanged();
        ConfigTransActivity.applyTransition(activity, position, 3, false, true);
    }
}
