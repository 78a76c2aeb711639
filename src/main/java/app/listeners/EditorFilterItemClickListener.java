/*
 * Applies a chosen filter to the whole project when an item in the editor's filter list is tapped.
 * It marks the item as selected in the adapter and gives every clip the same whole-timeline
 * filter. It also records the filter mode and pauses and rewinds playback to the first clip's trim
 * start. Finally it flags the project as modified, notifies the message handler and saves a draft
 * in the background.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.activity.EditorActivity;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;

import app.audio.FxManager;
import app.material2.SlidingThemeFilterAdapter;
import app.timeline.entity.FxFilterEntity;
import analytics3.DebugLog;

public class EditorFilterItemClickListener implements AdapterView.OnItemClickListener
{
    public final EditorActivity activity;

    public EditorFilterItemClickListener(EditorActivity a)
    {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id)
    {
        // Taps are ignored until a player exists and while the fullscreen lock is on, so the
        // project is left unchanged in those states.
        if (activity.videoPlayer == null)
        {
            return;
        }
        if (activity.fullscreenLocked)
        {
            return;
        }
        SlidingThemeFilterAdapter adapter = activity.fxAdapter;
        adapter.selectedPosition = position;
        // A selectedId of -1 clears any selection by id, so the adapter highlights by position
        // alone.
        adapter.selectedId = -1;
        adapter.notifyDataSetChanged();
        DebugLog.log(FxManager.getFxResourceString(FxManager.toFxTypeId(position), 3));

        // Apply the chosen filter to every clip
        FxFilterEntity filter = new FxFilterEntity();
        filter.index = position;
        filter.startTime = 0.0f;
        // An end time of 1E10 seconds means the filter covers the full length of any clip.
        filter.endTime = 1E10f;
        filter.isTheme = false;
        filter.filterId = FxManager.toFxTypeId(position);
        ArrayList<MediaClip> clipArray = activity.mediaDatabase.getClipArray();
        if (clipArray != null)
        {
            for (int i = 0; i < clipArray.size(); i++)
            {
                activity.mediaDatabase.getClipArray().get(i).setFxFilter(filter);
            }
        }
        activity.mediaDatabase.setmFilterMode(position);
        // Playback is stopped before seeking so the new filter is not shown partway through a
        // running playback.
        if (activity.videoPlayer.isPlaying())
        {
            activity.videoPlayer.markPaused();
            activity.videoPlayer.resetPlayback();
            activity.onPlaybackPaused();
        }
        activity.videoPlayer.seekTo(0.0f);
        // After the seek to zero, the player is moved to clip 0's trim start. For a clip trimmed
        // from 2.0 s, the preview starts at 2.0.
        MediaClip clip = activity.mediaDatabase.getClip(0);
        if (clip != null)
        {
            activity.videoPlayer.seekTo(clip.getTrimStartTime());
        }
        activity.musicOrEffectModify = true;
        Handler handler = activity.messageHandler;
        if (handler != null)
        {
            // Message code 10 tells the activity's handler to react to the change. When the
            // handler is null, only the draft save below happens.
            Message message = handler.obtainMessage(10);
            activity.messageHandler.sendMessage(message);
        }
        activity.saveDraftInBackground();
    }

}
