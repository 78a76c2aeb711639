/*
 * Splits editor volume between the video track and added audio. Progress sets the video share
 * stored on sound entries, and 100 - progress sets the background audio service volume. Each
 * change also updates both percent labels and sends message 44 to the message handler. Releasing
 * the bar saves the draft in the background.
 */
package app.listeners;

import android.os.Message;
import android.widget.SeekBar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.SoundEntity;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.fx.FxConfig;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity activity;

    public VolumeSeekListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The second share is the rest of 100. For example, progress 30 shows "30%" and "70%", and
        // the audio service gets 0.7 on both channels.
        int percent2 = 100 - progress;
        activity.backgroundColorIndex = percent2;
        // 100 is not applied: volumeSeekBar2 is set to 99 and the call returns with nothing else
        // changed.
        if (progress == 100) {
            activity.volumeSeekBar2.setProgress(progress - 1);
            return;
        }
        LabelUtils.setLabel(progress, "%", activity.titleText);
        LabelUtils.setLabel(percent2, "%", activity.counterVolumePercentText);
        // In this mode only the first sound whose [start, end] contains the player's current time
        // is changed.
        if (FxConfig.enableFlagB) {
            ArrayList <SoundEntity> sound_list = activity.mediaDatabase.getSoundList();
            int i = 0;
            if (sound_list != null && activity.videoPlayer != null) {
                int m = sound_list.size();
                while (i < m) {
                    SoundEntity item = sound_list.get(i);
                    // The player time is multiplied by 1000 and truncated, so 2.5 gives 2500,
                    // which is then compared with the entity times.
                    int current_time_s = (int) (activity.videoPlayer.getCurrentTime() * 1000.0F);
                    if (item != null && item.gVideoStartTime <= current_time_s && item.gVideoEndTime >= current_time_s) {
                        item.musicset_video = progress;
                        break;
                    }
                    i += 1;
                }
            }
        }
        else {
            // Otherwise every non-null entry in both the sound list and the voice list gets the
            // same video share.
            ArrayList<SoundEntity> sound_list = activity.mediaDatabase.getSoundList();
            int i = 0;
            int j;
            int listVoice;
            if (sound_list != null) {
                j = sound_list.size();
                i = 0;
                while (true) {
                    listVoice = j;
                    if (i >= listVoice) {
                        break;
                    }
                    final SoundEntity item = sound_list.get(i);
                    if (item != null) {
                        item.musicset_video = progress;
                    }
                    i += 1;
                }
            }
            ArrayList <SoundEntity> voice_list = activity.mediaDatabase.getVoiceList();
            listVoice = i;
            if (voice_list != null) {
                i = voice_list.size();
                j = 0;
                while (true) {
                    listVoice = i;
                    if (j >= listVoice) {
                        break;
                    }
                    final SoundEntity item = voice_list.get(j);
                    if (item != null) {
                        item.musicset_video = progress;
                    }
                    j += 1;
                }
            }
        }
        if (activity.audioClipService != null) {
            final float perc = percent2 / 100.0F;
            activity.audioClipService.setVolume(perc, perc);
        }
        // The mute tip appears only when the user drags to 0, not when 0 is set from code.
        if ((fromUser) && (progress == 0)) {
            ToastHelper.showToastRes(R.string.video_mute_tip);
        }
        Message msg = new Message();
        msg.what = 44;
        if (activity.messageHandler != null) {
            activity.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final JSONObject json = new JSONObject();
        try {
            json.put("百分百", activity.backgroundColorIndex + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.log("EDITOR_SCREEN_VOLUME_SEEKBAR_SET");
        // Saving waits until the drag ends, so one drag produces one draft save instead of one per
        // step.
        activity.saveDraftInBackground();
    }
}
