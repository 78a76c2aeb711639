/*
 * Toggles whether the original video audio is muted for the project held in
 * MusicActivityNew.mediaDatabase, then returns the project to the caller. Muting saves each sound
 * and voice entry's musicset_video in musicset_video_tmp and zeroes it, and it saves each effect
 * sound's volume in volume_tmp and sets that volume to 1.0. Unmuting copies the saved values back.
 * The activity then finishes with result code 12, carrying the project and the new flag.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MusicActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.SoundEntity;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;

public class MusicMuteClickListener implements View.OnClickListener {
    /**
     * The fragment argument is not kept.
     */
    public MusicMuteClickListener(LocalMusicFragment localMusicFragment) {
    }
    @Override
    public void onClick(View view) {
        Context activity = MusicActivityNew.activityInstance;
        Intent intent = new Intent();
        // Without a project the activity still finishes with code 12, but the intent carries no
        // extras.
        if (MusicActivityNew.mediaDatabase != null) {
            MusicActivityNew.mediaDatabase.isVideosMute = !MusicActivityNew.mediaDatabase.isVideosMute;
            // Used by the effect loop in both branches. Only one branch runs per click, so the
            // counter starts at 0 in either.
            int i = 0;
            if (MusicActivityNew.mediaDatabase.isVideosMute) {
                MusicActivityNew.mediaDatabase.isVideosMuteExceptSoundArea = true;
                DebugLog.log("REMOVE_ORIGINAL_VOICE_SUCCESSFUL");
                ArrayList<SoundEntity> soundList = MusicActivityNew.mediaDatabase.getSoundList();
                if (soundList != null) {
                    for (int index = 0; index < soundList.size(); index++) {
                        SoundEntity soundEntity = soundList.get(index);
                        if (soundEntity != null) {
                            // Example: a value of 50 is saved as 50 and the live value becomes 0,
                            // so a later unmute restores 50.
                            soundEntity.musicset_video_tmp = soundEntity.musicset_video;
                            soundEntity.musicset_video = 0;
                        }
                    }
                }
                ArrayList<SoundEntity> voiceList = MusicActivityNew.mediaDatabase.getVoiceList();
                if (voiceList != null) {
                    for (int index = 0; index < voiceList.size(); index++) {
                        SoundEntity voiceEntity = voiceList.get(index);
                        if (voiceEntity != null) {
                            voiceEntity.musicset_video_tmp = voiceEntity.musicset_video;
                            voiceEntity.musicset_video = 0;
                        }
                    }
                }
                new JSONObject();
                List<SoundEntity> fxSoundEntityList = MusicActivityNew.mediaDatabase.getFxSoundEntityList();
                if (fxSoundEntityList != null) {
                    while (i < fxSoundEntityList.size()) {
                        SoundEntity audioClip = fxSoundEntityList.get(i);
                        if (audioClip != null) {
                            audioClip.volume_tmp = audioClip.volume;
                            // Effect sounds are set to full volume 1.0 rather than silenced, after
                            // their previous volume is saved.
                            audioClip.volume = 1.0f;
                        }
                        i++;
                    }
                }
                ToastHelper.showToastRes(R.string.videos_original_voice_mute);
            } else {
                // Unmuting restores whatever the last mute saved, so the _tmp fields hold
                // meaningful values only after a previous mute has filled them.
                MusicActivityNew.mediaDatabase.isVideosMuteExceptSoundArea = false;
                DebugLog.log("RECOVER_ORIGINAL_VOICE_SUCCESSFUL");
                ArrayList<SoundEntity> soundList = MusicActivityNew.mediaDatabase.getSoundList();
                if (soundList != null) {
                    for (int index = 0; index < soundList.size(); index++) {
                        SoundEntity soundEntity = soundList.get(index);
                        if (soundEntity != null) {
                            soundEntity.musicset_video = soundEntity.musicset_video_tmp;
                        }
                    }
                }
                ArrayList<SoundEntity> voiceList = MusicActivityNew.mediaDatabase.getVoiceList();
                if (voiceList != null) {
                    for (int index = 0; index < voiceList.size(); index++) {
                        SoundEntity voiceEntity = voiceList.get(index);
                        if (voiceEntity != null) {
                            voiceEntity.musicset_video = voiceEntity.musicset_video_tmp;
                        }
                    }
                }
                List<SoundEntity> fxSoundEntityList = MusicActivityNew.mediaDatabase.getFxSoundEntityList();
                if (fxSoundEntityList != null) {
                    while (i < fxSoundEntityList.size()) {
                        SoundEntity audioClip = fxSoundEntityList.get(i);
                        if (audioClip != null) {
                            audioClip.volume = audioClip.volume_tmp;
                        }
                        i++;
                    }
                }
                ToastHelper.showToastRes(R.string.videos_original_voice_unmute);
            }
            // The whole project is returned, along with the new mute state and a marker extra set
            // to true.
            intent.putExtra("serializableImgData", MusicActivityNew.mediaDatabase);
            intent.putExtra("isVideosMuteFlag", true);
            intent.putExtra("isVideosMute", MusicActivityNew.mediaDatabase.isVideosMute);
        }
        ((Activity) MusicActivityNew.activityInstance).setResult(12, intent);
        ((Activity) MusicActivityNew.activityInstance).finish();
    }
}
