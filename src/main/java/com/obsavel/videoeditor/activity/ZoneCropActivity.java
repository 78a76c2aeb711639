/*
 * Lets the user crop one clip of a project to a free or fixed aspect ratio, preview the result,
 * and hand the project on for export or sharing. onCreate reads the project from the intent, binds
 * the views and loads a still frame into the crop overlay. The first window focus sizes the
 * preview and calls setupPreview, which builds a VideoRenderController over a one-clip
 * MediaDatabase and posts message 8 to start playback. Background music, voice and sound effects
 * play through three bound services that follow the player's position. The Save action leads
 * through showExportDialog to messages 20 and 21, and messages 22 to 24 report export progress and
 * its end.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import com.obsavel.videoeditor.view.zonecrop.cropwindow.CropImageView;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import hl.productor.fxlib.FxPlayerUtils;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.SourceType;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util.LogIntUtils;
import app.util.Utils;
import app.material.update.ConfigUtil;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.export2.IntLogAndReset;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export2.UserPrefs;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.fx.GlState;
import ui.handlers.ClickHandler;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;
import app.listeners.SeekBarChangeListener;
import app.listeners.ZoneCropCallback;
import app.listeners.ZoneCropClickListener;
import app.listeners.ZoneCropDelayThread;
import app.listeners.ZoneCropKeyListener;
import app.listeners.ZoneCropRunnable;
import app.listeners.ZoneCropSeekRunnable;
import app.listeners.ZonePlayListener;
import app.audio.ExportNotificationManager;
import app.audio.FileManager;
import app.audio.FxManager;
import app.editor.listeners.RadioCheckListener;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.capture.ui.ToastHelper;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.ExportCrashUtil;
import app.util3.FileUtils;
import app.state.ActivityUtil;

/**
 * Nearly all state is public so that the helper listeners and runnables built with this activity
 * can read and change it. The player, handler and services are used from the main thread, apart
 * from the background threads that message 21 starts for export.
 */
public class ZoneCropActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Starts as a plain Handler, then onCreate replaces it with an EditorMessageHandler before the
     * player is built, so the player and timeline report to the message switch below. onDestroy
     * sets it to null, and most senders check for null first.
     */
    public Handler handler;
    public Dialog exportDialog = null;
    public ProgressBar exportProgressBar = null;
    public TextView exportTipText = null;
    public Context activityContext;
    public boolean isExporting = false;
    public boolean isExportDialogShown = false;
    /**
     * Set by onPause when the player was playing, so that onResume knows to restart playback.
     */
    public boolean wasPaused = false;
    public boolean wasInitialized = false;
    /**
     * Timeline clip index seen at the last time update (message 3). It starts at -1 so the first
     * update records the index without comparing clips.
     */
    public int lastPlayIndex = -1;
    /**
     * Forces the next setupPreview to rebuild the player rather than just rewind it. A crop ratio
     * choice and a returned project both set it, and setupPreview clears it at the end.
     */
    public boolean needsRefresh;
    public VideoRenderController previewPlayer;
    public TimelineDataLoader effectTimeline;
    /**
     * Full project received from the intent. It is sent on to ShareActivity after export, and
     * message 21 may drop its last clip first.
     */
    public MediaDatabase mediaDatabase = null;
    /**
     * Deep copies of every clip, taken before the project is changed here.
     */
    public ArrayList<MediaClip> clipCopies = new ArrayList<MediaClip>();
    /**
     * One-clip project that the preview plays. setupPreview adds cropClip to it and message 8
     * loads it into the timeline.
     */
    public MediaDatabase tmpMediaBase;
    public float renderTime = 0;
    public int clipIndex = 0;
    /**
     * Size of the editor's GL view, read from the intent. It is the basis for the fitted preview
     * size and is restored as the screen size after an export ends.
     */
    public int glWidth = 0;
    public int glHeight = 0;
    /**
     * Preview size after fitting glWidth by glHeight into the free screen height. The player view
     * and the crop overlay share this size, and it is sent to ShareActivity.
     */
    public int clipVideoWidth = 0;
    public int clipVideoHeight = 0;
    /**
     * Fitted preview size kept apart from clipVideoWidth and clipVideoHeight, which
     * selectZoneCropRatio may overwrite with the clip's stored old size.
     */
    public int momentWidth;
    public int momentHeight;
    /**
     * Clip being cropped, taken from the project's clip list at clipIndex. Its crop fields are
     * reset here when a new ratio is chosen.
     */
    public MediaClip editingClip;
    /**
     * Deep copy of editingClip that the preview plays, so playback never works on the project's
     * own clip object.
     */
    public MediaClip cropClip;
    /**
     * For image clips, onCreate sets this to ten steps per whole second of duration.
     */
    public int seekMax = 20;

    /**
     * Copied from FxConfig.disableFlagZ on the first window focus. When true, message 8 re-checks
     * the device's GL strings one second after playback starts.
     */
    public boolean needsGlFix = false;

    public Bitmap previewBitmap;

    public Menu optionsMenu;

    /**
     * Position in seconds to jump to once message 8 starts playback. It is used only for video
     * clips and is cleared after use.
     */
    public float pendingSeekTime = 0;

    /**
     * Time of the last accepted Save click, used to drop repeated clicks.
     */
    public long lastClickTime;

    /**
     * Makes the sizing work in onWindowFocusChanged run once, on the first focus change only.
     */
    public boolean focusInitialized = false;

    public AudioClipService audioService = null;

    public VoiceClipService voiceService = null;

    public FxSoundService fxService = null;

    public ExportNotificationManager expNotificationManager = null;

    public String projectName = "";
    public int ordinal = 0;
    public String editorMode = "editor_mode_pro";
    public int contestId;
    public int exportState = 0;
    /**
     * Total timeline length in seconds, updated by every time update and used by startPlayback and
     * the ShareActivity extras.
     */
    public float mVideolen = 0;
    public int exportQuality = 0;
    /**
     * When false, cancelExport only shows a toast and starts a delay thread instead of stopping
     * the export.
     */
    public boolean exportCancelable;

    /**
     * When set, the next startPlayback skips resuming music once and clears the flag.
     */
    public boolean resumeSkipped = false;
    public boolean isClip1080p = false;
    /**
     * While set, messages 0, 3 and 26 return at once. Message 5 clears it after a seek ends,
     * unless more data is still needed.
     */
    public boolean seekInProgress;
    public boolean resumeAfterSeek;
    /**
     * Gates message 8. It is set at the end of a player rebuild, before the queued message 8 runs.
     */
    public boolean glViewReady = false;
    /**
     * Lets selectZoneCropRatio call setupPreview for the first ratio change on an already
     * zone-cropped clip only.
     */
    public boolean firstCropPending = true;
    /** Set once a crop is applied: the next-tick action is shown and the clip counts as cropped. */
    public boolean isNextShown = false;
    public boolean isCropped = false;
    public Toolbar toolbar;
    public RelativeLayout glViewContainer;
    public LinearLayout cropLayout;
    public RadioGroup radioGroup;
    public RadioButton zoneCropCustom;
    public RadioButton zone_one_one;
    public RadioButton zone_four_five;
    public RadioButton zone_sixteen_nine;
    public RadioButton zone_nine_sixteen;
    public RadioButton zone_three_four;
    public RadioButton zone_four_three;
    public RadioButton zone_two_three;
    public RadioButton zone_three_two;
    public RadioButton zone_two_one;
    public RadioButton zone_one_two;
    public RelativeLayout seekBarLayout;
    public MSeekbarNew seekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public Button playButton;
    public ViewGroup previewContainer;

    public CropImageView cropImageView;
    public RobotoBoldButton cropButton;

    /**
     * The audio service connection.
     */
    public ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Gives the service the project's sound clips and the player's position in
            // milliseconds, for example 2.5 s becomes 2500. If the player does not exist yet, the
            // position is left as it is.
            audioService = ((AudioClipService.AudioBinder) binder).getService();
            if (audioService != null) {
                audioService.setSoundClips(mediaDatabase.getSoundList());
                if (previewPlayer != null) {
                    audioService.renderTime = (int) (previewPlayer.getCurrentTime() * 1000);
                }
                audioService.previewView = previewPlayer;
                audioService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes bindAudioService bind again on the next playback
            // instead of calling a dead service.
            audioService = null;
        }
    };

    /**
     * The Voice service connection.
     */
    public ServiceConnection voiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            voiceService = ((VoiceClipService.VoiceBinder) service).getService();
            if (voiceService != null) {
                // Music volume is applied to both channels before the voice clips start.
                voiceService.setVolume(mediaDatabase.f_music,
                        mediaDatabase.f_music);
                voiceService.setSoundClips(mediaDatabase.getVoiceList());
                if (previewPlayer != null) {
                    voiceService.timelinePosition = (int) (previewPlayer.getCurrentTime() * 1000);
                }
                voiceService.playerView = previewPlayer;
                voiceService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voiceService = null;
        }
    };

    /**
     * The Fx service connection.
     */
    public ServiceConnection fxConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fxService = ((FxSoundService.FxBinder) service).getService();
            if (fxService != null) {
                // Same steps as the audio connection: clips, position in milliseconds, player
                // reference, then start.
                fxService.setClips(mediaDatabase.getFxSoundEntityList());
                if (previewPlayer != null) {
                    fxService.timelinePosition = (int) (previewPlayer.getCurrentTime() * 1000);
                }
                fxService.previewView = previewPlayer;
                fxService.startPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            fxService = null;
        }
    };

    public ZoneCropActivity() {
        // The thread is created but never started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The runnable would snap the clip start to a nearby key frame, clamp a negative
                // start to zero and raise endTime to the start if the start passed it, so the
                // range never runs backwards.
                MediaClip clip = editingClip;
                clip.startTime = Tools.getVideoKeyFrameTime(clip.path, clip.startTime, Tools.KeyFrameMode.mode_closer);
                if (editingClip.startTime < 0) {
                    editingClip.startTime = 0;
                }
                int startTime = editingClip.startTime;
                if (startTime > editingClip.endTime) {
                    editingClip.endTime = startTime;
                }
            }
        });
    }

    /**
     * Seeks picture and music together, but only once the player, timeline and crop copy all
     * exist. Music runs on the source file's timeline, so the clip start is added: a start of 3000
     * ms and a position of 1.5 s seek music to 4500 ms.
     */
    public static void seekToPosition(ZoneCropActivity activity, float position) {
        if (activity.previewPlayer != null && activity.effectTimeline != null && activity.cropClip != null) {
            activity.previewPlayer.seekTo(position);
            activity.previewPlayer.seekMusic(activity.cropClip.startTime + (int) (position * 1000));
        }
    }

    public static void cancelExport(ZoneCropActivity activity) {
        if (activity.exportCancelable) {
            // Marking the export as cancelled is what makes message 24 discard the output and
            // reload the preview instead of opening ShareActivity.
            activity.isExporting = true;
            if (true == FxConfig.disableFlagS) {
                HLRenderThread.sharedSurface = null;
                HLRenderThread.surfaceChanged = true;
            }
            ExportCrashUtil.getInstance().clearExportState();
            // Only mode 2, the plain file copy, is torn down here directly: the export flags are
            // cleared and the progress dialog is closed.
            if (VideoCreator.exportMode == 2) {
                VideoRenderController.exporting = false;
                VideoRenderController.exportStarted = false;
                BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----2 = "),
                        VideoRenderController.exporting, "ZoneCropActivity");
                activity.isExportDialogShown = false;
                if (activity.exportDialog != null && activity.exportDialog.isShowing()) {
                    activity.exportDialog.dismiss();
                }
                activity.exportDialog = null;
            }
        } else {
            // When the export cannot be cancelled, the user gets a toast and ZoneCropDelayThread
            // takes over.
            ToastHelper.showToastWithOptions(activity.getResources().getString(R.string.stop_exporting_video_tip), -1, 1);
            new ZoneCropDelayThread(activity).start();
        }
    }

    public void add(View view) {
        throw null;
    }

    /**
     * Checks the clips and starts the export dialog.
     */
    public final void showExportDialog() {
        // Rejects projects with an oversized video clip and otherwise asks the handler, through
        // message 20, to start the export. Closing an unfinished ShareActivity first keeps only
        // one share screen open.
        Logger.logInfo("showExportDialog", "showExportDialog---44444");
        Tools.loadFfmpegLibrary();
        ShareActivity oldShareActivity = ShareActivity.instance;
        if (null != oldShareActivity) {
            if (!oldShareActivity.finished) {
                oldShareActivity.finish();
            }
        }

        // Mode 4 is read back in message 21, where it selects launching ShareActivity over
        // building a progress dialog.
        VideoCreator.setExportMode(4);
        ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
        boolean hasLargeVideo = false;
        for (int i = 0; i < clips.size(); i++) {
            MediaClip newMediaClip = clips.get(i);
            if (newMediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                int videoHeight = newMediaClip.getHeightReal();
                int videoWidth = newMediaClip.getWidthReal();
                // The limit is the logged maxwh pair, 2176 by 3840, multiplied out, so a 3840 by
                // 2160 clip (8294400 pixels) passes. Only video clips are checked, and the loop
                // stops at the first clip over the limit.
                if (videoWidth * videoHeight > 8355840) {
                    ArrayMap<String, String> logArrayListMap = new ArrayMap<String, String>();
                    logArrayListMap.put("videowh", newMediaClip.getWidthReal() + "*" + newMediaClip.getHeightReal());
                    logArrayListMap.put("rotation", "" + newMediaClip.getVideoRotation());
                    logArrayListMap.put("maxwh", "2176" + "*" + "3840");
                    logArrayListMap.put("appver", DeviceUtil.getVersionName(activityContext));
                    logArrayListMap.put("os:", DeviceUtil.getAndroidVersionName());
                    logArrayListMap.put("cpuname", DeviceUtil.getCpuName());
                    logArrayListMap.put("model", Build.MODEL);
                    logArrayListMap.put("androidid", DeviceUtil.getAndroidId(activityContext));
                    hasLargeVideo = true;
                    break;
                }
            }
        }

        // An oversized clip ends the request with a toast; no message is sent and the export mode
        // stays as set above.
        if (hasLargeVideo) {
            ToastHelper.showToastWithOptions(getResources().getString(R.string.too_big_video), -1, 1);
            return;
        }

        // The export quality, read from preferences by the caller, is handed to the render
        // controller before the export starts.
        VideoRenderController.exportMode = exportQuality;
        Logger.logInfo("ZoneCropActivity", "showExportDialog---33333");
        Message msgExportDialog = new Message();
        // Message 20 is handled only when the player and timeline exist, because
        // EditorMessageHandler returns early otherwise.
        msgExportDialog.what = 20;
        if (handler != null) {
            handler.sendMessage(msgExportDialog);
        }
    }

    /**
     * Set up initial per-clip crop editing mode.
     */
    public final void setupPreview() {
        // cropClip is added on every call, whether the project was just created or already exists.
        if (tmpMediaBase == null) {
            tmpMediaBase = new MediaDatabase(mediaDatabase.outputFilePath, mediaDatabase.tempDir);
            tmpMediaBase.addClip(cropClip);
        } else {
            tmpMediaBase.addClip(cropClip);
        }
        // Copies the project's mute setting so the preview matches it.
        tmpMediaBase.isVideosMute = mediaDatabase.isVideosMute;
        // Fast path: the player already exists and nothing changed, so it only rewinds and asks
        // message 8 to reload and play.
        if (wasInitialized && !needsRefresh) {
            if (previewPlayer != null) {
                previewPlayer.seekTo(0.0f);
                previewPlayer.setRange(0, 1);
            }
            Message msg8 = new Message();
            msg8.what = 8;
            handler.sendMessage(msg8);
        } else {
            // Rebuild path: stop playback if it is running, detach and stop the old player, and
            // release FxManager before a new player is made.
            wasInitialized = true;
            if (previewPlayer != null) {
                // Destroy old player
                if (previewPlayer.isPlaying()) {
                    togglePlayPause(previewPlayer.isPlaying());
                }
                // The view is removed before stopOfflineRender so the container does not hold a
                // view whose renderer has stopped.
                glViewContainer.removeView(previewPlayer.getView());
                previewPlayer.stopOfflineRender();
                previewPlayer = null;
            }
            FxManager.release();

            effectTimeline = null;

            // Rebuild player
            previewPlayer = new VideoRenderController(activityContext, handler);
            // Player view and crop overlay use the same centred size, so crop coordinates line up
            // with the picture under them.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    clipVideoWidth, clipVideoHeight);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewPlayer.getView().setLayoutParams(rlp);
            FxManager.setScreenSize(clipVideoWidth, clipVideoHeight);
            cropImageView.setLayoutParams(rlp);
            // Adding the overlay after the player view places it on top, where it can take
            // touches.
            glViewContainer.removeAllViews();
            glViewContainer.addView(previewPlayer.getView());
            glViewContainer.addView(cropImageView);

            IntLogger.logInt(IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(new StringBuilder()
                            .append("changeGlViewSizeDynamic glViewWidth:").append(glWidth)
                            .append(" glViewHeight:"), glHeight, "OpenGL",
                            "doZoneCrop changeGlViewSizeDynamic clipVideoWidth:")
                            .append(clipVideoWidth).append(" clipVideoHeight:"), clipVideoHeight, "ZoneCropActivity",
                            "doZoneCrop changeGlViewSizeDynamic topleftXLoc:").append(editingClip.topleftXLoc)
                            .append(" topleftYLoc:").append(editingClip.topleftYLoc).append(" adjustWidth:")
                            .append(editingClip.adjustWidth).append(" adjustHeight:"),
                    editingClip.adjustHeight, "ZoneCropActivity");
            // First time around, set up player.
            if (effectTimeline == null) {
                // Start playing from beginning.
                previewPlayer.seekTo(0.0f);
                // Plays from the start over the whole range; the range arguments are taken to be
                // fractions of the timeline.
                previewPlayer.setRange(0, 1);

                // The timeline loader reports through the same handler as the player, so message 8
                // can feed it tmpMediaBase.
                effectTimeline = new TimelineDataLoader(previewPlayer, handler);

                Message msg8 = new Message();
                msg8.what = 8;
                handler.sendMessage(msg8);
            }
            // Set before the queued message 8 runs, which lets that message load the timeline and
            // start playback.
            glViewReady = true;
        }
        // Cleared on both paths, so a rebuild happens only once per change.
        needsRefresh = false;
    }

    /**
     * Pause all audio services.
     */
    public final synchronized void pauseServices() {
        // Each service is paused only if it is bound. They stay bound so startPlayback can resume
        // them without binding again.
        if (audioService != null) {
            audioService.pausePlay();
        }
        if (voiceService != null) {
            voiceService.pausePlay();
        }
        if (fxService != null) {
            fxService.pausePlay();
        }
    }

    public final void pausePlayback() {
        if (previewPlayer == null) return;
        // The play icon is shown here as well, so this method also serves callers that are not the
        // play button.
        previewPlayer.markPaused();
        previewPlayer.stopAudioPlayer();
        pauseServices();
        playButton.setBackgroundResource(R.drawable.bg_editor_play);
    }

    /**
     * Starts the picture, resumes music unless that was skipped once, leaves any edit mode, then
     * starts or binds the three audio services.
     */
    public final void startPlayback() {
        if (previewPlayer == null) return;
        playButton.setBackgroundResource(R.drawable.bg_editor_pause);
        previewPlayer.startPlayback();
        // Consumes the one-time skip, so the next call resumes music again.
        if (resumeSkipped) {
            resumeSkipped = false;
        } else {
            previewPlayer.resumeMusic();
        }
        if (previewPlayer.editMode != -1) {
            previewPlayer.applyEditMode(-1);
        }
        // If no time update has arrived yet, the length is taken from the timeline data.
        if (mVideolen <= 0) {
            mVideolen = effectTimeline.getTimelineData().totalDuration;
        }
        // Audio services are started only if more than 0.1 s remain; for a 10 s timeline that
        // means before 9.9 s. At the very end the services stay silent.
        if (previewPlayer.getCurrentTime() < mVideolen - 0.1f) {
            synchronized (this) {
                bindAudioService();
                synchronized (this) {
                    // A bound service is started and given the player; an unbound one is bound,
                    // and its connection callback starts it.
                    if (voiceService != null) {
                        voiceService.startPlay();
                        voiceService.playerView = previewPlayer;
                    } else {
                        bindService(new Intent(this, VoiceClipService.class),
                                voiceConnection, BIND_AUTO_CREATE);
                    }
                }
                synchronized (this) {
                    if (fxService != null) {
                        fxService.startPlay();
                        fxService.previewView = previewPlayer;
                    } else {
                        bindService(new Intent(this, FxSoundService.class),
                                fxConnection, BIND_AUTO_CREATE);
                    }
                }
            }
        }
    }

    /**
     * Called when a crop ratio is chosen. flag says whether the overlay keeps a fixed aspect
     * ratio. It hides the Save action, shows the crop button and marks the preview for a rebuild.
     */
    public final void selectZoneCropRatio(boolean flag) {
        // optionsMenu is null until onPrepareOptionsMenu runs, so the action is hidden only if the
        // menu already exists.
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_next_tick).setVisible(false);
        }
        needsRefresh = true;
        cropButton.setVisibility(View.VISIBLE);
        cropImageView.setFixedAspectRatio(flag);
        Logger.logInfo("ZoneCropActivity", "-----doZoneCrop--selectZoneCropRatio--realWidth:" + previewBitmap.getWidth() + ",height:" + previewBitmap.getHeight() + ",density:"
                + previewBitmap.getDensity());
        cropImageView.setVisibility(View.VISIBLE);
        // For a clip that was already zone-cropped, the preview goes back to the clip's old
        // uncropped size and every crop field on both copies is zeroed, so the new crop starts
        // from the full frame.
        if (editingClip.isOperateZoneClip) {
            clipVideoWidth = editingClip.clipOldVideoWidth;
            clipVideoHeight = editingClip.clipOldVideoHeight;
            IntLogger.logInt(new StringBuilder("------doZoneCrop--selectZoneCropRatio---momentWidth:").append(momentWidth)
                    .append(",momentHeight:").append(momentHeight).append(",clipVideoWidth:")
                    .append(editingClip.clipVideoWidth).append(",clipVideoHeight:"),
                    editingClip.clipVideoHeight, "ZoneCropActivity");
            cropClip.topleftXLoc = 0;
            cropClip.topleftYLoc = 0;
            cropClip.adjustWidth = 0;
            cropClip.adjustHeight = 0;
            cropClip.lastRotation = 0;
            editingClip.topleftXLoc = 0;
            editingClip.topleftYLoc = 0;
            editingClip.adjustWidth = 0;
            editingClip.adjustHeight = 0;
            editingClip.lastRotation = 0;
            IntLogger.logInt(new StringBuilder("-----doZoneCrop----selectZoneCropRatio-------：clipVideoWidth:")
                    .append(clipVideoWidth).append(",clipVideoHeight:"), clipVideoHeight, "ZoneCropActivity");
            // Only the first such ratio change rebuilds the preview here. Later changes rely on
            // needsRefresh and the crop button.
            if (firstCropPending) {
                firstCropPending = false;
                setupPreview();
            }
        }
    }

    /**
     * Sets the time labels and seek bar range from editingClip; the argument is used only for its
     * media type. Times are in milliseconds and the bar uses seconds.
     */
    public final void initSeekBarRange(MediaClip media) {
        // An image lasts until endTime, or its duration when endTime is 0. For example, a duration
        // of 4000 ms gives a bar maximum of 4.0.
        if (media.mediaType == VideoEditData.IMAGE_TYPE) {
            currentTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
            if (editingClip.endTime != 0) {
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(editingClip.endTime));
                seekBar.setMax(editingClip.endTime / 1000f);
                seekBar.setProgress(0);
            } else {
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(editingClip.duration));
                seekBar.setMax(editingClip.duration / 1000f);
                seekBar.setProgress(0);
            }
        } else {
            currentTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
            // A video spans from its trim start to endTime, or to its duration when endTime is 0.
            // For example, start 2000 and end 7000 give 5000 ms and a bar maximum of 5.0.
            if (editingClip.endTime != 0) {
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(editingClip.endTime - editingClip.startTime));
                seekBar.setMax((editingClip.endTime - editingClip.startTime) / 1000f);
                seekBar.setProgress(0);
            } else {
                totalTimeText.setText(SystemUtility.getTimeMinSecFormt(editingClip.duration - editingClip.startTime));
                seekBar.setMax((editingClip.duration - editingClip.startTime) / 1000f);
                seekBar.setProgress(0);
            }
        }
    }

    /**
     * Bind audio service.
     */
    public final synchronized void bindAudioService() {
        // Synchronized with the other service methods on this activity, so a bind here cannot
        // interleave with unbindServices.
        if (audioService != null) {
            audioService.startPlay();
            audioService.previewView = previewPlayer;
        } else {
            bindService(new Intent(this, AudioClipService.class),
                    audioConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * isPlaying is the player's state before the toggle: true pauses and false starts. Nothing
     * happens until the player and timeline exist.
     */
    public void togglePlayPause(boolean isPlaying) {
        Logger.logInfo("VIDEOSHOW", "$$$ click play/pause button");

        if (previewPlayer == null || effectTimeline == null)
            return;

        if (isPlaying) {
            playButton.setBackgroundResource(R.drawable.bg_editor_play);
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Each service is stopped, its reference cleared and then unbound. A failure in one is printed
     * and does not stop the others from being released.
     */
    public final void unbindServices() {
        synchronized (this) {
            synchronized (this) {
                if (audioService != null) {
                    try {
                        audioService.stopPlay();
                        audioService = null;
                        // The reference is cleared before unbinding, so a later bindAudioService
                        // binds again rather than reusing this instance.
                        unbindService(audioConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized (this) {
                if (voiceService != null) {
                    try {
                        voiceService.stopPlay();
                        voiceService = null;
                        unbindService(voiceConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized (this) {
                if (fxService != null) {
                    try {
                        fxService.stopPlay();
                        fxService = null;
                        unbindService(fxConnection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns an edited project, which replaces the current one. needsRefresh
        // makes the next setupPreview rebuild the player.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                    mediaDatabase.onAddMediaClip();
                    if (EditorChooseActivityTab.needRefreshClips) {
                        EditorChooseActivityTab.needRefreshClips = false;
                    }
                    needsRefresh = true;
                    data.getBooleanExtra("is_from_paint", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. Confirming broadcasts an image refresh, shows the small
        // floating window if the preference is not set, and exits to home; cancelling does
        // nothing.
        DialogUtils.createDeleteConfirmDialog(BaseActivity.currentActivityContext, getString(R.string.are_you_sure_exit_tips),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendBroadcast(new Intent("imageDbRefresh"));
                        if (!AppPrefs.isFloatWindow(BaseActivity.currentActivityContext)) {
                            FloatWindowHelper.showSmallWindow(BaseActivity.currentActivityContext);
                        }
                        VideoEditorApplication.exitToHome(ZoneCropActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning false leaves key events to the dialog's default handling.
                        return false;
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Screens no larger than 480 by 800 get the compact layout.
        if (VideoEditorApplication.screenWidth <= 480
                && VideoEditorApplication.screenHeight <= 800) {
            setContentView(R.layout.activity_zone_crop_480x320);
        } else {
            setContentView(R.layout.activity_zone_crop);
        }
        // A plain handler is needed early because getIntentData and initControl may run code that
        // uses it. It is replaced by EditorMessageHandler before any player exists.
        handler = new Handler();
        activityContext = this;

        //获取Intent传过来的数据
        getIntentData();
        int glViewWidth = getResources().getDisplayMetrics().widthPixels;

        initControl();
        // Starts as the unfitted GL size; onWindowFocusChanged replaces it with the fitted size.
        momentWidth = glWidth;
        momentHeight = glHeight;
        previewContainer = (RelativeLayout) findViewById(R.id.conf_preview_container);
        glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        // Must be set before setupPreview, because the player and timeline keep the handler they
        // are given at construction.
        handler = new EditorMessageHandler();
        initZoneCropLayout();

        if (editingClip != null) {
            if (editingClip.mediaType == VideoEditData.IMAGE_TYPE) {
                // The cast happens before the multiply, so a 4500 ms image gives (int) 4.5 = 4,
                // then 40.
                seekMax = (int) (editingClip.duration / 1000f) * 10;
                LogIntUtils.logAppendInt(new StringBuilder("checkMediaClip curprogress"), seekMax, "ZoneCropActivity");
                Utils.getTimeDecimal(editingClip.duration / 1000f);
                initSeekBarRange(editingClip);
            } else {
                initSeekBarRange(editingClip);
            }
            // Resets the photo option preference for this screen.
            AppPrefs.setPhotoOption(activityContext, 0);
        }

        VideoEditorApplication.getInstance().initAppInfo();
    }

    private void initControl() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.clip_zone_clip));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_toolbar));
        LinearLayout conf_title_layout = (LinearLayout) findViewById(R.id.edit_clip_group);
        TextView tv_video_zoom_hint = (TextView) findViewById(R.id.tv_video_zoom_hint);
        seekBarLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
        cropLayout = (LinearLayout) findViewById(R.id.ll_zone_crop);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        currentTimeText = (TextView) findViewById(R.id.tx_bar_1);
        currentTimeText.setShadowLayer(3.0f, 0, 0, Color.BLACK);
        totalTimeText = (TextView) findViewById(R.id.tx_bar_2);
        totalTimeText.setShadowLayer(3.0f, 0, 0, Color.BLACK);
        playButton = (Button) findViewById(R.id.bt_video_play);
        seekBar = (MSeekbarNew) findViewById(R.id.editor_seekbar);
        // The bar takes touches, and its listener turns drags into seeks through
        // SeekBarChangeListener.
        seekBar.setTouchable(true);
        seekBar.setProgress(0);
        radioGroup = findViewById(R.id.rg_clip_zone);
        zoneCropCustom = findViewById(R.id.rb_zone_crop_free);
        zone_one_one = findViewById(R.id.rb_zone_crop_one_ratio_one);
        zone_four_five = findViewById(R.id.rb_zone_crop_four_ratio_five);
        zone_sixteen_nine = findViewById(R.id.rb_zone_crop_sixteen_ratio_nine);
        zone_nine_sixteen = findViewById(R.id.rb_zone_crop_nine_ratio_sixteen);
        zone_three_four = findViewById(R.id.rb_zone_crop_three_ratio_four);
        zone_four_three = findViewById(R.id.rb_zone_crop_four_ratio_three);
        zone_two_three = findViewById(R.id.rb_zone_crop_two_ratio_three);
        zone_three_two = findViewById(R.id.rb_zone_crop_three_ratio_two);
        zone_two_one = findViewById(R.id.rb_zone_crop_two_ratio_one);
        zone_one_two = findViewById(R.id.rb_zone_crop_one_ratio_two);
        cropButton = (RobotoBoldButton) findViewById(R.id.bt_zone_crop_preview);

        // Seek and play listeners get this activity and work on its public fields.
        seekBar.setmOnSeekBarChangeListener(new SeekBarChangeListener(this));
        playButton.setOnClickListener(new ZonePlayListener(this));
    }

    private void initZoneCropLayout() {
        previewBitmap = null;
        // Video clips take the nearest sync frame around one second in. Images are decoded from
        // the file. If either fails, previewBitmap stays null.
        if (editingClip.mediaType == VideoEditData.VIDEO_TYPE) {
            String path = mediaDatabase.getClip(clipIndex).path;
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                previewBitmap = media.getFrameAtTime(1000000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String path = mediaDatabase.getClip(clipIndex).path;
            try {
                previewBitmap = BitmapFactory.decodeStream(new FileInputStream(
                        path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a frame, the crop listeners, ratio buttons and crop button get no handlers, so
        // cropping cannot start.
        if (null != previewBitmap) {
            cropImageView.setImageBitmap(previewBitmap);
            Logger.logInfo("ZoneCropActivity", "-----doZoneCrop--initZoneCropLayout--realWidth:" + previewBitmap.getWidth() + ",height:" + previewBitmap.getHeight() + ",density:"
                    + previewBitmap.getDensity());
            cropImageView.setOnCropImageChangeListener(new ZoneCropCallback(this));
            radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            cropButton.setOnClickListener(new ClickHandler(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The next action uses a custom action view with its save item hidden. Taps on its text go
        // to the listener below, not to onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);

        MenuItem itemnext = menu.findItem(R.id.action_next_tick);
        itemnext.setActionView(R.layout.action_export_item);
        View view = itemnext.getActionView();
        View sv = view.findViewById(R.id.action_item_save);
        sv.setVisibility(View.GONE);

        itemnext.getActionView().findViewById(R.id.action_item_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VIP users export at once with their saved quality. Others see either the
                // purchase screen, when the ad channel's config has isShowtrial 2, or a VIP guide
                // dialog.
                if (ActivityUtil.isVip(BaseActivity.currentActivityContext)) {
                    AppPrefs.setWatermarkTheme3d(activityContext, 1);
                    mediaDatabase.hasAudio();
                    exportQuality = AppPrefs.getExportType(activityContext, 0);
                    Logger.logInfo("showExportDialog", "showExportDialog---77777");
                    showExportDialog();
                } else {
                    ConfigResponse response = ConfigUtil.parseConfig(UserPrefs.getAppAdChannel(ZoneCropActivity.this));
                    if (response != null && response.isShowtrial == 2) {
                        EditorUtils.startVipBuyActivity(BaseActivity.currentActivityContext, "tirm_tool", 0);
                    } else {
                        DialogUtils.createVipGuideDialog(ZoneCropActivity.this, 2, "tirm_tool", null);
                    }
                }

            }
        });

        return true;
    }

    @Override
    public void onDestroy() {

        // The handler is cleared first, so queued or delayed messages cannot touch the player
        // while it is being torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        unbindServices();

        // Before stopping, the player is rewound and music is seeked to the first project clip's
        // trim start.
        if (previewPlayer != null && mediaDatabase != null) {
            previewPlayer.seekTo(0.0f);
            MediaClip newClip = mediaDatabase.getClip(0);
            if (newClip != null) {
                previewPlayer.seekMusic(newClip.getTrimStartTime());
            }

            // Destroy old player
            previewPlayer.stopOfflineRender();
            previewPlayer = null;
        }

        super.onDestroy();

        // Dropped after super.onDestroy so the one-clip project and crop copy are not kept alive
        // by this activity.
        tmpMediaBase = null;
        cropClip = null;
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like Back, with the same confirm dialog. The next action goes through
        // OnClickSave.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (i == R.id.action_next_tick) {
            OnClickSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save pauses a playing preview and starts the export check. It does nothing until the player
     * and project exist.
     */
    public void OnClickSave() {
        if (previewPlayer == null) return;
        if (mediaDatabase == null) {
            return;
        }
        // Ignore repeated clicks within one second.
        long currentTime = System.currentTimeMillis();
        // A click 600 ms after the last accepted one is dropped. A zero or negative gap, as when
        // the clock moves back, is accepted and becomes the new reference.
        if (0 < (currentTime - lastClickTime)
                && (currentTime - lastClickTime) < 1000) {
            return;
        } else {
            lastClickTime = currentTime;
        }
        if (previewPlayer.isPlaying()) {
            togglePlayPause(previewPlayer.isPlaying());
        }
        // Quality comes from the saved export type, with 0 as the default.
        mediaDatabase.hasAudio();
        exportQuality = AppPrefs.getExportType(activityContext, 0);
        Logger.logInfo("showExportDialog", "showExportDialog---77777");
        showExportDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing preview is paused and remembered; otherwise wasPaused is cleared, so
        // onResume does not start playback that was already stopped.
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            wasPaused = true;
            previewPlayer.markPaused();
            previewPlayer.stopAudioPlayer();
            pauseServices();
        } else {
            wasPaused = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so selectZoneCropRatio can hide the Save action later. It is hidden on every
        // prepare.
        optionsMenu = menu;
        menu.findItem(R.id.action_next_tick).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            // After 800 ms the player is seeked to its own position so music lines up again, then
            // playback and the audio service restart.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekToPosition(ZoneCropActivity.this, previewPlayer.getCurrentTime());
                    previewPlayer.startPlayback();
                    bindAudioService();
                }
            }, 800);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.markPaused();
            // The player is paused on stop, but its audio player is stopped only for video clips.
            if (cropClip != null && cropClip.mediaType == VideoEditData.VIDEO_TYPE) {
                previewPlayer.stopAudioPlayer();
            }
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs once, when view heights are known: it fits the GL size into the screen height left
        // after the action bar, crop bar and seek bar.
        if (!focusInitialized) {
            focusInitialized = true;
            final int actionbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_title_height);

            IntLogger.logInt(new StringBuilder("-----doZoneCrop----onWindowFocusChanged-------：glViewWidth:")
                    .append(glWidth).append(",glViewHeight:"), glHeight, "ZoneCropActivity");
            final int previewHeight = VideoEditorApplication.screenHeight - actionbarHeight - cropLayout.getHeight() - seekBarLayout.getHeight();
            clipVideoWidth = glWidth;
            clipVideoHeight = glHeight;
            // Only a too-tall preview is scaled. Width keeps the aspect ratio: GL 1080 by 1920
            // with 1200 pixels free gives 1200 / 1920 × 1080 = 675 by 1200.
            if (clipVideoHeight > previewHeight) {
                clipVideoHeight = previewHeight;
                clipVideoWidth = (int) ((float) previewHeight
                        / glHeight * glWidth);
            }
            momentWidth = clipVideoWidth;
            momentHeight = clipVideoHeight;
            // The outer container is a square one screen width on each side, centred horizontally.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    VideoEditorApplication.screenWidth, VideoEditorApplication.screenWidth);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            previewContainer
                    .setLayoutParams(rlp);
            IntLogger.logInt(new StringBuilder("-----doZoneCrop----onWindowFocusChanged-------：clipVideoWidth:")
                    .append(clipVideoWidth).append(",clipVideoHeight:"), clipVideoHeight, "ZoneCropActivity");
            // If getIntentData made no crop copy, one is made 10 ms later from editingClip before
            // the preview is built.
            if (cropClip != null) {
                setupPreview();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set up initial clip editing state
                        if (cropClip != null) {
                            setupPreview();
                        } else {
                            cropClip = (MediaClip) DownloadUtils.deepCopy(editingClip);
                            setupPreview();
                        }
                    }
                }, 10);
            }
            // Read only after the first layout; message 8 uses it to decide on the delayed GL
            // check.
            needsGlFix = FxConfig.disableFlagZ;
        }
    }

    public void remove(View view) {
    }

    /**
     * Reads the project and editor state from the intent and picks the clip to crop. With no
     * extras, no project or no clips, the activity finishes.
     */
    void getIntentData() {
        Bundle bundle = getIntent().getExtras();

        Logger.logDebug("ZoneCropActivity", "getIntentData....bundle:" + bundle);

        if (bundle != null) {
            Intent intent = this.getIntent();

            mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
            if (mediaDatabase == null || mediaDatabase.getClipArray() == null || mediaDatabase.getClipArray().size() == 0) {
                finish();
                return;
            }

            // Records whether any clip is 1080p; the flag is passed to ShareActivity.
            isClip1080p = mediaDatabase.isClip1080PExist();
            contestId = getIntent().getIntExtra("contest_id", 0);

            projectName = getIntent().getStringExtra("name");
            ordinal = getIntent().getIntExtra("ordinal", 0);
            renderTime = intent.getFloatExtra("editorRenderTime", 0);
            clipIndex = intent.getIntExtra("editorClipIndex", 0);
            Logger.logDebug("ZoneCropActivity", "getIntentData....clipPosition:" + clipIndex + "-------editorRenderTime:" + renderTime);
            // Remove the appended head and tail clips.
            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            // Appended clips at either end are dropped, and each removal lowers clipIndex by one.
            int last = clips.size() - 1;
            if (clips.get(last).isAppendClip) {
                clips.remove(last);
                clipIndex--;
            }
            try {
                if (clips.get(0).isAppendClip) {
                    clips.remove(0);
                    clipIndex--;
                }

                // An index past the end is clamped to the last clip, and the render time moves to
                // 100 ms before the end: a 10000 ms project gives 9.9 s.
                if (clipIndex >= clips.size()) {
                    clipIndex = clips.size() - 1;
                    renderTime = (mediaDatabase.getTotalDuration() - 100) / 1000.0f;
                }

                // A negative index becomes the first clip at time 0.
                if (clipIndex < 0) {
                    clipIndex = 0;
                    renderTime = 0;
                }

                // A failure here, such as an empty list after removals, is logged and leaves
                // editingClip and cropClip unset.
                editingClip = clips.get(clipIndex);
            } catch (Exception e) {
                Logger.logError("ZoneCropActivity", e.toString());
                return;
            }

            Logger.logDebug("ZoneCropActivity", "getIntentData..处理后数据..clipPosition:" + clipIndex + "-------editorRenderTime:" + renderTime);
            // GL size falls back to the current field values when the editor sent none.
            glWidth = intent.getIntExtra("glWidthEditor", glWidth);
            glHeight = intent.getIntExtra("glHeightEditor", glHeight);
            Logger.logInfo("ZoneCropActivity", "-------doZoneCrop---getIntentData-----glViewWidth:" + glWidth + ",glViewHeight:" + glHeight);
            intent.getStringExtra("load_type");
            intent.getStringExtra("startType");

            if (editingClip != null) {
                Logger.logInfo("ZoneCropActivity", "1111111");
                // The preview works on a deep copy, and clipCopies keeps deep copies of every clip
                // as they are after the appended clips were removed.
                cropClip = (MediaClip) DownloadUtils.deepCopy(editingClip);
                Logger.logInfo("ZoneCropActivity", "1111112");
                clipCopies.addAll(DownloadUtils.deepCopyList(mediaDatabase.getClipArray()));
                Logger.logInfo("ZoneCropActivity", "1111113");

                boolean isUpDurtion = mediaDatabase.isUpDurtion;
            }

            // Called once the clip list has its final shape.
            mediaDatabase.onAddMediaClip();

            intent.getBooleanExtra("isShareActivityto", false);
        } else {
            finish();
        }
    }

    /**
     * One switch for player, seek and export messages. Every message is ignored until both the
     * player and the timeline exist, the export ones included.
     */
    public class EditorMessageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            if (previewPlayer == null || effectTimeline == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // Message 0 resets playback and frame time, releases the media player, unbinds
                    // the audio services and shows the play icon.
                    if (seekInProgress) {
                        return;
                    }
                    previewPlayer.resetPlayback();
                    if (previewPlayer != null) {
                        previewPlayer.resetFrameTime();
                        FxPlayerUtils.releaseMediaPlayerIfCreated();
                        unbindServices();
                        playButton.setBackgroundResource(R.drawable.bg_editor_play);
                    }
                }
                break;
                case 8:
                    // Reload the media database into the player.
                    if (glViewReady) {
                        // Message 8 loads the one-clip project into the timeline, enters edit mode
                        // 1, starts playback and applies any pending seek for video clips.
                        effectTimeline.setMediaDatabase(tmpMediaBase);
                        effectTimeline.updateView(true, 0, false);
                        // startPlayback right after leaves this edit mode again, because it resets
                        // any mode other than -1.
                        previewPlayer.applyEditMode(1);
                        startPlayback();
                        if (cropClip != null && cropClip.mediaType == VideoEditData.VIDEO_TYPE) {
                            if (pendingSeekTime != 0) {
                                previewPlayer.seekTo(pendingSeekTime);
                                previewPlayer.seekMusic(cropClip.getTrimStartTime() + (int) (pendingSeekTime * 1000));
                                pendingSeekTime = 0;
                            }
                        }
                        effectTimeline.getTimelineData();
                        if (needsGlFix) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // One second later the Z flag is enabled only when the
                                    // hardware, GL renderer and GL extension strings all match
                                    // fixed values, and disabled otherwise.
                                    if (DeviceUtil.getHardwareInfo().trim().equalsIgnoreCase("XIAOMIMT6582") &&
                                            GlState.glVersion.trim().equalsIgnoreCase("Mali-400 MP") &&
                                            GlState.glExtensions.trim().equalsIgnoreCase("ARM")) {
                                        FxConfig.disableFlagZ = true;
                                    } else {
                                        FxConfig.disableFlagZ = false;
                                    }
                                }
                            }, 1000);
                        }
                    }
                    break;

                // Message 26: once a video clip is prepared, the source time is worked out and, if
                // past 0.1 s, a seek runnable is posted before ZoneCropRunnable.
                case 26:
                    if (seekInProgress) {
                        return;
                    }
                    msg.getData().getBoolean("state");
                    final float pos = previewPlayer.getCurrentTime();
                    if (previewPlayer != null && effectTimeline != null) {
                        int tmp_cur_clip_index = effectTimeline.getClipIndexAtTime(pos);
                        ArrayList<MediaClip2> mClips2 = effectTimeline.getTimelineData().clipList;
                        if (mClips2 != null && mClips2.size() > 0) {
                            MediaClip2 tmp_mediaCcp2 = (MediaClip2) ListLogHelper.getLoggedItem(
                                    "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                                    tmp_cur_clip_index, "ClearVideoPath", mClips2, tmp_cur_clip_index);
                            if (tmp_mediaCcp2.type != SourceType.Image) {
                                // Source time = player time − clip start on the timeline + trim
                                // start: 3.0 − 1.0 + 0.5 = 2.5 s.
                                float editorTime = previewPlayer.getCurrentTime() - tmp_mediaCcp2.gVideoClipStartTime + tmp_mediaCcp2.trimStartTime;
                                StringBuilder builder = new StringBuilder("prepared===");
                                PlaybackTextAppender.appendPlaybackInfo(previewPlayer, builder, "===");
                                FloatLogger.logFloat(builder.append(tmp_mediaCcp2.gVideoClipStartTime).append("==="),
                                        tmp_mediaCcp2.trimStartTime, "ZoneCropActivity");
                                if (editorTime > 0.1) {
                                    handler.postDelayed(new ZoneCropSeekRunnable(ZoneCropActivity.this, editorTime), 0);
                                }
                                handler.postDelayed(new ZoneCropRunnable(ZoneCropActivity.this), 0);
                            }
                        }
                    }
                    break;
                // Message 3 is a time update, in seconds, that drives the seek bar, the
                // current-time label and the clip-change audio handling.
                case 3: {
                    if (seekInProgress) {
                        return;
                    }
                    final Bundle updateTime = msg.getData();
                    final float cur_time = updateTime.getFloat("cur_time");
                    final float total_time = updateTime.getFloat("total_time");
                    mVideolen = total_time;
                    int progress = (int) (cur_time * 1000);
                    int videoLength = (int) (total_time * 1000);
                    // Snaps the last millisecond: 4.999 s of 5.0 s gives 4999 against 5000, shown
                    // as 5000.
                    if (progress == videoLength - 1) {
                        progress = videoLength;
                    }
                    int trimStartTime = editingClip.startTime;
                    if (editingClip != null) {
                        System.out.println(cur_time + "___" + total_time);
                        // The bar range follows the reported total, which can differ from the
                        // range initSeekBarRange set.
                        seekBar.setMax(total_time);
                        seekBar.setProgress(cur_time);
                        if (editingClip.mediaType == VideoEditData.VIDEO_TYPE
                                && cropClip != null) {
                            String time = SystemUtility.getTimeMinSecFormt(progress);
                            currentTimeText.setText(time);
                        } else {
                            currentTimeText.setText(SystemUtility.getTimeMinSecFormt(progress));
                        }
                    }

                    IntLogger.logInt(new StringBuilder().append("FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>").append(cur_time)
                            .append("--->").append(total_time).append("--->"), progress, "ZoneCropActivity");
                    // On a clip change inside the timeline, going from video to image releases the
                    // media player, and going from image to image only updates audio.
                    int cur_clip_index = effectTimeline.getClipIndexAtTime(cur_time);
                    if (lastPlayIndex != cur_clip_index) {
                        ArrayList<MediaClip2> mClips2 = effectTimeline.getTimelineData().clipList;
                        // Both indices are range-checked against the clip list first, so an index
                        // of -1 is never read.
                        if (lastPlayIndex >= 0 && mClips2.size() - 1 >= lastPlayIndex
                                && cur_clip_index >= 0 && mClips2.size() - 1 >= cur_clip_index) {
                            MediaClip2 lastMediaClip2 = mClips2.get(lastPlayIndex);
                            MediaClip2 currentMediaClip2 = mClips2.get(cur_clip_index);
                            if (lastMediaClip2.type == SourceType.Video
                                    && currentMediaClip2.type == SourceType.Image) {
                                FxPlayerUtils.releaseMediaPlayerIfCreated();
                                previewPlayer.updateAudio();
                            } else if (lastMediaClip2.type == SourceType.Image
                                    && currentMediaClip2.type == SourceType.Image) {
                                previewPlayer.updateAudio();
                            }
                        }
                        lastPlayIndex = cur_clip_index;
                    }
                    break;
                }
                // Message 5 ends a seek: msg.obj holds the target in seconds, and the data's state
                // decides whether scrubbing stays on.
                case 5: {
                    float secondstime = (Float) msg.obj;
                    System.out.println("--->" + secondstime);
                    seekToPosition(ZoneCropActivity.this, secondstime);
                    currentTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (secondstime * 1000)));

                    Bundle seekTime = msg.getData();
                    if (seekTime.getInt("state") == 2) {
                        // More data is needed for demuxing, so resume is skipped until done.
                        previewPlayer.scrubbing = true;
                    } else {
                        // Scrubbing is turned off 200 ms later, and only if the player still
                        // exists.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (previewPlayer != null) {
                                    previewPlayer.scrubbing = false;
                                }
                            }
                        }, 200);
                    }
                    // Unless more data is needed, the seek counts as done: playback resumes if
                    // requested and seekInProgress is cleared.
                    if (seekTime.getInt("state") != 2) {
                        if (resumeAfterSeek) {
                            resumeAfterSeek = false;
                            previewPlayer.startPlayback();
                            previewPlayer.resumeMusic();
                        }
                        seekInProgress = false;
                    }
                    break;
                }
                // Message 20 starts the export: flags are reset, audio services are released, then
                // message 21 picks the export path.
                case 20: {
                    Logger.logInfo("showExportDialog", "showExportDialog-showZoneRatioClipDialog--22222");
                    isExporting = false;
                    isExportDialogShown = true;
                    unbindServices();
                    if (handler != null) {
                        handler.sendEmptyMessage(21);
                    }
                    break;
                }
                case 21: {
                    Logger.logInfo("showExportDialog", "showExportDialog---11111");
                    // A progress dialog is built only when the mode is not 4 and no dialog is
                    // already showing. Its bar is set to 0 to 100 and cannot be touched.
                    if (VideoCreator.exportMode != 4
                            && (exportDialog == null || !exportDialog.isShowing())) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View myExportLayout = inflater.inflate(
                                R.layout.dialog_export, null);
                        exportDialog = null;
                        exportDialog = new ResizableDialog(ZoneCropActivity.this,
                                R.style.fade_dialog_style);
                        exportDialog.setContentView(myExportLayout);
                        exportProgressBar = (SeekBar) myExportLayout
                                .findViewById(R.id.progressBar1);
                        exportProgressBar.setClickable(false);
                        exportProgressBar.setEnabled(false);
                        exportDialog.setCanceledOnTouchOutside(false);
                        exportProgressBar.setFocusableInTouchMode(false);
                        exportTipText = (TextView) myExportLayout
                                .findViewById(R.id.textView1);
                        exportProgressBar.setMax(100);
                        exportProgressBar.setProgress(0);
                        Button okbutton = (Button) myExportLayout
                                .findViewById(R.id.bt_dialog_ok);
                        // The dialog's OK button and keys go to helper listeners; touching outside
                        // and Back do not close it.
                        okbutton.setOnClickListener(new ZoneCropClickListener(ZoneCropActivity.this));
                        exportDialog.setOnKeyListener(new ZoneCropKeyListener(ZoneCropActivity.this));
                        exportDialog.setCancelable(false);
                        exportDialog.show();
                    }
                    int exportMode = VideoCreator.exportMode;
                    // Mode 4 passes the project, fitted size, quality and length to ShareActivity
                    // and does no rendering here. A project with more than one clip loses its last
                    // clip first.
                    if (exportMode == 4) {
                        Intent intent = new Intent(ZoneCropActivity.this, ShareActivity.class);
                        if (mediaDatabase.getClipArray().size() > 1) {
                            mediaDatabase.getClipArray().remove(mediaDatabase.getClipArray().size() - 1);
                        }
                        intent.putExtra("serializableImgData", mediaDatabase);
                        intent.putExtra("glViewWidth", clipVideoWidth);
                        intent.putExtra("glViewHeight", clipVideoHeight);
                        intent.putExtra("exportvideoquality", exportQuality);
                        intent.putExtra("exporttype", "4");
                        intent.putExtra("videoLength", SystemUtility.getTimeMinSecFormt((int) (mVideolen * 1000)));
                        intent.putExtra("exportVideoTotalTime", mVideolen);
                        intent.putExtra("tag", 2);
                        intent.putExtra("contest_id", contestId);
                        intent.putExtra("isClip1080p", isClip1080p);
                        intent.putExtra("zone_crop_activity", "zone_crop");
                        intent.putExtra("name", "");
                        intent.putExtra("ordinal", ordinal);
                        intent.putExtra("editor_mode", editorMode);
                        VideoEditorApplication.sharePageMode = 0;
                        startActivity(intent);
                        break;
                    }
                    // Mode 0 checks mute, then on a background thread records the export state and
                    // runs VideoCreator.exportEntry into the output folder.
                    if (exportMode == 0) {
                        if (previewPlayer != null) {
                            previewPlayer.checkMute();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ExportCrashUtil.getInstance().exportFromEntity(previewPlayer.mediaDatabase, 2);
                                VideoCreator.exportEntry(VideoEditorApplication.getInstance(),
                                        FileManager.getOutputDirPath(), FileManager.getTempDir(), 100, projectName);
                            }
                        }).start();
                        break;
                    }
                    // Mode 3 renders through the player on a background thread at the player
                    // view's current size.
                    if (exportMode == 3) {
                        if (previewPlayer != null) {
                            previewPlayer.checkMute();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ExportCrashUtil.getInstance().exportFromEntity(previewPlayer.mediaDatabase, 1);
                                previewPlayer.startExport(exportQuality,
                                        previewPlayer.getView().getWidth(), previewPlayer.getView().getHeight());
                            }
                        }).start();
                        break;
                    }
                    // Mode 2 copies the first clip's file to a new output path on a background
                    // thread and reports through a local handler.
                    if (exportMode == 2) {

                        final MediaClip mediaClip = mediaDatabase
                                .getClipArray().get(0);
                        if (mediaClip != null) {

                            final Handler mHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            Bundle bundle = msg.getData();
                                            // Copy progress in percent: 250 of 1000 bytes gives
                                            // 250 × 100 / 1000 = 25.
                                            int porcent = (int) (bundle.getLong("progress") * 100
                                                    / bundle.getLong("total"));
                                            exportProgressBar.setProgress(porcent);
                                            exportProgressBar.setMax(100);
                                            break;
                                        // A finished copy opens ShareActivity with the output
                                        // path, stops rendering, clears the export flags and
                                        // dialog, and finishes this activity. Any other code,
                                        // including 2, goes to default and does nothing.
                                        case 1:
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    activityContext,
                                                    ShareActivity.class);
                                            intent.putExtra("path", VideoCreator.outputPath);
                                            intent.putExtra("exporttype", "2");
                                            intent.putExtra("date", mediaDatabase);
                                            intent.putExtra("isDraft", true);
                                            intent.putExtra("enableads", true);
                                            intent.putExtra("export2share", false);
                                            intent.putExtra("tag", 1);
                                            intent.putExtra("contest_id", contestId);
                                            intent.putExtra("isClip1080p", isClip1080p);
                                            intent.putExtra("zone_crop_activity", "zone_crop");
                                            intent.putExtra("name", projectName);
                                            intent.putExtra("ordinal", ordinal);
                                            intent.putExtra("editor_mode", editorMode);
                                            VideoEditorApplication.sharePageMode = 0;
                                            if (true == FxConfig.disableFlagS) {
                                                previewPlayer.getView().setVisibility(View.INVISIBLE);
                                            }
                                            previewPlayer.stopOfflineRender();
                                            startActivity(intent);

                                            VideoRenderController.exporting = false;
                                            VideoRenderController.exportStarted = false;
                                            BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----2 = "),
                                                    VideoRenderController.exporting, "ZoneCropActivity");
                                            isExportDialogShown = false;
                                            ExportCrashUtil.getInstance().clearExportState();
                                            if (exportDialog != null
                                                    && exportDialog.isShowing()) {
                                                exportDialog.dismiss();
                                            }
                                            exportDialog = null;
                                            finish();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                            // The source path is read on the main thread before the copy thread
                            // starts.
                            final String copyFromPath = mediaClip.path;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ExportCrashUtil.getInstance().exportFromEntity(previewPlayer.mediaDatabase, 3);
                                    String output_dir = FileManager
                                            .getOutputDirPath();
                                    // Output path = output folder + a generated .mp4 file name for
                                    // the project. It is stored statically so ShareActivity and
                                    // message 24 can find it.
                                    VideoCreator.outputPath = output_dir
                                            + FileManager.getOutputFileName(ZoneCropActivity.this, ".mp4", projectName);
                                    if (FileUtils.copyFile(copyFromPath, VideoCreator.outputPath, mHandler)) {
                                        mHandler.sendEmptyMessage(1);
                                    } else {
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }
                            }).start();
                        }
                    }
                    break;
                }
                // Message 22 is progress, 0 to 100, shown only while the export dialog is marked
                // shown. State 1 switches the tip to the muxer text.
                case 22: {
                    if (isExportDialogShown) {
                        final Bundle bundle = msg.getData();
                        exportState = bundle.getInt("state");
                        final int progress = bundle.getInt("progress");
                        // Progress is saved as text, so a crashed export can report how far it
                        // got.
                        ExportCrashUtil.getInstance().saveExportingProgress(progress + "");
                        if (exportProgressBar != null && exportTipText != null) {
                            exportProgressBar.setProgress(progress);
                            String strExportingTip = getResources().getString(R.string.export_output_title);
                            exportTipText.setText(strExportingTip + String.format("   %d/100", progress));
                        }

                        // Muxer merge state
                        if (1 == exportState && exportTipText != null) {
                            exportTipText.setText(R.string.export_output_muxer_tip);
                        }

                        // With flag S on, progress also goes to a notification; the manager is
                        // created on first use.
                        if (FxConfig.disableFlagS) {
                            ExportNotifyBean notifyBean = new ExportNotifyBean();
                            notifyBean.title = getResources().getString(R.string.app_name);
                            notifyBean.progress = progress;
                            notifyBean.speedStr = "";
                            notifyBean.exportInfo = "";
                            if (1 == exportState && exportTipText != null) {
                                exportTipText.setText(R.string.export_output_muxer_tip);
                                notifyBean.tip = getString(R.string.export_output_muxer_tip);
                            } else if (exportState == 0) {
                                notifyBean.tip = getString(R.string.export_output_title);
                            }
                            if (expNotificationManager == null) {
                                expNotificationManager = new ExportNotificationManager(ZoneCropActivity.this);
                            }
                            expNotificationManager.showExportNotification(notifyBean, false);
                        }
                    }
                    break;
                }
                // Message 23 closes the dialog and notification, restores the GL size and sets
                // isExporting, so message 24 takes the discard path.
                case 23:
                    VideoRenderController.exporting = false;
                    VideoRenderController.exportStarted = false;
                    BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----4 = "),
                            VideoRenderController.exporting, "ZoneCropActivity");

                    isExportDialogShown = false;
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    exportDialog = null;

                    if (FxConfig.disableFlagS && expNotificationManager != null) {
                        expNotificationManager.showExportNotification(null, true);
                    }

                    // Restores the full GL size as the screen size after the export.
                    FxManager.setScreenSize(glWidth, glHeight);
                    isExporting = true;
                    if (handler != null) {
                        handler.sendEmptyMessage(24);
                    }
                    break;
                // Message 24 ends an export. If isExporting is set (cancel or message 23), the
                // output is deleted and the preview reloads. Otherwise the video is recorded and
                // shared.
                case 24: {
                    VideoRenderController.exporting = false;
                    VideoRenderController.exportStarted = false;
                    BooleanLogger.logBoolean(new StringBuilder("Set MyView.outPutMode----5 = "),
                            VideoRenderController.exporting, "ZoneCropActivity");
                    isExportDialogShown = false;
                    ExportCrashUtil.getInstance().clearExportState();
                    Logger.logInfo("showExportDialog", "showExportDialog---00000");
                    if (exportDialog != null && exportDialog.isShowing() && !isFinishing()) {
                        Logger.logInfo("showExportDialog", "showExportDialog---aaaaa");
                        exportDialog.dismiss();
                    }
                    exportDialog = null;
                    // Message 8 reloads the one-clip project into the reset player.
                    if (isExporting) {
                        // Stop and reset the player, then drop the partial output.
                        previewPlayer.resetPlayback();
                        FileUtils.deleteFile(VideoCreator.outputPath);
                        isExporting = false;
                        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                        if (handler != null) {
                            handler.sendEmptyMessage(8);
                        }
                        break;
                    }

                    // A completion notification with 100 percent is shown only when flag S is on
                    // and a notification manager exists.
                    if (FxConfig.disableFlagS && expNotificationManager != null) {
                        ExportNotifyBean notifyBean = new ExportNotifyBean();
                        notifyBean.title = getResources().getString(R.string.app_name);
                        notifyBean.progress = 100;
                        notifyBean.speedStr = "";
                        notifyBean.exportInfo = "";
                        notifyBean.tip = getResources().getString(R.string.export_output_complete);
                        notifyBean.clsName = "activity.ShareActivity";
                        expNotificationManager.showExportNotification(notifyBean, false);
                    }

                    // The exported file is recorded, and a non-empty project name counts as a
                    // named project.
                    VideoEditorApplication.getInstance()
                            .addExportedVideo(
                                    VideoCreator.outputPath,
                                    !TextUtils.isEmpty(projectName),
                                    ordinal, "");

                    // ShareActivity gets the output path and project. This activity finishes,
                    // rendering stops and the static output path is cleared for the next export.
                    Intent intent = new Intent();
                    intent.setClass(
                            activityContext,
                            ShareActivity.class);
                    intent.putExtra("path", VideoCreator.outputPath);
                    intent.putExtra("exporttype", "3");
                    intent.putExtra("serializableImgData", mediaDatabase);
                    intent.putExtra("tag", 1);
                    intent.putExtra("isDraft", true);
                    intent.putExtra("enableads", true);
                    intent.putExtra("export2share", true);
                    intent.putExtra("contest_id", contestId);
                    intent.putExtra("isClip1080p", isClip1080p);
                    intent.putExtra("name", projectName);
                    intent.putExtra("zone_crop_activity", "zone_crop");
                    intent.putExtra("ordinal", ordinal);
                    intent.putExtra("editor_mode", editorMode);
                    VideoEditorApplication.sharePageMode = 0;
                    startActivity(intent);
                    ((Activity) activityContext).finish();
                    if (true == FxConfig.disableFlagS) {
                        previewPlayer.getView().setVisibility(View.INVISIBLE);
                    }
                    previewPlayer.stopOfflineRender();
                    // Cleared after the intent is built, because the intent keeps its own copy of
                    // the path string.
                    VideoCreator.outputPath = null;
                    break;
                }
                default:
                    break;

            }

        }
    }

}
