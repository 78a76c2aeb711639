/*
 * Edits the clips of a MediaDatabase before GIF export. The screen opens straight into a trim
 * panel, previews one clip at a time, and offers copy, trim, image duration, speed change,
 * reverse, rotate and pinch zoom. The clip being edited (currentClip, an element of mediaDatabase)
 * is deep-copied into previewClip, which refreshMediaDatabase places in a separate
 * previewDatabase. initPreviewPlayer builds a VideoRenderController whose events reach
 * PlaybackHandler, and that handler's message 8 loads the timeline after a reload. Speed and
 * reverse transcodes run in Tools and report to exportHandler, which drives a progress dialog and
 * then either opens the file in a viewer or writes it into the clip and reloads it with
 * loadClipAt. The next action puts back the head and tail clips removed in onCreate and hands the
 * database to an export activity or a bound background service.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import com.obsavel.videoeditor.view.GBSlideBar.GBSlideBarAdapter;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.FxBgExportService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.PengButton;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import com.obsavel.videoeditor.view.StoryBoardView;
import com.obsavel.videoeditor.view.TrimGifSeekBar;
import com.obsavel.videoeditor.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxTransEntityNew;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

import app.material2.SortClipAdapter;
import analytics3.DebugLog;
import app.listeners.ListUtil;
import app.util.LogIntUtils;
import app.util.DownloadUtils;
import app.util.PackageNameUtils;
import app.util.Utils;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.export2.TimelineDataLoader;
import app.util.NumberAppender;
import app.fx.FxConfig;
import app.fx.GlState;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import media.util.BitmapRotator;
import app.listeners.GifReverseClickListener;
import app.listeners.GifTempFileCleaner;
import app.listeners.GifTrimAddBlankClickListener;
import app.listeners.GifTrimAddClipListener;
import app.listeners.GifTrimCancelClickListener;
import app.listeners.GifTrimCheckListener;
import app.listeners.GifTrimClickListener;
import app.listeners.GifTrimDeleteClickListener;
import app.listeners.GifTrimClickListener3;
import app.listeners.GifTrimHandler;
import app.listeners.GifTrimKeyDismissListener;
import app.listeners.GifTrimLoaderThread;
import app.listeners.GifTrimMSeekbarListener;
import app.listeners.GifTrimPlayRunnable;
import app.listeners.GifTrimRunnable;
import app.listeners.GifTrimSaveClickListener;
import app.listeners.GifTrimSeekListener;
import app.listeners.GifTrimSeekRunnable;
import app.listeners.GifTrimClickListener5;
import app.listeners.GifTrimTooLongListener;
import app.listeners.ListLogHelper;
import app.listeners.LogAppender;
import app.listeners.PathBuilderUtils;
import app.listeners.PlaybackTextAppender;
import app.listeners.StringBuilderUtil;
import app.listeners.TrimTouchListener;
import app.audio.FileManager;
import app.audio.FxManager;
import app.export.VideoRenderController;
import slidebar.SlideBarListener;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.TimeUtil;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;

/**
 * Trims a clip for GIF export and offers the clip editing tools.
 */
public class GifTrimActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        StoryBoardView.MoveListener, StoryBoardView.ClipListener {

    /**
     * Static flag that is set by exportHandler message 8 while a reverse transcode is being
     * aborted, and cleared once its temp file is deleted. While it is true, reverse progress
     * messages (case 5) neither update the dialog nor finish the job, and the back key in the
     * progress dialog does not start a second abort.
     */
    public static boolean isReversing;
    // Start playback as soon as the reloaded preview is ready
    public static boolean playAfterReload;
    /**
     * Output height for the speed transcode. startFastForwardEncode computes it together with
     * exportWidth and passes both to Tools.startSlowMotionExport.
     */
    public int exportHeight;
    public TextView barEndText;
    /**
     * Single-clip database that holds previewClip for the preview player. It is created lazily by
     * refreshMediaDatabase, and exportHandler also uses it to read the metadata of a finished
     * transcode through createClip.
     */
    public MediaDatabase previewDatabase;
    /**
     * Playback position bar in seconds. Its max is reset by updateTimeLabels and by every time
     * update in PlaybackHandler.
     */
    public MSeekbarNew seekBar;
    public RelativeLayout toolsLayout;
    public RelativeLayout settingLayout;
    public LinearLayout durationLayout;
    /**
     * True from opening the reverse panel until the reverse result is applied or the panel is
     * confirmed. loadClipAt checks it so that it does not switch an open reverse panel to the trim
     * panel.
     */
    public boolean reverseRequested;
    public SwitchCompat photoDurationSwitch;
    public TextView durationTouchTipText;
    public Context context;
    /**
     * Image-duration slider with a range of 0 to 100. The progress is roughly tenths of a second
     * minus one, as computed in onCreate and switchEditMode.
     */
    public SeekBar durationSeekBar;
    public RelativeLayout contentLayout;
    public RelativeLayout trimPanel;
    public Button playButton;
    public TextView minTrimTimeText;
    public Button soundMuteButton;
    public TextView maxTrimTimeText;
    public Button zoomButton;
    /**
     * Time label shown while playing. Time updates, the reload message and the pending seek write
     * it.
     */
    public TextView touchTipText;
    public int trimOffsetMs;
    /** The trim thumb held since the last touch down, -1 when none. */
    public int activeThumbIndex = -1;
    public LinearLayout clipGroupLayout;
    /**
     * Thumbnail trim bar. setTriming(true) is applied whenever playback stops, and
     * setTriming(false) while the preview plays.
     */
    public TrimGifSeekBar trimSeekBar;
    public PengButton durationButton;
    public Button settingOkButton;
    public PengButton cropButton;
    public Button settingCancelButton;
    public PengButton rotateButton;
    /**
     * Checked when a trim-bar seek ends (PlaybackHandler case 5). If it is set, playback and music
     * restart and the flag clears.
     */
    public boolean needsRestart;
    public PengButton copyButton;
    /**
     * While true, PlaybackHandler ignores playback-finished, time-update and video-prepared
     * messages. A seek message whose state is not 2 clears it.
     */
    public boolean messagesPaused;
    public PengButton fastForwardButton;
    /**
     * Load type from the intent. onClipOrderChanged compares it with "image" when it rebuilds the
     * theme.
     */
    public String loadType;
    public PengButton reverseButton;
    public boolean trimTipPending;
    public PengButton muteButton;
    /**
     * Leading clip marked isAppendClip, taken out of the clip array in onCreate and
     * onClipOrderChanged, and put back at index 0 by the next action. It is null when the first
     * clip is not an append clip.
     */
    public MediaClip headClip;
    public PengButton moreButton;
    /**
     * Trailing append clip, handled the same way as headClip but put back at the end of the array.
     */
    public MediaClip tailClip;
    public PengButton zoomClipButton;
    /**
     * Last playback position in milliseconds from time updates. It is not updated while
     * progressFrozen is true.
     */
    public int lastProgressMs;
    public boolean progressFrozen;
    /**
     * Clip being edited. It is an element of mediaDatabase's clip array, so changes to it change
     * the project. Tools, panels and exportHandler all act on it.
     */
    public MediaClip currentClip;
    public int originalDuration;
    public Toolbar toolbar;
    /**
     * Pending trim start in milliseconds. It is seeded from the clip when the trim or reverse
     * panel opens and written back by applyClipSetting.
     */
    public int trimStartTime;
    /**
     * Panel state: 0 shows the tool row, 1 the trim panel, 2 the image duration panel and 3 the
     * reverse panel. onPrepareOptionsMenu reads it to set the title and the tick item.
     */
    public int currentMode;
    /**
     * Pending trim end in milliseconds. An endTime of 0 on the clip is replaced by its full
     * duration, so this is never left at 0 for a clip that has a length.
     */
    public int trimEndTime;
    /**
     * Deep copy of currentClip that the preview plays. Trim times and zoom or rotation state are
     * copied into it before each refresh, so edits reach the player without changing the project
     * until they are applied.
     */
    public MediaClip previewClip;
    /**
     * When true, onBackPressed asks whether to save instead of closing at once.
     */
    public boolean dataChanged;
    public RelativeLayout momentLayout;
    public ZoomImageView zoomImageView;
    /**
     * Frame shown in zoomImageView. Worker threads decode it and post it to the UI thread, and the
     * bitmap it replaces is recycled only after the view shows the new one.
     */
    public Bitmap bitmap;
    /**
     * Maximum width of a decoded frame. It starts as glWidth and becomes viewWidth once
     * onWindowFocusChanged has measured the preview area.
     */
    public int previewMaxWidth;
    public int previewMaxHeight;
    /**
     * Project length in milliseconds taken from mediaDatabase in onWindowFocusChanged. It is the
     * trim bar's range, and it is still 0 during onCreate.
     */
    public int totalDuration;
    /**
     * Handler for UI-thread work. onCreate replaces the plain Handler with a PlaybackHandler, so
     * player messages and posted runnables share the main thread.
     */
    public Handler uiHandler;
    public int initialDuration;
    /**
     * GifTrimHandler given to the trim bar for its frame loading and used to delay the trim tip.
     */
    public Handler trimHandler;
    public int savedTotalDuration;
    public RelativeLayout videoEditContainer;
    /**
     * Forces refreshMediaDatabase to build a new renderer instead of reusing the running one. It
     * is set after returning from another screen or after a small-screen preview released the
     * player, and onResume acts on it.
     */
    public boolean needsPlayerReload;
    public ViewGroup previewContainer;
    /**
     * Input list for the speed transcode. It is cleared and refilled with the current clip's path
     * on each start, so it holds one path.
     */
    public ArrayList<String> transcodePaths;
    public RelativeLayout coverView;
    /**
     * Final and temp paths of speed transcodes that were applied, collected so that
     * GifTempFileCleaner can remove them when the next action leaves the screen. Preview outputs
     * are not added.
     */
    public ArrayList<String> tempOutputFiles;
    public RelativeLayout floatContainer;
    /**
     * Final path of a speed or reverse result. Its name encodes source, speed, range and sound, so
     * an existing file means an identical finished result.
     */
    public String outputPath;
    /**
     * File the transcoder writes. exportHandler renames it to outputPath when the job reports
     * done, and the abort paths delete it.
     */
    public String tempOutputPath;
    public StoryBoardView storyBoardView;
    public String tempPath;
    public View durationSettingView;
    public String savedPath;
    public RelativeLayout glViewContainer;
    /**
     * Preview player. It is built by initPreviewPlayer and torn down by releasing the preview
     * instance, removing its view and stopping offline render, in that order.
     */
    public VideoRenderController renderer;
    public Button trimTimeButton;
    /**
     * Feeds mediaDatabase to the renderer and maps playback time to clip indices. PlaybackHandler
     * ignores every message while it is null.
     */
    public TimelineDataLoader timelineLoader;
    public int exportWidth;
    public TextView barStartText;
    /**
     * Preview size passed in the intent. onWindowFocusChanged scales it down to fit the space left
     * between the toolbar, storyboard and tool row.
     */
    public int glWidth = 0;
    public int glHeight = 0;
    /**
     * Actual size of the GL preview and zoom view after fitting. initPreviewPlayer lays out the
     * renderer view with it.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Makes the layout and first-load work in onWindowFocusChanged run once per activity, although
     * focus changes many times.
     */
    public boolean hasInitialized = false;
    /**
     * Source range for the speed transcode in milliseconds. startFastForwardEncode sets it from
     * the clip trim, or caps it at 4000 ms in preview mode.
     */
    public int trimStart = 0;
    public int trimEnd = 0;
    public int clipStartOffset = 0;
    public int clipEndOffset = 0;
    /**
     * Whether the transcode gets an explicit range. When it is false, 0 and 0 are passed, which
     * asks for the whole clip.
     */
    public boolean hasTrimRange = false;
    /**
     * Transcode progress dialog. It is null when none is shown, and showProgressDialog returns
     * early while one is showing.
     */
    public Dialog progressDialog = null;
    public ProgressBar progressBar = null;
    public TextView progressTitle = null;
    public TextView progressText = null;
    /**
     * False until the first refreshMediaDatabase. After that a refresh only reloads data unless
     * needsPlayerReload is set.
     */
    public boolean playerInitialized = false;
    /**
     * Timeline clip index seen at the previous time update, or -1 before the first. It lets
     * PlaybackHandler detect when playback crosses into another clip.
     */
    public int lastEffectIndex = -1;
    /**
     * Last non-zero music-versus-video volume (musicset_video) seen. The sound toggle restores it
     * when it unmutes.
     */
    public int musicVolumeSetting = 0;
    public boolean durationChanged = false;
    public MediaDatabase mediaDatabase = null;
    public ArrayList<MediaClip> clips = new ArrayList<>();
    /**
     * Index of currentClip in the clip array and in the storyboard selection. loadClipAt and the
     * storyboard callbacks keep these three in step.
     */
    public int clipIndex = 0;
    /**
     * Image duration in tenths of a second, derived in updateControls from whole seconds, for
     * example 3500 ms gives 30.
     */
    public int imageDurationProgress = 20;
    /**
     * Set after a trim or duration change so that the next playPreview rebuilds the preview
     * instead of just resuming.
     */
    public boolean previewChanged = false;
    /**
     * True after the window first gains focus and false after onPause. Dialogs and tips are shown
     * only while it is true.
     */
    public boolean activityVisible = false;
    /**
     * A copy of FxConfig.disableFlagZ taken at first focus.
     */
    public boolean needsGlWorkaround = false;
    /**
     * Photo duration scope read from preferences: 0 sets the current image, any other value is
     * passed to updateDuration, which sets all images only for 1.
     */
    public int photoOption = 0;
    /**
     * Makes the trim tip be scheduled at most once per activity.
     */
    public boolean trimTipShown = false;
    /**
     * Storyboard height in pixels, 494/1920 of the screen height.
     */
    public int storyBoardHeight = 0;
    /**
     * Export settings from the launching intent. They are passed unchanged to the export activity
     * or service.
     */
    public int exportQuality = 0;
    public String exportName = "";
    public int ordinal = 0;
    /**
     * Share target from the intent. With value 15 the foreground export keeps this activity open.
     */
    public int shareChannel = 0;
    public String editorType = "";
    public String gifPhotoActivity = null;
    /**
     * Chosen in the speed dialog. A preview encode renders at most 4000 ms into the preview folder
     * and opens it in a viewer, while an apply encode writes to the export folder and replaces the
     * clip.
     */
    public boolean previewMode = false;
    /**
     * Sound choice in the speed dialog. It is reset to false each time the dialog opens and
     * written into the output name as 1 for sound and 0 for muted.
     */
    public boolean soundMuted = false;
    /**
     * Speed slider position 0 to 3, labelled 1/4x, 1/2x, 2x and 4x. It is read from and saved to
     * preferences.
     */
    public int speedIndex = 0;
    // Time value used to reset after zooming when playing
    public float pendingSeekSec = 0.0F;
    /**
     * Set when leaving zoom with changes. It keeps the reload message from showing the preview
     * itself, because a delayed runnable in onClick does that.
     */
    public boolean zoomPlaybackPending = false;

    // Listener for pinch zoom changes.
    public ZoomImageView.OnZoomTouchListener zoomTouchListener = new ZoomImageView.OnZoomTouchListener() {
        @Override
        public void onZoomStart() {
            // Pinches before the database and a clip exist are ignored.
            if (mediaDatabase != null && currentClip != null) {
                // Mark as zoom-clip so it will be handled properly during export
                mediaDatabase.isEditorClip = true;
                currentClip.isZoomClip = true;
                if (zoomImageView.getMediaClip() != null) {
                    zoomImageView.getMediaClip().isZoomClip = true;
                }
            }
        }
    };
    // Clip dimensions in pixels
    public int mediaWidth = 0;
    /**
     * Size of the decoded frame, set as a side effect by decodeClipBitmap and read by callers to
     * size the zoom view. Rotation of 90 or 270 swaps width and height.
     */
    public int mediaHeight = 0;
    /**
     * False until the first preview player is built. The reload message does nothing but clear
     * isLoading until it is set.
     */
    public boolean surfaceReady = false;
    /**
     * Set while a clip switch is in progress. loadClipAt refuses non-forced switches then, and the
     * reload message clears it.
     */
    public boolean isLoading = false;
    /**
     * Makes the image-duration tip check run at most once per activity.
     */
    public boolean popupTipShown = false;
    // Whether the preview tip in the fast forward panel was shown
    public boolean ffPopupShown = false;

    /**
     * Handler for the speed and reverse transcoding progress.
     */
    public final Handler exportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (progressDialog != null && progressBar != null) {
                        // For example arg1 120 and arg2 100 are clamped to 100 and shown as
                        // "100%".
                        int progress = msg.arg1;
                        int max = msg.arg2;
                        boolean isSaved = (Boolean) msg.obj;
                        if (progress > max) {
                            progress = max;
                        }
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);
                        progressText.setText(progress * 100 / max + "%");
                        if (isSaved) {
                            // Renaming only on completion means a file at outputPath is a finished
                            // result, which lets startFastForwardEncode reuse it on a later
                            // identical request.
                            FileUtils.renameFile(tempOutputPath, outputPath);
                            // The dialog is dismissed only while the window still exists. The
                            // field is cleared either way, so a later dialog can be created.
                            if (!GifTrimActivity.this.isFinishing()
                                    && !VideoEditorApplication.isActivityDestroyed(GifTrimActivity.this)
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                            // Preview mode opens the file in a viewer (message 1), and apply mode
                            // swaps it into the clip (message 2), through the same handler.
                            if (previewMode) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = outputPath;
                                if (exportHandler != null) {
                                    exportHandler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = outputPath;
                                if (exportHandler != null) {
                                    exportHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // Preview
                    if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) < 400) {
                        needsPlayerReload = true;
                        if (renderer != null) {
                            renderer.resetFrameTime();
                            MediaPreviewRenderer.releaseInstance();
                            glViewContainer.removeView(renderer.getView());
                            renderer.stopOfflineRender();
                            renderer = null;
                        }
                        FxManager.release();
                        timelineLoader = null;
                    }
                    // From Android N on, the file is shared as a content URI from a FileProvider
                    // whose authority is the package name plus ".fileprovider", with read
                    // permission granted. Older versions pass a plain file URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String fileStr = (String) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(context,
                                PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"),
                                new File(fileStr)), "video/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(fileStr)), "video/*");
                    }
                    startActivity(intent);
                    break;
                }
                case 2: {
                    // Save
                    if (currentClip != null && previewDatabase != null) {
                        // currentClip.path is set to the new file first, and createClip then reads
                        // its size, duration and dimensions. A null result leaves the rest of the
                        // clip unchanged.
                        currentClip.path = (String) msg.obj;
                        MediaClip mediaFFClip = previewDatabase.createClip(currentClip.path);
                        if (mediaFFClip != null) {
                            MediaClip zoomMediaClip = zoomImageView.getMediaClip();
                            zoomMediaClip.path = mediaFFClip.path;
                            zoomMediaClip.fileSize = mediaFFClip.fileSize;
                            zoomMediaClip.startTime = mediaFFClip.startTime;
                            zoomMediaClip.endTime = mediaFFClip.endTime;
                            zoomMediaClip.duration = mediaFFClip.duration;
                            // Speed positions 0 to 3 are stored on the clip as rate 1 to 4, and
                            // any other position as 0.
                            if (speedIndex == 0 || speedIndex == 1
                                    || speedIndex == 2 || speedIndex == 3) {
                                zoomMediaClip.ffVideoRate = (speedIndex + 1);
                            } else {
                                zoomMediaClip.ffVideoRate = 0;
                            }
                            boolean needReloadDecode = false;
                            // Comparing long and short sides treats a size that only swapped
                            // orientation as unchanged. Any real size change drops the old zoom
                            // and position, and if the clip had also been rotated, the rotation is
                            // replayed on the view after decoding.
                            if (Math.max(zoomMediaClip.video_w_real, zoomMediaClip.video_h_real) != Math.max(mediaFFClip.video_w_real, mediaFFClip.video_h_real) ||
                                    Math.min(zoomMediaClip.video_w_real, zoomMediaClip.video_h_real) != Math.min(mediaFFClip.video_w_real, mediaFFClip.video_h_real)) {
                                // cleanup position if rotate
                                zoomMediaClip.adjustHeight = 0;
                                zoomMediaClip.adjustWidth = 0;
                                zoomMediaClip.topleftXLoc = 0;
                                zoomMediaClip.topleftYLoc = 0;
                                zoomMediaClip.lastMatrixValue = new float[9];
                                zoomMediaClip.isZoomClip = false;
                                if (zoomMediaClip.lastRotation > 0) {
                                    needReloadDecode = true;
                                }
                            }
                            zoomMediaClip.video_w = mediaFFClip.video_w;
                            zoomMediaClip.video_h = mediaFFClip.video_h;
                            zoomMediaClip.video_w_real = mediaFFClip.video_w_real;
                            zoomMediaClip.video_h_real = mediaFFClip.video_h_real;
                            zoomMediaClip.video_rotate = mediaFFClip.video_rotate;
                            // Zeroing the measured picture size makes decodeClipBitmap measure the
                            // new file again.
                            zoomMediaClip.picWidth = 0;
                            zoomMediaClip.picHeight = 0;
                            currentClip = zoomMediaClip;
                            // The edited zoom clip is written back into the database at the
                            // current index before the forced reload, so the storyboard and export
                            // see the new file.
                            mediaDatabase.resetClip(clipIndex, zoomMediaClip);
                            loadClipAt(clipIndex, true, needReloadDecode);
                        }
                    }
                    break;
                }
                // Cancelling a speed job: a worker calls abort every 100 ms until Tools reports
                // the transcode finished, then deletes the temp file. Interruptions and other
                // exceptions end the loop silently.
                case 3:
                    // Cancel
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (!Tools.slowMotionDone) {
                                    Logger.logInfo(null, "FFVideo delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100L);
                                }
                                Logger.logInfo(null, "FFVideo delete file result:" + FileUtils.deleteFile(tempOutputPath));
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    break;
                // Reverse progress is the same as case 0 except that nothing is shown or finished
                // while an abort is running (isReversing).
                case 5: {
                    // update reverse progress
                    if (progressDialog != null && progressBar != null) {
                        int progress = msg.arg1;
                        int max = msg.arg2;
                        boolean isSaved = (Boolean) msg.obj;
                        if (progress > max) {
                            progress = max;
                        }
                        if (!isReversing) {
                            progressBar.setMax(max);
                            progressBar.setProgress(progress);
                            progressText.setText(progress * 100 / max + "%");
                        }
                        if (isSaved && !isReversing) {
                            // Cleared before the rename so that switching clips after the result
                            // is applied behaves as in normal trim mode.
                            reverseRequested = false;
                            FileUtils.renameFile(tempOutputPath, outputPath);
                            if (!GifTrimActivity.this.isFinishing()
                                    && !VideoEditorApplication.isActivityDestroyed(GifTrimActivity.this)
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                            // Preview mode routes to message 6, and apply mode to message 7.
                            if (previewMode) {
                                Message message = new Message();
                                message.what = 6;
                                message.obj = outputPath;
                                if (exportHandler != null) {
                                    exportHandler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.what = 7;
                                message.obj = outputPath;
                                if (exportHandler != null) {
                                    exportHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                    break;
                }
                case 6: {
                    // Reverse preview
                    if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) < 400) {
                        needsPlayerReload = true;
                        if (renderer != null) {
                            renderer.resetFrameTime();
                            MediaPreviewRenderer.releaseInstance();
                            glViewContainer.removeView(renderer.getView());
                            renderer.stopOfflineRender();
                            renderer = null;
                        }
                        FxManager.release();
                        timelineLoader = null;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String fileStr = (String) msg.obj;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(context,
                                PackageNameUtils.appendPackageName(context, new StringBuilder(), ".fileprovider"),
                                new File(fileStr)), "video/*");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(fileStr)), "video/*");
                    }
                    startActivity(intent);
                    break;
                }
                case 7: {
                    // Reverse save
                    if (currentClip != null && previewDatabase != null) {
                        currentClip.path = (String) msg.obj;
                        MediaClip mediaFFClip = previewDatabase.createClip(currentClip.path);
                        // A reverse result is accepted only with a positive duration and width, so
                        // a broken output leaves the clip and the open panel as they were.
                        if (mediaFFClip != null && mediaFFClip.duration > 0 && mediaFFClip.video_w_real > 0) {
                            reverseRequested = false;
                            isReversing = false;
                            reverseButton.setSelected(false);
                            settingLayout.setVisibility(View.GONE);
                            // Closing the panel here, before the clip is replaced, returns the
                            // screen to the tool row with the storyboard visible.
                            switchEditMode(0);
                            if (storyBoardView.getVisibility() != View.VISIBLE) {
                                storyBoardView.setVisibility(View.VISIBLE);
                            }
                            MediaClip zoomMediaClip = zoomImageView.getMediaClip();
                            zoomMediaClip.path = mediaFFClip.path;
                            zoomMediaClip.fileSize = mediaFFClip.fileSize;
                            zoomMediaClip.startTime = mediaFFClip.startTime;
                            zoomMediaClip.endTime = mediaFFClip.endTime;
                            zoomMediaClip.duration = mediaFFClip.duration;
                            boolean needReloadDecode = false;
                            // Same size comparison as the speed result: a real size change resets
                            // zoom and position and, after a rotation, replays it once the frame
                            // is decoded.
                            if (Math.max(zoomMediaClip.video_w_real, zoomMediaClip.video_h_real) != Math.max(mediaFFClip.video_w_real, mediaFFClip.video_h_real) ||
                                    Math.min(zoomMediaClip.video_w_real, zoomMediaClip.video_h_real) != Math.min(mediaFFClip.video_w_real, mediaFFClip.video_h_real)) {
                                // cleanup position if rotate
                                zoomMediaClip.adjustHeight = 0;
                                zoomMediaClip.adjustWidth = 0;
                                zoomMediaClip.topleftXLoc = 0;
                                zoomMediaClip.topleftYLoc = 0;
                                zoomMediaClip.lastMatrixValue = new float[9];
                                zoomMediaClip.isZoomClip = false;
                                if (zoomMediaClip.lastRotation > 0) {
                                    needReloadDecode = true;
                                }
                            }
                            zoomMediaClip.video_w = mediaFFClip.video_w;
                            zoomMediaClip.video_h = mediaFFClip.video_h;
                            zoomMediaClip.video_w_real = mediaFFClip.video_w_real;
                            zoomMediaClip.video_h_real = mediaFFClip.video_h_real;
                            zoomMediaClip.video_rotate = mediaFFClip.video_rotate;
                            zoomMediaClip.picWidth = 0;
                            zoomMediaClip.picHeight = 0;
                            // Marks the clip as holding reversed video after its path was switched
                            // to the reversed file.
                            zoomMediaClip.isVideoReverse = true;
                            currentClip = zoomMediaClip;
                            mediaDatabase.resetClip(clipIndex, zoomMediaClip);
                            loadClipAt(clipIndex, true, needReloadDecode);
                        }
                    }
                    break;
                }
                case 8:
                    // Stop reversing
                    isReversing = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Calls abort every 100 ms until the reverse transcode reports
                                // done, then deletes the temp file and clears the flag.
                                while (!Tools.reverseDone) {
                                    Logger.logInfo(null, "ReverseVideo nativeVideoReverse delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100L);
                                }
                                boolean flagDelete = FileUtils.deleteFile(tempOutputPath);
                                isReversing = false;
                                // The dialog belongs to the UI thread, so its dismissal is posted
                                // through this handler rather than done on the worker.
                                exportHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    }
                                });
                                Logger.logInfo(null, "ReverseVideo delete file result:" + flagDelete);
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the tool row. Each action first pauses a running preview so that the clip is not
     * changed under the player, then acts on currentClip.
     */
    public View.OnClickListener editClipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (renderer != null && currentClip != null) {
                // stopVideo
                if (renderer.isPlaying()) {
                    renderer.markPaused();
                    playButton.setVisibility(View.VISIBLE);
                    trimSeekBar.setTriming(true);
                }
                switch (v.getId()) {
                    // Copies the current clip and inserts the copy right after it.
                    case R.id.edit_clip_copy: {
                        if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                            // Counts the project's video clips. Copying a video is refused at 60
                            // or more; images are not limited here.
                            int videoClipCount = 0;
                            for (MediaClip mediaClip : mediaDatabase.getClipArray()) {
                                if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                                    videoClipCount++;
                                }
                            }
                            if (videoClipCount >= 60) {
                                ToastHelper.showToastRes(R.string.tip_config_video_clip_copy_count_60);
                                break;
                            }
                        }
                        if (renderer.isPlaying()) {
                            renderer.markPaused();
                            renderer.stopAudioPlayer();
                            previewContainer.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                        MediaClip tempClip = currentClip;
                        // Zoom or rotation held in the view is saved into the clip first, so that
                        // the deep copy carries it.
                        if (tempClip.isZoomClip || tempClip.lastRotation != 0) {
                            zoomImageView.saveCurrentMediaClip(tempClip, false);
                            currentClip = tempClip;
                        }
                        // The clip is written back at its index before copying, so the array and
                        // the copy both hold the saved state.
                        mediaDatabase.getClipArray().set(clipIndex, currentClip);
                        MediaClip mediaCopyClip = (MediaClip) DownloadUtils.deepCopy(currentClip);
                        if (mediaCopyClip != null) {
                            // The copy goes in after the selected item, shiftSelection(1) moves
                            // the selection onto it, and updateIndex renumbers the clips. The copy
                            // is then loaded as the current clip.
                            mediaDatabase.getClipArray().add(storyBoardView.getSortClipAdapter().selectedIndex + 1, mediaCopyClip);
                            storyBoardView.setClipsAt(mediaDatabase.getClipArray(), storyBoardView.getSortClipAdapter().selectedIndex + 1);
                            storyBoardView.getSortClipAdapter().shiftSelection(1);
                            mediaDatabase.updateIndex();
                            currentClip = storyBoardView.getSortClipAdapter().getSelectedItem();
                            loadClipAt(storyBoardView.getSortClipAdapter().selectedIndex, false, false);
                            clipIndex = storyBoardView.getSortClipAdapter().selectedIndex;
                        }
                        break;
                    }
                    case R.id.edit_clip_crop: {
                        trimStartTime = currentClip.startTime;
                        // An endTime of 0 means untrimmed, so the end is the full duration. For
                        // example, duration 8000 with endTime 0 gives trimEndTime 8000.
                        trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
                        cropButton.setSelected(true);
                        switchEditMode(1);
                        break;
                    }
                    case R.id.edit_clip_duration: {
                        durationChanged = false;
                        // The duration at opening is kept so that applyClipSetting can pass it to
                        // updateDuration.
                        originalDuration = currentClip.duration;
                        durationButton.setSelected(true);
                        switchEditMode(2);
                        break;
                    }
                    case R.id.edit_clip_ff: {
                        startFastForward(GifTrimActivity.this);
                        break;
                    }
                    case R.id.edit_clip_more: {
                        // The more dialog repeats the speed and rotate actions.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.rv_edit_clip_ff:
                                        startFastForward(GifTrimActivity.this);
                                        break;
                                    case R.id.rv_edit_clip_rotate:
                                        rotateClip(GifTrimActivity.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogUtils.createEditClipMoreDialog(context, onClickListener);
                        break;
                    }
                    case R.id.edit_clip_mute: {
                        // A clip whose mediaType is not 0 only gets a tip explaining that it has
                        // no sound to mute.
                        if (currentClip.mediaType != 0) {
                            ToastHelper.showToastRes(R.string.edit_clip_mute_cannot_support_picture_tip);
                        }
                        break;
                    }
                    case R.id.edit_clip_reverse: {
                        // Reverse is offered only for mediaType 0.
                        if (currentClip.mediaType != 0) {
                            break;
                        }
                        // A clip whose shorter side exceeds 1088 pixels is refused. For example
                        // 3840x2160 is refused, while 1920x1080 (1080) is accepted.
                        int minSide = Math.min(currentClip.video_w_real, currentClip.video_h_real);
                        if (minSide > 1088) {
                            VsCommunityToast.showToast(context, R.string.reverse_4k_video_too_big_tip, -1, 1);
                            break;
                        }
                        // The panel range starts as the clip's trim. An endTime of 0 again means
                        // the full duration.
                        reverseRequested = true;
                        trimStartTime = currentClip.startTime;
                        trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
                        reverseButton.setSelected(true);
                        toolbar.setTitle(getResources().getText(R.string.main_reverse));
                        switchEditMode(3);
                        break;
                    }
                    case R.id.edit_clip_rotate: {
                        rotateClip(GifTrimActivity.this);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    // Background export service connection.
    public ServiceConnection exportServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Rotates the clip in the zoom view by one step and stores the resulting angle in
     * lastRotation. It is refused with a tip while the preview plays.
     */
    public static void rotateClip(GifTrimActivity activity) {
        DebugLog.log("CLICK_EDITORCLIP_ROTATE");
        VideoRenderController renderer = activity.renderer;
        if (renderer != null && renderer.isPlaying()) {
            ToastHelper.showToastResGravity(R.string.voice_info1, -1, 0);
        } else {
            activity.mediaDatabase.isEditorClip = true;
            activity.zoomImageView.rotate();
            activity.currentClip.lastRotation = activity.zoomImageView.getRotate();
            MediaClip currentClip = activity.currentClip;
            // A clip back at zero rotation with no zoom has all its placement cleared in both
            // currentClip and previewClip, so the preview shows it as if never edited. Otherwise
            // the view state is saved into both.
            if (!currentClip.isZoomClip && currentClip.lastRotation == 0) {
                currentClip.adjustHeight = 0;
                currentClip.adjustWidth = 0;
                currentClip.topleftXLoc = 0;
                currentClip.topleftYLoc = 0;
                currentClip.lastMatrixValue = new float[9];
                currentClip.picWidth = 0;
                currentClip.picHeight = 0;
                currentClip.isZoomClip = false;
                MediaClip previewClip = activity.previewClip;
                previewClip.adjustHeight = 0;
                previewClip.adjustWidth = 0;
                previewClip.topleftXLoc = 0;
                previewClip.topleftYLoc = 0;
                previewClip.lastRotation = 0;
                previewClip.lastMatrixValue = new float[9];
                previewClip.picWidth = 0;
                previewClip.picHeight = 0;
                previewClip.isZoomClip = false;
            } else {
                activity.zoomImageView.saveCurrentMediaClip(activity.previewClip, false);
                activity.zoomImageView.saveCurrentMediaClip(activity.currentClip, false);
            }
            // With zoom mode on, the still frame stays in front and the GL preview stays hidden.
            if (activity.zoomButton.isSelected()) {
                activity.previewContainer.setVisibility(View.GONE);
            } else {
                activity.previewContainer.setVisibility(View.VISIBLE);
            }
            activity.playButton.setVisibility(View.VISIBLE);
            // The trim is copied into the preview clip before the refresh.
            activity.previewClip.startTime = activity.currentClip.startTime;
            activity.previewClip.endTime = activity.currentClip.endTime;
            // Clearing the flag lets the rebuilt preview draw. The reload message decides after
            // one second whether to set it again.
            if (activity.needsGlWorkaround) {
                FxConfig.disableFlagZ = false;
            }
            // updateMediaDatabase OpenGL
            activity.refreshMediaDatabase();
        }
    }

    /**
     * Speed change applies only to mediaType 0. A clip over 300000 ms (five minutes) gets a
     * warning dialog instead of the speed dialog.
     */
    public static void startFastForward(GifTrimActivity activity) {
        if (activity.currentClip.mediaType != 0) {
            ToastHelper.showToastRes(R.string.editor_clip_ff_cannot_support_picture_tip);
        } else {
            DebugLog.log("CLICK_EDITORCLIP_FF");
            MediaClip clip = activity.currentClip;
            // The first test covers untrimmed clips and the second covers the trimmed range. For
            // example, an untrimmed 6-minute clip is too long, while a 10-minute source trimmed to
            // 60000 to 120000 ms (60000 ms) passes.
            if (clip.duration > 300000 && clip.endTime == 0 || clip.endTime - clip.startTime > 300000) {
                GifTrimTooLongListener tooLongListener = new GifTrimTooLongListener(activity);
                DebugLog.log("FF_ENCODE_TOO_LONG");
                DialogUtils.createSimpleTipsDialog(activity, activity.getString(R.string.editor_clip_ff_video_too_long_tip), tooLongListener, null);
            } else {
                activity.showFastForwardDialog();
            }
        }
    }

    /**
     * Formats milliseconds as minutes and seconds without milliseconds. The activity argument is
     * not used by the formatting.
     */
    public static String formatTime(GifTrimActivity activity, int value) {
        return SystemUtility.getTimeMinSecNoMilliFormt(value);
    }

    /**
     * Prepares and starts a speed transcode, or reuses a finished one. The labelled block lets
     * each storage check leave early with its result code, and the dispatch after the block acts
     * on that code.
     */
    public static void startFastForwardEncode(GifTrimActivity activity) {
        // 0-nothing to do, 1-output exists, 2-start export, 3-not enough space, 4-result too short, 5-transcoder busy
        int result;
        prepare:
        {
            // Tools reports that a previous speed job has not finished, so no new one is started.
            if (!Tools.slowMotionDone) {
                result = 5;
            } else {
                MediaClip clip = activity.currentClip;
                if (clip == null) {
                    result = 0;
                } else {
                    int duration = clip.duration;
                    activity.hasTrimRange = false;
                    int endTime = clip.endTime;
                    int curDuration;
                    // A non-zero endTime marks a trimmed clip, whose length is end minus start.
                    if (endTime != 0) {
                        curDuration = endTime - clip.startTime;
                        activity.hasTrimRange = true;
                    } else {
                        curDuration = duration;
                    }
                    String outputDir;
                    if (activity.previewMode) {
                        // A preview renders at most 4000 ms from the start of the range. For
                        // example, a trim from 2000 to 9000 previews 2000 to 6000, and an
                        // untrimmed 3000 ms clip previews 0 to 3000 with hasTrimRange left false.
                        if (curDuration >= 4000) {
                            if (activity.hasTrimRange) {
                                activity.trimStart = clip.startTime;
                                activity.trimEnd = activity.trimStart + 4000;
                            } else {
                                activity.trimStart = 0;
                                activity.trimEnd = 4000;
                                activity.hasTrimRange = true;
                            }
                        } else if (activity.hasTrimRange) {
                            activity.trimStart = clip.startTime;
                            activity.trimEnd = endTime;
                        } else {
                            activity.trimStart = 0;
                            activity.trimEnd = duration;
                        }
                        outputDir = FileManager.getFFVideoPreviewDir(3);
                    } else {
                        if (activity.hasTrimRange) {
                            activity.trimStart = clip.startTime;
                            activity.trimEnd = endTime;
                        } else {
                            activity.trimStart = 0;
                            activity.trimEnd = duration;
                        }
                        outputDir = FileManager.getFFVideoExportDir(3);
                    }
                    FileUtils.makeDirs(outputDir);
                    StringBuilder builder = new StringBuilder();
                    builder.append(outputDir);
                    // The output name combines the encoded source path with speed, range and sound
                    // flag. For example speed 2, range 0 to 4000 with sound gives a name ending
                    // "_ffvideo_2_0_4000_1.mp4", so the same request finds the same file.
                    PathBuilderUtils.appendEncoded(clip.path, builder, "_ffvideo_");
                    activity.outputPath = builder.append(activity.speedIndex).append("_")
                            .append(activity.trimStart).append("_").append(activity.trimEnd).append("_")
                            .append(!activity.soundMuted ? 1 : 0).append(".mp4").toString();
                    // A time-stamped temp name keeps an unfinished job from being mistaken for a
                    // finished result.
                    activity.tempOutputPath = activity.outputPath + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
                    StringLogger.logString(StringBuilderUtil.appendAndLog(new StringBuilder("outFilePath:"),
                            activity.outputPath, "FF", "outFilePathTmp:"), activity.tempOutputPath, "FF");
                    if (FileUtils.fileExists(activity.outputPath)) {
                        result = 1;
                    } else {
                        FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(3));
                        FileUtils.makeDirs(FileManager.getTempDir());
                        // Length factor of the result and whether the clip gets faster
                        float mul = 1.0F;
                        boolean speedUp;
                        switch (activity.speedIndex) {
                            case 0:
                                mul = 4.0F;
                                speedUp = false;
                                break;
                            case 1:
                                mul = 2.0F;
                                speedUp = false;
                                break;
                            case 2:
                                mul = 0.5F;
                                speedUp = true;
                                break;
                            case 3:
                                mul = 0.25F;
                                speedUp = true;
                                break;
                            default:
                                speedUp = false;
                                break;
                        }
                        // A sped-up result under one second is refused. For example, 3000 ms at 4x
                        // gives 750 ms.
                        if (speedUp && (activity.trimEnd - activity.trimStart) * mul < 1000.0F) {
                            ToastHelper.showToastWithOptions(String.format(activity.getString(R.string.editor_clip_ff_less_1second_tip), "1"), -1, 5000);
                            result = 4;
                        } else {
                            // The long side is capped at 1280 while keeping the aspect ratio, and
                            // the other side is rounded down to a multiple of 8. For example
                            // 1920x1080 becomes 1280x720, and a portrait 1080x1920 takes the else
                            // branch and becomes 720x1280.
                            activity.exportWidth = Math.max(clip.video_h_real, clip.video_w_real);
                            activity.exportHeight = Math.min(clip.video_h_real, clip.video_w_real);
                            if (activity.exportWidth >= 1280) {
                                int videoWidth = clip.video_w_real;
                                if (activity.exportWidth == videoWidth) {
                                    activity.exportWidth = 1280;
                                    int height = clip.video_h_real * 1280 / videoWidth;
                                    activity.exportHeight = height;
                                    activity.exportHeight = height - height % 8;
                                } else {
                                    activity.exportHeight = 1280;
                                    int width = videoWidth * 1280 / clip.video_h_real;
                                    activity.exportWidth = width;
                                    activity.exportWidth = width - width % 8;
                                }
                            } else {
                                activity.exportWidth = clip.video_w_real;
                                activity.exportHeight = clip.video_h_real;
                            }
                            // Estimated output size in KB: seconds of output × source pixels × 2/3
                            // / 1024. For example 4000 ms at 2x is 2 s, and 2 × 921600 × 2/3 /
                            // 1024 = 1200 KB for a 1280x720 source.
                            float pixels = clip.video_w_real * clip.video_h_real;
                            long speedTime = (long) ((activity.trimEnd - activity.trimStart) * mul / 1000.0F * pixels * 2.0F / 3.0F) / 1024L;
                            int storage;
                            // Storage 2 is the secondary card when the app is set to use it, and
                            // storage 1 otherwise. Free space is measured on that card.
                            if (VideoEditorApplication.useSecondaryStorage()) {
                                storage = 2;
                            } else {
                                storage = 1;
                            }
                            long speedFreeSize = Tools.getSdCardFreeSizeKb(storage);
                            // When space is short, the preview folder on that card is deleted, the
                            // folders are recreated, and the free space is measured again.
                            if (speedTime > speedFreeSize) {
                                FileManager.deletePreviewDir(storage);
                                FileUtils.makeDirs(outputDir);
                                FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(storage));
                                speedFreeSize = Tools.getSdCardFreeSizeKb(storage);
                                FileUtils.makeDirs(FileManager.getTempDir());
                            }
                            if (speedTime > speedFreeSize) {
                                // With a single card, the need and the free space are shown and
                                // logged, and the job ends with result 3.
                                if (!VideoEditorApplication.hasSecondaryStorage) {
                                    StringBuilder src = new StringBuilder("Only one sd card~");
                                    src.append(activity.getResources().getString(R.string.noenough_space_ex));
                                    src.append(", ");
                                    src.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                                    NumberAppender.appendLong(src, " ", speedTime, " KB, ");
                                    String showMsg = src.append(activity.getResources()
                                            .getString(R.string.noenough_space_ex_cur)).append(" ").append(speedFreeSize).append(" KB ").toString();
                                    LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", showMsg,
                                            "NOT_ENOUGHSPACE_EX_FF");
                                    ToastHelper.showToastWithOptions(showMsg, -1, 5000);
                                    result = 3;
                                    break prepare;
                                }
                                // With two cards, the other card is checked. configIndex and the
                                // tip text name the card to switch to in the app settings.
                                int configIndex = 1;
                                long otherFreeSize;
                                int tipNameId;
                                if (storage == 1) {
                                    otherFreeSize = Tools.getSdCardFreeSizeKb(2);
                                    tipNameId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                } else {
                                    otherFreeSize = Tools.getSdCardFreeSizeKb(1);
                                    configIndex = 0;
                                    tipNameId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                }
                                // When the other card is also too full, the job ends with result 3
                                // and its free space is reported.
                                if (speedTime >= otherFreeSize) {
                                    StringBuilder src = new StringBuilder("Have two sd card~");
                                    src.append(activity.getResources().getString(R.string.noenough_space_ex));
                                    src.append(", ");
                                    src.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                                    NumberAppender.appendLong(src, " ", speedTime, " KB, ");
                                    String showMsg = src.append(activity.getResources()
                                            .getString(R.string.noenough_space_ex_cur)).append(" ").append(otherFreeSize).append(" KB ").toString();
                                    LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", showMsg,
                                            "NOT_ENOUGHSPACE_EX_FF");
                                    ToastHelper.showToastWithOptions(showMsg, -1, 5000);
                                    result = 3;
                                    break prepare;
                                }
                                // Otherwise the preview folder on the current card is cleared and
                                // the tip suggests changing the storage setting. The job then
                                // continues.
                                FileManager.deletePreviewDir(storage);
                                FileUtils.makeDirs(outputDir);
                                FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(storage));
                                FileUtils.makeDirs(FileManager.getTempDir());
                                EditorActivity.showStatusToast(tipNameId, configIndex);
                            }
                            if (activity.transcodePaths != null) {
                                activity.transcodePaths.clear();
                            } else {
                                activity.transcodePaths = new ArrayList<>();
                            }
                            activity.transcodePaths.add(clip.path);
                            // Only apply-mode outputs are kept for cleanup. Each path is added
                            // once, even when the same output is requested again.
                            if (!activity.previewMode) {
                                if (activity.tempOutputFiles == null) {
                                    activity.tempOutputFiles = new ArrayList<>();
                                }
                                if (!activity.tempOutputFiles.contains(activity.outputPath)) {
                                    activity.tempOutputFiles.add(activity.outputPath);
                                }
                                if (!activity.tempOutputFiles.contains(activity.tempOutputPath)) {
                                    activity.tempOutputFiles.add(activity.tempOutputPath);
                                }
                            }
                            result = 2;
                        }
                    }
                }
            }
        }

        if (result == 2) {
            // The progress dialog is shown before the transcoder starts, so the first progress
            // message has a dialog to update.
            activity.showProgressDialog(false);
            int slValue;
            // The transcoder's speed code runs opposite to the slider: 1/4x is 4, 1/2x is 3, 2x is
            // 2 and 4x is 1.
            switch (activity.speedIndex) {
                case 0:
                    slValue = 4;
                    break;
                case 1:
                    slValue = 3;
                    break;
                case 2:
                    slValue = 2;
                    break;
                case 3:
                    slValue = 1;
                    break;
                default:
                    slValue = 0;
                    break;
            }
            // Without an explicit range, 0 and 0 are passed, which asks for the whole clip.
            if (activity.hasTrimRange) {
                Tools.startSlowMotionExport(activity.exportHandler, activity.transcodePaths, activity.tempOutputPath,
                        activity.trimStart, activity.trimEnd, slValue, activity.exportWidth, activity.exportHeight,
                        activity.tempPath, activity.soundMuted);
            } else {
                Tools.startSlowMotionExport(activity.exportHandler, activity.transcodePaths, activity.tempOutputPath,
                        0, 0, slValue, activity.exportWidth, activity.exportHeight, activity.tempPath, activity.soundMuted);
            }
        } else if (result == 1) {
            if (activity.previewMode) {
                Message message = new Message();
                message.what = 1;
                message.obj = activity.outputPath;
                if (activity.exportHandler != null) {
                    activity.exportHandler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = activity.outputPath;
                if (activity.exportHandler != null) {
                    activity.exportHandler.sendMessage(message);
                }
            }
        } else if (result == 3) {
            // The no-space result sends code 4 with the output path.
            Message message = new Message();
            message.what = 4;
            message.obj = activity.outputPath;
            if (activity.exportHandler != null) {
                activity.exportHandler.sendMessage(message);
            }
        } else if (result == 5) {
            // Shown when a previous speed job has not finished.
            ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
        }
    }

    /**
     * Stops the running speed or reverse transcode, but only while its progress dialog is showing.
     */
    public static void abortEncoding(GifTrimActivity activity, boolean isReverse) {
        if (isReverse) {
            DebugLog.log("REVERSE_CLIP_EDIT_STOP_ENCODING");
        } else if (activity.previewMode) {
            DebugLog.log("FF_PREVIEW_ABORT_ENCODING");
        } else {
            DebugLog.log("FF_ENCODE_ABORT_ENCODING");
        }
        // Notify to stop export
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            if (activity.exportHandler != null) {
                // A reverse abort shows a stopping title and leaves the dialog up until message
                // 8's worker has waited for the transcoder. A speed abort closes the dialog at
                // once while message 3 cleans up in the background.
                if (isReverse) {
                    activity.progressTitle.setText(activity.getString(R.string.editor_clip_ff_stop_encode_tip) + "...");
                    activity.exportHandler.sendEmptyMessage(8);
                } else {
                    activity.exportHandler.sendEmptyMessage(3);
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
            }
        }
    }

    /**
     * Called after the storyboard reorders clips. The selection may now point at another clip, so
     * that clip is reloaded when it differs from the one being previewed.
     */
    public void onClipOrderChanged() {
        clipIndex = storyBoardView.getSortClipAdapter().selectedIndex;
        MediaClip mediaClip = currentClip = storyBoardView.getSortClipAdapter().getSelectedItem();
        // Clips are compared by index field, and updateIndex renumbers them on both branches.
        if (previewClip != null && mediaClip.index != previewClip.index) {
            mediaDatabase.updateIndex();
            loadClipAt(clipIndex, true, false);
        } else {
            mediaDatabase.updateIndex();
        }
        // When the theme does not randomize transitions, the theme is rebuilt for the new order.
        // The add placeholder is removed first and added again afterwards, and the append clips
        // the theme adds are stripped and kept as headClip and tailClip.
        if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().isTransRand == 0) {
            MediaClip lastClip = mediaDatabase.getClip(mediaDatabase.getClipArray().size() - 1);
            if (lastClip != null && lastClip.addMadiaClip == 1) {
                mediaDatabase.getClipArray().remove(lastClip);
            }
            boolean isImage = loadType != null && loadType.equals("image");
            mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, isImage, false);
            ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
            if ((tailClip = (MediaClip) ListUtil.getFromEnd(clipArray, 1)).isAppendClip) {
                clipArray.remove(clipArray.size() - 1);
            } else {
                tailClip = null;
            }
            if ((headClip = clipArray.get(0)).isAppendClip) {
                clipArray.remove(0);
            } else {
                headClip = null;
            }
            MediaClip addClip = mediaDatabase.getClip(mediaDatabase.getClipArray().size() - 1);
            if (addClip != null && addClip.addMadiaClip != 1) {
                mediaDatabase.onAddMediaClip();
            }
        }
    }

    public void add(View view) {
        throw null;
    }

    // Applies the trim range or the image duration from the setting panel.
    public final void applyClipSetting(MediaClip clip) {
        if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
            currentClip.startTime = trimStartTime;
            currentClip.endTime = trimEndTime;
            IntLogger.logInt(new StringBuilder("edit startTime--->").append(currentClip.startTime).append("---"),
                    currentClip.endTime, "EditorClipActivity");
            previewChanged = true;
            playPreview();
            // Confirming the reverse panel commits the trim and leaves reverse mode without
            // reversing.
            if (reverseRequested) {
                reverseButton.setSelected(false);
                switchEditMode(0);
                reverseRequested = false;
                isReversing = false;
            } else {
                cropButton.setSelected(false);
                switchEditMode(0);
            }
        } else {
            durationButton.setSelected(false);
            switchEditMode(0);
            int option = AppPrefs.getPhotoOption(context);
            updateDuration(originalDuration, option);
        }
    }

    /**
     * Initialize the preview video.
     */
    public final void initPreviewPlayer() {
        if (renderer != null) {
            renderer.resetFrameTime();
            MediaPreviewRenderer.releaseInstance();
            glViewContainer.removeView(renderer.getView());
            renderer.stopOfflineRender();
            renderer = null;
        }
        FxManager.release();
        timelineLoader = null;
        renderer = new VideoRenderController(context, uiHandler);
        // The renderer view is centred at the fitted view size, and FxManager is given the same
        // size.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        renderer.getView().setLayoutParams(rlp);
        FxManager.setScreenSize(viewWidth, viewHeight);
        glViewContainer.removeAllViews();
        glViewContainer.addView(renderer.getView());
        // The float container and storyboard are brought in front of the newly added GL view so
        // that they stay visible and take touches.
        floatContainer.bringToFront();
        storyBoardView.bringToFront();
        // timelineLoader was just cleared, so this runs on every call: it seeks to 0, sets a
        // placeholder range, and sends the reload message, which fills in the timeline.
        if (timelineLoader == null) {
            renderer.seekTo(0.0F);
            renderer.setRange(0, 1);
            timelineLoader = new TimelineDataLoader(renderer, uiHandler);
            Message message = new Message();
            message.what = 8;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Loads the media in the preview player for the given clip number.
     *
     * @param clipPosition the number of the clip.
     * @param forceReload  whether to load even when the clip is already selected.
     * @param currentZoomClipNeedUpdate whether the rotation of the zoom view has to be applied again.
     */
    public final void loadClipAt(int clipPosition, final boolean forceReload, final boolean currentZoomClipNeedUpdate) {
        // A switch in progress blocks further non-forced switches with a loading tip.
        if (isLoading && !forceReload) {
            ToastHelper.showToastResGravity(R.string.loading, -1, 0);
            return;
        }
        // The flag is set before the checks below. The reload message or one of the early returns
        // clears it.
        isLoading = true;
        if (renderer == null) {
            return;
        }
        // stopVideo
        if (renderer.isPlaying()) {
            renderer.markPaused();
            renderer.stopAudioPlayer();
            trimSeekBar.setTriming(true);
        }
        // Selecting the clip that is already current does nothing unless a reload is forced.
        if (clipIndex == clipPosition && !forceReload) {
            isLoading = false;
            return;
        }
        if ((currentClip = mediaDatabase.getClipArray().get(clipPosition)) == null) {
            isLoading = false;
            return;
        }
        clipIndex = clipPosition;
        storyBoardView.getSortClipAdapter().setSelectedPosition(clipPosition);
        updateControls();
        if (currentClip != null) {
            // If the setting panel is opened, switch to the panel that fits the clip
            if (settingLayout.getVisibility() == View.VISIBLE) {
                if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                    if (!reverseRequested && currentMode != 3) {
                        switchEditMode(1);
                    }
                } else {
                    switchEditMode(2);
                }
            }
            // When rotation has to be replayed, the preview copy is taken later on the UI thread,
            // after the view has been rotated.
            if (!currentZoomClipNeedUpdate) {
                previewClip = (MediaClip) DownloadUtils.deepCopy(currentClip);
                refreshMediaDatabase();
            }
            // Decoding runs off the UI thread. The clip index is checked before and after
            // decoding, so a decode for a clip the user has already left is dropped.
            new Thread() {
                @Override
                public void run() {
                    synchronized (currentClip) {
                        final int threadIndex = currentClip.index;
                        if (clipIndex == threadIndex) {
                            // The old bitmap may still be drawn, so it is recycled on the UI
                            // thread once the view shows the new one.
                            final Bitmap oldBitmap = bitmap;
                            bitmap = null;
                            bitmap = decodeClipBitmap(currentClip, forceReload);
                            if (clipIndex == threadIndex) {
                                // On a normal switch, the outgoing clip's zoom and rotation are
                                // saved from the view and written back into the array at that
                                // clip's index before the view moves to the new clip.
                                if (!forceReload) {
                                    MediaClip zoomMediaClip = zoomImageView.getMediaClip();
                                    if (zoomMediaClip.isZoomClip || zoomMediaClip.lastRotation != 0) {
                                        zoomImageView.saveCurrentMediaClip(zoomMediaClip, false);
                                    }
                                    if (mediaDatabase.getClipArray() != null && mediaDatabase.getClipArray().size() > zoomMediaClip.index) {
                                        mediaDatabase.getClipArray().set(zoomMediaClip.index, zoomMediaClip);
                                        zoomImageView.realWidth = mediaWidth;
                                        zoomImageView.realHeight = mediaHeight;
                                        zoomImageView.setMediaClip(currentClip);
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zoomImageView.setImageBitmap(bitmap);
                                                    recycleReplaced(oldBitmap);
                                                }
                                            });
                                        }
                                    }
                                } else if (!currentZoomClipNeedUpdate) {
                                    zoomImageView.realWidth = mediaWidth;
                                    zoomImageView.realHeight = mediaHeight;
                                    zoomImageView.setMediaClip(currentClip);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                zoomImageView.setImageBitmap(bitmap);
                                                recycleReplaced(oldBitmap);
                                            }
                                        });
                                    }
                                } else {
                                    // The stored angle is cleared and replayed as one to three
                                    // rotate calls on the UI thread, for example 270 degrees
                                    // becomes three calls. This rebuilds the view's matrix for the
                                    // new frame, which is then saved back and copied to the
                                    // preview.
                                    zoomImageView.realWidth = mediaWidth;
                                    zoomImageView.realHeight = mediaHeight;
                                    MediaClip clip = currentClip;
                                    final int rotate = clip.lastRotation;
                                    clip.lastRotation = 0;
                                    zoomImageView.setMediaClip(clip);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                zoomImageView.setImageBitmap(bitmap);
                                                recycleReplaced(oldBitmap);
                                                switch (rotate) {
                                                    case 90:
                                                        zoomImageView.rotate();
                                                        break;
                                                    case 180:
                                                        zoomImageView.rotate();
                                                        zoomImageView.rotate();
                                                        break;
                                                    case 270:
                                                        zoomImageView.rotate();
                                                        zoomImageView.rotate();
                                                        zoomImageView.rotate();
                                                        break;
                                                }
                                            }
                                            MediaClip rotatedClip = currentClip;
                                            if (rotatedClip.isZoomClip || rotatedClip.lastRotation != 0) {
                                                zoomImageView.saveCurrentMediaClip(rotatedClip, false);
                                                currentClip = rotatedClip;
                                            }
                                            previewClip = (MediaClip) DownloadUtils.deepCopy(currentClip);
                                            refreshMediaDatabase();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Shows the tools and labels that fit currentClip's type. Images get duration controls with
     * speed and reverse disabled; videos get trim controls.
     */
    public final void updateControls() {
        if (currentClip == null) {
            return;
        }
        durationButton.setSelected(false);
        cropButton.setSelected(false);
        if (currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
            durationButton.setVisibility(View.VISIBLE);
            fastForwardButton.setEnabled(false);
            reverseButton.setEnabled(false);
            cropButton.setVisibility(View.GONE);
            durationSettingView.setVisibility(View.INVISIBLE);
            // Whole seconds times ten. For example 3500 ms gives (int) 3.5 = 3, then 30, and the
            // slider is set to 28.
            imageDurationProgress = (int) (currentClip.duration / 1000.0F) * 10;
            LogIntUtils.logAppendInt(new StringBuilder("checkMediaClip curprogress"), imageDurationProgress, "EditorClipActivity");
            durationSeekBar.setProgress(imageDurationProgress - 2);
            String durationTxt = Utils.getTimeDecimal(currentClip.duration / 1000.0F) + "s";
            durationTouchTipText.setText(durationTxt);
            durationTouchTipText.setVisibility(View.VISIBLE);
            updateTimeLabels(currentClip);
            trimTimeButton.setVisibility(View.GONE);
        } else {
            durationTouchTipText.setVisibility(View.INVISIBLE);
            durationTouchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
            durationButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.VISIBLE);
            fastForwardButton.setEnabled(true);
            reverseButton.setEnabled(true);
            durationSettingView.setVisibility(View.VISIBLE);
            MediaClip clip = currentClip;
            // An endTime of 0 means untrimmed, so the label shows the full duration.
            int endTime = clip.endTime == 0 ? clip.duration : clip.endTime;
            minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(clip.startTime));
            maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime));
            trimSeekBar.setProgress(0.0F);
            updateTimeLabels(currentClip);
        }
        AppPrefs.setClipEditState(context, 0);
    }

    // Setting panel animation
    public final Animation createSlideAnimation(final boolean isSlideUp) {
        float fromAlpha = 0.8F;
        float toAlpha = 1.0F;
        float fromYDelta;
        float toYDelta;
        if (!isSlideUp) {
            if (settingLayout.getVisibility() == View.GONE) {
                return null;
            }
            fromAlpha = 1.0F;
            toAlpha = 0.8F;
            fromYDelta = 0.0F;
            toYDelta = 1.0F;
        } else {
            fromYDelta = 1.0F;
            toYDelta = 0.0F;
        }
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT, toYDelta);
        animation.setDuration(300L);
        animation.setFillAfter(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setFillAfter(false);
        animationset.addAnimation(animation);
        animationset.addAnimation(alphaAnimation);
        animationset.setInterpolator(new AccelerateInterpolator());
        animationset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After a slide out, the panel is removed and the storyboard shown again.
                if (!isSlideUp) {
                    settingLayout.setVisibility(View.GONE);
                    storyBoardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return animationset;
    }

    /**
     * Create a new Bitmap for the clip and scale it
     * to fit in the preview window, retaining the aspect ratio.
     */
    public Bitmap decodeClipBitmap(MediaClip paramClip, boolean checkRotation) {
        MediaClip clip;
        if (paramClip == null) {
            clip = currentClip;
            if (clip == null && mediaDatabase != null) {
                clip = mediaDatabase.getClip(clipIndex);
            }
            if (clip == null) {
                return null;
            }
        } else {
            clip = paramClip;
        }
        Bitmap sourceBitmap;
        Bitmap resizeBmp;
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = false;
            op.inDither = false;
            op.inPreferredConfig = null;
            // Rotations of 90 or 270 degrees swap the displayed width and height.
            if (clip.video_rotate % 180 == 0) {
                mediaWidth = clip.video_w_real;
                mediaHeight = clip.video_h_real;
            } else {
                mediaWidth = clip.video_h_real;
                mediaHeight = clip.video_w_real;
            }
            // An image that fits is decoded at full size and only rotated. An unrotated one is
            // returned as decoded.
            if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
                sourceBitmap = BitmapFactory.decodeFile(clip.path, op);
                if (sourceBitmap == null) {
                    return null;
                }
                if (clip.video_rotate == 0) {
                    return sourceBitmap;
                }
                LogIntUtils.logAppendInt(new StringBuilder("drawMomentBitmap clip.video_rotate : "), clip.video_rotate, "EditorClipActivity");
                resizeBmp = BitmapRotator.rotate(clip.video_rotate, sourceBitmap, true);
            } else {
                // A larger image is decoded with a sample size from computeSampleSizes, rotated,
                // then scaled down to fit unless its width already matches the fitted width.
                op.inSampleSize = MediaPreviewRenderer.computeSampleSizes(mediaWidth, mediaHeight)[0];
                sourceBitmap = BitmapFactory.decodeFile(clip.path, op);
                if (sourceBitmap == null) {
                    return null;
                }
                if (clip.video_rotate != 0) {
                    LogIntUtils.logAppendInt(new StringBuilder("drawMomentBitmap clip.video_rotate : "), clip.video_rotate, "EditorClipActivity");
                    sourceBitmap = BitmapRotator.rotate(clip.video_rotate, sourceBitmap, true);
                    if (sourceBitmap == null) {
                        return null;
                    }
                }
                LogIntUtils.logAppendInt(new StringBuilder("op.outWidth:").append(op.outWidth).append(" op.outHeight:"),
                        op.outHeight, "EditorClipActivity");
                float scale = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
                Logger.logDebug("EditorClipActivity", "\u6bd4\u4f8b\u5927\u5c0f wRatio w > h:" + scale);
                int scaleWidth = (int) (mediaWidth * scale);
                if (sourceBitmap.getWidth() == scaleWidth) {
                    return sourceBitmap;
                }
                float bitmapScale = Math.min((float) previewMaxHeight / sourceBitmap.getHeight(), (float) previewMaxWidth / sourceBitmap.getWidth());
                Matrix matrix = new Matrix();
                matrix.postScale(bitmapScale, bitmapScale);
                resizeBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }
        } else {
            // A video whose picture size is already known is decoded as the frame at the preview's
            // current position when it is the previewed clip, and otherwise at 0. The system
            // thumbnail is the fallback.
            if (clip.picWidth != 0 || clip.picHeight != 0) {
                mediaWidth = clip.picWidth;
                mediaHeight = clip.picHeight;
                int decodeStartTime = previewClip != null && clip.index == previewClip.index
                        ? (int) (pendingSeekSec * 1000.0F + previewClip.startTime) : 0;
                sourceBitmap = extractFrameBitmap(clip, decodeStartTime);
                if (sourceBitmap != null) {
                    return sourceBitmap;
                }
                sourceBitmap = ThumbnailUtils.createVideoThumbnail(clip.path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (sourceBitmap == null) {
                    return null;
                }
                float scale;
                if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
                    scale = 1.0F;
                } else {
                    scale = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
                    Logger.logDebug("EditorClipActivity", "\u6bd4\u4f8b\u5927\u5c0f wRatio w > h:" + scale);
                }
                // A thumbnail that already fits is returned, rotated only when the clip needs
                // manual rotation (isFFRotation).
                if (scale == 1.0F) {
                    if (clip.isFFRotation && clip.video_rotate != 0) {
                        sourceBitmap = BitmapRotator.rotate(clip.video_rotate, sourceBitmap, true);
                    }
                    return sourceBitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                resizeBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                if (resizeBmp != null && clip.isFFRotation && clip.video_rotate != 0) {
                    resizeBmp = BitmapRotator.rotate(clip.video_rotate, resizeBmp, true);
                }
            } else {
                // With no known picture size, the thumbnail is measured. If no thumbnail can be
                // made, a frame is extracted using the metadata size.
                sourceBitmap = ThumbnailUtils.createVideoThumbnail(clip.path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (sourceBitmap == null) {
                    if (clip.video_rotate % 180 == 0) {
                        mediaWidth = clip.video_w_real;
                        mediaHeight = clip.video_h_real;
                    } else {
                        mediaWidth = clip.video_h_real;
                        mediaHeight = clip.video_w_real;
                    }
                    int decodeStartTime = previewClip != null && clip.index == previewClip.index
                            ? (int) (pendingSeekSec * 1000.0F + previewClip.startTime) : 0;
                    return extractFrameBitmap(clip, decodeStartTime);
                }
                // The thumbnail orientation differs from the known size: the video is rotated
                if (checkRotation && mediaWidth > 0 && mediaHeight > 0
                        && (mediaWidth >= mediaHeight) != (sourceBitmap.getWidth() >= sourceBitmap.getHeight())) {
                    if (mediaWidth >= mediaHeight) {
                        mediaWidth = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        mediaHeight = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    } else {
                        mediaWidth = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        mediaHeight = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    }
                    clip.isFFRotation = true;
                    if (previewClip != null) {
                        previewClip.isFFRotation = true;
                    }
                } else {
                    mediaWidth = sourceBitmap.getWidth();
                    mediaHeight = sourceBitmap.getHeight();
                }
                // The measured size is cached on the clip only when it matches the metadata size
                // in either orientation.
                if (Math.min(mediaWidth, mediaHeight) == Math.min(clip.video_w_real, clip.video_h_real)
                        && Math.max(mediaWidth, mediaHeight) == Math.max(clip.video_w_real, clip.video_h_real)) {
                    clip.picWidth = mediaWidth;
                    clip.picHeight = mediaHeight;
                }
                float scale;
                if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
                    scale = 1.0F;
                } else {
                    scale = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
                    Logger.logDebug("EditorClipActivity", "\u6bd4\u4f8b\u5927\u5c0f wRatio w > h:" + scale);
                }
                if (scale == 1.0F) {
                    if (clip.isFFRotation && clip.video_rotate != 0) {
                        sourceBitmap = BitmapRotator.rotate(clip.video_rotate, sourceBitmap, true);
                    }
                    return sourceBitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                resizeBmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                if (resizeBmp != null && clip.isFFRotation && clip.video_rotate != 0) {
                    resizeBmp = BitmapRotator.rotate(clip.video_rotate, resizeBmp, true);
                }
            }
        }
        // Reached only when a scaled copy was made, so the full-size source is recycled and the
        // copy returned.
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return resizeBmp;
    }

    /**
     * Recycles the bitmap a view has just stopped showing. It never recycles the one now held in
     * bitmap.
     */
    private void recycleReplaced(Bitmap oldBitmap) {
        if (oldBitmap != null && oldBitmap != bitmap && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    /**
     * Grabs the frame at decodeStartTime in milliseconds and fits it to the preview bounds using
     * mediaWidth and mediaHeight. For example 1.5 s into a clip trimmed from 2000 ms asks for 3500
     * ms, which is passed as 3500000 microseconds.
     */
    public final Bitmap extractFrameBitmap(MediaClip clip, int decodeStartTime) {
        Bitmap scaledBitmap = null;
        Bitmap frame;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.path);
            frame = retriever.getFrameAtTime(decodeStartTime * 1000);
            retriever.release();
            if (frame != null) {
                // A frame that fits is returned as is, rotated when the clip needs manual
                // rotation.
                if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
                    if (clip.isFFRotation && clip.video_rotate != 0) {
                        frame = BitmapRotator.rotate(clip.video_rotate, frame, true);
                    }
                    return frame;
                }
                float scale = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
                Logger.logDebug("EditorClipActivity", "\u6bd4\u4f8b\u5927\u5c0f wRatio w > h:" + scale);
                int scaleWidth = (int) (mediaWidth * scale);
                int realWidth;
                int realHeight;
                // The frame's sides are matched to the expected orientation before the fitted
                // scale is computed from them.
                if (mediaWidth >= mediaHeight) {
                    realWidth = Math.max(frame.getWidth(), frame.getHeight());
                    realHeight = Math.min(frame.getWidth(), frame.getHeight());
                } else {
                    realWidth = Math.min(frame.getWidth(), frame.getHeight());
                    realHeight = Math.max(frame.getWidth(), frame.getHeight());
                }
                if (scaleWidth != realWidth) {
                    float frameScale = Math.min((float) previewMaxHeight / realHeight, (float) previewMaxWidth / realWidth);
                    Matrix matrix = new Matrix();
                    matrix.postScale(frameScale, frameScale);
                    scaledBitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
                    if (scaledBitmap != null && clip.isFFRotation && clip.video_rotate != 0) {
                        scaledBitmap = BitmapRotator.rotate(clip.video_rotate, scaledBitmap, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The full-size frame is released whenever a scaled copy was returned or none was made.
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }
        return scaledBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 1) {
            // The returned clip at the current index becomes currentClip. Its trim goes into the
            // preview copy, and the player and trim-bar thumbnails are rebuilt for it.
            if (requestCode == 2 && intent != null
                    && (mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData")).getClipArray().size() > 0) {
                needsPlayerReload = true;
                MediaClip clip = mediaDatabase.getClipArray().get(clipIndex);
                currentClip = clip;
                previewClip.startTime = clip.startTime;
                previewClip.endTime = clip.endTime;
                initPreviewPlayer();
                boolean framesLoaded = trimSeekBar.updateClip(currentClip.path, currentClip);
                int duration = currentClip.duration;
                trimSeekBar.totalDurationMs = duration;
                trimSeekBar.handler = trimHandler;
                // The trim bar shows ten thumbnails, so the step is a tenth of the duration. For
                // example 8000 ms gives 800.
                trimSeekBar.frameInterval = duration / 10;
                trimSeekBar.framesPending = framesLoaded;
            }
        } else if (intent != null) {
            (mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData")).onAddMediaClip();
            if (storyBoardView != null) {
                DebugLog.log("EDITOR_CLIP_ADD_CLIP_SUCCESS_ALL");
                storyBoardView.setData(mediaDatabase.getClipArray());
            }
            if (EditorChooseActivityTab.isAddClipFlag) {
                EditorChooseActivityTab.isAddClipFlag = false;
            }
            needsPlayerReload = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Without edits the screen closes at once; otherwise a dialog offers to save, discard or
        // stay.
        if (!dataChanged) {
            VideoEditorApplication.closeActivity(this);
        } else {
            DialogUtils.createMoreCutDialog(this, "", getString(R.string.save_operation), false, false,
                    new GifTrimSaveClickListener(this), new GifTrimClickListener3(this), new GifTrimKeyDismissListener(this), true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the video sound against the music. The button is disabled for one second so
            // that quick taps cannot queue overlapping reloads.
            case R.id.bt_video_sound_mute:
                if (currentClip != null && renderer != null) {
                    soundMuteButton.setEnabled(false);
                    soundMuteButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundMuteButton.setEnabled(true);
                        }
                    }, 1000L);
                    if (renderer.isPlaying()) {
                        renderer.markPaused();
                        renderer.stopAudioPlayer();
                        playButton.setVisibility(View.VISIBLE);
                        trimSeekBar.setTriming(true);
                    }
                    ArrayList<SoundEntity> musicArray = mediaDatabase.getSoundList();
                    if (musicArray != null && musicArray.size() > 0) {
                        // The first non-zero video level is kept so that unmuting can restore it.
                        // The button's selected state before the toggle picks muting (not
                        // selected) or restoring (selected).
                        int tmpSetVideo = musicArray.get(0).musicset_video;
                        if (tmpSetVideo != 0) {
                            musicVolumeSetting = tmpSetVideo;
                        }
                        for (int i = 0; i < musicArray.size(); i++) {
                            SoundEntity soundEntity = musicArray.get(i);
                            if (!soundMuteButton.isSelected()) {
                                soundEntity.musicset_video = 0;
                            } else {
                                soundEntity.musicset_video = musicVolumeSetting;
                            }
                        }
                    }
                    // Voice tracks get the same mute or restore as the music tracks.
                    List videoVoiceList = mediaDatabase.getVoiceList();
                    if (videoVoiceList != null && videoVoiceList.size() > 0) {
                        int tmpSetVideo = ((SoundEntity) videoVoiceList.get(0)).musicset_video;
                        if (tmpSetVideo != 0) {
                            musicVolumeSetting = tmpSetVideo;
                        }
                        for (int i = 0; i < videoVoiceList.size(); i++) {
                            SoundEntity soundEntity = (SoundEntity) videoVoiceList.get(i);
                            if (!soundMuteButton.isSelected()) {
                                soundEntity.musicset_video = 0;
                            } else {
                                soundEntity.musicset_video = musicVolumeSetting;
                            }
                        }
                    }
                    soundMuteButton.setSelected(!soundMuteButton.isSelected());
                    // The database is handed to the timeline loader on a background thread, and
                    // the preview is refreshed on the UI thread afterwards.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            timelineLoader.setMediaDatabase(mediaDatabase);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            refreshMediaDatabase();
                        }
                    }.execute();
                }
                break;
            // Plays the preview with the current trim; the trim bar then leaves its trimming
            // state.
            case R.id.btn_video_play:
                if (renderer != null && currentClip != null && previewClip != null) {
                    playPreview();
                    trimSeekBar.setTriming(false);
                }
                break;
            // Tapping the preview area pauses playback.
            case R.id.conf_rl_fx_openglview:
                if (renderer != null && renderer.isPlaying()) {
                    renderer.markPaused();
                    playButton.setVisibility(View.VISIBLE);
                    trimSeekBar.setTriming(true);
                }
                break;
            // Toggles pinch-zoom mode. Entering it freezes the current frame in the zoom view;
            // leaving it pushes any zoom or rotation into the preview.
            case R.id.edit_clip_zoom: {
                if (!zoomClipButton.isSelected()) {
                    VsCommunityToast.showToast(context, R.string.pinch_to_zoom, -1, 0);
                    zoomButton.setSelected(true);
                    zoomButton.setEnabled(false);
                    zoomClipButton.setSelected(true);
                    if (renderer != null && renderer.isPlaying()) {
                        renderer.markPaused();
                        renderer.stopAudioPlayer();
                    }
                    // Zoom or rotation already on the clip is reloaded into the view so that the
                    // user continues from it.
                    MediaClip zoomClip = currentClip;
                    // lastRotation != 0 for showing zoom view after rotation
                    if (zoomClip.mediaType == VideoEditData.VIDEO_TYPE && (zoomClip.isZoomClip || zoomClip.lastRotation != 0)) {
                        zoomImageView.saveCurrentMediaClip(zoomClip, false);
                        currentClip = zoomClip;
                    }
                    // When the view holds the previewed video, the frame at the player's current
                    // time replaces the still, and pendingSeekSec keeps that time so the preview
                    // resumes there after reloading.
                    if (renderer != null && previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE
                            && zoomImageView.getMediaClip().index == previewClip.index) {
                        pendingSeekSec = renderer.getCurrentTime();
                        Bitmap frame = extractFrameBitmap(currentClip, (int) (pendingSeekSec * 1000.0F + previewClip.startTime));
                        if (frame != null) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            bitmap = frame;
                            zoomImageView.setMediaClip(currentClip);
                            zoomImageView.setImageBitmap(bitmap);
                        }
                    }
                    previewContainer.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    zoomImageView.setIsZommTouch(true);
                    break;
                }
                // Leaving zoom mode. A clip without zoom or rotation just shows the preview again
                // without reloading.
                zoomButton.setSelected(false);
                zoomButton.setEnabled(false);
                zoomClipButton.setSelected(false);
                zoomImageView.setIsZommTouch(false);
                if (previewClip == null && (previewClip = zoomImageView.getMediaClip()) == null) {
                    previewClip = currentClip;
                }
                if (!currentClip.isZoomClip && currentClip.lastRotation == 0) {
                    previewContainer.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    return;
                }
                // The zoom is saved into the preview copy, the trim copied, and the preview
                // reloaded. The preview is shown again after 350 ms, and zoomPlaybackPending keeps
                // the reload message from showing it earlier.
                zoomImageView.saveCurrentMediaClip(previewClip, false);
                previewClip.startTime = currentClip.startTime;
                previewClip.endTime = currentClip.endTime;
                refreshMediaDatabase();
                zoomPlaybackPending = true;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewContainer.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                }, 350L);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens of 320x480 or smaller get a separate layout.
        if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
            setContentView(R.layout.activity_editor_clip_gif_320_480);
        } else {
            setContentView(R.layout.activity_editor_clip_gif);
        }
        uiHandler = new Handler();
        context = this;
        Bundle bundle = getIntent().getExtras();
        Logger.logDebug("EditorClipActivity", "getIntentData....bundle:" + bundle);
        if (bundle != null) {
            Intent mIntent = getIntent();
            mediaDatabase = (MediaDatabase) mIntent.getSerializableExtra("serializableImgData");
            mIntent.getFloatExtra("editorRenderTime", 0.0F);
            clipIndex = mIntent.getIntExtra("editorClipIndex", 0);
            LogIntUtils.logAppendInt(new StringBuilder("getIntentData....clipPosition:"), clipIndex, "EditorClipActivity");
            ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
            // Append clips at either end are taken out for editing and remembered, so the next
            // action can put them back in place.
            if ((tailClip = (MediaClip) ListUtil.getFromEnd(clipArray, 1)).isAppendClip) {
                clipArray.remove(clipArray.size() - 1);
            } else {
                tailClip = null;
            }
            if ((headClip = clipArray.get(0)).isAppendClip) {
                clipArray.remove(0);
            } else {
                headClip = null;
            }
            // An out-of-range index falls back to the last clip and then to 0. For example index 7
            // with five clips becomes 4.
            if (clipIndex >= clipArray.size() || clipIndex < 0) {
                clipIndex = clipArray.size() - 1;
                mediaDatabase.getTotalDuration();
            }
            if (clipIndex < 0 || clipIndex > clipArray.size() - 1) {
                clipIndex = 0;
            }
            currentClip = clipArray.get(clipIndex);
            glWidth = mIntent.getIntExtra("glWidthEditor", glWidth);
            glHeight = mIntent.getIntExtra("glHeightEditor", glHeight);
            loadType = mIntent.getStringExtra("load_type");
            mIntent.getStringExtra("startType");
            // The loader thread starts before the views are looked up.
            new GifTrimLoaderThread(this).start();
            mediaDatabase.onAddMediaClip();
            mIntent.getBooleanExtra("isShareActivityto", false);
            exportQuality = getIntent().getIntExtra("exportvideoquality", 1);
            shareChannel = mIntent.getIntExtra("shareChannel", 0);
            exportName = mIntent.getStringExtra("name");
            ordinal = mIntent.getIntExtra("ordinal", 0);
            gifPhotoActivity = mIntent.getStringExtra("gif_photo_activity");
            editorType = mIntent.getStringExtra("editorType");
            mIntent.getStringExtra("exporttype");
        } else {
            finish();
        }

        contentLayout = (RelativeLayout) findViewById(R.id.rl_editor_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_clip_edit));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        clipGroupLayout = (LinearLayout) findViewById(R.id.edit_clip_group);
        durationButton = (PengButton) findViewById(R.id.edit_clip_duration);
        cropButton = (PengButton) findViewById(R.id.edit_clip_crop);
        rotateButton = (PengButton) findViewById(R.id.edit_clip_rotate);
        copyButton = (PengButton) findViewById(R.id.edit_clip_copy);
        fastForwardButton = (PengButton) findViewById(R.id.edit_clip_ff);
        reverseButton = (PengButton) findViewById(R.id.edit_clip_reverse);
        muteButton = (PengButton) findViewById(R.id.edit_clip_mute);
        moreButton = (PengButton) findViewById(R.id.edit_clip_more);
        zoomClipButton = (PengButton) findViewById(R.id.edit_clip_zoom);

        touchTipText = (TextView) findViewById(R.id.tv_touch_tip);
        soundMuteButton = (Button) findViewById(R.id.bt_video_sound_mute);
        zoomButton = (Button) findViewById(R.id.bt_video_zoom);

        TextView zoomTipText = (TextView) findViewById(R.id.tv_video_zoom_hint);

        storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view);
        storyBoardView.setMoveListener(this);
        storyBoardView.setTextBeforeVisible(View.GONE);

        momentLayout = (RelativeLayout) findViewById(R.id.llmoment);
        barStartText = (TextView) findViewById(R.id.editor_clip_tv_bar_1);
        barStartText.setShadowLayer(3.0F, 0.0F, 0.0F, Color.BLACK);
        barEndText = (TextView) findViewById(R.id.editor_clip_tv_bar_2);
        barEndText.setShadowLayer(3.0F, 0.0F, 0.0F, Color.BLACK);
        seekBar = (MSeekbarNew) findViewById(R.id.editor_clip_seekbar);
        seekBar.setTouchable(true);
        seekBar.setProgress(0.0F);
        seekBar.setmOnSeekBarChangeListener(new GifTrimMSeekbarListener(this));

        previewMaxWidth = glWidth;
        previewMaxHeight = glHeight;

        durationButton.setOnClickListener(editClipClickListener);
        cropButton.setOnClickListener(editClipClickListener);
        copyButton.setOnClickListener(editClipClickListener);
        fastForwardButton.setOnClickListener(editClipClickListener);
        reverseButton.setOnClickListener(editClipClickListener);
        muteButton.setOnClickListener(editClipClickListener);
        moreButton.setOnClickListener(editClipClickListener);
        rotateButton.setOnClickListener(editClipClickListener);

        soundMuteButton.setOnClickListener(this);
        zoomClipButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        playButton = (Button) findViewById(R.id.btn_video_play);
        playButton.setOnClickListener(this);

        // Init storyboard
        storyBoardHeight = VideoEditorApplication.screenHeight * 494 / 1920;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, storyBoardHeight);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        storyBoardView.setAllowLayout(true);
        storyBoardView.setLayoutParams(rllp);
        storyBoardView.setVisibility(View.VISIBLE);

        // Video preview
        videoEditContainer = (RelativeLayout) findViewById(R.id.video_edit_container);
        previewContainer = (RelativeLayout) findViewById(R.id.conf_preview_container);

        coverView = (RelativeLayout) findViewById(R.id.rl_cover_view);
        coverView.setOnClickListener(new GifTrimClickListener(this));

        glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        glViewContainer.setOnClickListener(this);
        zoomImageView = (ZoomImageView) findViewById(R.id.clip_zoom_view);
        zoomImageView.setBackgroundColor(FxConfig.backgroundColor);
        zoomImageView.setMediaClip(currentClip);
        zoomImageView.setOnZoomTouchListener(zoomTouchListener);

        floatContainer = (RelativeLayout) findViewById(R.id.clip_float_container);

        // From here on, renderer events and runnables posted to uiHandler go through
        // PlaybackHandler.
        uiHandler = new PlaybackHandler();

        GifTrimDeleteClickListener gifTrimDeleteClickListener = new GifTrimDeleteClickListener(this);
        storyBoardView.setData(mediaDatabase.getClipArray());
        storyBoardView.setBtnExpandVisible(View.VISIBLE);
        storyBoardView.getSortClipGridView().smoothScrollToPosition(0);
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);
        // Storyboard items are selectable with a marker background and show a delete control,
        // which is handled by GifTrimDeleteClickListener.
        SortClipAdapter sortClipAdapter = storyBoardView.getSortClipAdapter();
        sortClipAdapter.clickListener = gifTrimDeleteClickListener;
        sortClipAdapter.notifyDataSetChanged();
        storyBoardView.getSortClipAdapter().selectable = true;
        storyBoardView.getSortClipAdapter().markerBackground = R.drawable.edit_clip_select_bg;
        SortClipAdapter deleteAdapter = storyBoardView.getSortClipAdapter();
        deleteAdapter.deleteVisible = true;
        deleteAdapter.notifyDataSetChanged();
        storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);

        toolsLayout = (RelativeLayout) findViewById(R.id.lb_clip_tools);

        settingLayout = (RelativeLayout) findViewById(R.id.rl_editor_clip_setting);
        settingOkButton = (Button) findViewById(R.id.bt_setting_ok);
        settingCancelButton = (Button) findViewById(R.id.bt_setting_cancel);
        settingOkButton.setOnClickListener(new GifReverseClickListener(this));
        settingCancelButton.setOnClickListener(new GifTrimCancelClickListener(this));

        durationLayout = (LinearLayout) findViewById(R.id.ln_editor_clip_duration);
        durationTouchTipText = (TextView) findViewById(R.id.tv_duration_touch_tip);
        TextView durationMinText = (TextView) findViewById(R.id.tv_min_duration_time);
        TextView durationMaxText = (TextView) findViewById(R.id.tv_max_duration_time);
        photoDurationSwitch = (SwitchCompat) findViewById(R.id.bt_setting_duration_photos);
        durationSeekBar = (SeekBar) findViewById(R.id.seekbar_editor_clip_duration);
        durationSeekBar.setMax(100);
        // The slider starts at whole seconds times ten minus one, capped at 100. For example 4000
        // ms gives 39, and a video clip gives 19.
        if (currentClip != null && currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
            int curprogress = (int) (currentClip.duration / 1000.0F) * 10 - 1;
            if (curprogress < 100) {
                durationSeekBar.setProgress(curprogress);
            } else {
                durationSeekBar.setProgress(100);
            }
        } else {
            durationSeekBar.setProgress(19);
        }
        durationSeekBar.setOnSeekBarChangeListener(new GifTrimSeekListener(this));

        // The saved photo option decides whether the duration switch starts checked.
        photoOption = AppPrefs.getPhotoOption(context);
        if (photoOption == 0) {
            photoDurationSwitch.setChecked(false);
        } else {
            photoDurationSwitch.setChecked(true);
        }
        photoDurationSwitch.setOnCheckedChangeListener(new GifTrimCheckListener(this));

        durationSettingView = findViewById(R.id.set_video_duration_lay);
        trimPanel = (RelativeLayout) findViewById(R.id.ln_editor_clip_trim);
        minTrimTimeText = (TextView) findViewById(R.id.tv_min_trim_time);
        maxTrimTimeText = (TextView) findViewById(R.id.tv_max_trim_time);
        trimSeekBar = (TrimGifSeekBar) findViewById(R.id.clip_video_seekbar);
        trimTimeButton = (Button) findViewById(R.id.bt_trim_time);

        // The activity opens straight into the trim panel, with the tools and the storyboard
        // hidden, and the panel's range starts as the clip's.
        trimStartTime = currentClip.startTime;
        trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
        coverView.setVisibility(View.GONE);
        clipGroupLayout.setVisibility(View.GONE);
        storyBoardView.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
        trimPanel.setVisibility(View.VISIBLE);
        trimTimeButton.setVisibility(View.VISIBLE);
        trimSeekBar.setTriming(true);
        // totalDuration is still 0 here. onWindowFocusChanged sets the real range once the
        // timeline exists.
        trimSeekBar.setRange(0, totalDuration);
        trimSeekBar.setProgress(0.0F);
        trimSeekBar.setSeekBarListener(new TrimTouchListener(this));

        trimTimeButton.setOnClickListener(new GifTrimClickListener5(this));

        updateControls();

        // The trim handler exists only from here on, so panel tips and trim-bar loads that use it
        // come after onCreate.
        trimHandler = new GifTrimHandler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (trimSeekBar != null) {
            trimSeekBar.recycleFrames();
        }
        if (renderer != null && mediaDatabase != null) {
            renderer.seekTo(0.0F);
            MediaClip clip = mediaDatabase.getClip(0);
            if (clip != null) {
                renderer.seekMusic(clip.getTrimStartTime());
            }
        }
        super.onDestroy();
        // The frame is recycled after super.onDestroy, once the views no longer draw it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        previewDatabase = null;
        previewClip = null;
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.clipgridview) {
            if (mediaDatabase.getClipArray().get(position).addMadiaClip == 1) {
                DebugLog.log("EDITOR_CLIP_CLICK_ADD_CLIP");
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_clip_select, null);
                Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
                dialog.setContentView(dialogView);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
                LinearLayout selectClipsLayout = (LinearLayout) dialogView.findViewById(R.id.rv_select_clips_editor);
                LinearLayout addBlankClipsLayout = (LinearLayout) dialogView.findViewById(R.id.rv_add_blank_clips_editor);
                selectClipsLayout.setOnClickListener(new GifTrimAddClipListener(this, dialog));
                addBlankClipsLayout.setOnClickListener(new GifTrimAddBlankClickListener(this, dialog));
                // The dialog is shown only while the activity is visible and not finishing.
                if (!isFinishing() && activityVisible) {
                    dialog.show();
                }
            } else {
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    ToastHelper.showToastRes(R.string.clip_cannot_switch);
                    return;
                }
                if (settingLayout.getVisibility() == View.VISIBLE
                        && (durationLayout.getVisibility() == View.VISIBLE || trimPanel.getVisibility() == View.VISIBLE)) {
                    applyClipSetting(currentClip);
                }
                loadClipAt(position, false, false);
            }
        }
    }

    /**
     * Keeps the selection on the same clip while items swap during a drag. If the selected item
     * moves, the selection follows it, and if another item moves onto its place, the selection
     * moves to where that item came from.
     */
    public void onMove(int from, int to) {
        int selectedIndex = storyBoardView.getSortClipAdapter().selectedIndex;
        if (selectedIndex == from) {
            storyBoardView.getSortClipAdapter().setSelectedPosition(to);
        } else if (selectedIndex == to) {
            storyBoardView.getSortClipAdapter().setSelectedPosition(from);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.action_next_tick) {
            // The clip must be between 1000 and 30000 ms before the project is handed on.
            if (currentClip.getClipDuration() < 1000) {
                ToastHelper.showText(getString(R.string.set_duration_1));
                return true;
            } else if (currentClip.getClipDuration() > 30000) {
                ToastHelper.showText(getString(R.string.set_duration_10));
                return true;
            }
            // The project takes the storyboard's order, and the temp transcodes collected earlier
            // are cleaned up on a separate thread.
            storyBoardView.removeAllViews();
            ArrayList<MediaClip> sortedClips = (ArrayList) storyBoardView.getSortClipAdapter().clips;
            mediaDatabase.setClipArray(sortedClips);
            mediaDatabase.updateIndex();
            if (tempOutputFiles != null && tempOutputFiles.size() > 0 && sortedClips != null) {
                new Thread(new GifTempFileCleaner(this)).start();
            }
            // The add placeholder is removed and the head and tail clips put back, so the exported
            // project matches the original layout.
            int size = mediaDatabase.getClipArray().size();
            if (size > 0) {
                MediaClip lastClip = mediaDatabase.getClip(size - 1);
                if (lastClip != null && lastClip.addMadiaClip == 1) {
                    mediaDatabase.getClipArray().remove(lastClip);
                }
            }
            if (headClip != null) {
                mediaDatabase.getClipArray().add(0, headClip);
            }
            if (tailClip != null) {
                mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
            }
            mediaDatabase.addCameraClipAudio();
            if (currentClip.getClipDuration() < 1000) {
                ToastHelper.showText(getString(R.string.set_duration_1));
            } else if (currentClip.getClipDuration() > 30000) {
                ToastHelper.showText(getString(R.string.set_duration_10));
            } else {
                glViewContainer.removeAllViews();
                previewClip.startTime = currentClip.startTime;
                previewClip.endTime = currentClip.endTime;
                // The export route depends on FxConfig flags. When disableFlagS is false, the
                // full-screen export activity is used. Otherwise, a background export through the
                // bound service runs when the saved mode is 0 and disableFlagM is false; in all
                // other cases the full-screen activity runs and a saved mode of 0 is changed to 1.
                if (!FxConfig.disableFlagS) {
                    if (FxConfig.disableFlagM) {
                        DebugLog.log("EXPORT_HW_ENCODE_BACKGROUND");
                    } else {
                        DebugLog.log("EXPORT_SW_ENCODE_FOREGROUND");
                    }
                    Intent intent = new Intent(this, FullScreenExportActivity.class);
                    intent.putExtra("serializableImgData", mediaDatabase);
                    intent.putExtra("glViewWidth", glWidth);
                    intent.putExtra("glViewHeight", glHeight);
                    intent.putExtra("exportvideoquality", exportQuality);
                    intent.putExtra("name", exportName);
                    intent.putExtra("ordinal", ordinal);
                    intent.putExtra("shareChannel", shareChannel);
                    intent.putExtra("tag", 0);
                    intent.putExtra("gif_photo_activity", gifPhotoActivity);
                    intent.putExtra("gif_video_activity", "gif_video_activity");
                    startActivity(intent);
                    if (ShareActivity.instance != null) ShareActivity.instance.finish();
                    finish();
                } else {
                    int exportMode = AppPrefs.getVideoBackground(this, 0);
                    if (exportMode == 0 && !FxConfig.disableFlagM) {
                        Intent intent = new Intent(this, FxBgExportService.class);
                        intent.putExtra("serializableImgData", mediaDatabase);
                        intent.putExtra("glViewWidth", glWidth);
                        intent.putExtra("glViewHeight", glHeight);
                        intent.putExtra("exportvideoquality", exportQuality);
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("editorType", editorType);
                        intent.putExtra("name", exportName);
                        intent.putExtra("ordinal", ordinal);
                        intent.putExtra("tag", 0);
                        intent.putExtra("gif_photo_activity", gifPhotoActivity);
                        intent.putExtra("gif_video_activity", "gif_video_activity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The service is given this activity before binding.
                        FxBgExportService.activity = this;
                        bindService(intent, exportServiceConnection, Context.BIND_AUTO_CREATE);
                        DebugLog.log("EXPORT_SW_ENCODE_BACKGROUND");
                        if (ShareActivity.instance != null) ShareActivity.instance.finish();
                    } else {
                        if (exportMode == 0) {
                            AppPrefs.setVideoBackground(this, 1);
                        }
                        if (FxConfig.disableFlagM) {
                            DebugLog.log("EXPORT_HW_ENCODE_BACKGROUND");
                        } else {
                            DebugLog.log("EXPORT_SW_ENCODE_FOREGROUND");
                        }
                        Intent intent = new Intent(this, FullScreenExportActivity.class);
                        intent.putExtra("serializableImgData", mediaDatabase);
                        intent.putExtra("glViewWidth", glWidth);
                        intent.putExtra("glViewHeight", glHeight);
                        intent.putExtra("exportvideoquality", exportQuality);
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("name", exportName);
                        intent.putExtra("ordinal", ordinal);
                        intent.putExtra("editorType", editorType);
                        intent.putExtra("tag", 0);
                        intent.putExtra("gif_photo_activity", gifPhotoActivity);
                        intent.putExtra("gif_video_activity", "gif_video_activity");
                        startActivity(intent);
                        // Share channel 15 keeps this activity open behind the full-screen export.
                        if (shareChannel != 15) {
                            finish();
                        }
                        if (ShareActivity.instance != null) ShareActivity.instance.finish();
                    }
                }
                // After the hand-off, the preview instance is released and offline rendering
                // stopped.
                if (renderer != null) {
                    MediaPreviewRenderer.releaseInstance();
                    renderer.stopOfflineRender();
                    renderer = null;
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
        if (renderer != null && renderer.isPlaying()) {
            renderer.markPaused();
            if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
                renderer.stopAudioPlayer();
            }
            playButton.setVisibility(View.VISIBLE);
            trimSeekBar.setTriming(true);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int mode = currentMode;
        if (mode == 0) {
            menu.findItem(R.id.action_next_tick).setVisible(true);
            toolbar.setTitle(getResources().getText(R.string.editor_trim));
            toolsLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            menu.findItem(R.id.action_next_tick).setVisible(false);
            toolbar.setTitle(getResources().getText(R.string.editor_trim));
            toolsLayout.setVisibility(View.GONE);
        } else if (mode == 3) {
            menu.findItem(R.id.action_next_tick).setVisible(false);
            toolbar.setTitle(getResources().getText(R.string.main_reverse));
            toolsLayout.setVisibility(View.GONE);
        }
        if (currentMode == 2) {
            menu.findItem(R.id.action_next_tick).setVisible(false);
            toolbar.setTitle(getResources().getText(R.string.editor_trim_duration));
            toolsLayout.setVisibility(View.GONE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Rebuilds the preview when another screen or a small-screen viewer released it.
        super.onResume();
        if (needsPlayerReload) {
            refreshMediaDatabase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        if (renderer != null && renderer.isPlaying()) {
            renderer.markPaused();
            if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
                renderer.stopAudioPlayer();
            }
            playButton.setVisibility(View.VISIBLE);
            trimSeekBar.setTriming(true);
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        activityVisible = true;
        if (hasInitialized) {
            return;
        }
        hasInitialized = true;

        // Calculate dimensions for the preview window.
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_title_height);
        // The preview gets the screen height minus the action bar, storyboard and tool row. A
        // taller preview is scaled to that height with its aspect ratio kept. For example, usable
        // height 1014 with glWidth 1080 and glHeight 1920 gives 570x1014.
        int usableHeight = VideoEditorApplication.screenHeight - actionBarHeight - storyBoardHeight - toolsLayout.getHeight();
        viewWidth = glWidth;
        viewHeight = glHeight;
        if (glHeight > usableHeight) {
            viewHeight = usableHeight;
            viewWidth = (int) ((float) usableHeight / glHeight * glWidth);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, usableHeight);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoEditContainer.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, usableHeight);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        previewContainer.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, usableHeight);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        glViewContainer.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, usableHeight);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        momentLayout.setLayoutParams(rlp);

        rlp = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        zoomImageView.setLayoutParams(rlp);

        // The cover also spans the action bar so that it blocks touches there.
        rlp = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, usableHeight + actionBarHeight);
        coverView.setLayoutParams(rlp);

        // The content appears 200 ms later, after the new layout has been applied.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, 200L);

        // Decode the first frame while the renderer initializes.
        new Thread() {
            @Override
            public void run() {
                zoomImageView.setIsZommTouch(false);
                bitmap = decodeClipBitmap(currentClip, false);
                zoomImageView.realWidth = mediaWidth;
                zoomImageView.realHeight = mediaHeight;
                if (bitmap != null && !bitmap.isRecycled()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zoomImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();

        // Without a preview copy yet, one is made from currentClip 10 ms later, before the first
        // refresh.
        if (previewClip != null) {
            refreshMediaDatabase();
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (previewClip != null) {
                        refreshMediaDatabase();
                    } else {
                        previewClip = (MediaClip) DownloadUtils.deepCopy(currentClip);
                        refreshMediaDatabase();
                    }
                }
            }, 10L);
        }
        needsGlWorkaround = FxConfig.disableFlagZ;

        // The screen starts in trim mode, with the tool row and storyboard hidden.
        coverView.setVisibility(View.GONE);
        clipGroupLayout.setVisibility(View.GONE);
        storyBoardView.setVisibility(View.GONE);
        settingLayout.setVisibility(View.VISIBLE);
        trimPanel.setVisibility(View.VISIBLE);
        trimTimeButton.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(View.GONE);

        // From here on, decoded frames are fitted to the measured view.
        previewMaxWidth = viewWidth;
        previewMaxHeight = viewHeight;

        minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));

        // The trim bar is pointed at the whole project rather than one clip, so it covers the full
        // timeline with ten thumbnails.
        boolean framesLoaded = trimSeekBar.updateClip(currentClip.path, currentClip);
        if (timelineLoader.getTimelineData() != null) {
            int duration = mediaDatabase.getTotalDuration();
            totalDuration = duration;
            savedTotalDuration = duration;
            // Point the trim bar at the whole project
            TrimGifSeekBar bar = trimSeekBar;
            bar.totalDurationMs = duration;
            bar.handler = trimHandler;
            bar.frameInterval = duration / 10;
            MediaDatabase database = bar.mediaDatabase = mediaDatabase;
            // The drag scale is the project duration, or 0 when the duration is not positive.
            bar.dragScale = duration <= 0 ? 0 : duration;
            bar.requestCounter = 0;
            bar.clipCount = (bar.clips = database.getClipArray()).size();
            bar.clipIndex = 0;
            MediaClip firstClip = bar.clips.get(0);
            bar.currentClip = firstClip;
            bar.currentPath = firstClip.path;
            bar.accumulatedDuration = firstClip.getClipDuration();
            MediaClip barClip = bar.currentClip;
            // A leading append clip is consumed in thumbnail steps: its remainder becomes
            // startOffset, its whole steps are counted, and loading moves on to the next clip. For
            // example 2500 ms with a 1000 ms step gives offset 500 and two steps.
            if (barClip.isAppendClip) {
                int clipDuration = barClip.getClipDuration();
                int segmentDuration = bar.frameInterval;
                bar.startOffset = clipDuration % segmentDuration;
                bar.requestCounter = clipDuration / segmentDuration;
                int nextIndex = ++bar.clipIndex;
                MediaClip nextClip = bar.clips.get(nextIndex);
                bar.currentClip = nextClip;
                bar.currentPath = nextClip.path;
                bar.accumulatedDuration += (float) nextClip.getClipDuration();
            }
            MediaClip transClip = bar.currentClip;
            // An image with a transition also counts the transition time, stored in seconds,
            // toward the accumulated duration.
            if (transClip.mediaType == VideoEditData.IMAGE_TYPE) {
                FxTransEntityNew fxTransEntityNew = transClip.fxTransEntityNew;
                if (fxTransEntityNew != null && (fxTransEntityNew.transId > 0
                        || fxTransEntityNew.effectMode == 1 && !TextUtils.isEmpty(fxTransEntityNew.effectPath))) {
                    bar.accumulatedDuration = bar.currentClip.fxTransEntityNew.duration * 1000.0F + bar.accumulatedDuration;
                }
            }
            bar.invalidate();
            maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(totalDuration));
            IntLogger.logInt(new StringBuilder().append("changeGlViewSizeDynamic--->"), totalDuration, "FX_STATE_PLAY_RESET_MEDIABASE");
            trimSeekBar.framesPending = framesLoaded;
        }
    }

    /**
     * Plays the preview with the current trim. When nothing has changed the player starts at once;
     * otherwise it is rebuilt, and playAfterReload makes the reload message start it 250 ms later.
     */
    public final void playPreview() {
        previewClip.startTime = currentClip.startTime;
        previewClip.endTime = currentClip.endTime;
        if (!previewChanged && !needsPlayerReload) {
            if (renderer == null) {
                return;
            }
            playButton.setVisibility(View.GONE);
            renderer.startPlayback();
            renderer.applyEditMode(1);
            previewContainer.setVisibility(View.VISIBLE);
        } else {
            playAfterReload = true;
            refreshMediaDatabase();
        }
    }

    /**
     * Loads previewClip into the preview database, creating the database once with the project's
     * paths and square mode. Later calls only add the clip again and copy the mute state.
     */
    public final void refreshMediaDatabase() {
        if (previewDatabase == null) {
            previewDatabase = new MediaDatabase(mediaDatabase.outputFilePath, mediaDatabase.tempDir);
            previewDatabase.addClip(previewClip);
            previewDatabase.squareModeEnabled = mediaDatabase.squareModeEnabled;
        } else {
            previewDatabase.addClip(previewClip);
        }
        previewDatabase.isVideosMute = mediaDatabase.isVideosMute;
        // A running player only reloads data through message 8. The first call, or one after
        // needsPlayerReload, builds a new player.
        if (playerInitialized && !needsPlayerReload) {
            renderer.seekTo(0.0F);
            renderer.setRange(0, 1);
            Message message = new Message();
            message.what = 8;
            uiHandler.sendMessage(message);
        } else {
            playerInitialized = true;
            initPreviewPlayer();
            surfaceReady = true;
        }
        previewChanged = false;
        needsPlayerReload = false;
    }

    /**
     * Switches the screen between the tool row (0), trim panel (1), image duration panel (2) and
     * reverse panel (3). The panel slides in or out, and the options menu is refreshed for the new
     * mode.
     */
    public final void switchEditMode(int mode) {
        if (mode == 0) {
            coverView.setVisibility(View.GONE);
            trimTimeButton.setVisibility(View.GONE);
            // Hiding the panel brings the tool row back. The slide-out listener hides the panel
            // and shows the storyboard when it ends.
            if (createSlideAnimation(false) != null) {
                settingLayout.startAnimation(createSlideAnimation(false));
            }
            clipGroupLayout.setVisibility(View.VISIBLE);
            currentMode = mode;
            invalidateOptionsMenu();
        } else if (mode == 1) {
            coverView.setVisibility(View.GONE);
            clipGroupLayout.setVisibility(View.GONE);
            currentMode = mode;
            invalidateOptionsMenu();
            storyBoardView.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            trimPanel.setVisibility(View.VISIBLE);
            trimTimeButton.setVisibility(View.VISIBLE);
            // The trim tip is scheduled once per activity, and only when the preference flag is
            // set.
            if (!trimTipShown) {
                trimTipShown = true;
                if (AppPrefs.isFastSettingPopShown(this)) {
                    int delay = getResources().getInteger(R.integer.popup_delay_time);
                    trimHandler.postDelayed(new GifTrimRunnable(this), delay);
                }
            }
            durationLayout.setVisibility(View.GONE);
            // Trim and reverse panels both reset the bar to the project range and label the clip's
            // trim, with an endTime of 0 shown as the full duration.
            trimSeekBar.setRange(0, totalDuration);
            trimSeekBar.setProgress(0.0F);
            minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime));
            maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime));
            settingLayout.startAnimation(createSlideAnimation(true));
        } else if (mode == 2) {
            // Only the duration panel shows the cover, which blocks the preview while it is open.
            coverView.setVisibility(View.VISIBLE);
            clipGroupLayout.setVisibility(View.GONE);
            currentMode = mode;
            invalidateOptionsMenu();
            storyBoardView.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            trimPanel.setVisibility(View.GONE);
            trimTimeButton.setVisibility(View.GONE);
            durationLayout.setVisibility(View.VISIBLE);
            if ((photoOption = AppPrefs.getPhotoOption(context)) == 0) {
                photoDurationSwitch.setChecked(false);
            } else {
                photoDurationSwitch.setChecked(true);
            }
            if (!popupTipShown && currentClip != null) {
                popupTipShown = true;
                // The tip is shown at most twice
                int count;
                try {
                    String value = AppPrefs.getPrefString(context, "click_to_set_image_duration_flag");
                    if (!value.equals("")) {
                        count = Integer.parseInt(value);
                    } else {
                        count = 0;
                    }
                } catch (Exception e) {
                    count = 0;
                }
                Logger.logError("Prefs", "pop count=" + count);
                boolean show = count < 2;
                if (show) {
                    AppPrefs.putStringPref(context, "click_to_set_image_duration_flag", "" + (count + 1));
                }
                if (show) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!GifTrimActivity.this.isFinishing() && activityVisible) {
                            }
                        }
                    }, getResources().getInteger(R.integer.popup_delay_time) + 50);
                }
            }
            String durationTxt = Utils.getTimeDecimal(currentClip.duration / 1000.0F) + "s";
            durationTouchTipText.setText(durationTxt);
            // Tenths of a second minus one. For example 2500 ms gives 24.
            int curprogress = (int) (currentClip.duration / 1000.0F * 10.0F) - 1;
            durationSeekBar.setProgress(curprogress);
            settingLayout.startAnimation(createSlideAnimation(true));
        } else if (mode == 3) {
            coverView.setVisibility(View.GONE);
            clipGroupLayout.setVisibility(View.GONE);
            currentMode = mode;
            invalidateOptionsMenu();
            storyBoardView.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            trimPanel.setVisibility(View.VISIBLE);
            trimTimeButton.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
            trimSeekBar.setRange(0, totalDuration);
            trimSeekBar.setProgress(0.0F);
            minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime));
            maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime));
            settingLayout.startAnimation(createSlideAnimation(true));
        }
    }

    /**
     * Sets the position bar and its labels for playing one clip, using currentClip's trim. An
     * image runs from 0 to its duration; a video runs from 0 to its trimmed length.
     */
    public final void updateTimeLabels(MediaClip clip) {
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            barStartText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
            int endTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
            barEndText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime));
            seekBar.setMax(endTime / 1000.0F);
            seekBar.setProgress(0.0F);
        } else {
            barStartText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
            int endTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
            // For example start 2000 with endTime 0 and duration 9000 gives a length of 7000,
            // labelled as 7 seconds with a bar max of 7.0.
            barEndText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime - currentClip.startTime));
            seekBar.setMax((endTime - currentClip.startTime) / 1000.0F);
            seekBar.setProgress(0.0F);
        }
    }

    // Shows the transcoding progress for speed change or reverse.
    public final void showProgressDialog(final boolean isReverse) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_export_ff_speed_transcoding, null);
        progressDialog = null;
        progressDialog = new Dialog(this, R.style.fade_dialog_style);
        progressDialog.setContentView(view);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.sticker_popup_animation);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar.setClickable(false);
        progressBar.setEnabled(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressBar.setFocusableInTouchMode(false);
        progressTitle = (TextView) view.findViewById(R.id.tv_export_speed_transcoding_title);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressText = (TextView) view.findViewById(R.id.tv_export_speed_transcoding_progress);
        progressText.setText("0%");
        final Button cancelButton = (RobotoBoldButton) view.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setText(R.string.editor_clip_ff_stop_encode_tip);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 1");
                // A second tap in quick succession is ignored. The button is then disabled so that
                // only one abort is sent.
                if (VideoEditorApplication.isFastClick()) {
                    return;
                }
                cancelButton.setEnabled(false);
                abortEncoding(GifTrimActivity.this, isReverse);
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is handled once, on release. During a reverse it is ignored while an abort
                // is already running.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 2");
                    if (VideoEditorApplication.isFastClick()) {
                        return false;
                    }
                    cancelButton.setEnabled(false);
                    if (isReverse) {
                        if (!isReversing) {
                            abortEncoding(GifTrimActivity.this, isReverse);
                        }
                    } else {
                        abortEncoding(GifTrimActivity.this, isReverse);
                    }
                }
                return false;
            }
        });
        // The dialog cannot be cancelled directly, so closing it always goes through the abort
        // path.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Opens the speed dialog with the saved speed. OK encodes and applies, preview encodes a short
     * sample, and the volume icon toggles the output sound.
     */
    public final void showFastForwardDialog() {
        fastForwardButton.setSelected(true);
        soundMuted = false;
        View.OnClickListener ff = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_dialog_cancel:
                        Logger.logInfo("FF", "click cancle button");
                        DebugLog.log("CLICK_EDITORCLIP_FF_CANCEL");
                        break;
                    case R.id.bt_dialog_ok:
                        Logger.logInfo("FF", "click ok button");
                        DebugLog.log("CLICK_EDITORCLIP_FF_OK");
                        previewMode = false;
                        startFastForwardEncode(GifTrimActivity.this);
                        break;
                    case R.id.bt_export_speed_layout_icon_preview:
                        Logger.logInfo("FF", "click preview button");
                        DebugLog.log("CLICK_EDITORCLIP_FF_PREVIEW");
                        previewMode = true;
                        startFastForwardEncode(GifTrimActivity.this);
                        break;
                    case R.id.bt_export_speed_layout_icon_volume:
                        Logger.logInfo("FF", "click volume mute button");
                        if (soundMuted) {
                            DebugLog.log("CLICK_EDITORCLIP_FF_VOLUME");
                            v.setBackgroundResource(R.drawable.ff_dialog_volume_icon_unmute);
                        } else {
                            DebugLog.log("CLICK_EDITORCLIP_FF_VOLUME_MUTE");
                            v.setBackgroundResource(R.drawable.ff_dialog_volume_icon_mute);
                        }
                        soundMuted ^= true;
                        break;
                    default:
                        break;
                }
            }
        };
        // The slider saves each new position at once, so the next dialog opens at the last choice.
        speedIndex = AppPrefs.getFfSpeed(this);
        Resources res = getResources();
        SlideBarListener listener = new SlideBarListener() {
            @Override
            public void onPositionChanged(int position) {
                Logger.logError("EditorClipActivity", "gbSlideBarListener position:" + position);
                Logger.logInfo("FF", "click position:" + position);
                speedIndex = position;
                AppPrefs.setFfSpeed(GifTrimActivity.this, speedIndex);
            }
        };
        GBSlideBarAdapter mSlideBarStyle = new GBSlideBarAdapter(res, new int[]{R.drawable.ff_export_speed_selector, R.drawable.ff_export_speed_selector,
                R.drawable.ff_export_speed_selector, R.drawable.ff_export_speed_selector});
        mSlideBarStyle.textColors = new int[]{getResources().getColor(R.color.ff_export_speed_text_color),
                getResources().getColor(R.color.ff_export_speed_text_color),
                getResources().getColor(R.color.ff_export_speed_text_color),
                getResources().getColor(R.color.ff_export_speed_text_color)};
        mSlideBarStyle.texts = new String[]{"1/4x", "1/2x", "2x", "4x"};
        Dialog dialog = DialogUtils.createFastForwardSpeedDialog(this, speedIndex, mSlideBarStyle, listener, ff);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                fastForwardButton.setSelected(false);
            }
        });
        final Button previewButton = (Button) dialog.findViewById(R.id.bt_export_speed_layout_icon_preview);
        // The preview tip is offered once per activity, when the preference flag is set.
        if (!ffPopupShown) {
            ffPopupShown = true;
            if (AppPrefs.isVideoSpeedPreviewTipShown(context)) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GifTrimActivity.this.isFinishing() && activityVisible) {
                            PopupTipsHelper.showTipsWithRelayout(context, previewButton, R.string.take_a_short_preview, 3, null);
                        }
                    }
                }, getResources().getInteger(R.integer.popup_delay_time) + 300);
            }
        }
    }

    /**
     * Sets the duration of every image when option is 1, and otherwise of the current clip if it
     * is an image. durationTmp is reset each time so that the new duration is used.
     */
    public final void updateDuration(int duration, int option) {
        if (option == 1) {
            ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
            if (clipArray != null) {
                for (MediaClip clip : clipArray) {
                    if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                        clip.duration = duration;
                        clip.durationTmp = 0;
                        mediaDatabase.isUpDurtion = true;
                    }
                }
            }
            durationChanged = true;
        } else {
            if (currentClip != null && currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
                currentClip.duration = duration;
                currentClip.durationTmp = 0;
                mediaDatabase.isUpDurtion = true;
            }
        }
        // The preview copy gets the duration as well, and previewChanged makes the next play
        // rebuild the preview.
        if (previewClip != null) {
            previewClip.duration = duration;
            previewClip.durationTmp = 0;
        }
        Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "updateDuration");
        previewChanged = true;
    }

    public void onClipRemoved(MediaClip clip) {
    }

    public void remove(View view) {
    }

    public void onClipClicked(MediaClip clip) {
    }

    /**
     * Handler for the preview player state and playback progress.
     */
    public class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            if (renderer == null || timelineLoader == null) {
                return;
            }
            switch (message.what) {
                case 0:
                    // Playback finished
                    if (!messagesPaused) {
                        renderer.resetPlayback();
                        playButton.setVisibility(View.VISIBLE);
                        trimSeekBar.setProgress(0.0F);
                        trimSeekBar.setTriming(true);
                    }
                    break;
                case 3: {
                    // Current time update
                    if (messagesPaused) {
                        break;
                    }
                    Bundle bundle = message.getData();
                    float curTime = bundle.getFloat("cur_time");
                    float totalTime = bundle.getFloat("total_time");
                    // Times arrive in seconds and are turned into milliseconds. A position one
                    // millisecond short of the end snaps to the end, for example 4.999 of 5.0
                    // gives 5000.
                    int progress = (int) (curTime * 1000.0F);
                    int mediaDuration = (int) (1000.0F * totalTime);
                    if (progress == mediaDuration - 1) {
                        progress = mediaDuration;
                    }
                    if (!progressFrozen) {
                        lastProgressMs = progress;
                    }
                    if (currentClip != null) {
                        float percentagePlayed = curTime / totalTime;
                        System.out.println(curTime + "___" + totalTime);
                        seekBar.setMax(totalTime);
                        seekBar.setProgress(curTime);
                        if (currentClip.mediaType != VideoEditData.VIDEO_TYPE || previewClip == null) {
                            barStartText.setText(SystemUtility.getTimeMinSecNoMilliFormt(progress));
                        }
                        // The trim bar and touch label move only while the player is actually
                        // playing, so a paused scrub keeps its position.
                        if (renderer.isPlaying()) {
                            trimSeekBar.setProgress(percentagePlayed);
                            touchTipText.setText(formatTime(GifTrimActivity.this, progress));
                        }
                        barStartText.setText(formatTime(GifTrimActivity.this, progress));
                    }
                    IntLogger.logInt(new StringBuilder().append("FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>").append(curTime)
                            .append("--->").append(totalTime).append("--->"), progress, "EditorClipActivity");
                    // When playback enters another timeline clip, the audio is updated. Leaving a
                    // video for an image also releases the preview instance first.
                    int tmpCurClipIndex = timelineLoader.getClipIndexAtTime(curTime);
                    if (lastEffectIndex != tmpCurClipIndex) {
                        ArrayList<MediaClip2> stk = timelineLoader.getTimelineData().clipList;
                        if (lastEffectIndex >= 0 && stk.size() - 1 >= lastEffectIndex
                                && tmpCurClipIndex >= 0 && stk.size() - 1 >= tmpCurClipIndex) {
                            MediaClip2 clipA = stk.get(lastEffectIndex);
                            MediaClip2 clipB = stk.get(tmpCurClipIndex);
                            // Release the audio decoder when leaving a video clip
                            if (clipA.type == SourceType.Video && clipB.type == SourceType.Image) {
                                MediaPreviewRenderer.releaseInstance();
                                renderer.updateAudio();
                            } else if (clipA.type == SourceType.Image && clipB.type == SourceType.Image) {
                                renderer.updateAudio();
                            }
                        }
                        lastEffectIndex = tmpCurClipIndex;
                    }
                    break;
                }
                case 5: {
                    // Seek from the trim bar
                    float rangeMin = (Float) message.obj;
                    System.out.println("--->" + rangeMin);
                    if (renderer != null && timelineLoader != null && previewClip != null) {
                        renderer.seekTo(rangeMin);
                        renderer.seekMusic(previewClip.startTime + (int) (rangeMin * 1000.0F));
                    }
                    barStartText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (rangeMin * 1000.0F)));
                    Bundle bundle = message.getData();
                    // State 2 marks an ongoing drag, during which the renderer scrubs. Otherwise
                    // scrubbing ends 200 ms later, playback resumes if needsRestart was set, and
                    // time messages are accepted again.
                    if (bundle.getInt("state") == 2) {
                        renderer.scrubbing = true;
                    } else {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderer.scrubbing = false;
                            }
                        }, 200L);
                    }
                    if (bundle.getInt("state") != 2) {
                        if (needsRestart) {
                            needsRestart = false;
                            playButton.setVisibility(View.GONE);
                            renderer.startPlayback();
                            renderer.resumeMusic();
                            trimSeekBar.setTriming(true);
                        }
                        messagesPaused = false;
                    }
                    break;
                }
                case 8: {
                    // Media data changed
                    if (!surfaceReady) {
                        isLoading = false;
                        break;
                    }
                    timelineLoader.setMediaDatabase(mediaDatabase);
                    timelineLoader.updateView(true, 0, false);
                    renderer.applyEditMode(1);
                    // A play requested during the reload starts 250 ms after the data is loaded,
                    // from the beginning, with music at the clip's trim start.
                    if (playAfterReload) {
                        playAfterReload = false;
                        renderer.seekTo(0.0F);
                        if (previewClip != null) {
                            renderer.seekMusic(previewClip.getTrimStartTime());
                        }
                        if (renderer.editMode != -1) {
                            renderer.applyEditMode(-1);
                        }
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderer.startPlayback();
                                trimSeekBar.setTriming(false);
                                previewContainer.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            }
                        }, 250L);
                    }
                    // A pending position kept from zoom mode is restored once and then cleared;
                    // otherwise the bar returns to 0.
                    if (pendingSeekSec == 0.0F) {
                        trimSeekBar.setProgress(0.0F);
                        touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
                    } else {
                        renderer.seekTo(pendingSeekSec);
                        renderer.seekMusic(previewClip.getTrimStartTime() + (int) (pendingSeekSec * 1000.0F));
                        touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (pendingSeekSec * 1000.0F)));
                        pendingSeekSec = 0.0F;
                    }
                    timelineLoader.getTimelineData();
                    // In zoom mode the still frame stays in front with touches on. Otherwise the
                    // preview is shown, unless leaving zoom scheduled that itself.
                    if (zoomButton.isSelected()) {
                        previewContainer.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        zoomImageView.setIsZommTouch(true);
                    } else {
                        if (!zoomPlaybackPending) {
                            previewContainer.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            trimSeekBar.setTriming(true);
                            zoomPlaybackPending = false;
                        }
                        zoomImageView.setIsZommTouch(false);
                    }
                    // One second after a reload, the flag is set to true only when the hardware,
                    // GL renderer and extension strings all match the listed values, and cleared
                    // otherwise.
                    if (needsGlWorkaround) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Workaround for an OpenGL bug on one device
                                if (DeviceUtil.getHardwareInfo().trim().equalsIgnoreCase("XIAOMIMT6582")
                                        && GlState.glVersion.trim().equalsIgnoreCase("Mali-400 MP")
                                        && GlState.glExtensions.trim().equalsIgnoreCase("ARM")) {
                                    FxConfig.disableFlagZ = true;
                                } else {
                                    FxConfig.disableFlagZ = false;
                                }
                            }
                        }, 1000L);
                    }
                    // The reload is complete, so loadClipAt accepts the next switch.
                    isLoading = false;
                    break;
                }
                case 26: {
                    // Video prepared
                    if (messagesPaused) {
                        break;
                    }
                    message.getData().getBoolean("state");
                    // When a video clip becomes ready, the offset into its source is the player
                    // time minus the clip's timeline start plus its trim start.
                    float curSec = renderer.getCurrentTime();
                    if (renderer != null && timelineLoader != null) {
                        int clipIndexAtTime = timelineLoader.getClipIndexAtTime(curSec);
                        ArrayList<MediaClip2> list = timelineLoader.getTimelineData().clipList;
                        if (list != null) {
                            MediaClip2 clipInfo = (MediaClip2) ListLogHelper.getLoggedItem(
                                    "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
                                    clipIndexAtTime, "ClearVideoPath", list, clipIndexAtTime);
                            if (clipInfo.type != SourceType.Image) {
                                float in = renderer.getCurrentTime() - clipInfo.gVideoClipStartTime + clipInfo.trimStartTime;
                                StringBuilder sb = new StringBuilder("prepared===");
                                PlaybackTextAppender.appendPlaybackInfo(renderer, sb, "===");
                                FloatLogger.logFloat(sb.append(clipInfo.gVideoClipStartTime).append("==="), clipInfo.trimStartTime, "EditorClipActivity");
                                // An offset over 0.1 s is sought first, then playback is posted.
                                if (in > 0.1) {
                                    uiHandler.postDelayed(new GifTrimSeekRunnable(GifTrimActivity.this, in), 0L);
                                }
                                uiHandler.postDelayed(new GifTrimPlayRunnable(GifTrimActivity.this), 0L);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
