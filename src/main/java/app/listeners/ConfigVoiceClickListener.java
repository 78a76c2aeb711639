/*
 * Toggles voice-over recording on the voice-config screen. A click during recording stops it and
 * unlocks the timeline. A click while idle checks the microphone permission, adds a placeholder
 * clip at the playhead and sets up the static MediaRecorder shared through VoiceRecorder. On
 * success it moves the activity and timeline into the recording state and starts the record
 * runnable. The isRecording flag and the recordState value 2458 decide which path a click takes
 * and which touch listener the timeline gets.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;
import com.obsavel.videoeditor.tool.VoiceTimelineView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.VoiceRecorder;
import org.dradelor.videoeditor.database.SoundEntity;
import app.util.PermissionChecker;
import androidx.core.app.ActivityCompat;
import app.util.CommonUtils;

public class ConfigVoiceClickListener implements View.OnClickListener {

    public final ConfigVoiceActivity activity;

    public ConfigVoiceClickListener(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The player's current time places the new clip, so without a player the click does
        // nothing.
        if (activity.player == null) {
            return;
        }

        // At most 50 voice clips can be added
        if (activity.mediaDatabase != null && activity.mediaDatabase.getVoiceList() != null) {
            // This check comes before the recording toggle, so once the list holds 50 clips even a
            // click made during recording only shows the toast.
            if (activity.mediaDatabase.getVoiceList().size() >= 50) {
                ToastHelper.showToastRes(R.string.tip_config_sound_add_count_50);
                return;
            }
        }

        // Stop path: clears the flag, stops recording through the activity and releases the
        // timeline lock.
        if (activity.isRecording) {
            activity.isRecording = false;
            ConfigVoiceActivity.stopRecording(activity);
            activity.boolDragOut = false;
            activity.timelineView.setLock(false);

            // While recordState is still 2458 the timeline keeps its current touch listener.
            // Otherwise it gets a VoiceTouchListener built with false.
            if (activity.recordState != 2458) {
                activity.timelineView.setOnTouchListener(new VoiceTouchListener(activity, false));
            }

        } else {
            // If RECORD_AUDIO is not granted, the click only requests it with request code 1 and
            // leaves isRecording false, so recording needs another click after the grant.
            int hasPermission = PermissionChecker.checkPermission(activity, "android.permission.RECORD_AUDIO");
            boolean result = PackageManager.PERMISSION_GRANTED == hasPermission;
            if (!result) {
                activity.isRecording = false;
                ActivityCompat.requestPermissions(activity, new String[]{
                        "android.permission.RECORD_AUDIO"
                }, 1);
            }
            else {
                // The setup below runs only when recordState is not already 2458. If it is, the
                // click just sets isRecording and reinstalls the recording touch listener.
                activity.clearInvalidVoices();
                if (activity.recordState != 2458) {
                    final int fx = activity.fxController.getClipIndexAtTime(activity.player.getCurrentTime());
                    // getCurrentTime is in seconds and is multiplied by 1000 for the timeline's
                    // milliseconds; for example, 2.5 becomes 2500.
                    activity.timelineView.setTimelineByMsec((int) (activity.player.getCurrentTime() * 1000));
                    activity.fxController.getClip(fx);
                    // A null result is treated as no room on the timeline. A non-null result is
                    // the placeholder clip that each failure case below deletes again.
                    activity.currentSound = activity.timelineView.addRecordSound(true, false, "", false, true);

                    if (activity.currentSound == null) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);

                        // Builds a diagnostic string with the total duration, the playhead and
                        // each clip's start and end times for the no-space log. Any exception
                        // while building it is swallowed, so logging cannot break the click.
                        try {
                            String desc = "dura=" + activity.totalDuration + " - cur=" + activity.timelineView.getMsecForTimeline() + "{";
                            for (int i = 0; i < activity.mediaDatabase.getVoiceList().size(); i++) {
                                SoundEntity se = activity.mediaDatabase.getVoiceList().get(i);
                                desc += "g0=" + se.gVideoStartTime + "-g1=" + se.gVideoEndTime + " | ";
                            }
                            desc += "}";

                            CommonUtils.logPair("CONFIG_VOICE_NO_SPACE_NEW", desc);

                        } catch (Exception e) {
                            // do nothing
                        }

                    }
                    else {
                        activity.player.markPaused();
                        // 0: no storage, 1: already recording, 2: prepare failed, 3: start failed, 4: started
                        int re;
                        // Result codes come from VoiceRecorder's shared static state, so a
                        // recording already in progress yields code 1 and the new placeholder is
                        // discarded.
                        if (VoiceRecorder.recording) {
                            re = 1;
                        } else if (!Environment.getExternalStorageState().equals("mounted")) {
                            ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.unvailable_sd), -1, 1);
                            re = 0;
                        } else {
                            // A file is created only when none is set; an existing outputFile is
                            // reused as the target.
                            if (VoiceRecorder.outputFile == null) {
                                String saveDir = VoiceRecorder.voiceDir;
                                File dir = new File(saveDir);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                VoiceRecorder.outputFile = new File(saveDir,
                                        new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis())) + ".aac");
                                Logger.logInfo("RecordUtil", "savePath:" + VoiceRecorder.outputFile.getAbsolutePath());
                            }
                            // The recorder uses the microphone, a 3GPP container and AAC at 128
                            // kbps and 44.1 kHz. MediaRecorder needs the source set before the
                            // format, and the format before the encoder, all before prepare.
                            VoiceRecorder.recorder = new MediaRecorder();
                            VoiceRecorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            VoiceRecorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            VoiceRecorder.recorder.setAudioEncodingBitRate(128000);
                            VoiceRecorder.recorder.setAudioSamplingRate(44100);
                            VoiceRecorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            VoiceRecorder.recorder.setOutputFile(VoiceRecorder.outputFile.getAbsolutePath());
                            // A prepare failure maps to code 2 and a start failure to code 3. The
                            // recording flag becomes true only after start succeeds.
                            try {
                                VoiceRecorder.recorder.prepare();
                                try {
                                    VoiceRecorder.recorder.start();
                                    VoiceRecorder.recording = true;
                                    re = 4;
                                } catch (Exception e) {
                                    VoiceRecorder.recording = false;
                                    re = 3;
                                }
                            } catch (Exception e) {
                                VoiceRecorder.recording = false;
                                re = 2;
                            }
                        }
                        // Both start times are stored in wall-clock and timeline milliseconds even
                        // when setup failed.
                        activity.recordStartMillis = System.currentTimeMillis();
                        activity.recordStartTime = activity.timelineView.getMsecForTimeline();
                        // Codes 0 to 3 each delete the placeholder clip. Only code 4 enters the
                        // recording state.
                        switch (re) {
                            case 0:
                                ToastHelper.showToastRes(R.string.unvailable_sd);
                                activity.timelineView.deleteSound(activity.currentSound, true);
                                break;

                            case 1:
                                activity.timelineView.deleteSound(activity.currentSound, true);
                                break;

                            case 2:
                                ToastHelper.showText(activity.getResources().getString(R.string.disallow_record_tips).replace("V Recorder", " Mobi Recorder"));
                                activity.timelineView.deleteSound(activity.currentSound, true);
                                break;

                            case 3:
                                ToastHelper.showToastRes(R.string.audio_exception);
                                activity.timelineView.deleteSound(activity.currentSound, true);
                                break;

                            case 4:
                                Logger.logInfo("ConfigVoiceActivity", "ConfigVoiceActivity.setOnTouchListener RECORD_ING---111");
                                // The value 2458 marks recording in progress, and both the check
                                // before setup and the listener choice after this switch depend on
                                // it.
                                activity.recordState = 2458;
                                VoiceTimelineView timelineView = activity.timelineView;
                                // editState is written while holding the timeline's lock, so code
                                // that synchronizes on the same view sees the change consistently.
                                synchronized (timelineView) {
                                    timelineView.editState = 4;
                                }
                                activity.player.playMode = 7;
                                activity.player.syncVideoTime = false;

                                // The record runnable gets its own thread. The mute task is posted
                                // only when the player handler exists.
                                new Thread(new VoiceRecordRunnable(activity)).start();

                                if (activity.playerHandler != null) {
                                    activity.playerHandler.post(new VoiceMuteTouchTask(activity));
                                }

                                activity.previewButton.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }
                }
                // isRecording becomes true even when setup failed or there was no space, so the
                // next click takes the stop path.
                activity.isRecording = true;
                // Only a successful start gives the timeline a VoiceTouchListener built with true.
                if (activity.recordState == 2458) {
                    activity.timelineView.setOnTouchListener(new VoiceTouchListener(activity, true));
                }
            }
        }
    }
}
