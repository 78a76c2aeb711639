/*
 * Lets the user record voice clips over a video timeline, preview them with the video, apply a
 * voice-change effect to a recorded clip and set the balance between video and voice volume. The
 * MediaDatabase arrives in the launching intent. A deep copy of its voice list is kept so that
 * leaving without saving can restore it, and finishAndReturn hands the database back to
 * EditorActivity with result code 6. The render controller and timeline loader are built on the
 * first window focus and report to PreviewHandler through message codes such as time updates,
 * stop, prepared and recording ticks. notificationHandler covers transcode progress, opening an
 * audio file and swapping in a voice-changed file. Voice playback runs in a bound
 * VoiceClipService, and its clip list has to be pushed again after every change to the voice list.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.VoiceTimelineView;
import com.obsavel.videoeditor.view.RobotoBoldButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

import app.material2.VoiceChangeAdapter;
import analytics2.StatisticsAgent;
import app.audio.FxManager;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.fx.FxConfig;
import hl.productor.fxlib.SourceType;
import hl.productor.fxlib.MediaPreviewRenderer;
import app.listeners.ConfigVoiceClickListener;
import app.listeners.LabelUtils;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.VoiceChangeConfirmListener;
import app.listeners.VoiceClickListener;
import app.listeners.VoiceConfigUpdater;
import app.listeners.VoiceClickListener2;
import app.listeners.VoiceDismissListener;
import app.listeners.VoiceHideRunnable;
import app.listeners.VoiceKeyListener;
import app.listeners.VoiceListener;
import app.listeners.VoicePopupShowRunnable;
import app.listeners.VoicePreparedRunnable;
import app.listeners.VoiceSeekRunnable;
import app.listeners.VoiceStopRunnable;
import app.listeners.VoiceTimeClickListener;
import app.listeners.VoiceTouchListener;
import app.listeners.VoiceViewRefresher;
import app.export.VideoRenderController;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ThemeGuidePopup;
import app.capture.ui.ToastHelper;
import app.capture.ui.VoiceRecorder;
import app.util.DownloadUtils;
import app.util.PackageNameUtils;
import voice.VoiceChangeConfig;

/**
 * Registered in onCreate as both the timeline view's listener and the volume seek bar's listener,
 * so timeline drags, sound drags and volume changes all arrive through the overrides below.
 */
public class ConfigVoiceActivity extends BaseActivity implements VoiceTimelineView.OnTimelineListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "ConfigVoiceActivity";
    /**
     * Static layout values outlive a single instance: screenWidth is read from the display in
     * onCreate and sizes the square preview container.
     */
    public static int screenWidth;
    /**
     * The GL view size comes from the intent; when the extra is absent, the static
     * glWidthConfig/glHeightConfig left by an earlier run are used as defaults.
     */
    public static int mGLViewWidth;
    public static int mGLViewHeight;
    /**
     * Set while a transcode is being cancelled; notificationHandler case 5 then stops updating the
     * progress bar and skips the rename of the finished file.
     */
    public static boolean isReversing;
    /**
     * Set in onWindowFocusChanged to the player view's measured size, or to the requested GL size
     * when the view has not been laid out yet, and sent back in the result intent.
     */
    public static int glWidthConfig;
    public static int glHeightConfig;
    public TextView textLength;
    public ThemeGuidePopup tipPopup;
    public TextView seekTimeText;
    public VoiceTimelineView timelineView;
    public ImageButton addMusicButton;
    public ImageButton deleteMusicButton;
    public Button changeVoiceButton;
    public LinearLayout volumeSeekLayout;
    public TextView videoVolumeText;
    public ImageView musicVolumeLabel;
    public TextView musicVolumeText;
    public SeekBar volumeSeekBar;
    /**
     * seekPlayerTo treats zero as an unknown duration and does no seeking until this holds a
     * positive length in milliseconds.
     */
    public int totalDuration;
    /**
     * Deep copy of the voice list taken in onCreate; finishAndReturn(false) puts it back into the
     * database so edits made here are dropped.
     */
    public ArrayList<SoundEntity> voiceListBackup;
    public RelativeLayout glViewContainer;
    public FrameLayout previewFrame;
    public Button bt_duration_selection;
    public VideoRenderController player;
    public TimelineDataLoader fxController;
    public Handler playerHandler;
    public int recordTime;
    /**
     * Timeline position in milliseconds where the current recording began; a recording that turns
     * out too short rewinds the timeline and the player to it.
     */
    public int recordStartTime;
    public Handler tvHandler;
    public boolean isRecording;
    public Toolbar toolbar;
    public ImageButton editMusicButton;
    public Context mContext;
    public ArrayList<String> textList;
    public PopupWindow pop_bg;
    public ArrayList<String> pathList;
    public Button btn_confirm;
    /**
     * Final path of a voice-changed file; case 5 renames tempFilePath to this once the transcode
     * reports finished, and case 7 inserts the file at this path.
     */
    public String voiceFilePath;
    public RecyclerView recyclerViewVoices;
    /**
     * Work file written during a transcode; case 8 deletes it after the native abort has
     * completed.
     */
    public String tempFilePath;
    public VoiceChangeAdapter voiceViewAdapter;
    public String soundPath;
    public MediaDatabase mediaDatabase;
    public Dialog progressDialog;
    public SoundEntity currentSound;
    public FrameLayout previewContainer;
    public Button previewButton;
    /**
     * Set when the activity is recreated from saved state; onActivityResult then clears it once
     * instead of showing the permission-denied dialog.
     */
    public boolean chackPermission;
    public Button muteButton;
    /**
     * Index of the clip under the playhead at the last time update; -1 means none yet, so the
     * first update only stores the index without comparing clip types.
     */
    public int lastClipIndex = -1;
    public ProgressBar progressBar = null;
    public TextView statusText = null;
    public TextView percentText = null;
    /**
     * Remembers that onPause stopped active playback so that onResume can start it again after a
     * delay.
     */
    public boolean wasPlaying = false;
    /**
     * One-shot guard: the player and timeline loader are built only on the first
     * onWindowFocusChanged call.
     */
    public boolean initPending = true;
    /**
     * Last non-zero volume seen on the first music or voice entry, used by the mute button to
     * restore the level when unmuting.
     */
    public int lastMusicVolume = 0;
    public VoiceClipService voiceService = null;
    // 2458 while recording, 2459 when the recording is done
    public int recordState = 2457;
    /**
     * Step passed to adjustCurSoundLength on each 2458 recording tick to grow the clip being
     * recorded.
     */
    public int recordStep = 100;
    /**
     * Wall-clock start of recording; case 2459 subtracts it from the current time to get the
     * recorded length passed to finishRecording.
     */
    public long recordStartMillis = 0L;
    public boolean readyForPreview = false;
    /**
     * Playback position in seconds and clip index taken from the editor's intent;
     * onWindowFocusChanged seeks to this position before the timeline is shown.
     */
    public float renderTime = 0.0F;
    public int clipIndex = 0;
    /**
     * Delay in milliseconds before the "record too short" tip is shown, read from resources in
     * onCreate.
     */
    public int popupDelayTime = 0;
    /**
     * Makes the first time update after start select the sound at the playhead even when the
     * player is not yet running.
     */
    public boolean isFirstUpdate = true;
    /**
     * Boxed flag, unboxed in onBackPressed: when TRUE, leaving asks whether to save instead of
     * discarding straight away.
     */
    public Boolean hasChangesFlag = Boolean.FALSE;
    /**
     * Set by onTimelineChanged when the playhead is outside the current sound; while set, the
     * volume row is hidden and the edit button replaces delete. Cleared by the edit button and by
     * onActivityResult.
     */
    public boolean boolDragOut = false;
    /**
     * Toggled by the edit button to switch between showing the edit button and showing the delete
     * button.
     */
    public boolean boolEditing = false;
    /**
     * True only when a recorded voice clip that has not yet been voice-changed is selected outside
     * recording; the change-voice button shows a hint toast instead of the popup while it is
     * false.
     */
    public boolean canChangeVoice = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        // Once the bind completes, the service gets the current voice list before playback starts,
        // so it plays the clips as they are now; the player reference is handed over last.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logInfo(TAG, "onServiceConnected=============绑定成功============");
            ConfigVoiceActivity.this.voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (ConfigVoiceActivity.this.voiceService != null) {
                ConfigVoiceActivity.this.voiceService.setSoundClips(ConfigVoiceActivity.this.mediaDatabase.getVoiceList());
                Logger.logInfo(TAG, "onServiceConnected====>" + ConfigVoiceActivity.this.timelineView.getMsecForTimeline());
                ConfigVoiceActivity.this.voiceService.startPlay();
                ConfigVoiceActivity.this.voiceService.playerView = ConfigVoiceActivity.this.player;
            }
        }

        // Clears the reference so pauseVoiceService and bindVoiceService treat the service as
        // absent and bindVoiceService binds again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            ConfigVoiceActivity.this.voiceService = null;
            Logger.logInfo(TAG, "onServiceDisconnected=============断开绑定============");
        }
    };
    /**
     * Cleared in onPause and set on each focus change; the too-short recording tip is only shown
     * while it is set.
     */
    public boolean hasWindowFocusFlag = false;
    /**
     * Read by onPrepareOptionsMenu to show or hide the confirm tick in the toolbar.
     */
    public boolean nextIsShow = true;
    /**
     * Name given to the sound that case 7 of notificationHandler adds to the timeline.
     */
    public String soundName = "";
    /** Name of the voice effect picked in the voice-change list. */
    public String voiceEffectName = "";
    /**
     * Parsed through its string form from the VoiceChangeConfig entry for 2000000, the same id the
     * first item of the effect list uses; Double.valueOf throws if that text is not numeric.
     */
    public Double defaultVoiceValue = Double.valueOf(VoiceChangeConfig.getValue(2000000, 10).toString());
    /**
     * Set during the first focus setup; PreviewHandler case 8 loads the database into the timeline
     * loader only once this is true.
     */
    public boolean isTimelineReady = false;

    /**
     * Created during construction on the main thread, so every case below runs on the UI thread
     * and can touch views.
     */
    @SuppressLint("HandlerLeak")
    public Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // arg1 is progress, arg2 the maximum and obj a Boolean "finished". Progress is
                // capped at max and shown as an integer percentage, e.g. 37 of 120 gives 3700 /
                // 120 = 30, so "30%"; 150 of 100 is capped to 100 and shows "100%".
                case 5: {
                    if (progressDialog != null && progressBar != null) {
                        int progress = message.arg1;
                        int max = message.arg2;
                        boolean finished = (Boolean) message.obj;
                        if (progress > max) {
                            progress = max;
                        }
                        if (!isReversing) {
                            progressBar.setMax(max);
                            progressBar.setProgress(progress);
                            percentText.setText(progress * 100 / max + "%");
                        }
                        if (finished && !isReversing) {
                            // The temp file becomes the final file only after the transcode
                            // reports finished, so case 7 never reads a half-written output.
                            FileUtils.renameFile(tempFilePath, voiceFilePath);
                            // Dismissing is skipped if the activity is finishing or destroyed, but
                            // the field is nulled either way so later progress messages fail the
                            // null check at the top of this case.
                            if (!isFinishing()
                                    && !VideoEditorApplication.isActivityDestroyed(ConfigVoiceActivity.this)
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                            // The finished path is forwarded to case 7, which swaps the selected
                            // clip for the voice-changed file.
                            Message msg = new Message();
                            msg.what = 7;
                            msg.obj = voiceFilePath;
                            Handler handler = ConfigVoiceActivity.this.notificationHandler;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    break;
                }
                // Opens the audio file in an external viewer. From Android N, a content URI from
                // FileProvider is used, with the authority built as the package name plus
                // ".fileprovider" and a read grant; older versions take a plain file URI.
                case 6: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String path = (String) message.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        StringBuilder builder = new StringBuilder();
                        intent.setDataAndType(FileProvider.getUriForFile(mContext,
                                PackageNameUtils.appendPackageName(mContext, builder, ".fileprovider"), new File(path)),
                                "audio/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                    }
                    startActivity(intent);
                    break;
                }
                // Replaces the selected clip with the voice-changed file: the timeline and player
                // move to the clip's start, the old clip is deleted, and a new recorded sound is
                // added there and filled from the path in obj.
                case 7: {
                    if (currentSound == null) {
                        break;
                    }
                    ToastHelper.showToastRes(R.string.voice_change_done);
                    timelineView.setTimelinePosition(currentSound.gVideoStartTime, true);
                    seekPlayerTo(currentSound.gVideoStartTime);
                    // Marks the project as changed right away, because the old clip is already
                    // gone even if one of the early returns below stops the insert.
                    Boolean changed = hasChangesFlag = Boolean.TRUE;
                    timelineView.deleteSound(currentSound, true);
                    timelineView.setCurSound(true);
                    // The voice list is capped at 50 clips; at that count the toast is shown and
                    // nothing is inserted.
                    if (mediaDatabase != null && mediaDatabase.getVoiceList() != null
                            && mediaDatabase.getVoiceList().size() >= 50) {
                        ToastHelper.showToastRes(R.string.tip_config_sound_add_count_50);
                        return;
                    }
                    // Asks the database for room at the current timeline position for the
                    // timeline's duration before adding a clip.
                    if (!mediaDatabase.requestAudioSpace(timelineView.getMsecForTimeline(),
                            timelineView.getDurationMsec())) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        return;
                    }
                    int index = fxController.getClipIndexAtTime(player.getCurrentTime());
                    // Timeline is moved to the player's time in milliseconds, e.g. 2.5 s becomes
                    // 2500.
                    timelineView.setTimelineByMsec((int) (player.getCurrentTime() * 1000.0F));
                    fxController.getClip(index);
                    // addRecordSound returns null when the sound cannot be placed, which is
                    // reported as no space.
                    currentSound = timelineView.addRecordSound(true, true, soundName, false, false);
                    if (currentSound == null) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        return;
                    }
                    timelineView.setCurSound(false);
                    String path = (String) message.obj;
                    int[] result = timelineView.updateRecordedSound(mContext, path);
                    // updateRecordedSound reports 2 when the file was taken, which requires
                    // pushing the new list to the voice service, and 1 when the clip is too short,
                    // which is only logged.
                    if (result[0] == 2) {
                        if (voiceService != null) {
                            voiceService.setSoundClips(mediaDatabase.getVoiceList());
                        }
                        hasChangesFlag = changed;
                        updateSoundControls(currentSound, recordState);
                    } else if (result[0] == 1) {
                        Logger.logInfo(TAG, "音效时长太短！");
                    }
                    break;
                }
                // This cancels a running transcode from a worker thread. It polls every 100 ms,
                // aborting until Tools.reverseDone is true, and only then deletes the temp
                // file so the file is not removed while still being written.
                case 8: {
                    // Raised before the worker starts, so case 5 stops moving the bar and does not
                    // rename the file while the abort is in progress.
                    isReversing = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (!Tools.reverseDone) {
                                    Logger.logInfo(null, "ReverseVideo nativeVideoReverse delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100L);
                                }
                                boolean deleted = FileUtils.deleteFile(tempFilePath);
                                isReversing = false;
                                // The dialog is dismissed through the handler so that the view
                                // work happens on the UI thread rather than on this worker thread.
                                ConfigVoiceActivity.this.notificationHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog dialog = progressDialog;
                                        if (dialog != null && dialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                });
                                Logger.logInfo(null, "ReverseVideo delete file result:" + deleted);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the timeline's touch listener with a VoiceTouchListener built with the given flag;
     * recording paths call it with false once recording ends.
     */
    public static void setTimelineTouchListener(ConfigVoiceActivity activity, boolean touchable) {
        activity.timelineView.setOnTouchListener(new VoiceTouchListener(activity, touchable));
    }

    /**
     * Switches the player into mode 4 with video time sync and posts the stop runnable. The
     * recording-state check makes the 2459 finish message go out only once, since the 2458 tick
     * can send it as well.
     */
    public static void stopRecording(ConfigVoiceActivity activity) {
        VideoRenderController player = activity.player;
        player.playMode = 4;
        player.syncVideoTime = true;
        Handler handler = activity.playerHandler;
        if (handler != null) {
            handler.post(new VoiceStopRunnable(activity));
        }
        if (activity.recordState == 2458) {
            Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---111");
            activity.recordState = 2459;
            Handler doneHandler = activity.playerHandler;
            if (doneHandler != null) {
                doneHandler.sendEmptyMessage(2459);
            }
        }
    }

    /**
     * Only acts while the progress dialog is showing: the status line is changed to the
     * stop-encode text and case 8 of notificationHandler starts the abort.
     */
    public static void cancelEncoding(ConfigVoiceActivity activity) {
        Dialog dialog = activity.progressDialog;
        if (dialog != null && dialog.isShowing() && activity.notificationHandler != null) {
            activity.statusText.setText(activity.getString(R.string.editor_clip_ff_stop_encode_tip) + "...");
            activity.notificationHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Runs after the player is prepared at a given time. For a clip that is not an image, the
     * offset into its source is currentTime minus the clip's timeline start plus its trim, e.g.
     * 12.0 - 10.0 + 1.5 = 3.5 s.
     */
    public static void onPlayPrepared(ConfigVoiceActivity activity, float time) {
        if (activity.player != null && activity.fxController != null) {
            int index = activity.fxController.getClipIndexAtTime(time);
            ArrayList<MediaClip2> clips = activity.fxController.getTimelineData().clipList;
            if (clips != null) {
                MediaClip2 clip = (MediaClip2) ListLogHelper.getLoggedItem(
                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                        index, "ClearVideoPath", clips, index);
                if (clip.type != SourceType.Image) {
                    float seekTime = activity.player.getCurrentTime() - clip.gVideoClipStartTime + clip.trimStartTime;
                    StringBuilder builder = new StringBuilder("prepared===");
                    PlaybackTextAppender.appendPlaybackInfo(activity.player, builder, "===");
                    FloatLogger.logFloat(builder.append(clip.gVideoClipStartTime).append("==="), clip.trimStartTime,
                            TAG);
                    // Offsets of 0.1 s or less skip the extra seek; the seek runnable is posted
                    // before the prepared runnable, and both use a zero delay so they run in that
                    // order.
                    if (seekTime > 0.1) {
                        Handler handler = activity.playerHandler;
                        if (handler != null) {
                            handler.postDelayed(new VoiceSeekRunnable(activity, seekTime), 0L);
                        }
                    }
                    Handler handler = activity.playerHandler;
                    if (handler != null) {
                        handler.postDelayed(new VoicePreparedRunnable(activity), 0L);
                    }
                }
            }
        }
    }

    /**
     * With pause true, it pauses the voice service and the player, shows the preview button and
     * selects the sound at the playhead. With false, it clears the timeline selection, starts or
     * binds the voice service, then starts playback and leaves edit mode.
     */
    public static void setRecording(ConfigVoiceActivity activity, boolean pause) {
        if (pause) {
            activity.pauseVoiceService();
            activity.player.markPaused();
            activity.previewButton.setVisibility(View.VISIBLE);
            activity.updateSoundControls(activity.currentSound = activity.timelineView.getSoundAtCurrent(true),
                    activity.recordState);
        } else {
            VoiceTimelineView view = activity.timelineView;
            Logger.logInfo("VoiceTimelineView", "VoiceTimelineView RECORD_DONE  --- 111");
            view.curSoundEntity = null;
            view.invalidate();
            activity.bindVoiceService();
            activity.player.startPlayback();
            VideoRenderController player = activity.player;
            if (player.editMode != -1) {
                player.applyEditMode(-1);
            }
            activity.previewButton.setVisibility(View.GONE);
            activity.bt_duration_selection.setVisibility(View.GONE);
        }
    }

    /**
     * A touch on the timeline pauses running playback and the voice service so that the user can
     * scrub.
     */
    @Override
    public void onTouchDown(VoiceTimelineView view) {
        VideoRenderController renderer = player;
        if (renderer == null) {
            return;
        }
        if (renderer.isPlaying()) {
            player.markPaused();
            pauseVoiceService();
            previewButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Thumb 0 is the clip's start and any other value its end. Milliseconds become seconds for the
     * player, e.g. 4200 becomes 4.2, and the timeline and controls follow the dragged edge.
     */
    @Override
    public void onSoundDragged(int thumb, SoundEntity entity) {
        float time = (thumb == 0 ? entity.gVideoStartTime : entity.gVideoEndTime) / 1000.0F;
        timelineView.setTimelinePosition((int) (1000.0F * time), false);
        updateSoundControls(entity, recordState);
        Handler handler = playerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(34);
        }
        seekToTime(time);
    }

    /**
     * Same seek as during the drag, followed by updating the time label and marking the project as
     * changed, since the clip bounds have moved.
     */
    @Override
    public void onSoundDragEnd(int thumb, SoundEntity entity) {
        float time;
        if (thumb == 0) {
            time = entity.gVideoStartTime / 1000.0F;
            seekToTime(time);
        } else {
            time = entity.gVideoEndTime / 1000.0F;
            seekToTime(time);
        }
        int msec = (int) (time * 1000.0F);
        timelineView.setTimelinePosition(msec, false);
        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(msec));
        updateSoundControls(entity, recordState);
        hasChangesFlag = Boolean.TRUE;
        Message message = new Message();
        message.what = 34;
        Handler handler = playerHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Shows one of three control layouts. If a sound is selected during recording, only the
     * highlighted add button is visible. If a sound is selected otherwise, delete and, unless
     * dragged out, the volume row are shown. If none is selected, add is shown. It also stores the
     * sound as currentSound and re-enables the add button, which onCreate disabled.
     */
    public final void updateSoundControls(SoundEntity soundEntity, int state) {
        this.currentSound = soundEntity;
        if (soundEntity != null) {
            if (state == 2458) {
                addMusicButton.setSelected(true);
                addMusicButton.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.GONE);
                canChangeVoice = false;
                bt_duration_selection.setVisibility(View.GONE);
                volumeSeekLayout.setVisibility(View.GONE);
                // The bar holds the video share and the music label the rest, e.g. musicset_video
                // 30 shows "30%" and "70%".
                volumeSeekBar.setProgress(soundEntity.musicset_video);
                videoVolumeText.setText(soundEntity.musicset_video + "%");
                musicVolumeText.setText(100 - soundEntity.musicset_video + "%");
            } else {
                addMusicButton.setSelected(false);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.VISIBLE);
                if (this.currentSound.isVoice && !this.currentSound.isVoiceChanged) {
                    canChangeVoice = true;
                    // The guide popup is created and posted to the add button's view when
                    // AppPrefs.isVoiceChangePopShown returns true.
                    if (AppPrefs.isVoiceChangePopShown(mContext)) {
                        tipPopup = new ThemeGuidePopup(mContext, R.drawable.icon_sound_change_tips,
                                R.string.click_the_button_set_voice_change);
                        findViewById(R.id.conf_add_music).post(new VoicePopupShowRunnable(this));
                    }
                } else {
                    canChangeVoice = false;
                }
                bt_duration_selection.setVisibility(View.GONE);
                if (boolDragOut) {
                    volumeSeekLayout.setVisibility(View.GONE);
                } else {
                    volumeSeekLayout.setVisibility(View.VISIBLE);
                }
                volumeSeekBar.setProgress(soundEntity.musicset_video);
                videoVolumeText.setText(soundEntity.musicset_video + "%");
                musicVolumeText.setText(100 - soundEntity.musicset_video + "%");
            }
        } else {
            addMusicButton.setVisibility(View.VISIBLE);
            deleteMusicButton.setVisibility(View.GONE);
            canChangeVoice = false;
            bt_duration_selection.setVisibility(View.GONE);
            volumeSeekLayout.setVisibility(View.GONE);
            if (state == 2458) {
                addMusicButton.setSelected(true);
            } else {
                addMusicButton.setSelected(false);
            }
        }
        if (!addMusicButton.isEnabled()) {
            addMusicButton.setEnabled(true);
        }
    }

    // Drops voice clips that are empty or shorter than one second
    public final void clearInvalidVoices() {
        MediaDatabase database = this.mediaDatabase;
        if (database != null) {
            ArrayList<SoundEntity> voiceList = database.getVoiceList();
            if (voiceList != null) {
                // Walks backwards so that removing an entry does not shift the indices still to be
                // visited.
                for (int i = voiceList.size() - 1; i >= 0; i--) {
                    SoundEntity entity = voiceList.get(i);
                    if (entity.gVideoEndTime <= entity.gVideoStartTime || entity.duration < 1000) {
                        voiceList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Runs when a scrub ends. It refreshes the controls, and if the playhead left the selected
     * clip it locks the timeline and offers edit when a sound lies under the new position, or add
     * when none does.
     */
    @Override
    public void onTimeChanged(boolean fromUser, float time) {
        updateSoundControls(timelineView.getCurSoundEntity(), recordState);
        //从提示空间外拖动时
        if (boolDragOut) {
            SoundEntity entityUnder = timelineView.getSoundAt((int) (1000.0F * time));
            Logger.logInfo("fxU3DEntity", entityUnder + "333333333333  SoundEntity");
            timelineView.setLock(true);
            volumeSeekLayout.setVisibility(View.GONE);
            if (entityUnder != null) {
                editMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
            } else {
                editMusicButton.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.GONE);
            }
        }

        Handler handler = playerHandler;
        if (handler != null) {
            // After 200 ms, the voice service jumps to the new time in milliseconds and keeps the
            // player's play state; scrubbing is cleared only then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (time * 1000.0F), player.isPlaying());
                    }
                    player.scrubbing = false;
                }
            }, 200L);
        }
    }

    /**
     * With saveAndGo false, the voice list is first reset to the backup. The preview renderer and
     * offline render are then stopped, the GL views removed and the service stopped and unbound,
     * before the database goes back in the result intent with code 6.
     */
    public final void finishAndReturn(boolean saveAndGo) {
        if (!saveAndGo) {
            mediaDatabase.setVoiceList(voiceListBackup);
        }

        if (player != null) {
            MediaPreviewRenderer.releaseInstance();
            player.stopOfflineRender();
        }

        glViewContainer.removeAllViews();
        if (voiceService != null) {
            // The reference is cleared before unbinding; exceptions from stopping or unbinding are
            // caught and printed so the exit still completes.
            try {
                voiceService.stopPlay();
                voiceService = null;
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(ConfigVoiceActivity.this,
                EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("isConfigTextEditor", true);

        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);

        intent.putExtra("glWidthConfig", glWidthConfig);
        intent.putExtra("glHeightConfig", glHeightConfig);
        setResult(6, intent);
        ConfigVoiceActivity.this.finish();
    }

    /**
     * Synchronized with bindVoiceService so that pausing and starting the service are not
     * interleaved.
     */
    public final synchronized void pauseVoiceService() {
        VoiceClipService service = voiceService;
        if (service != null) {
            service.pausePlay();
        }
    }

    /**
     * When already bound, it restarts playback and refreshes the player reference; otherwise it
     * binds, and onServiceConnected does the start.
     */
    public final synchronized void bindVoiceService() {
        VoiceClipService service = voiceService;
        if (service != null) {
            service.startPlay();
            voiceService.playerView = player;
        } else {
            bindService(new Intent(this, VoiceClipService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Converts timeline units to milliseconds, updates the label and seeks the paused player.
     * boolDragOut is set when nothing is selected or the position leaves the sound, allowing 20 ms
     * before its start: with a sound from 5000 to 8000, 4980 stays inside while 4979 and 8001
     * count as outside.
     */
    @Override
    public void onTimelineChanged(int timeline) {
        int msec = timelineView.timelineToMsec(timeline);
        Logger.logInfo(TAG, "ConfigVoiceActivity onTimeline msec:" + msec + " timeline:" + timeline);
        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(msec));
        // Scrubbing stays set until onTimeChanged's delayed runnable clears it.
        player.scrubbing = true;
        seekPlayerTo(msec);
        VideoRenderController renderer = player;
        if (renderer.editMode != -1) {
            renderer.applyEditMode(-1);
        }
        SoundEntity sound = this.currentSound;
        if (sound == null) {
            boolDragOut = true;
        }
        if (sound != null && (msec > sound.gVideoEndTime || msec < sound.gVideoStartTime - 20)) {
            boolDragOut = true;
        }
        Logger.logInfo("isDragOutTimenline",
                new StringBuilder("================>").append(boolDragOut)
                        .append(timelineView.getSoundAt(msec)).toString());
    }

    /**
     * Only seeks a paused player once the duration is known and not while recording. A position
     * equal to the duration is moved back 1 ms, e.g. 30000 becomes 29.999 s, so that it stays
     * inside the last clip.
     */
    public final void seekPlayerTo(int msec) {
        VideoRenderController renderer = player;
        if (renderer != null && fxController != null && !renderer.isPlaying()) {
            int duration = totalDuration;
            if (duration == 0) {
                return;
            }
            float time = (msec == duration ? msec - 1 : msec) / 1000.0F;
            if (recordState != 2458) {
                player.seekTo(time);
                ArrayList<MediaClip2> clips = fxController.getTimelineData().clipList;
                if (clips != null) {
                    MediaClip2 clip = clips.get(fxController.getClipIndexAtTime(time));
                    if (clip.type == SourceType.Video) {
                        // Music offset is the time into the clip plus its trim, in seconds; a
                        // negative value is not sent.
                        float seekTime = time - clip.gVideoClipStartTime + clip.trimStartTime;
                        if (seekTime >= 0.0F) {
                            player.seekMusic((int) (seekTime * 1000.0F));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the clip index under the time, or 0 without a player. For a video clip the music
     * seek is trim plus offset, e.g. time 12.5, clip start 10.0 and trim 2000 ms give 2000 + 2500
     * = 4500.
     */
    public final int seekToTime(float time) {
        VideoRenderController renderer = player;
        if (renderer == null) {
            return 0;
        }
        renderer.seekTo(time);
        int index = fxController.getClipIndexAtTime(time);
        MediaClip clip = mediaDatabase.getClip(index);
        if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
            float clipStartTime = fxController.getClipStartTime(index);
            player.seekMusic(clip.getTrimStartTime() + (int) ((time - clipStartTime) * 1000.0F));
        }
        return index;
    }

    /**
     * Request code 2 handles the return from the permission flow, where a result of 0 is
     * PERMISSION_GRANTED. Any other request is treated as a recording result: resultCode 1 carries
     * a file path in "extra_data" that is applied to the selected sound, and anything else removes
     * that sound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                ToastHelper.showToastRes(R.string.user_permit_permission_audio_recorder_tip);
            } else if (chackPermission) {
                chackPermission = false;
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getResources()
                                .getString(R.string.refuse_allow_audio_permission)
                                .replace("V Recorder", " Mobi Recorder"))
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_ALLOW");
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 2);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_REFUSE");
                                dialog.dismiss();
                            }
                        }).show();
            }
            return;
        }
        // The discard branch also unlocks the timeline and clears the drag-out state, so the
        // controls return to normal selection.
        if (resultCode != 1) {
            timelineView.setLock(false);
            boolDragOut = false;
            timelineView.setCurSound(false);
            timelineView.removeCurSound();
            currentSound = null;
        } else {
            timelineView.setCurSound(false);
            String path = data.getStringExtra("extra_data");
            Logger.logInfo(TAG,
                    new StringBuilder().append("111111111111====>result:").append(path).append(" render_time:")
                            .append(timelineView.getMsecForTimeline()).toString());
            int[] result = timelineView.updateRecordedSound(this, path);
            // As in case 7, 2 means the file was taken and the service's list must be refreshed,
            // while 1 means the clip is too short.
            if (result[0] == 2) {
                VoiceClipService service = voiceService;
                if (service != null) {
                    service.setSoundClips(mediaDatabase.getVoiceList());
                }
                hasChangesFlag = Boolean.TRUE;
            } else if (result[0] == 1) {
                Logger.logInfo(TAG, "音效时长太短！");
            }
            timelineView.setLock(false);
            boolDragOut = false;
        }
    }

    /**
     * When something changed, a save prompt is shown whose listeners decide between saving and
     * discarding; otherwise it leaves and restores the backup.
     */
    @Override
    public void onBackPressed() {
        if (hasChangesFlag) {
            DialogUtils.createEditorTipsDialog(this, "", getString(R.string.save_operation),
                    false, false, new VoiceClickListener(ConfigVoiceActivity.this),
                    new VoiceClickListener2(ConfigVoiceActivity.this),
                    new VoiceKeyListener(ConfigVoiceActivity.this), true);
        } else {
            finishAndReturn(false);
        }
    }

    /**
     * Reads the database and the preview position from the intent, backs up the voice list, wires
     * all views and listeners and creates both view handlers. The player itself is not created
     * here but on the first window focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_voice);
        mContext = this;
        if (savedInstanceState != null) {
            chackPermission = true;
        }
        Intent intent = getIntent();
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        mGLViewWidth = intent.getIntExtra("glWidthEditor", glWidthConfig);
        mGLViewHeight = intent.getIntExtra("glHeightEditor", glHeightConfig);
        renderTime = intent.getFloatExtra("editorRenderTime", 0);
        clipIndex = intent.getIntExtra("editorClipIndex", 0);
        voiceListBackup = new ArrayList<>();
        // Entries are deep-copied, so edits to the live SoundEntity objects do not reach the
        // backup.
        if (mediaDatabase.getVoiceList() != null) {
            voiceListBackup.addAll(DownloadUtils.deepCopyList(mediaDatabase.getVoiceList()));
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);

        // Width -1 is MATCH_PARENT and the height equals the screen width, giving a square preview
        // area.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, screenWidth);
        previewContainer.setLayoutParams(param);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        previewFrame = (FrameLayout) findViewById(R.id.fl_preview_container_common);
        muteButton = (Button) findViewById(R.id.bt_video_sound_mute);
        //隐藏原声键
        muteButton.setVisibility(View.INVISIBLE);
        textLength = (TextView) findViewById(R.id.conf_text_length);
        seekTimeText = (TextView) findViewById(R.id.conf_text_seek);
        timelineView = (VoiceTimelineView) findViewById(R.id.conf_timeline_view);
        addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
        deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
        editMusicButton = (ImageButton) findViewById(R.id.conf_editor_music);
        changeVoiceButton = (Button) findViewById(R.id.conf_change_voice);
        Button add_audio_button = (Button) findViewById(R.id.conf_add_audio);
        add_audio_button.setVisibility(View.GONE);
        changeVoiceButton.setVisibility(View.VISIBLE);
        glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        volumeSeekLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
        videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
        musicVolumeLabel = (ImageView) findViewById(R.id.conf_volume_music_label);
        musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);
        musicVolumeLabel.setImageResource(R.drawable.ic_sound_volumn);
        volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);
        ButtonClickListener listener = new ButtonClickListener();

        //设置toolbox
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_sound));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        previewContainer.setOnClickListener(listener);
        previewButton.setOnClickListener(listener);
        deleteMusicButton.setOnClickListener(listener);
        editMusicButton.setOnClickListener(listener);
        changeVoiceButton.setOnClickListener(listener);
        muteButton.setOnClickListener(listener);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // The add, volume and delete controls start disabled; updateSoundControls turns the add
        // button back on.
        addMusicButton.setEnabled(false);
        volumeSeekBar.setEnabled(false);
        deleteMusicButton.setEnabled(false);
        addMusicButton.setOnClickListener(new ConfigVoiceClickListener(this));
        // Must exist before onWindowFocusChanged, because the player and timeline loader are
        // constructed with this handler.
        playerHandler = new PreviewHandler();
        timelineView.setOnTimelineListener(this);
        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
        bt_duration_selection = (Button) findViewById(R.id.bt_duration_selection);
        bt_duration_selection.setOnClickListener(new VoiceTimeClickListener(ConfigVoiceActivity.this));
        tvHandler = new VoiceViewRefresher(this);
        // Drops empty or sub-second clips from the incoming list before any of them is shown.
        clearInvalidVoices();
        popupDelayTime = getResources().getInteger(R.integer.popup_delay_time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    /**
     * The popup is dismissed before the window is torn down. Each handler has its pending work
     * removed and is set to null, so later null checks skip posting.
     */
    @Override
    public void onDestroy() {
        // 释放弹窗，防止窗口泄露
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        if (timelineView != null) {
            timelineView.recycleFrames();
        }
        super.onDestroy();
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
            playerHandler = null;
        }
        if (tvHandler != null) {
            tvHandler.removeCallbacksAndMessages(null);
            tvHandler = null;
        }
        if (notificationHandler != null) {
            notificationHandler.removeCallbacksAndMessages(null);
            notificationHandler = null;
        }
    }

    /**
     * Home goes through the back flow, which may ask to save, while the tick saves and returns
     * straight away.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_next_tick) {
            finishAndReturn(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Playback is fully stopped here and onResume restarts it only if wasPlaying was set.
     */
    @Override
    public void onPause() {
        super.onPause();
        hasWindowFocusFlag = false;
        if (player != null && player.isPlaying()) {
            wasPlaying = true;
            player.markPaused();
            player.stopAudioPlayer();
            pauseVoiceService();
        } else {
            wasPlaying = false;
        }
    }

    /**
     * The tick item follows nextIsShow each time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (nextIsShow) {
            menu.findItem(R.id.action_next_tick).setVisible(true);
        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Progress is the video share and 100 minus it the voice share, e.g. 30 gives "30%" video,
     * "70%" voice and a service volume of 0.7. A value of 100 is pulled back to 99 with
     * setProgress, which calls this method again with 99.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 100) {
            progress = 99;
            volumeSeekBar.setProgress(99);
        }
        int leftProgress = 100 - progress;
        LabelUtils.setLabel(progress, "%", videoVolumeText);
        LabelUtils.setLabel(leftProgress, "%", musicVolumeText);

        // With FxConfig.enableFlagB, only the selected clip changes, and only on user drags.
        // Otherwise every voice and sound entry takes the value, including programmatic
        // setProgress calls from updateSoundControls.
        if (FxConfig.enableFlagB) {
            if (fromUser) {
                if (currentSound != null) {
                    currentSound.musicset_video = progress;
                    currentSound.musicset_video_tmp = progress;
                }
            }
        } else {
            ArrayList<SoundEntity> soundList = mediaDatabase.getVoiceList();
            if (soundList != null) {
                for (int i = 0, n = soundList.size(); i < n; i++) {
                    SoundEntity sound = soundList.get(i);
                    if (sound != null) {
                        sound.musicset_video = progress;
                    }
                }
            }
            soundList = mediaDatabase.getSoundList();
            if (soundList != null) {
                for (int i = 0, n = soundList.size(); i < n; i++) {
                    SoundEntity sound = soundList.get(i);
                    if (sound != null) {
                        sound.musicset_video = progress;
                    }
                }
            }
        }
        if (voiceService != null) {
            voiceService.setVolume((float) leftProgress / 100f, (float) leftProgress / 100f);
        }
        // Only a user drag shows the mute hint at 0 and flags the database as having an adjusted
        // video volume.
        if (fromUser) {
            if (progress == 0) {
                ToastHelper.showToastRes(R.string.video_mute_tip);
            }
            mediaDatabase.isVideosMuteAdjustVolume = true;
        }
        // Message 44 makes PreviewHandler reload the project with the new levels.
        Message msg = new Message();
        msg.what = 44;
        playerHandler.sendMessage(msg);
    }

    /**
     * Request code 1 is the audio-record permission. A grant shows a toast. If a rationale should
     * be shown, the dialog asks again; otherwise its allow button opens the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null,
                new StringBuilder("onRequestPermissionsResult requestCode:").append(requestCode).append(" permissions:")
                        .append(Logger.joinObjects(permissions)).append(" grantResults:")
                        .append(Logger.joinInts(grantResults)).toString());
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                ToastHelper.showToastRes(R.string.user_permit_permission_audio_recorder_tip);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                new AlertDialog.Builder(this)
                        .setMessage(getResources()
                                .getString(R.string.refuse_allow_audio_permission)
                                .replace("V Recorder", " Mobi Recorder"))
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_ALLOW");
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(ConfigVoiceActivity.this,
                                        new String[]{"android.permission.RECORD_AUDIO"}, 1);
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_REFUSE");
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(getResources()
                                .getString(R.string.refuse_allow_audio_permission)
                                .replace("V Recorder", " Mobi Recorder"))
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_ALLOW");
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticsAgent.onEvent("AUTH_VOICE_REFUSE");
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Video mute is reapplied first. If onPause interrupted playback, the player and voice service
     * restart after 800 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.applyVideoMute(false, true);
        }
        if (wasPlaying) {
            wasPlaying = false;
            playerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.startPlayback();
                    bindVoiceService();
                    previewButton.setVisibility(View.GONE);
                }
            }, 800);
        }
    }

    /**
     * The first focus builds the preview: any old player is removed, FxManager is released, a new
     * controller is created with PreviewHandler and sized to the GL dimensions, and then the
     * loader is created and the start position restored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasWindowFocusFlag = true;

        if (initPending) {
            initPending = false;
            glViewContainer.getY();
            if (player != null) {
                glViewContainer.removeView(player.getView());
                player.stopOfflineRender();
                player = null;
            }
            FxManager.release();
            fxController = null;
            player = new VideoRenderController(ConfigVoiceActivity.this, playerHandler);
            RelativeLayout.LayoutParams gLParams = new RelativeLayout.LayoutParams(
                    mGLViewWidth, mGLViewHeight);
            player.getView().setLayoutParams(gLParams);
            FxManager.setScreenSize(mGLViewWidth, mGLViewHeight);
            player.getView().setVisibility(View.VISIBLE);

            glViewContainer.removeAllViews();
            glViewContainer.addView(player.getView());
            //画面比例
            FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(mGLViewWidth, mGLViewHeight, Gravity.CENTER);
            previewFrame.setLayoutParams(previewLayoutParams);
            IntLogger.logInt(new StringBuilder().append("changeGlViewSizeDynamic width:").append(mGLViewWidth)
                    .append(" height:"), mGLViewHeight, "OpenGL");
            // A view that is not laid out yet reports 0, so the requested size is stored instead
            // of the measured one.
            if (player.getView().getWidth() == 0)
                glWidthConfig = mGLViewWidth;
            else
                glWidthConfig = player.getView().getWidth();
            if (player.getView().getHeight() == 0)
                glHeightConfig = mGLViewHeight;
            else
                glHeightConfig = player.getView().getHeight();
            if (fxController == null) {
                player.seekTo(renderTime);
                int currentClip = clipIndex;
                // Range spans the intent's clip index to the next index before the loader is
                // created.
                player.setRange(currentClip, currentClip + 1);
                fxController = new TimelineDataLoader(player, playerHandler);
                Message msg = new Message();
                msg.what = 8;
                playerHandler.sendMessage(msg);
                playerHandler.post(new VoiceConfigUpdater(ConfigVoiceActivity.this));
            }

            // Set before the handler runs message 8, which was sent above but is processed later
            // on the same thread, so case 8 sees it as true.
            isTimelineReady = true;
            playerHandler.post(new Runnable() {

                @Override
                public void run() {
                    MediaClip mClip = mediaDatabase.getClip(clipIndex);
                    if (mClip != null && mClip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float tmp = fxController
                                .getClipStartTime(clipIndex);
                        // Music position is trim plus the offset into the clip, in milliseconds,
                        // e.g. trim 1000 and renderTime 6.0 in a clip starting at 5.0 give 2000.
                        player.seekMusic(mClip.getTrimStartTime() + (int) ((renderTime - tmp) * 1000));
                    }

                    timelineView.setTimelinePosition((int) (renderTime * 1000), false);
                    seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (renderTime * 1000)));
                    currentSound = timelineView.getSoundAtCurrent(false);
                    updateSoundControls(currentSound, recordState);
                }

            });
        }
    }

    /**
     * Refreshes the controls for the currentSound field.
     */
    @Override
    public void onSoundSelected(SoundEntity entity) {
        updateSoundControls(currentSound, recordState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //弹出变声面板
    @SuppressLint("NewApi")
    private void showVoiceChangePop(View v) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            ToastHelper.showToastRes(R.string.voice_info1);
            return;
        }
        previewButton.setVisibility(View.GONE);
        textLength.setVisibility(View.GONE);
        seekTimeText.setVisibility(View.GONE);

        if (pop_bg == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final LinearLayout container = (LinearLayout) inflater.inflate(
                    R.layout.popwindow_config_change_voice, null);
            btn_confirm = (RobotoBoldButton) container.findViewById(R.id.btn_config_ok); //确定按钮
            final EditText et_voice_float_input = (EditText) container.findViewById(R.id.et_voice_float_input);   //音效控制输入框
            int height = getResources().getDimensionPixelSize(R.dimen.pop_config_voice_change_height);
            pop_bg = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, height);

            recyclerViewVoices = (RecyclerView) container.findViewById(R.id.rv_list);
            LinearLayoutManager layoutmgr = new LinearLayoutManager(mContext);
            layoutmgr.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewVoices.setLayoutManager(layoutmgr);

            //string   icon名字， icon图片,icon详情
            ArrayList<SimpleInf> simpleInfs = new ArrayList<>();
            // Index 0 falls to the default of 2000000 and indexes 1 to 4 map to 2000001 to
            // 2000004, giving five entries.
            for (int i = 0; i < 5; i++) {
                SimpleInf simpleInf = new SimpleInf();
                int voiceId;
                switch (i) {
                    case 1:
                        voiceId = 2000001;
                        break;
                    case 2:
                        voiceId = 2000002;
                        break;
                    case 3:
                        voiceId = 2000003;
                        break;
                    case 4:
                        voiceId = 2000004;
                        break;
                    default:
                        voiceId = 2000000;
                        break;
                }
                simpleInf.id = voiceId;
                // VoiceChangeConfig entries 1 and 2 are parsed as resource ids for the icon and
                // the label, and entry 6 is kept as text for the effect parameters.
                simpleInf.drawable = Integer.valueOf(VoiceChangeConfig.getValue(voiceId, 1).toString());
                simpleInf.text = getResources()
                        .getString(Integer.valueOf(VoiceChangeConfig.getValue(voiceId, 2).toString()).intValue());
                simpleInf.effectParams = VoiceChangeConfig.getText(voiceId, 6);
                simpleInfs.add(simpleInf);
            }

            voiceViewAdapter = new VoiceChangeAdapter(mContext, simpleInfs);
            recyclerViewVoices.setAdapter(voiceViewAdapter);

            pop_bg.setAnimationStyle(R.style.sticker_popup_animation);
            // Focus, outside touch and a transparent background are set together so that taps
            // outside close the popup.
            pop_bg.setFocusable(true);
            pop_bg.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pop_bg.setBackgroundDrawable(dw);
            pop_bg.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        pop_bg.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        pop_bg.setOnDismissListener(new VoiceDismissListener(ConfigVoiceActivity.this));
        pop_bg.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        voiceViewAdapter.itemClickListener = new VoiceListener(ConfigVoiceActivity.this);
        btn_confirm.setOnClickListener(new VoiceChangeConfirmListener(ConfigVoiceActivity.this));
        volumeSeekLayout.postDelayed(new VoiceHideRunnable(ConfigVoiceActivity.this), 400);
    }

    /**
     * Dispatches clicks by view id. Most branches do nothing until the player exists, and preview
     * taps are ignored while recording.
     */
    public class ButtonClickListener implements View.OnClickListener {

        public ButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Disabled for one second to absorb repeated taps. Then it pauses, rewinds to 0
                // and toggles every music and voice entry between 0 and lastMusicVolume. For
                // example, a first entry at 60 is stored and all entries become 0; on the next
                // press the first entry is 0, so 60 is kept and restored.
                case R.id.bt_video_sound_mute:
                    if (player == null) {
                        return;
                    }
                    muteButton.setEnabled(false);
                    muteButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            muteButton.setEnabled(true);
                        }

                    }, 1000);

                    if (player.isPlaying()) {
                        setRecording(ConfigVoiceActivity.this, true);
                    }
                    player.seekTo(0.0F);
                    player.updateAudio();
                    int tempMusicSet_video = 100;
                    ArrayList<SoundEntity> musiclist = mediaDatabase.getSoundList();
                    if (musiclist != null && musiclist.size() > 0) {
                        tempMusicSet_video = musiclist.get(0).musicset_video;
                        if (tempMusicSet_video != 0) {
                            lastMusicVolume = tempMusicSet_video;
                        }
                        for (int i = 0; i < musiclist.size(); i++) {
                            SoundEntity sound = musiclist.get(i);
                            // The selected state is read before it is flipped below, so not
                            // selected means "currently unmuted, mute now".
                            if (!muteButton.isSelected()) {
                                sound.musicset_video = 0;
                            } else {
                                sound.musicset_video = lastMusicVolume;
                            }
                        }
                    }
                    List<SoundEntity> voicelist = mediaDatabase.getVoiceList();
                    if (voicelist != null && voicelist.size() > 0) {
                        tempMusicSet_video = voicelist.get(0).musicset_video;
                        if (tempMusicSet_video != 0) {
                            lastMusicVolume = tempMusicSet_video;
                        }
                        for (int i = 0; i < voicelist.size(); i++) {
                            SoundEntity sound = voicelist.get(i);
                            if (!muteButton.isSelected()) {
                                sound.musicset_video = 0;
                            } else {
                                sound.musicset_video = lastMusicVolume;
                            }
                        }
                    }

                    muteButton.setSelected(!muteButton.isSelected());

                    // The project reload runs on a background thread with the updated volumes.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            fxController.loadPartialProject(mediaDatabase);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }
                    }.execute();
                    break;
                case R.id.conf_preview_container:
                    if (player == null || recordState == 2458) {
                        return;
                    }
                    if (player.isPlaying()) {
                        setRecording(ConfigVoiceActivity.this, true);
                    }
                    break;

                // Starts playback. If the timeline is still fast-scrolling, that is stopped first
                // and the start is delayed by 500 ms.
                case R.id.conf_btn_preview:
                    if (player == null || recordState == 2458) {
                        return;
                    }
                    if (!player.isPlaying()) {
                        if (timelineView.getFastScrollMovingState()) {
                            timelineView.setFastScrollMoving(false);
                            if (playerHandler != null) {
                                playerHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setRecording(ConfigVoiceActivity.this, false);
                                    }
                                }, 500);
                            }
                        } else {
                            setRecording(ConfigVoiceActivity.this, false);
                        }
                    }
                    break;
                case R.id.conf_change_voice:
                    if (player == null) {
                        return;
                    }
                    if (!canChangeVoice) {
                        ToastHelper.showText(getResources()
                                .getString(
                                        R.string.voice_change_click_tips));
                        return;
                    }
                    player.markPaused();
                    StatisticsAgent.onEvent("VOICE_CHANGE_CLICK");
                    showVoiceChangePop(v);
                    break;
                // Pauses and asks for confirmation. On confirm, it deletes the selected sound and
                // selects whatever lies at the playhead, then sends 44 to reload once no voice
                // clips and no music, or no voice clips when the music list is null, remain.
                case R.id.conf_del_music:
                    if (player == null) {
                        return;
                    }
                    player.markPaused();

                    DialogUtils.createTipsDialogWithTitle(ConfigVoiceActivity.this, getString(R.string.editor_text_dialog_title),
                            getString(R.string.sure_delete_file),
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hasChangesFlag = Boolean.TRUE;
                                    timelineView.deleteSound(currentSound, true);
                                    currentSound = timelineView.getSoundAtCurrent(false);
                                    ConfigVoiceActivity.this.updateSoundControls(currentSound, recordState);
                                    if ((mediaDatabase.getSoundList() != null ? mediaDatabase.getVoiceList().size() == 0 && mediaDatabase.getSoundList().size() == 0 : mediaDatabase.getVoiceList().size() == 0)) {
                                        Message msg1 = new Message();
                                        msg1.what = 44;
                                        if (playerHandler != null) {
                                            playerHandler.sendMessage(msg1);
                                        }
                                    }
                                }
                            });

                    previewButton.setVisibility(View.VISIBLE);
                    break;
                // Toggles between edit and delete buttons, except that a locked timeline always
                // switches to delete. The timeline is then unlocked, the volume row shown and
                // drag-out cleared.
                case R.id.conf_editor_music:
                    if (boolEditing && !timelineView.locked) {
                        boolEditing = false;
                        addMusicButton.setVisibility(View.GONE);
                        deleteMusicButton.setVisibility(View.GONE);
                        editMusicButton.setVisibility(View.VISIBLE);
                    } else {
                        boolEditing = true;
                        addMusicButton.setVisibility(View.GONE);
                        deleteMusicButton.setVisibility(View.VISIBLE);
                        editMusicButton.setVisibility(View.GONE);
                    }
                    timelineView.setLock(false);
                    timelineView.invalidate();
                    volumeSeekLayout.setVisibility(View.VISIBLE);
                    boolDragOut = false;
                    break;
                default:
                    break;
            }
        }
    }

    // 视频编辑界面的播放监听, 处理播放状态与录音状态
    @SuppressLint("HandlerLeak")
    public class PreviewHandler extends Handler {

        public PreviewHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (player == null || fxController == null) {
                return;
            }
            switch (msg.what) {
                // Playback stopped: the player is reset, and an active recording is finished with
                // timeline touch restored; the voice service rewinds to 0 without playing.
                case 0: {
                    Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage FX_STATE_PLAY_STOP");
                    player.resetPlayback();
                    previewButton.setVisibility(View.VISIBLE);
                    if (recordState == 2458) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---555");
                        stopRecording(ConfigVoiceActivity.this);
                        setTimelineTouchListener(ConfigVoiceActivity.this, false);
                    }
                    VoiceClipService service = voiceService;
                    if (service != null) {
                        service.seekAndPlay(0, false);
                    }
                    break;
                }
                // Time update in seconds from the bundle, converted to milliseconds. One
                // millisecond short of the end is snapped to it, e.g. total 10.0 s with current
                // 9999 shows 10000.
                case 3: {
                    Bundle data = msg.getData();
                    float curTime = data.getFloat("cur_time");
                    float totalTime = data.getFloat("total_time");
                    int curMsec = (int) (curTime * 1000.0F);
                    int totalMsec = (int) (totalTime * 1000.0F);
                    if (curMsec == totalMsec - 1) {
                        curMsec = totalMsec;
                    }
                    int currentRenderTime = (int) (player.getCurrentTime() * 1000.0F);
                    VoiceClipService service = voiceService;
                    if (service != null) {
                        service.timelinePosition = currentRenderTime;
                    }
                    Logger.logInfo(TAG, "FX_STATE_PLAY_UPDATE_CURRENT_TIME renderTime:" + curTime + "--->currentRenderTime:"
                            + currentRenderTime);
                    // A time of zero is treated as a restart: the timeline and label reset, the
                    // sound at the start is selected after 300 ms, and the prepared seek runs.
                    if (curTime == 0.0F) {
                        if (!player.isPlaying()) {
                            pauseVoiceService();
                        }
                        timelineView.setTimelinePosition(0, false);
                        seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
                        Handler handler = playerHandler;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentSound = timelineView.getSoundAtCurrent(true);
                                    updateSoundControls(currentSound, recordState);
                                }
                            }, 300L);
                        }
                        onPlayPrepared(ConfigVoiceActivity.this, curTime);
                    } else if (player.isPlaying()) {
                        if (recordState != 2458) {
                            currentSound = timelineView.getSoundAtCurrent(false);
                            updateSoundControls(currentSound, recordState);
                            timelineView.setTimelinePosition(curMsec, false);
                            seekTimeText.setText(SystemUtility.getTimeMinSecFormt(curMsec));
                        }
                    }
                    if (isFirstUpdate) {
                        isFirstUpdate = false;
                        currentSound = timelineView.getSoundAtCurrent(true);
                        updateSoundControls(currentSound, recordState);
                    }
                    // On a clip change, audio is refreshed. Going from video to image also
                    // releases the preview renderer. Both indexes are checked against the list
                    // size before use.
                    int curClipIndex = fxController.getClipIndexAtTime(curTime);
                    if (lastClipIndex != curClipIndex) {
                        ArrayList<MediaClip2> clips = fxController.getTimelineData().clipList;
                        if (lastClipIndex >= 0 && clips.size() - 1 >= lastClipIndex
                                && curClipIndex >= 0 && clips.size() - 1 >= curClipIndex) {
                            MediaClip2 lastClip = clips.get(lastClipIndex);
                            MediaClip2 curClip = clips.get(curClipIndex);
                            SourceType type = lastClip.type;
                            SourceType video = SourceType.Video;
                            if (type == video && curClip.type == SourceType.Image) {
                                MediaPreviewRenderer.releaseInstance();
                                player.updateAudio();
                            } else if (type == SourceType.Image && curClip.type == video) {
                                player.updateAudio();
                            }
                        }
                        lastClipIndex = curClipIndex;
                    }
                    break;
                }
                // Loads the database into the timeline loader, redraws it and enters edit mode 1
                // once the timeline is ready.
                case 8: {
                    if (isTimelineReady) {
                        fxController.setMediaDatabase(mediaDatabase);
                        fxController.updateView(true, 0, false);
                        player.applyEditMode(1);
                    }
                    break;
                }
                // Prepared event: the seek and prepared runnables run at the player's current
                // time.
                case 26: {
                    msg.getData().getBoolean("state");
                    onPlayPrepared(ConfigVoiceActivity.this, player.getCurrentTime());
                    break;
                }
                // Reload request sent after volume, mute or delete changes.
                case 44: {
                    fxController.loadPartialProject(mediaDatabase);
                    break;
                }
                // Recording tick: adjustCurSoundLength returns 0 on error, 1 when done and 2 while
                // continuing. 0 and 1 both move to done and send 2459, at most once thanks to the
                // state check.
                case 2458: {
                    IntLogger.logInt(new StringBuilder(
                            "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING recordTime:"),
                            recordTime, TAG);
                    player.getCurrentTime();
                    int state = timelineView.adjustCurSoundLength(recordStep);
                    Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage state:" + state);
                    if (state == 0) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING record_ing error!");
                        if (recordState != 2459) {
                            Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---333");
                            recordState = 2459;
                            sendEmptyMessage(2459);
                        }
                    } else if (state == 1) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING record_done!");
                        if (recordState != 2459) {
                            Logger.logInfo(TAG, "ConfigVoiceActivity.setOnTouchListener RECORD_DONE---444");
                            recordState = 2459;
                            sendEmptyMessage(2459);
                        }
                    } else if (state == 2) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING recording...");
                    }
                    break;
                }
                // Stops the recorder and hands its file and elapsed time to the timeline.
                // finishRecording returns 0 on error, 1 when the clip is too short, which rewinds
                // and shows a tip, and 2 when it succeeds, which refreshes the service and marks
                // the project changed.
                case 2459: {
                    player.syncVideoTime = true;
                    Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE");
                    long timeTmp = System.currentTimeMillis() - recordStartMillis;
                    String path = VoiceRecorder.stopRecording();
                    int type = timelineView.finishRecording(ConfigVoiceActivity.this, path, timeTmp);
                    Logger.logError(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage type:" + type);
                    if (type == 0) {
                        Logger.logError(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded error~");
                    } else if (type == 1) {
                        Logger.logError(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded too short~");
                        currentSound = null;
                        timelineView.setTimelinePosition(recordStartTime, true);
                        seekPlayerTo(recordStartTime);
                        addMusicButton.setVisibility(View.VISIBLE);
                        deleteMusicButton.setVisibility(View.GONE);
                        canChangeVoice = false;
                        addMusicButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tip is shown only if the activity is still alive and focused
                                // when the delay runs out.
                                if (!isFinishing()) {
                                    if (hasWindowFocusFlag) {
                                        PopupTipsHelper.showTipsAtLocation(ConfigVoiceActivity.this, addMusicButton,
                                                R.string.record_too_short, 0, 0, 0);
                                    }
                                }
                            }
                        }, popupDelayTime);
                    } else if (type == 2) {
                        Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded ok~");
                        VoiceClipService service = voiceService;
                        if (service != null) {
                            service.setSoundClips(mediaDatabase.getVoiceList());
                        }
                        hasChangesFlag = Boolean.TRUE;
                        ToastHelper.showToastRes(R.string.record_completed);
                    }
                    // Every outcome ends paused with normal timeline touch, and any clip under one
                    // second is dropped again.
                    player.markPaused();
                    previewButton.setVisibility(View.VISIBLE);
                    setTimelineTouchListener(ConfigVoiceActivity.this, false);
                    isRecording = false;
                    clearInvalidVoices();
                    Logger.logInfo(TAG, "ConfigVoiceActivity PreviewHandler.handleMessage recordTime=" + recordTime
                            + "  path=" + path + "<timeTmp--->" + timeTmp);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
