/*
 * Edits the clips of one project: it takes a MediaDatabase from the intent and lets the user pick
 * a clip on the storyboard, then trim, split, copy, rotate, zoom, mute, change a picture's
 * duration or export a fast/slow or reversed copy. A single-clip previewDatabase built from
 * previewClip feeds the VideoRenderController. rebuildGlPlayer either reloads that player or tears
 * it down and recreates it, and PlaybackHandler reacts to the player's messages, with message 8
 * ending each load. runExport hands playerHandler to the transcoder; that handler shows progress
 * and, when a result arrives, swaps the new file into the selected clip and reloads it through
 * loadClipAt. Edits go into clipDatabase in place while originalClips keeps a deep copy, so
 * saveAndExit can keep the storyboard order or restore the copy before handing the database back
 * to EditorActivity.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Message;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.PengButton;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import com.obsavel.videoeditor.view.SplitSeekBar;
import com.obsavel.videoeditor.view.StoryBoardView;
import com.obsavel.videoeditor.view.TrimSeekBar;
import com.obsavel.videoeditor.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import app.listeners.EditorClipClickListener;
import app.listeners.StringBuilderUtil;
import app.listeners.PathBuilderUtils;
import app.listeners.EditorClipSaveClickListener;
import app.listeners.EditorClipClickListener2;
import app.listeners.EditorClipKeyDismissListener;
import app.listeners.EditorClipAnimationListener;
import app.listeners.EditorClipSeekRunnable;
import app.listeners.ClipEditorPlayTask;
import app.listeners.ClipTrimSeekListener;
import app.listeners.ClipZoomToggleListener;
import app.listeners.ClipSplitSeekListener;
import app.listeners.PreciseTimeHintRunnable;
import app.listeners.ClipAddClickListener;
import app.listeners.ClipRefreshHandler;
import app.listeners.AddBlankClipClickListener;
import app.listeners.MSeekbarListener;
import app.listeners.EditorClipClickListener3;
import app.listeners.EditorClipSeekListener;
import app.listeners.ClipDeleteClickListener;
import app.listeners.EditorClipCheckListener;
import app.listeners.EditorClipClickListener4;
import app.listeners.LogAppender;
import app.listeners.ListLogHelper;
import app.listeners.PlaybackTextAppender;

import app.material2.SortClipAdapter;

import app.capture.ui.PopupTipsHelper;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.TimeUtil;
import app.util3.DeviceUtil;

import app.util.PackageNameUtils;
import app.util.CloneUtils;
import app.util.Utils;
import app.util.EditorUtils;
import app.util.LogIntUtils;

import app.export.VideoRenderController;

import app.export2.TimelineDataLoader;
import app.export2.IntLogger;
import app.export2.IntLogAndReset;
import app.export2.FloatLogger;
import app.export2.StringLogger;

import app.audio.FileManager;
import app.audio.FxManager;

import analytics3.DebugLog;

import app.fx.FxConfig;
import app.fx.GlState;

import app.widgets.SplitSeekBarFrameLoader;

import app.config.AdGate;

import app.state.ActivityUtil;

import app.listeners.ListUtil;

import media.util.BitmapRotator;

import app.text.SizeTextAppender;

import slidebar.SlideBarListener;
import app.export2.UserPrefs;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * 编辑视频
 */
public class EditorClipActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		StoryBoardView.MoveListener, StoryBoardView.ClipSelectListener {
	private static final String TAG = "EditorClipActivity";

	/**
	 * Values of editMode. Each one selects which settings panel switchEditMode shows and which
	 * title and menu state onPrepareOptionsMenu applies. NONE means the tool row is visible and no
	 * panel is open.
	 */
	private static final int EDIT_MODE_NONE = 0;
	private static final int EDIT_MODE_CROP = 1;
	private static final int EDIT_MODE_DURATION = 2;
	private static final int EDIT_MODE_REVERSE = 3;
	private static final int EDIT_MODE_SPLIT = 4;

	/**
	 * Static, so the abort thread and the progress handler share one flag. While it is true,
	 * reverse progress no longer moves the bar, a finished reverse result is not applied, and the
	 * back key in the progress dialog sends no second abort.
	 */
	public static boolean reverseStopping;
	/**
	 * When set, the next player-ready message (8) seeks to the clip start, leaves edit mode -1,
	 * starts playback 250 ms later and then clears the flag. applyTrimToPreview and the play
	 * button set it before rebuilding the player.
	 */
	public static boolean pendingPlayReset;

	public int outHeight;
	public RelativeLayout floatContainer;
	public StoryBoardView storyBoardView;
	public RelativeLayout glViewContainer;
	public View durationSettingView;
	public VideoRenderController glPlayer;
	public TimelineDataLoader playbackController;
	public MediaDatabase previewDatabase;
	public Context activityContext;
	public Button trimTimeButton;
	public RelativeLayout contentLayout;
	public TextView startTimeText;
	public Button playButton;
	public TextView endTimeText;
	public Button muteButton;
	public MSeekbarNew clipSeekBar;
	public ImageView trimProIcon;
	public Button zoomButton;
	public RelativeLayout clipToolsLayout;
	public RelativeLayout trimLayout;
	public TextView zoomHintText;
	public RelativeLayout settingsPanel;
	public LinearLayout durationLayout;
	public LinearLayout clipGroupLayout;
	public SwitchCompat photoDurationSwitch;
	public PengButton durationButton;
	public PengButton cropButton;
	public TextView durationTouchTipText;
	public PengButton splitButton;
	public SeekBar durationSeekBar;
	public PengButton rotateButton;
	public RelativeLayout trimPanel;
	public PengButton copyButton;
	public TextView minTrimTimeText;
	public PengButton ffButton;
	public TextView maxTrimTimeText;
	public PengButton reverseButton;
	public TextView touchTipText;
	public PengButton muteClipButton;
	public ImageView ffIcon;
	public PengButton moreButton;
	public ImageView reverseIcon;
	public PengButton zoomClipButton;
	public int clipNum;
	public TrimSeekBar trimSeekBar;
	public SplitSeekBar splitSeekBar;
	public Button settingOkButton;
	public Button settingCancelButton;
	/**
	 * Checked when a seek message with a state other than 2 arrives: if set, playback and music
	 * restart and the flag is cleared.
	 */
	public boolean needsRestart;
	/**
	 * While true, PlaybackHandler ignores the end, time-update and prepared messages. A seek
	 * message whose state is not 2 clears it.
	 */
	public boolean messagesPaused;
	/** Set while a reverse of the clip runs. */
	public static boolean isReversing;
	/** The trim thumb being dragged (0 start, 1 end), -1 when none. */
	public int pendingIndex = -1;
	/** Set once clampTrimThread has been started; later releases run it directly. */
	public boolean spareFlag;
	/**
	 * Launch type from the intent. The value "image" makes onMoveEnd re-apply the theme in picture
	 * mode.
	 */
	public String loadType;
	/**
	 * Copy of clipDatabase.isUpDurtion taken on entry. saveAndExit restores it when changes are
	 * discarded.
	 */
	public boolean upDurationFlag;
	/**
	 * Append clips taken off the front and back of the list on entry, and again after a theme is
	 * re-applied, so they cannot be edited or moved. saveAndExit puts them back at the ends. Each
	 * is null when that end had none.
	 */
	public MediaClip headClip;
	/**
	 * Entry of clipDatabase being edited. Edits write into it directly, and clipIndex must keep
	 * pointing at its position in the list.
	 */
	public MediaClip currentClip;
	public MediaClip tailClip;
	/**
	 * Picture duration saved when the duration panel opens. applyEditedClip applies it again when
	 * the panel is left through that path.
	 */
	public int durationBackup;
	/**
	 * Absolute time in the source file, which is the clip start plus the player's position. It is
	 * updated on each time message unless isUserSeeking is set.
	 */
	public int currentAbsTime;
	/**
	 * Trim range in source milliseconds, captured when a crop, reverse or split panel opens; an
	 * endTime of 0 is read as the full duration. applyEditedClip copies it back into currentClip.
	 */
	public int trimStartTime;
	public boolean isUserSeeking;
	public int trimEndTime;
	/**
	 * Deep copy of currentClip that the preview player plays. Rotation, zoom and trim are copied
	 * into it before each rebuild, so the player never sees half-made edits to currentClip.
	 */
	public MediaClip previewClip;
	public RelativeLayout floatContainer2;
	public Toolbar toolbar;
	/**
	 * Source paths handed to the speed transcoder. runExport clears it and refills it with the
	 * single current clip path.
	 */
	public ArrayList<String> transcodePaths;
	public ZoomImageView zoomImageView;
	/**
	 * Current EDIT_MODE_* value, changed through switchEditMode.
	 */
	public int editMode;
	/**
	 * Generated export files of this session. saveAndExit deletes those no clip uses on save, or
	 * every one with a generated-file marker on discard. Preview exports are not added.
	 */
	public ArrayList<String> tempOutputFiles;
	/**
	 * Frame or picture shown in the zoom view. It is replaced from background threads and recycled
	 * before replacement, so code that draws it checks isRecycled first.
	 */
	public Bitmap previewBitmap;
	/**
	 * Final path of the speed export. Its name encodes speed, range and mute flag, so an identical
	 * export is reused instead of encoded again.
	 */
	public String outputPath;
	/**
	 * Largest size a preview bitmap may have. It starts as the intent's GL size and is narrowed to
	 * the fitted preview box in onWindowFocusChanged.
	 */
	public int previewMaxWidth;
	/**
	 * Path the transcoder writes into. It is moved to outputPath only when the finished flag
	 * arrives, so an aborted export leaves no file at outputPath.
	 */
	public String tempOutputPath;
	public int previewMaxHeight;
	/**
	 * Deep copy of the clip, taken just before split mode shortens currentClip to the split point.
	 */
	public MediaClip splitClipCopy;
	/**
	 * Scratch directory passed to the speed transcoder.
	 */
	public String tempPath;
	/**
	 * When set, the next rebuildGlPlayer fully recreates the player instead of reloading it.
	 * onResume rebuilds when it is set.
	 */
	public boolean needsRefresh;
	public String pendingPath;
	/**
	 * Main-thread handler. It starts as a plain Handler and is replaced by PlaybackHandler in
	 * onCreate, so the player created with it reports its states there.
	 */
	public Handler mainHandler;
	/**
	 * ClipRefreshHandler given to the trim and split seek bars for thumbnail loading; it is also
	 * used to post the precise-time hint.
	 */
	public Handler seekHandler;
	public RelativeLayout videoEditContainer;
	public ViewGroup previewContainer;
	/**
	 * Frame size of the speed export: the longest side is capped at 1280 and the other side
	 * rounded down to a multiple of 8 (see runExport).
	 */
	public int outWidth;
	public RelativeLayout coverView;
	/**
	 * Preview surface size received from the intent. onWindowFocusChanged fits it into the free
	 * screen height to give clipVideoWidth/Height.
	 */
	public int glWidth = 0;
	public int glHeight = 0;
	/**
	 * Size of the GL view and the zoom view after the intent size is fitted into the preview area.
	 * FxManager is given the same size.
	 */
	public int clipVideoWidth = 0;
	public int clipVideoHeight = 0;
	/**
	 * Makes the layout pass in onWindowFocusChanged run once, on the first focus change.
	 */
	public boolean layoutDone = false;
	/**
	 * Source range in milliseconds that the speed export encodes, set by runExport.
	 */
	public int rangeStart = 0;
	public int rangeEnd = 0;
	public int unusedCounter = 0;
	public int unusedOffset = 0;
	/**
	 * True when runExport passes an explicit range to the transcoder. False means the whole file,
	 * passed as 0,0.
	 */
	public boolean hasTimeRange = false;
	/**
	 * Export progress dialog and its views. showExportDialog creates them and playerHandler
	 * updates them.
	 */
	public Dialog progressDialog = null;
	public ProgressBar progressBar = null;
	public TextView progressTitleText = null;
	public TextView progressPercentText = null;
	/**
	 * False until the first rebuildGlPlayer. Afterwards a rebuild only reloads the existing
	 * player, unless needsRefresh is set.
	 */
	public boolean activityVisible = false;
	/**
	 * Timeline index of the clip playing at the last time update, -1 before any update. It is used
	 * to notice clip changes.
	 */
	public int lastPlayIndex = -1;
	/**
	 * Last non-zero video-sound level of the music and voice tracks. It is restored to every track
	 * when mute is turned off.
	 */
	public int lastMusicSetting = 0;
	/**
	 * Tool-use flags written into the statistics JSON when the edit is confirmed.
	 */
	public boolean usedDurationEdit = false;
	public boolean usedCropEdit = false;
	public boolean usedSplitEdit = false;
	public boolean usedRotateEdit = false;
	public boolean usedCopyEdit = false;
	public boolean usedFastForwardEdit = false;
	public boolean usedReverseEdit = false;
	public boolean usedZoomEdit = false;
	/**
	 * Set when a duration is applied to all pictures at once.
	 */
	public boolean durationChanged = false;
	/**
	 * Project from the intent. It is edited in place and returned to EditorActivity by
	 * saveAndExit.
	 */
	public MediaDatabase clipDatabase = null;
	/**
	 * Deep copy of the clip list taken on entry. saveAndExit(false) puts it back, which drops
	 * every change.
	 */
	public ArrayList<MediaClip> originalClips = new ArrayList<>();
	/**
	 * Position of currentClip in clipDatabase's list.
	 */
	public int clipIndex = 0;
	/**
	 * Value for the picture-duration bar: the duration in whole seconds times ten.
	 */
	public int progressValue = 20;
	/**
	 * Set after a trim or duration change, so the next applyTrimToPreview rebuilds the player
	 * instead of just resuming it. rebuildGlPlayer clears it.
	 */
	public boolean needsPlayerReload = false;
	/**
	 * True from the first window focus until the next pause. Dialogs and tips are shown only while
	 * it is set.
	 */
	public boolean resumed = false;
	/**
	 * Copy of FxConfig.disableFlagZ taken after the first layout. When set, a rotation clears that
	 * flag before rebuilding, and player-ready decides it again later.
	 */
	public boolean useSoftwareRender = false;
	/**
	 * Photo-duration option read from AppPrefs and mirrored on the switch; 0 leaves the switch
	 * unchecked.
	 */
	public int durationPhotoMode = 0;
	/**
	 * Set by any change that should make back ask whether to save. It is a Boolean and is unboxed
	 * in onBackPressed.
	 */
	public Boolean clipsChanged = Boolean.FALSE;
	/**
	 * Limits the precise-time hint to one scheduling per activity.
	 */
	public boolean popupShown = false;
	/**
	 * Storyboard height, 494/1920 of the screen height. A 1920 px screen gives 494, a 1280 px
	 * screen gives 329.
	 */
	public int previewBarHeight = 0;
	/**
	 * When true, saveAndExit starts EditorActivity with the project instead of returning it
	 * through setResult.
	 */
	public boolean isShareActivityto = false;
	/**
	 * True for a preview export (at most 4 s, opened in an external viewer). False for the export
	 * that replaces the clip.
	 */
	public boolean previewMode = false;
	/**
	 * Mute choice in the speed dialog. It is passed to the transcoder and written into the output
	 * name as 0; 1 means sound is kept.
	 */
	public boolean previewMuted = false;
	/**
	 * Slider position of the speed dialog, stored in AppPrefs. runExport turns it into a rate
	 * factor and a speed type, and the applied result turns it into ffVideoRate.
	 */
	public int speedIndex = 0;
	/**
	 * Player position in seconds, remembered when zoom mode opens. The next player-ready message
	 * seeks there and resets it to 0.
	 */
	public float playProgress = 0.0F;
	/**
	 * Set when leaving zoom mode. Player-ready then leaves showing the preview container to the
	 * delayed runnable posted on exit.
	 */
	public boolean zoomSelecting = false;
	/**
	 * On the first pinch, marks the database and the current clip as zoomed, so later saves keep
	 * the view's transform.
	 */
	public ZoomImageView.OnZoomTouchListener zoomTouchListener = new ZoomImageView.OnZoomTouchListener() {
		@Override
		public void onZoomStart() {
			if (clipDatabase == null || currentClip == null) {
				return;
			}
			clipDatabase.isEditorClip = true;
			currentClip.isZoomClip = true;

			if (zoomImageView.getMediaClip() != null) {
				zoomImageView.getMediaClip().isZoomClip = true;
			}
		}
	};
	/**
	 * Media size last measured by createClipBitmap, rotation applied. It is copied to the zoom
	 * view as its real size.
	 */
	public int mediaWidth = 0;
	public int mediaHeight = 0;
	/**
	 * Set once rebuildGlPlayer has created a player. Until then message 8 only clears isLoading.
	 */
	public boolean playerReady = false;
	/**
	 * Set while loadClipAt works and cleared when player-ready (message 8) arrives, so a tap on
	 * another clip during a load only shows a toast. Forced loads ignore it.
	 */
	public boolean isLoading = false;

	// Handles transcoding progress and results of the fast/slow motion and reverse exports
	@SuppressLint("HandlerLeak")
	public Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				// Speed export progress: arg1 is work done, arg2 the total, obj the finished flag.
				// Progress is clamped to the total, so 45 of 180 shows 25%. On finish the temp
				// file becomes outputPath, the dialog closes if the activity is still alive, and
				// message 1 (preview) or 2 (apply) follows with the path.
				case 0: {
					if (progressDialog != null && progressBar != null) {
						int progress = message.arg1;
						int total = message.arg2;
						boolean finished = (Boolean) message.obj;
						if (progress > total) {
							progress = total;
						}
						progressBar.setMax(total);
						progressBar.setProgress(progress);
						progressPercentText.setText(progress * 100 / total + "%");
						if (finished) {
							// The move has to come first, because messages 1 and 2 read the file
							// at outputPath.
							FileUtils.moveFile(tempOutputPath, outputPath);
							if (!isFinishing() && !VideoEditorApplication.isActivityDestroyed(EditorClipActivity.this)
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = null;
							Message result = new Message();
							if (previewMode) {
								result.what = 1;
							} else {
								result.what = 2;
							}
							result.obj = outputPath;
							Handler handler = playerHandler;
							if (handler != null) {
								handler.sendMessage(result);
							}
						}
					}
					break;
				}
				// Preview results of the speed export (1) and the reverse (6) open the file in an
				// external video viewer.
				case 1:
				case 6: {
					// Low resolution devices release the player before opening the external video viewer
					if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) < 400) {
						// needsRefresh makes onResume rebuild the released player once the viewer
						// returns.
						needsRefresh = true;
						if (glPlayer != null) {
							glPlayer.resetFrameTime();
							MediaPreviewRenderer.releaseInstance();
							glViewContainer.removeView(glPlayer.getView());
							glPlayer.stopOfflineRender();
							glPlayer = null;
						}
						FxManager.release();
						playbackController = null;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String path = (String) message.obj;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(FileProvider.getUriForFile(activityContext,
								PackageNameUtils.appendPackageName(activityContext, new StringBuilder(), ".fileprovider"),
								new File(path)), "video/*");
					} else {
						intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
					}
					startActivity(intent);
					break;
				}
				// Applied speed result: the transcoded file's metadata replaces the selected
				// clip's path, range, duration and size.
				case 2: {
					if (currentClip != null && previewDatabase != null) {
						currentClip.path = (String) message.obj;
						MediaClip clip = previewDatabase.createClip(currentClip.path);
						if (clip != null) {
							MediaClip mediaClip = zoomImageView.getMediaClip();
							mediaClip.path = clip.path;
							mediaClip.fileSize = clip.fileSize;
							mediaClip.startTime = clip.startTime;
							mediaClip.endTime = clip.endTime;
							mediaClip.duration = clip.duration;
							// speedIndex 0 to 3 maps to ffVideoRate 1 to 4, so position 2 stores
							// 3. Any other value stores 0.
							if (speedIndex != 0 && speedIndex != 1 && speedIndex != 2 && speedIndex != 3) {
								mediaClip.ffVideoRate = 0;
							} else {
								mediaClip.ffVideoRate = speedIndex + 1;
							}
							boolean reapplyRotation = false;
							// Long and short sides are compared, so orientation is ignored.
							// 1920x1080 against 1080x1920 keeps the crop. 1920x1080 against
							// 1280x720 clears zoom and crop, and asks loadClipAt to re-apply a
							// non-zero rotation to the new frame.
							if (Math.max(mediaClip.video_w_real, mediaClip.video_h_real) != Math.max(clip.video_w_real, clip.video_h_real)
									|| Math.min(mediaClip.video_w_real, mediaClip.video_h_real) != Math.min(clip.video_w_real, clip.video_h_real)) {
								mediaClip.adjustHeight = 0;
								mediaClip.adjustWidth = 0;
								mediaClip.topleftXLoc = 0;
								mediaClip.topleftYLoc = 0;
								mediaClip.lastMatrixValue = new float[9];
								mediaClip.isZoomClip = false;
								reapplyRotation = mediaClip.lastRotation > 0;
							}
							mediaClip.video_w = clip.video_w;
							mediaClip.video_h = clip.video_h;
							mediaClip.video_w_real = clip.video_w_real;
							mediaClip.video_h_real = clip.video_h_real;
							mediaClip.video_rotate = clip.video_rotate;
							mediaClip.picWidth = 0;
							mediaClip.picHeight = 0;
							// The zoom view's clip becomes currentClip and replaces the list
							// entry. loadClipAt is forced so the same index reloads.
							currentClip = mediaClip;
							clipDatabase.resetClip(clipIndex, mediaClip);
							loadClipAt(clipIndex, true, reapplyRotation);
						}
					}
					break;
				}
				// Abort of a speed export. A background thread asks the native transcoder to stop
				// every 100 ms until it reports done, then deletes the partial temp file.
				// Exceptions, interrupts included, are dropped.
				case 3:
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
				// Reverse progress, with the same fields as message 0. Once reverseStopping is
				// set, both the progress and the finished result are ignored, so a stopped encode
				// is neither shown nor applied.
				case 5: {
					if (progressDialog != null && progressBar != null) {
						int progress = message.arg1;
						int total = message.arg2;
						boolean finished = (Boolean) message.obj;
						if (progress > total) {
							progress = total;
						}
						if (!reverseStopping) {
							progressBar.setMax(total);
							progressBar.setProgress(progress);
							progressPercentText.setText(progress * 100 / total + "%");
						}
						if (finished && !reverseStopping) {
							FileUtils.moveFile(tempOutputPath, outputPath);
							if (!isFinishing() && !VideoEditorApplication.isActivityDestroyed(EditorClipActivity.this)
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							progressDialog = null;
							Message result = new Message();
							if (previewMode) {
								result.what = 6;
							} else {
								result.what = 7;
							}
							result.obj = outputPath;
							Handler handler = playerHandler;
							if (handler != null) {
								handler.sendMessage(result);
							}
						}
					}
					break;
				}
				// Applied reverse result. It is accepted only if the new file has a duration and a
				// width. The reverse panel then closes, the storyboard returns, the clip takes the
				// new file as in message 2, and it is marked isVideoReverse.
				case 7: {
					if (currentClip != null && previewDatabase != null) {
						currentClip.path = (String) message.obj;
						MediaClip clip = previewDatabase.createClip(currentClip.path);
						if (clip != null && clip.duration > 0 && clip.video_w_real > 0) {
							reverseStopping = false;
							reverseButton.setSelected(false);
							settingsPanel.setVisibility(View.GONE);
							switchEditMode(EDIT_MODE_NONE);
							if (storyBoardView.getVisibility() != View.VISIBLE) {
								storyBoardView.setVisibility(View.VISIBLE);
							}
							MediaClip mediaClip = zoomImageView.getMediaClip();
							mediaClip.path = clip.path;
							mediaClip.fileSize = clip.fileSize;
							mediaClip.startTime = clip.startTime;
							mediaClip.endTime = clip.endTime;
							mediaClip.duration = clip.duration;
							boolean reapplyRotation = false;
							if (Math.max(mediaClip.video_w_real, mediaClip.video_h_real) != Math.max(clip.video_w_real, clip.video_h_real)
									|| Math.min(mediaClip.video_w_real, mediaClip.video_h_real) != Math.min(clip.video_w_real, clip.video_h_real)) {
								mediaClip.adjustHeight = 0;
								mediaClip.adjustWidth = 0;
								mediaClip.topleftXLoc = 0;
								mediaClip.topleftYLoc = 0;
								mediaClip.lastMatrixValue = new float[9];
								mediaClip.isZoomClip = false;
								reapplyRotation = mediaClip.lastRotation > 0;
							}
							mediaClip.video_w = clip.video_w;
							mediaClip.video_h = clip.video_h;
							mediaClip.video_w_real = clip.video_w_real;
							mediaClip.video_h_real = clip.video_h_real;
							mediaClip.video_rotate = clip.video_rotate;
							mediaClip.picWidth = 0;
							mediaClip.picHeight = 0;
							mediaClip.isVideoReverse = true;
							currentClip = mediaClip;
							clipDatabase.resetClip(clipIndex, mediaClip);
							loadClipAt(clipIndex, true, reapplyRotation);
						}
					}
					break;
				}
				// Stop of a reverse. reverseStopping is set before the wait so late progress is
				// ignored. Once the native side reports done, the temp file is deleted, the flag
				// cleared and the dialog dismissed on the handler's thread.
				case 8:
					reverseStopping = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								while (!Tools.reverseDone) {
									Logger.logInfo(null, "ReverseVideo nativeVideoReverse delete file waitting....");
									Tools.nativeAbortTranscoding();
									Thread.sleep(100L);
								}
								boolean deleted = FileUtils.deleteFile(tempOutputPath);
								reverseStopping = false;
								// Dialogs must be touched on the main thread, so the dismiss is
								// posted instead of run on the worker.
								playerHandler.post(new Runnable() {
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
				default:
					break;
			}
		}
	};
	public boolean popupTipShown = false;

	/**
	 * Handles the tool row. A playing preview is paused first and both seek bars are put in
	 * trimming mode, so each tool starts from a still frame.
	 */
	public View.OnClickListener toolClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (glPlayer != null && currentClip != null) {
				if (glPlayer.isPlaying()) {
					glPlayer.markPaused();
					playButton.setVisibility(View.VISIBLE);
					trimSeekBar.setTriming(true);
					splitSeekBar.setTriming(true);
				}

				switch (v.getId()) {
					// Copy allows at most 60 video clips per project; with 60 already present a
					// toast is shown and nothing is added. Pictures are not counted.
					case R.id.edit_clip_copy: {
						usedCopyEdit = true;
						if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
							int clipSize = 0;
							for (MediaClip editClip : clipDatabase.getClipArray()) {
								if (editClip.mediaType == VideoEditData.VIDEO_TYPE) {
									clipSize++;
								}
							}
							if (clipSize >= 60) {
								ToastHelper.showToastRes(R.string.tip_config_video_clip_copy_count_60);
								break;
							}
						}
						if (glPlayer.isPlaying()) {
							glPlayer.markPaused();
							glPlayer.stopAudioPlayer();
							previewContainer.setVisibility(View.GONE);
							playButton.setVisibility(View.VISIBLE);
						}

						MediaClip editing = currentClip;
						// Zoom or rotation still held in the view is written into the clip before
						// copying, so the copy carries it.
						if (editing.isZoomClip || editing.lastRotation != 0) {
							clipsChanged = Boolean.TRUE;
							zoomImageView.saveCurrentMediaClip(editing, false);
							currentClip = editing;
						}
						clipDatabase.getClipArray().set(clipIndex, currentClip);
						// The deep copy is inserted at selectedIndex + 1, so a selection at 2 puts
						// it at 3. After shiftSelection(1), the adapter's selected item is loaded
						// and clipIndex follows it.
						MediaClip clip = (MediaClip) CloneUtils.deepCopy(currentClip);
						if (clip != null) {
							clipsChanged = Boolean.TRUE;
							clipDatabase.getClipArray().add(storyBoardView.getSortClipAdapter().selectedIndex + 1, clip);
							storyBoardView.setClipsAt(clipDatabase.getClipArray(), storyBoardView.getSortClipAdapter().selectedIndex + 1);
							storyBoardView.getSortClipAdapter().shiftSelection(1);
							clipDatabase.updateIndex();

							currentClip = storyBoardView.getSortClipAdapter().getSelectedItem();
							loadClipAt(storyBoardView.getSortClipAdapter().selectedIndex, false, false);
							clipIndex = storyBoardView.getSortClipAdapter().selectedIndex;
						}
						break;
					}

					// Crop/trim. With the feature gate on and no VIP unlocked, a purchase dialog
					// opens instead. Otherwise the current range is captured, with endTime 0
					// meaning the full duration, and the trim panel opens. Frames are fetched only
					// when updateClip returns true.
					case R.id.edit_clip_crop: {
						if (AdGate.isEnabled(AdGate.get(0), 4) && !ActivityUtil.isVipUnlocked(activityContext)) {
							DialogUtils.createVipGuideDialog(EditorClipActivity.this, 1, "tirm_edit", null);
							return;
						}
						usedCropEdit = true;
						trimStartTime = currentClip.startTime;
						trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
						cropButton.setSelected(true);
						switchEditMode(EDIT_MODE_CROP);
						if (trimSeekBar.updateClip(currentClip.path, currentClip)) {
							trimSeekBar.loadFrames(currentClip.duration, seekHandler);
						}
						break;
					}

					// Duration (pictures). The old duration is kept so applyEditedClip can restore
					// it, and durationChanged starts false for this session.
					case R.id.edit_clip_duration:
						usedDurationEdit = true;
						durationChanged = false;
						durationBackup = currentClip.duration;
						durationButton.setSelected(true);
						switchEditMode(EDIT_MODE_DURATION);
						break;

					// Fast/slow. When the speed feature is marked as bought in UserPrefs, no VIP
					// is unlocked and gate 1024 is on, the purchase screen opens instead.
					case R.id.edit_clip_ff:
						if (UserPrefs.getSpeedBuy(BaseActivity.currentActivityContext)
								&& !ActivityUtil.isVipUnlocked(BaseActivity.currentActivityContext)
								&& AdGate.isEnabled("", 1024)) {
							EditorUtils.startVipBuyActivity(EditorClipActivity.this, "speed_play", 0);
							return;
						}
						usedFastForwardEdit = true;
						startFastForward(EditorClipActivity.this);
						break;

					// More: a dialog whose buttons lead to the same fast/slow and rotate actions.
					case R.id.edit_clip_more: {
						View.OnClickListener onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.rv_edit_clip_ff:
										startFastForward(EditorClipActivity.this);
										break;

									case R.id.rv_edit_clip_rotate:
										rotateClip(EditorClipActivity.this);
										break;

									default:
										break;
								}
							}
						};
						DialogUtils.createEditClipMoreDialog(activityContext, onClickListener);
						break;
					}

					// Muting a single clip is refused with a toast for pictures (mediaType other
					// than 0).
					case R.id.edit_clip_mute: {
						if (currentClip.mediaType != 0) {
							ToastHelper.showToastRes(R.string.edit_clip_mute_cannot_support_picture_tip);
							break;
						}
						boolean isMute = currentClip.isMute;
						break;
					}

					// Reverse uses the same purchase check with gate 512. Only videos (mediaType
					// 0) go on, and a video whose short side exceeds 1088 is refused: 1920x1080
					// (short side 1080) passes, 3840x2160 does not. The trim panel then opens with
					// the current range.
					case R.id.edit_clip_reverse: {
						if (UserPrefs.getReverseBuy(BaseActivity.currentActivityContext)
								&& !ActivityUtil.isVipUnlocked(BaseActivity.currentActivityContext)
								&& AdGate.isEnabled("", 512)) {
							EditorUtils.startVipBuyActivity(EditorClipActivity.this, "reverse_play", 0);
							return;
						}
						usedReverseEdit = true;
						if (currentClip.mediaType != 0) {
							break;
						}
						int minSide = Math.min(currentClip.video_w_real, currentClip.video_h_real);
						int scaleMode = FxConfig.scaleMode;
						if (minSide > 1088) {
							VsCommunityToast.showToast(activityContext, R.string.reverse_4k_video_too_big_tip, -1, 1);
							break;
						}

						trimStartTime = currentClip.startTime;
						trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
						reverseButton.setSelected(true);
						toolbar.setTitle(getResources().getText(R.string.main_reverse));
						switchEditMode(EDIT_MODE_REVERSE);
						if (trimSeekBar.updateClip(currentClip.path, currentClip)) {
							trimSeekBar.loadFrames(currentClip.duration, seekHandler);
						}
						break;
					}

					case R.id.edit_clip_rotate:
						usedRotateEdit = true;
						rotateClip(EditorClipActivity.this);
						break;

					// Split needs at least one second of trimmed range: start 500 and end 1300
					// give 800 ms and are refused. The 60-video limit applies as for copy.
					case R.id.edit_clip_split: {
						if ((currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime) - currentClip.startTime < 1000) {
							ToastHelper.showToastRes(R.string.clip_is_too_short_to_split);
							return;
						}
						if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
							int clipSize = 0;
							for (MediaClip editClip : clipDatabase.getClipArray()) {
								if (editClip.mediaType == VideoEditData.VIDEO_TYPE) {
									clipSize++;
								}
							}
							if (clipSize >= 60) {
								ToastHelper.showToastRes(R.string.tip_config_video_clip_copy_count_60);
								return;
							}
						}
						MediaClip editing = currentClip;
						if (editing.isZoomClip || editing.lastRotation != 0) {
							clipsChanged = Boolean.TRUE;
							zoomImageView.saveCurrentMediaClip(editing, false);
							currentClip = editing;
						}
						clipDatabase.getClipArray().set(clipIndex, currentClip);
						// The deep copy keeps the full range, because currentClip is shortened to
						// the split point at the end of this case.
						splitClipCopy = (MediaClip) CloneUtils.deepCopy(currentClip);
						usedSplitEdit = true;
						trimStartTime = currentClip.startTime;
						trimEndTime = currentClip.endTime == 0 ? currentClip.duration : currentClip.endTime;
						splitButton.setSelected(true);
						switchEditMode(EDIT_MODE_SPLIT);

						// Reload the split thumbnails only when the clip or its trim range changed
						String path = currentClip.path;
						boolean clipChanged;
						if (splitSeekBar.videoPath != null && splitSeekBar.clip != null
								&& splitSeekBar.clip.index == currentClip.index && splitSeekBar.videoPath.equals(path)
								&& splitSeekBar.clip.startTime == currentClip.startTime
								&& splitSeekBar.clip.endTime == currentClip.endTime) {
							clipChanged = false;
						} else {
							splitSeekBar.videoPath = path;
							splitSeekBar.clip = currentClip;
							clipChanged = true;
						}
						if (clipChanged) {
							splitSeekBar.refreshHandler = seekHandler;
							// Thumbnail spacing is the trimmed length in ms times 1000, divided by
							// 10, so 8000 ms gives 800000. The loader starts at the trim start
							// converted the same way (ms times 1000) and runs on a one-thread
							// executor.
							splitSeekBar.clipDuration = (trimEndTime - trimStartTime) * 1000 / 10;
							splitSeekBar.recycleBitmaps();
							splitSeekBar.thumbnails = new ArrayList<>();
							Utils.createExecutor(1).execute(new SplitSeekBarFrameLoader(splitSeekBar, trimStartTime * 1000));
						}

						// The split point starts in the middle. With a range of 2000 to 10000,
						// spos is 4000: the preview (which begins at the trim start) seeks to 4.0
						// s, music to 6000 ms, and currentClip.endTime becomes 6000. A negative
						// range counts as 0.
						int seekTime = trimEndTime - trimStartTime;
						int spos = (int) ((seekTime < 0 ? 0 : seekTime) * 0.5F);
						glPlayer.seekTo(spos / 1000.0F);
						glPlayer.seekMusic(currentClip.startTime + spos);

						touchTipText.setVisibility(View.VISIBLE);
						touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(spos));
						currentClip.endTime = currentClip.startTime + spos;
						break;
					}

					default:
						break;
				}
			}
		}
	};
	public boolean reverseTipShown = false;
	/**
	 * Snaps the trim start to the nearest key frame through Tools, then keeps 0 <= start <= end by
	 * moving end up when needed; a key frame at 4200 with end 4000 gives 4200 to 4200. A Thread
	 * can be started only once, which is why spareFlag exists.
	 */
	public Thread clampTrimThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// Snap the trim start to the closest key frame
			currentClip.startTime = Tools.getVideoKeyFrameTime(currentClip.path, currentClip.startTime, Tools.KeyFrameMode.mode_closer);
			if (currentClip.startTime < 0) {
				currentClip.startTime = 0;
			}
			if (currentClip.startTime > currentClip.endTime) {
				currentClip.endTime = currentClip.startTime;
			}
		}
	});

	/**
	 * Formats milliseconds with SystemUtility's minute-and-second format.
	 */
	public static String formatTime(EditorClipActivity activity, int timeMs) {
		return SystemUtility.getTimeMinSecNoMilliFormt(timeMs);
	}

	/**
	 * Refused while playing. The view rotates and its angle is stored in lastRotation. With no
	 * zoom and the angle back at 0, every crop field of the clip and the preview is cleared;
	 * otherwise the view's transform is saved into both. The preview range follows currentClip
	 * before the player is rebuilt.
	 */
	public static void rotateClip(EditorClipActivity activity) {
		DebugLog.log("CLICK_EDITORCLIP_ROTATE");
		VideoRenderController player = activity.glPlayer;
		if (player != null && player.isPlaying()) {
			ToastHelper.showToastResGravity(R.string.voice_info1, -1, 0);
		} else {
			activity.clipDatabase.isEditorClip = true;
			activity.zoomImageView.rotate();
			activity.currentClip.lastRotation = activity.zoomImageView.getRotate();
			MediaClip clip = activity.currentClip;
			if (!clip.isZoomClip && clip.lastRotation == 0) {
				clip.adjustHeight = 0;
				clip.adjustWidth = 0;
				clip.topleftXLoc = 0;
				clip.topleftYLoc = 0;
				clip.lastMatrixValue = new float[9];
				clip.picWidth = 0;
				clip.picHeight = 0;
				clip.isZoomClip = false;
				MediaClip preview = activity.previewClip;
				preview.adjustHeight = 0;
				preview.adjustWidth = 0;
				preview.topleftXLoc = 0;
				preview.topleftYLoc = 0;
				preview.lastRotation = 0;
				preview.lastMatrixValue = new float[9];
				preview.picWidth = 0;
				preview.picHeight = 0;
				preview.isZoomClip = false;
			} else {
				activity.clipsChanged = Boolean.TRUE;
				activity.zoomImageView.saveCurrentMediaClip(activity.previewClip, false);
				activity.zoomImageView.saveCurrentMediaClip(activity.currentClip, false);
			}
			if (activity.zoomButton.isSelected()) {
				activity.previewContainer.setVisibility(View.GONE);
			} else {
				activity.previewContainer.setVisibility(View.VISIBLE);
			}
			activity.playButton.setVisibility(View.VISIBLE);
			activity.previewClip.startTime = activity.currentClip.startTime;
			activity.previewClip.endTime = activity.currentClip.endTime;
			// In software-render mode the flag is cleared before the rebuild; the player-ready
			// message decides it again one second later.
			if (activity.useSoftwareRender) {
				FxConfig.disableFlagZ = false;
			}
			activity.rebuildGlPlayer();
		}
	}

	/**
	 * Only videos (mediaType 0) can change speed; pictures get a toast.
	 */
	public static void startFastForward(EditorClipActivity activity) {
		if (activity.currentClip.mediaType != 0) {
			ToastHelper.showToastRes(R.string.editor_clip_ff_cannot_support_picture_tip);
		} else {
			DebugLog.log("CLICK_EDITORCLIP_FF");
			// The check below reads as (duration > 300000 && endTime == 0) || end - start >
			// 300000. A 6-minute file left untrimmed is refused; the same file trimmed to
			// 0..120000 passes.
			MediaClip clip = activity.currentClip;
			// 视频超过5分钟拦截，不允许做快放编码
			if (clip.duration > 300000 && clip.endTime == 0 || clip.endTime - clip.startTime > 300000) {
				EditorClipClickListener onClickListener = new EditorClipClickListener(activity);
				DebugLog.log("FF_ENCODE_TOO_LONG");
				DialogUtils.createSimpleTipsDialog(activity, activity.getString(R.string.editor_clip_ff_video_too_long_tip),
						onClickListener, null);
			} else {
				activity.showSpeedDialog();
			}
		}
	}

	/**
	 * Prepares a speed export and starts it. The labelled block produces a result: 5 when a
	 * previous speed job is still running, 0 with no clip, 1 when the output is already on disk, 3
	 * when space runs out, 4 when a slow range is under one second, 2 when ready to encode.
	 * Afterwards, 2 opens the progress dialog and starts the transcoder, 1 sends the existing file
	 * straight to message 1 or 2, 3 sends message 4, and 5 shows a toast.
	 */
	public static void runExport(EditorClipActivity activity) {
		int exportResult;
		check: {
			if (!Tools.slowMotionDone) {
				exportResult = 5;
			} else {
				MediaClip clip = activity.currentClip;
				if (clip == null) {
					exportResult = 0;
				} else {
					int clipDuration = clip.duration;
					activity.hasTimeRange = false;
					int endTime = clip.endTime;
					int rangeDuration;
					// endTime 0 means untrimmed: the whole duration is used and hasTimeRange stays
					// false.
					if (endTime != 0) {
						rangeDuration = endTime - clip.startTime;
						activity.hasTimeRange = true;
					} else {
						rangeDuration = clipDuration;
					}
					String outputDir;
					if (activity.previewMode) {
						// the preview encodes at most 4 seconds
						if (rangeDuration >= 4000) {
							// A preview of a clip trimmed to 2000..10000 encodes 2000..6000. An
							// untrimmed 30 s clip encodes 0..4000 and gains an explicit range.
							if (activity.hasTimeRange) {
								activity.rangeStart = clip.startTime;
								activity.rangeEnd = activity.rangeStart + 4000;
							} else {
								activity.rangeStart = 0;
								activity.rangeEnd = 4000;
								activity.hasTimeRange = true;
							}
						} else if (activity.hasTimeRange) {
							activity.rangeStart = clip.startTime;
							activity.rangeEnd = endTime;
						} else {
							activity.rangeStart = 0;
							activity.rangeEnd = clipDuration;
						}
						outputDir = FileManager.getFFVideoPreviewDir(3);
					} else {
						if (activity.hasTimeRange) {
							activity.rangeStart = clip.startTime;
							activity.rangeEnd = endTime;
						} else {
							activity.rangeStart = 0;
							activity.rangeEnd = clipDuration;
						}
						outputDir = FileManager.getFFVideoExportDir(3);
					}
					FileUtils.makeDirs(outputDir);
					StringBuilder builder = new StringBuilder();
					builder.append(outputDir);
					// The name is outputDir, then what PathBuilderUtils appends for the source
					// path and "_ffvideo_", then speed, range and sound flag, e.g.
					// "…1_0_4000_1.mp4" for speed 1, range 0 to 4000 and sound kept. The same
					// inputs give the same name, which is what lets result 1 reuse an earlier
					// export.
					PathBuilderUtils.appendEncoded(clip.path, builder, "_ffvideo_");
					activity.outputPath = builder.append(activity.speedIndex).append("_")
							.append(activity.rangeStart).append("_").append(activity.rangeEnd).append("_")
							.append(!activity.previewMuted ? 1 : 0).append(".mp4").toString();
					// The temp name adds a timestamp, so it never matches the final file while
					// encoding runs.
					activity.tempOutputPath = activity.outputPath + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
					StringLogger.logString(StringBuilderUtil.appendAndLog(new StringBuilder("outFilePath:"),
							activity.outputPath, "FF", "outFilePathTmp:"), activity.tempOutputPath, "FF");
					if (FileUtils.fileExists(activity.outputPath)) {
						exportResult = 1;
					} else {
						FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(3));
						FileUtils.makeDirs(FileManager.getTempDir());
						float factor = 1.0F;
						boolean slowMotion;
						// speedIndex 0 and 1 give factors 4 and 2. Indexes 2 and 3 give 0.5 and
						// 0.25 and count as slow motion. The factor only feeds the size estimate
						// and the one-second check.
						switch (activity.speedIndex) {
							case 0:
								factor = 4.0F;
								slowMotion = false;
								break;
							case 1:
								factor = 2.0F;
								slowMotion = false;
								break;
							case 2:
								factor = 0.5F;
								slowMotion = true;
								break;
							case 3:
								factor = 0.25F;
								slowMotion = true;
								break;
							default:
								slowMotion = false;
								break;
						}
						// Slow motion must leave at least one second: a 1500 ms range at factor
						// 0.5 gives 750 and is refused.
						if (slowMotion && (activity.rangeEnd - activity.rangeStart) * factor < 1000.0F) {
							ToastHelper.showToastWithOptions(String.format(activity.getString(R.string.editor_clip_ff_less_1second_tip), "1"), -1, 5000);
							exportResult = 4;
						} else {
							// The long side is capped at 1280 and the other side is scaled, then
							// rounded down to a multiple of 8. 1920x1080 gives 1280x720. 1366x768
							// gives 1280 by 719, rounded to 712. A portrait 1080x1920 gives
							// 720x1280. Below 1280 the real size is kept.
							activity.outWidth = Math.max(activity.currentClip.video_h_real, activity.currentClip.video_w_real);
							activity.outHeight = Math.min(activity.currentClip.video_h_real, activity.currentClip.video_w_real);
							int maxSide = activity.outWidth;
							if (maxSide >= 1280) {
								MediaClip source = activity.currentClip;
								int videoWidth = source.video_w_real;
								if (maxSide == videoWidth) {
									activity.outWidth = 1280;
									int height = source.video_h_real * 1280 / videoWidth;
									activity.outHeight = height - height % 8;
								} else {
									activity.outHeight = 1280;
									int width = videoWidth * 1280 / source.video_h_real;
									activity.outWidth = width - width % 8;
								}
							} else {
								activity.outWidth = activity.currentClip.video_w_real;
								activity.outHeight = activity.currentClip.video_h_real;
							}
							// Space estimate in KB: seconds times factor times pixel count times
							// 2/3. A 4000 ms range at factor 2 on 1920x1080 gives 8 x 2073600 x
							// 2/3 = 11059200 bytes, which is 10800 KB.
							float pixels = clip.video_w_real * clip.video_h_real;
							long requiredSpace = (long) ((activity.rangeEnd - activity.rangeStart) * factor / 1000.0F * pixels * 2.0F / 3.0F) / 1024L;
							int storageType = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
							long freeSpaceKb = Tools.getSdCardFreeSizeKb(storageType);
							// On a shortage, this storage's preview folder is deleted, the folders
							// are recreated and free space is read again.
							if (requiredSpace > freeSpaceKb) {
								FileManager.deletePreviewDir(storageType);
								FileUtils.makeDirs(outputDir);
								FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(storageType));
								freeSpaceKb = Tools.getSdCardFreeSizeKb(storageType);
								FileUtils.makeDirs(FileManager.getTempDir());
							}
							// Still short: with a single storage the export is refused with a
							// toast. With two, the other storage's free space is checked; if the
							// job fits there, the changeConfigTip toast is shown and the export
							// goes on.
							if (requiredSpace > freeSpaceKb) {
								if (!VideoEditorApplication.hasSecondaryStorage) {
									StringBuilder message = new StringBuilder("Only one sd card~");
									message.append(activity.getResources().getString(R.string.noenough_space_ex));
									message.append(", ");
									message.append(activity.getResources().getString(R.string.noenough_space_ex_need));
									SizeTextAppender.append(message, " ", requiredSpace, " KB, ");
									String tip = message.append(activity.getResources()
											.getString(R.string.noenough_space_ex_cur)).append(" ").append(freeSpaceKb).append(" KB ").toString();
									LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", tip,
											"NOT_ENOUGHSPACE_EX_FF");
									ToastHelper.showToastWithOptions(tip, -1, 5000);
									exportResult = 3;
									break check;
								}
								// 有两个外存
								int otherStorageFlag = 1;
								long otherStorageFreeSpaceKb;
								int changeConfigTip;
								// otherStorageFlag is 1 when the current storage is type 1 and 0
								// when it is type 2. It is passed to showStatusToast with the
								// matching tip.
								if (storageType == 1) {
									otherStorageFreeSpaceKb = Tools.getSdCardFreeSizeKb(2);
									changeConfigTip = R.string.export_not_enough_space_change_config_tip_sd_udisk;
								} else {
									otherStorageFreeSpaceKb = Tools.getSdCardFreeSizeKb(1);
									otherStorageFlag = 0;
									changeConfigTip = R.string.export_not_enough_space_change_config_tip_udisk_sd;
								}
								if (requiredSpace >= otherStorageFreeSpaceKb) {
									StringBuilder message = new StringBuilder("Have two sd card~");
									message.append(activity.getResources().getString(R.string.noenough_space_ex));
									message.append(", ");
									message.append(activity.getResources().getString(R.string.noenough_space_ex_need));
									SizeTextAppender.append(message, " ", requiredSpace, " KB, ");
									String tip = message.append(activity.getResources()
											.getString(R.string.noenough_space_ex_cur)).append(" ").append(otherStorageFreeSpaceKb).append(" KB ").toString();
									LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", tip,
											"NOT_ENOUGHSPACE_EX_FF");
									ToastHelper.showToastWithOptions(tip, -1, 5000);
									exportResult = 3;
									break check;
								}
								FileManager.deletePreviewDir(storageType);
								FileUtils.makeDirs(outputDir);
								FileUtils.makeDirs(activity.tempPath = FileManager.getFFVideoTmpDir(storageType));
								FileUtils.makeDirs(FileManager.getTempDir());
								// 提示用户改变了导出路径
								EditorActivity.showStatusToast(changeConfigTip, otherStorageFlag);
							}

							// The transcoder takes a list of sources; here it holds only this
							// clip.
							if (activity.transcodePaths != null) {
								activity.transcodePaths.clear();
							} else {
								activity.transcodePaths = new ArrayList<>();
							}
							activity.transcodePaths.add(clip.path);

							// Only final exports are recorded for cleanup. Preview files stay in
							// the preview folder, which the space check may clear.
							if (!activity.previewMode) {
								// 回到编辑页面，如果没有做导出操作，也需要删除临时文件导出的视频文件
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
							exportResult = 2;
						}
					}
				}
			}
		}

		// The speed type runs the other way from speedIndex: 0 sends 4, 1 sends 3, 2 sends 2, 3
		// sends 1, and anything else sends 0. Without a range the transcoder gets 0,0 for the
		// whole file.
		if (exportResult == 2) {
			activity.showExportDialog(false);
			int speedType;
			switch (activity.speedIndex) {
				case 0:
					speedType = 4;
					break;
				case 1:
					speedType = 3;
					break;
				case 2:
					speedType = 2;
					break;
				case 3:
					speedType = 1;
					break;
				default:
					speedType = 0;
					break;
			}
			if (activity.hasTimeRange) {
				Tools.startSlowMotionExport(activity.playerHandler, activity.transcodePaths, activity.tempOutputPath,
						activity.rangeStart, activity.rangeEnd, speedType, activity.outWidth, activity.outHeight,
						activity.tempPath, activity.previewMuted);
			} else {
				Tools.startSlowMotionExport(activity.playerHandler, activity.transcodePaths, activity.tempOutputPath, 0, 0,
						speedType, activity.outWidth, activity.outHeight, activity.tempPath, activity.previewMuted);
			}
		} else if (exportResult == 1) {
			Message message = new Message();
			if (activity.previewMode) {
				message.what = 1;
			} else {
				message.what = 2;
			}
			message.obj = activity.outputPath;
			Handler handler = activity.playerHandler;
			if (handler != null) {
				handler.sendMessage(message);
			}
		} else if (exportResult == 3) {
			Message message = new Message();
			message.what = 4;
			message.obj = activity.outputPath;
			Handler handler = activity.playerHandler;
			if (handler != null) {
				handler.sendMessage(message);
			}
		} else if (exportResult == 5) {
			ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
		}
	}

	/**
	 * Called from the stop button and the back key of the progress dialog. Apart from the log,
	 * nothing happens unless the dialog is showing and playerHandler is set. A reverse keeps the
	 * dialog, with a stopping title, until message 8 finishes and dismisses it. A speed export is
	 * aborted with message 3 and its dialog closes at once.
	 */
	public static void abortEncoding(EditorClipActivity activity, boolean isReverse) {
		if (isReverse) {
			DebugLog.log("REVERSE_CLIP_EDIT_STOP_ENCODING");
		} else if (activity.previewMode) {
			DebugLog.log("FF_PREVIEW_ABORT_ENCODING");
		} else {
			DebugLog.log("FF_ENCODE_ABORT_ENCODING");
		}
		Dialog dialog = activity.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			Handler handler = activity.playerHandler;
			if (handler != null) {
				if (isReverse) {
					activity.progressTitleText.setText(activity.getString(R.string.editor_clip_ff_stop_encode_tip) + "...");
					activity.playerHandler.sendEmptyMessage(8);
				} else {
					handler.sendEmptyMessage(3);
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
			}
		}
	}

	/**
	 * Called after a storyboard drag. After a move the adapter's selection is authoritative, so
	 * clipIndex and currentClip are read from it. The preview reloads only when the selected
	 * clip's index differs from the one playing.
	 */
	public void onMoveEnd() {
		clipIndex = storyBoardView.getSortClipAdapter().selectedIndex;
		MediaClip clip = currentClip = storyBoardView.getSortClipAdapter().getSelectedItem();
		if (previewClip != null && clip.index != previewClip.index) {
			clipDatabase.updateIndex();
			loadClipAt(clipIndex, true, false);
		} else {
			clipDatabase.updateIndex();
		}
		// With a theme whose isTransRand is 0, the theme is applied again to the new order. The
		// trailing add item is dropped first and initThemeU3D runs. Any append clips it placed at
		// the ends go into tailClip/headClip, and an add item is put back if the list no longer
		// ends with one.
		if (clipDatabase.getFxThemeU3DEntity() != null && clipDatabase.getFxThemeU3DEntity().isTransRand == 0) {
			MediaClip lastClip = clipDatabase.getClip(clipDatabase.getClipArray().size() - 1);
			if (lastClip != null && lastClip.addMadiaClip == 1) {
				clipDatabase.getClipArray().remove(lastClip);
			}
			boolean isImage = loadType != null && loadType.equals("image");
			clipDatabase.initThemeU3D(clipDatabase.getFxThemeU3DEntity(), false, isImage, false);
			ArrayList<MediaClip> clipArray = clipDatabase.getClipArray();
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
			MediaClip addClip = clipDatabase.getClip(clipDatabase.getClipArray().size() - 1);
			if (addClip != null && addClip.addMadiaClip != 1) {
				clipDatabase.onAddMediaClip();
			}
		}
	}

	public void add(View v) {
		throw null;
	}

	/**
	 * Leaves the open panel. For videos, the range captured when the panel opened is written into
	 * currentClip (in split mode, the full range taken before the split point was set), the
	 * preview replays after a rebuild, and the panel closes. For pictures the panel closes and
	 * durationBackup is applied with the saved photo option, so the duration from before the panel
	 * opened comes back.
	 */
	public final void applyEditedClip(MediaClip clip) {
		if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
			currentClip.startTime = trimStartTime;
			currentClip.endTime = trimEndTime;
			IntLogger.logInt(new StringBuilder("edit startTime--->").append(currentClip.startTime).append("---"),
					currentClip.endTime, TAG);
			needsPlayerReload = true;
			applyTrimToPreview();
			if (editMode == EDIT_MODE_REVERSE) {
				reverseButton.setSelected(false);
				switchEditMode(EDIT_MODE_NONE);
				reverseStopping = false;
			} else if (editMode == EDIT_MODE_CROP) {
				cropButton.setSelected(false);
				switchEditMode(EDIT_MODE_NONE);
			} else if (editMode == EDIT_MODE_SPLIT) {
				splitButton.setSelected(false);
				switchEditMode(EDIT_MODE_NONE);
			}
		} else {
			durationButton.setSelected(false);
			switchEditMode(EDIT_MODE_NONE);
			int type = AppPrefs.getPhotoOption(activityContext);
			updateDuration(durationBackup, type);
		}
	}

	/**
	 * Selects and shows clip clipPosition. forceScreenSize reloads even the same index and
	 * bypasses the loading guard. forceDimensionSize keeps the old previewClip and lets the
	 * background step rebuild it after the rotation is replayed on the new frame. The list,
	 * selection, controls and open panel are updated here; the bitmap work runs on a new thread
	 * and UI changes are posted to mainHandler.
	 */
	public final void loadClipAt(final int clipPosition, final boolean forceScreenSize, final boolean forceDimensionSize) {
		if (isLoading && !forceScreenSize) {
			ToastHelper.showToastResGravity(R.string.loading, -1, 0);
			return;
		}
		isLoading = true;
		if (glPlayer == null) {
			return;
		}

		// Playback stops before currentClip changes, because the player still holds the old
		// previewClip.
		if (glPlayer.isPlaying()) {
			glPlayer.markPaused();
			glPlayer.stopAudioPlayer();
			trimSeekBar.setTriming(true);
			splitSeekBar.setTriming(true);
		}
		// Tapping the selected clip again does nothing unless the load is forced.
		if (clipIndex == clipPosition && !forceScreenSize) {
			isLoading = false;
			return;
		}

		if ((currentClip = clipDatabase.getClipArray().get(clipPosition)) == null) {
			isLoading = false;
			return;
		}

		clipIndex = clipPosition;
		storyBoardView.getSortClipAdapter().setSelectedPosition(clipPosition);
		updateClipControls();
		if (currentClip != null) {
			// An open panel is reopened for the new clip: videos keep crop, reverse or split, and
			// pictures get the duration panel.
			if (settingsPanel.getVisibility() == View.VISIBLE) {
				if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
					if (editMode == EDIT_MODE_CROP) {
						switchEditMode(EDIT_MODE_CROP);
					} else if (editMode == EDIT_MODE_REVERSE) {
						switchEditMode(EDIT_MODE_REVERSE);
					} else if (editMode == EDIT_MODE_SPLIT) {
						switchEditMode(EDIT_MODE_SPLIT);
					}
				} else {
					switchEditMode(EDIT_MODE_DURATION);
				}
			}
			// With forceDimensionSize the preview is rebuilt later, after the rotation has been
			// replayed on the new frame.
			if (!forceDimensionSize) {
				// update current preview model
				previewClip = (MediaClip) CloneUtils.deepCopy(currentClip);
				rebuildGlPlayer();
			}
			// Runs while holding the clip's lock. If the selection has moved on (clipIndex no
			// longer equals this clip's index), the work stops, both before and after decoding, so
			// a slow decode cannot overwrite a newer clip's picture.
			new Thread() {
				@Override
				public void run() {
					synchronized (currentClip) {
						int index = currentClip.index;
						if (clipIndex != index) {
							return;
						}
						// The old bitmap is removed from the view on the main thread before it is
						// recycled, so the view never draws a recycled bitmap.
						if (previewBitmap != null && !previewBitmap.isRecycled()) {
							final Bitmap oldBitmap = previewBitmap;
							previewBitmap = null;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									zoomImageView.setImageBitmap(null);
									oldBitmap.recycle();
								}
							});
						}
						previewBitmap = createClipBitmap(currentClip, forceScreenSize);
						if (clipIndex != index) {
							return;
						}
						// User switch: zoom or rotation left in the view belongs to the clip shown
						// before. It is saved into that clip and written back at its index before
						// the view takes the new clip.
						if (!forceScreenSize) {
							MediaClip mediaClip = zoomImageView.getMediaClip();
							if (mediaClip != null && (mediaClip.isZoomClip || mediaClip.lastRotation != 0)) {
								clipsChanged = Boolean.TRUE;
								zoomImageView.saveCurrentMediaClip(mediaClip, false);
							}
							if (mediaClip != null && clipDatabase.getClipArray() != null
									&& clipDatabase.getClipArray().size() > mediaClip.index) {
								clipDatabase.getClipArray().set(mediaClip.index, mediaClip);
								zoomImageView.realWidth = mediaWidth;
								zoomImageView.realHeight = mediaHeight;
								zoomImageView.setMediaClip(currentClip);
								if (previewBitmap != null && !previewBitmap.isRecycled()) {
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											zoomImageView.setImageBitmap(previewBitmap);
										}
									});
								}
							}
						} else if (!forceDimensionSize) {
							zoomImageView.realWidth = mediaWidth;
							zoomImageView.realHeight = mediaHeight;
							zoomImageView.setMediaClip(currentClip);
							if (previewBitmap != null && !previewBitmap.isRecycled()) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										zoomImageView.setImageBitmap(previewBitmap);
									}
								});
							}
						} else {
							zoomImageView.realWidth = mediaWidth;
							zoomImageView.realHeight = mediaHeight;
							final int lastRotation = currentClip.lastRotation;
							currentClip.lastRotation = 0;
							zoomImageView.setMediaClip(currentClip);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (previewBitmap != null && !previewBitmap.isRecycled()) {
										zoomImageView.setImageBitmap(previewBitmap);
										// re-apply the rotation on the new frame
										switch (lastRotation) {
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

											default:
												break;
										}
									}
									MediaClip clip = currentClip;
									if (clip.isZoomClip || clip.lastRotation != 0) {
										zoomImageView.saveCurrentMediaClip(clip, false);
										currentClip = clip;
									}
									// update current preview model
									previewClip = (MediaClip) CloneUtils.deepCopy(currentClip);
									rebuildGlPlayer();
								}
							});
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Sets the tool row and labels for the clip type. Pictures get the duration tool, with split,
	 * speed and reverse disabled; the bar uses whole seconds, so 3500 ms gives (int)3.5 x 10 = 30
	 * and the bar is set to 28. Videos get trim, and the labels show start and end, where an
	 * endTime of 0 means the duration. The stored clip edit state is reset to 0.
	 */
	public final void updateClipControls() {
		if (currentClip == null) {
			return;
		}
		durationButton.setSelected(false);
		cropButton.setSelected(false);
		if (currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
			durationButton.setVisibility(View.VISIBLE);
			splitButton.setEnabled(false);
			ffButton.setEnabled(false);
			reverseButton.setEnabled(false);
			cropButton.setVisibility(View.GONE);
			trimProIcon.setVisibility(View.GONE);
			trimLayout.setVisibility(View.GONE);
			durationSettingView.setVisibility(View.INVISIBLE);
			progressValue = (int) (currentClip.duration / 1000.0F) * 10;
			LogIntUtils.logAppendInt(new StringBuilder("checkMediaClip curprogress"), progressValue, TAG);
			durationSeekBar.setProgress(progressValue - 2);
			String showString = Utils.getTimeDecimal(currentClip.duration / 1000.0F) + "s";
			durationTouchTipText.setText(showString);
			durationTouchTipText.setVisibility(View.VISIBLE);
			updateTimeLabels(currentClip);
			trimTimeButton.setVisibility(View.GONE);
		} else {
			durationTouchTipText.setVisibility(View.INVISIBLE);
			durationTouchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
			durationButton.setVisibility(View.GONE);
			cropButton.setVisibility(View.VISIBLE);
			if (AdGate.isEnabled("", 4)) {
				trimProIcon.setVisibility(View.VISIBLE);
			}
			trimLayout.setVisibility(View.VISIBLE);

			splitButton.setEnabled(true);
			ffButton.setEnabled(true);
			reverseButton.setEnabled(true);
			durationSettingView.setVisibility(View.VISIBLE);

			MediaClip clip = currentClip;
			int maxTrimTime = clip.endTime == 0 ? clip.duration : clip.endTime;
			minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(clip.startTime));
			maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(maxTrimTime));

			trimSeekBar.setMinMaxValue(currentClip);
			trimSeekBar.setProgress(0.0F);
			splitSeekBar.setThumbValueOriginal(currentClip);

			updateTimeLabels(currentClip);
		}
		AppPrefs.setClipEditState(activityContext, 0);
	}

	/**
	 * Slide-and-fade for the settings panel over 300 ms. Showing moves it up from one parent
	 * height below, with alpha 0.8 to 1. Hiding does the reverse and, when the animation ends,
	 * sets the panel GONE and shows the storyboard. Hiding a panel that is already gone returns
	 * null. Fill-after is off, so the end listener sets the final state.
	 */
	public final Animation createPanelAnimation(final boolean flagShow) {
		float fromAlpha = 0.8F;
		float toAlpha = 1.0F;
		float fromY;
		float toY;
		if (!flagShow) {
			if (settingsPanel.getVisibility() == View.GONE) {
				return null;
			}
			fromAlpha = 1.0F;
			toAlpha = 0.8F;
			fromY = 0.0F;
			toY = 1.0F;
		} else {
			fromY = 1.0F;
			toY = 0.0F;
		}

		AnimationSet as = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
				0.0F, Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		ta.setDuration(300L);
		ta.setFillAfter(false);
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setDuration(300L);
		aa.setFillAfter(false);
		as.addAnimation(ta);
		as.addAnimation(aa);
		as.setInterpolator(new AccelerateInterpolator());
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!flagShow) {
					settingsPanel.setVisibility(View.GONE);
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
		return as;
	}

	/**
	 * Builds the zoom view's picture for a clip and records its measured size in
	 * mediaWidth/mediaHeight. A null clip falls back to currentClip, then to the database entry at
	 * clipIndex. Pictures are decoded, rotated by video_rotate and fitted into previewMaxWidth x
	 * previewMaxHeight. Videos use a frame at the preview position or a platform thumbnail.
	 * Returns null when nothing can be decoded.
	 */
	public Bitmap createClipBitmap(MediaClip imgFile, boolean forceUpdateDimensionMask) {
		if (imgFile == null) {
			imgFile = currentClip;
			if (imgFile == null && clipDatabase != null) {
				imgFile = clipDatabase.getClip(clipIndex);
			}
			if (imgFile == null) {
				return null;
			}
		}

		Bitmap bitmap;
		Bitmap result;

		if (imgFile.mediaType == VideoEditData.IMAGE_TYPE) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = false;
			op.inDither = false;
			op.inPreferredConfig = null;
			// At 90 or 270 degrees the sides swap: a 4000x3000 picture rotated 90 is measured as
			// 3000x4000.
			if (imgFile.video_rotate % 180 == 0) {
				mediaWidth = imgFile.video_w_real;
				mediaHeight = imgFile.video_h_real;
			} else {
				mediaWidth = imgFile.video_h_real;
				mediaHeight = imgFile.video_w_real;
			}
			if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
				bitmap = BitmapFactory.decodeFile(imgFile.path, op);
				if (bitmap == null) {
					return null;
				}
				if (imgFile.video_rotate == 0) {
					return bitmap;
				}
				LogIntUtils.logAppendInt(new StringBuilder("drawMomentBitmap clip.video_rotate : "),
						imgFile.video_rotate, TAG);
				result = BitmapRotator.rotate(imgFile.video_rotate, bitmap, true);
			} else {
				// Too big: decode with the first sample size MediaPreviewRenderer computes, then
				// scale to fit. For a 4000x3000 picture in a 1080x810 box the ratio is 0.27 and
				// the target width 1080; a 2000x1500 decode is scaled by min(810/1500, 1080/2000)
				// = 0.54 to 1080x810. A decode already at the target width is returned as it is.
				op.inSampleSize = MediaPreviewRenderer.computeSampleSizes(mediaWidth, mediaHeight)[0];
				bitmap = BitmapFactory.decodeFile(imgFile.path, op);
				if (bitmap == null) {
					return null;
				}
				if (imgFile.video_rotate != 0) {
					LogIntUtils.logAppendInt(new StringBuilder("drawMomentBitmap clip.video_rotate : "),
							imgFile.video_rotate, TAG);
					bitmap = BitmapRotator.rotate(imgFile.video_rotate, bitmap, true);
					if (bitmap == null) {
						return null;
					}
				}
				LogIntUtils.logAppendInt(new StringBuilder("op.outWidth:").append(op.outWidth)
						.append(" op.outHeight:"), op.outHeight, TAG);

				float wRatio = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
				Logger.logDebug(TAG, "比例大小 wRatio w > h:" + wRatio);
				int dstWidth = (int) (mediaWidth * wRatio);
				if (bitmap.getWidth() == dstWidth || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
					return bitmap;
				}
				float scaleWidth1 = Math.min((float) previewMaxHeight / bitmap.getHeight(),
						(float) previewMaxWidth / bitmap.getWidth());
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth1, scaleWidth1);
				// 得到新的图片
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} else {
			// Video with a cached picture size. The frame at the preview position is tried first:
			// playProgress 2.5 s on a preview starting at 1000 ms asks for 3500 ms. Other clips
			// use position 0. A thumbnail is the fallback.
			if (imgFile.picWidth != 0 || imgFile.picHeight != 0) {
				mediaWidth = imgFile.picWidth;
				mediaHeight = imgFile.picHeight;

				int framePosition = 0;
				if (previewClip != null && imgFile.index == previewClip.index) {
					framePosition = (int) (playProgress * 1000.0F + previewClip.startTime);
				}
				bitmap = extractFrame(imgFile, framePosition);
				if (bitmap != null) {
					return bitmap;
				}
				bitmap = ThumbnailUtils.createVideoThumbnail(imgFile.path, 2);
				if (bitmap == null) {
					return null;
				}
				float wRatio;
				if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
					wRatio = 1.0F;
				} else {
					wRatio = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
					Logger.logDebug(TAG, "比例大小 wRatio w > h:" + wRatio);
				}
				// Already fits: it is rotated only when the clip is flagged isFFRotation and has a
				// non-zero video_rotate.
				if (wRatio == 1.0F) {
					if (imgFile.isFFRotation) {
						if (imgFile.video_rotate != 0) {
							bitmap = BitmapRotator.rotate(imgFile.video_rotate, bitmap, true);
						}
					}
					return bitmap;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(wRatio, wRatio);
				// 得到新的图片
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (result != null && imgFile.isFFRotation) {
					if (imgFile.video_rotate != 0) {
						result = BitmapRotator.rotate(imgFile.video_rotate, result, true);
					}
				}
			} else {
				// No cached size: the platform thumbnail sets the size. If no thumbnail can be
				// made, the size comes from the real dimensions and rotation, and a frame is
				// extracted instead.
				bitmap = ThumbnailUtils.createVideoThumbnail(imgFile.path, 2);
				if (bitmap == null) {
					if (imgFile.video_rotate % 180 == 0) {
						mediaWidth = imgFile.video_w_real;
						mediaHeight = imgFile.video_h_real;
					} else {
						mediaWidth = imgFile.video_h_real;
						mediaHeight = imgFile.video_w_real;
					}
					int framePosition = 0;
					if (previewClip != null && imgFile.index == previewClip.index) {
						framePosition = (int) (playProgress * 1000.0F + previewClip.startTime);
					}
					return extractFrame(imgFile, framePosition);
				}

				// the thumbnail orientation differs from the known size: the video carries a rotation
				if (forceUpdateDimensionMask && mediaWidth > 0 && mediaHeight > 0
						&& ((mediaWidth >= mediaHeight) != (bitmap.getWidth() >= bitmap.getHeight()))) {
					// At this point mediaWidth/Height still hold the values from the previous
					// call. When the thumbnail's orientation disagrees with them, its sides are
					// put into the known orientation, and the clip and preview are flagged
					// isFFRotation so later images are rotated by video_rotate.
					if (mediaWidth >= mediaHeight) {
						mediaWidth = Math.max(bitmap.getWidth(), bitmap.getHeight());
						mediaHeight = Math.min(bitmap.getWidth(), bitmap.getHeight());
					} else {
						mediaWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
						mediaHeight = Math.max(bitmap.getWidth(), bitmap.getHeight());
					}
					imgFile.isFFRotation = true;
					if (previewClip != null) {
						previewClip.isFFRotation = true;
					}
				} else {
					mediaWidth = bitmap.getWidth();
					mediaHeight = bitmap.getHeight();
				}
				// Cached only when the thumbnail has the real sides; a 512x288 thumbnail of a
				// 1920x1080 video is not stored as the picture size.
				if (Math.min(mediaWidth, mediaHeight) == Math.min(imgFile.video_w_real, imgFile.video_h_real)
						&& Math.max(mediaWidth, mediaHeight) == Math.max(imgFile.video_w_real, imgFile.video_h_real)) {
					imgFile.picWidth = mediaWidth;
					imgFile.picHeight = mediaHeight;
				}
				float wRatio;
				if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
					wRatio = 1.0F;
				} else {
					wRatio = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
					Logger.logDebug(TAG, "比例大小 wRatio w > h:" + wRatio);
				}
				if (wRatio == 1.0F) {
					if (imgFile.isFFRotation) {
						if (imgFile.video_rotate != 0) {
							bitmap = BitmapRotator.rotate(imgFile.video_rotate, bitmap, true);
						}
					}
					return bitmap;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(wRatio, wRatio);
				// 得到新的图片
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() < 0 ? 0 : bitmap.getWidth(),
						bitmap.getHeight() < 0 ? 0 : bitmap.getHeight(), matrix, true);
				if (result != null && imgFile.isFFRotation) {
					if (imgFile.video_rotate != 0) {
						result = BitmapRotator.rotate(imgFile.video_rotate, result, true);
					}
				}
			}
		}
		// The source bitmap is recycled once the scaled copy exists. The early returns hand back
		// the source itself.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Grabs the frame at dstPosition ms; getFrameAtTime takes microseconds, so 3500 becomes
	 * 3500000. The frame is fitted into the preview box as in createClipBitmap, using
	 * mediaWidth/mediaHeight as the known size. Any exception returns null.
	 */
	public final Bitmap extractFrame(MediaClip imgFile, int dstPosition) {
		Bitmap result = null;
		Bitmap bitmap;
		try {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(imgFile.path);
			bitmap = mediaMetadataRetriever.getFrameAtTime(dstPosition * 1000);
			mediaMetadataRetriever.release();
			if (bitmap != null) {
				if (previewMaxWidth >= mediaWidth && previewMaxHeight >= mediaHeight) {
					if (imgFile.isFFRotation) {
						if (imgFile.video_rotate != 0) {
							bitmap = BitmapRotator.rotate(imgFile.video_rotate, bitmap, true);
						}
					}
					return bitmap;
				}
				float wRatio = Math.min((float) previewMaxHeight / mediaHeight, (float) previewMaxWidth / mediaWidth);
				Logger.logDebug(TAG, "比例大小 wRatio w > h:" + wRatio);
				int width = (int) (mediaWidth * wRatio);
				int wV = bitmap.getWidth();
				int hV = bitmap.getHeight();
				int w;
				int h;
				// The frame's sides are ordered to match the known orientation before the ratio is
				// taken, since a rotated video may decode with its sides swapped.
				if (mediaWidth >= mediaHeight) {
					w = Math.max(wV, hV);
					h = Math.min(wV, hV);
				} else {
					w = Math.min(wV, hV);
					h = Math.max(wV, hV);
				}
				if (width != w) {
					float scaleWidth1 = Math.min((float) previewMaxHeight / h, (float) previewMaxWidth / w);
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth1, scaleWidth1);
					// 得到新的图片
					if (wV > 0 && hV > 0) {
						result = Bitmap.createBitmap(bitmap, 0, 0, wV, hV, matrix, true);
						if (result != null && imgFile.isFFRotation) {
							if (imgFile.video_rotate != 0) {
								result = BitmapRotator.rotate(imgFile.video_rotate, result, true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Leaves the screen. saveChanges false puts back the deep copy from entry and the old
	 * isUpDurtion flag, and deletes this session's generated files. true keeps the storyboard
	 * order and deletes only generated files no clip still uses. Either way the add item is
	 * removed, the append clips go back at the ends, the renderer is released and the database is
	 * handed to EditorActivity.
	 */
	public final void saveAndExit(boolean saveChanges) {
		storyBoardView.removeAllViews();

		if (!saveChanges) {
			clipDatabase.setClipArray(originalClips);
			clipDatabase.isUpDurtion = upDurationFlag;
			ArrayList<String> files = tempOutputFiles;
			if (files != null && files.size() > 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Only files with one of the two generated-file markers are deleted; a
							// path without a marker is never removed.
							for (String temps : tempOutputFiles) {
								if (!temps.contains("_ffvideo_") && !temps.contains("_reversevideo_")) {
									continue;
								}
								FileUtils.deleteFile(temps);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} else {
			ArrayList<MediaClip> clipArray = (ArrayList<MediaClip>) storyBoardView.getSortClipAdapter().clips;
			clipDatabase.setClipArray(clipArray);
			clipDatabase.updateIndex();
			ArrayList<String> files = tempOutputFiles;
			if (files != null && files.size() > 0 && clipArray != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// delete the generated files no clip refers to any more
							for (String temps : tempOutputFiles) {
								if (!FileUtils.fileExists(outputPath)) {
									continue;
								}
								// A file is kept while any clip's path matches it, ignoring case.
								// It is deleted only when outputPath exists, no clip uses it and
								// it has a generated-file marker.
								boolean deleteFlag = true;
								for (MediaClip editPic : clipDatabase.getClipArray()) {
									if (editPic != null && temps.equalsIgnoreCase(editPic.path)) {
										deleteFlag = false;
										break;
									}
								}
								if (deleteFlag && (temps.contains("_ffvideo_") || temps.contains("_reversevideo_"))) {
									FileUtils.deleteFile(temps);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

		// The add item is a storyboard control, not a clip, so it is not handed back to the
		// editor.
		int clipCount = clipDatabase.getClipArray().size();
		if (clipCount > 0) {
			MediaClip mediaClip = clipDatabase.getClip(clipCount - 1);
			if (mediaClip != null && mediaClip.addMadiaClip == 1) {
				clipDatabase.getClipArray().remove(mediaClip);
			}
		}

		// Append clips go back to the ends they were taken from, front and back.
		if (headClip != null) {
			clipDatabase.getClipArray().add(0, headClip);
		}
		if (tailClip != null) {
			clipDatabase.getClipArray().add(clipDatabase.getClipArray().size(), tailClip);
		}
		if (saveChanges) {
			clipDatabase.addCameraClipAudio();
		}
		if (glPlayer != null) {
			MediaPreviewRenderer.releaseInstance();
			glPlayer.stopOfflineRender();
		}
		glViewContainer.removeAllViews();
		Intent intent = new Intent(activityContext, EditorActivity.class);
		intent.putExtra("serializableImgData", clipDatabase);
		// Result code 10 carries the database back to the caller; otherwise a new EditorActivity
		// is started with it.
		if (!isShareActivityto) {
			setResult(10, intent);
		} else {
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Request 1 returns a database that replaces clipDatabase whole. onAddMediaClip is called on
	 * it, the storyboard shows its list, and needsRefresh makes onResume rebuild the player.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加进入媒体库，选择照片完成
		if (requestCode == 1 && data != null) {
			(clipDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData")).onAddMediaClip();
			if (storyBoardView != null) {
				DebugLog.log("EDITOR_CLIP_ADD_CLIP_SUCCESS_ALL");
				storyBoardView.setData(clipDatabase.getClipArray());
			}
			if (EditorChooseActivityTab.isAddClipMode) {
				EditorChooseActivityTab.isAddClipMode = false;
			}
			clipsChanged = Boolean.TRUE;
			needsRefresh = true;
			if (data.getBooleanExtra("is_from_paint", false)) {
				DebugLog.log("EDITOR_CLIP_ADD_BLANK_OK");
			}
		}
	}

	/**
	 * With a panel open, back only leaves it through applyEditedClip. Otherwise unsaved changes,
	 * including zoom or rotation still held in the view, open a dialog asking whether to save.
	 * With no changes the screen is left through saveAndExit(false).
	 */
	@Override
	public void onBackPressed() {
		MediaClip clip = currentClip;
		if (clip != null && (clip.isZoomClip || clip.lastRotation != 0)) {
			clipsChanged = Boolean.TRUE;
		}
		if (clip != null && settingsPanel.getVisibility() == View.VISIBLE) {
			applyEditedClip(currentClip);
		} else if (clipsChanged) {
			EditorClipSaveClickListener onClickListener = new EditorClipSaveClickListener(this);
			EditorClipClickListener2 onClickListener2 = new EditorClipClickListener2(this);
			EditorClipKeyDismissListener dismissListener = new EditorClipKeyDismissListener(this);
			String continueEditing = getString(R.string.save_operation);
			DialogUtils.createEditorTipsDialog(this, "", continueEditing, false, false, onClickListener,
					onClickListener2, dismissListener, true);
		} else {
			saveAndExit(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Video-sound mute for the whole project. The button is disabled for one second to
			// ignore double taps. Each music and voice list keeps its first non-zero level in
			// lastMusicSetting. Turning mute on (button not yet selected) sets every track to 0;
			// turning it off gives every track that level, so 50 goes back to 50. The project is
			// then reloaded off the main thread and the player rebuilt.
			case R.id.bt_video_sound_mute:
				if (currentClip != null && glPlayer != null) {
					clipsChanged = Boolean.TRUE;
					muteButton.setEnabled(false);
					muteButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							muteButton.setEnabled(true);
						}
					}, 1000L);
					if (glPlayer.isPlaying()) {
						glPlayer.markPaused();
						glPlayer.stopAudioPlayer();
						playButton.setVisibility(View.VISIBLE);
						trimSeekBar.setTriming(true);
						splitSeekBar.setTriming(true);
					}

					ArrayList<SoundEntity> musicArray = clipDatabase.getSoundList();
					if (musicArray != null && musicArray.size() > 0) {
						int tmp = musicArray.get(0).musicset_video;
						if (tmp != 0) {
							lastMusicSetting = tmp;
						}
						for (int i = 0; i < musicArray.size(); i++) {
							SoundEntity tmpAudio = musicArray.get(i);
							if (!muteButton.isSelected()) {
								tmpAudio.musicset_video = 0;
							} else {
								tmpAudio.musicset_video = lastMusicSetting;
							}
						}
					}

					List<SoundEntity> tmpRecordArray = clipDatabase.getVoiceList();
					if (tmpRecordArray != null && tmpRecordArray.size() > 0) {
						int tmp = tmpRecordArray.get(0).musicset_video;
						if (tmp != 0) {
							lastMusicSetting = tmp;
						}
						for (int i = 0; i < tmpRecordArray.size(); i++) {
							SoundEntity tmpAudio = tmpRecordArray.get(i);
							if (!muteButton.isSelected()) {
								tmpAudio.musicset_video = 0;
							} else {
								tmpAudio.musicset_video = lastMusicSetting;
							}
						}
					}

					muteButton.setSelected(!muteButton.isSelected());
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							playbackController.loadPartialProject(clipDatabase);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							rebuildGlPlayer();
						}
					}.execute();
				}
				break;
			// Play. For videos the tip shows the start time, and a non-zero playProgress becomes
			// 0.001 so the next player-ready takes its seek branch to about 1 ms and resets it. In
			// zoom mode the hint shrinks away, the view's transform goes into previewClip, and a
			// rebuild with pendingPlayReset starts playback. Otherwise applyTrimToPreview plays at
			// once or rebuilds.
			case R.id.btn_video_play:
				if (glPlayer != null && currentClip != null && previewClip != null) {
					if (currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
						trimSeekBar.setProgress(0.0F);
						if (editMode != EDIT_MODE_SPLIT) {
							touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime));
							if (playProgress != 0.0F) {
								playProgress = 0.001F;
							}
						}
						touchTipText.setVisibility(View.VISIBLE);
					}
					if (zoomButton.isSelected()) {
						zoomButton.setSelected(false);
						zoomClipButton.setSelected(false);
						// zoomButton was just deselected, so selected is false and the hint always
						// gets the shrinking animation, scaling x from 1 to 0 toward its right
						// edge.
						boolean selected = zoomButton.isSelected();
						ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF,
								1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
						if (!selected) {
							animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF,
									1.0F, Animation.RELATIVE_TO_SELF, 1.0F);
						}
						animation.setFillAfter(true);
						animation.setFillEnabled(true);
						animation.setDuration(300L);
						animation.setInterpolator(new LinearInterpolator());
						animation.setAnimationListener(new EditorClipAnimationListener(this));
						zoomHintText.startAnimation(animation);
						zoomImageView.setIsZommTouch(false);
						MediaClip clip = currentClip;
						if (clip.isZoomClip || clip.lastRotation != 0) {
							clipsChanged = Boolean.TRUE;
							zoomImageView.saveCurrentMediaClip(previewClip, false);
						}
						pendingPlayReset = true;
						rebuildGlPlayer();
						break;
					}
					applyTrimToPreview();
					trimSeekBar.setTriming(false);
					splitSeekBar.setTriming(false);
					break;
				}
				return;
			// Tapping the preview surface pauses playback.
			case R.id.conf_rl_fx_openglview:
				if (glPlayer != null && glPlayer.isPlaying()) {
					glPlayer.markPaused();
					playButton.setVisibility(View.VISIBLE);
					trimSeekBar.setTriming(true);
					splitSeekBar.setTriming(true);
				}
				break;
			// Zoom toggle. Entering pauses playback, puts the frame at the current position in the
			// zoom view (playProgress keeps that position), hides the GL preview and enables
			// pinch. Leaving disables pinch. With no zoom and no rotation the preview simply shows
			// again; otherwise the transform is saved into previewClip, the player is rebuilt and
			// the preview is shown after 350 ms.
			case R.id.edit_clip_zoom: {
				usedZoomEdit = true;
				if (!zoomClipButton.isSelected()) {
					VsCommunityToast.showToast(activityContext, R.string.pinch_to_zoom, -1, 0);
					zoomButton.setSelected(true);
					zoomButton.setEnabled(false);
					zoomClipButton.setSelected(true);
					if (glPlayer != null && glPlayer.isPlaying()) {
						glPlayer.markPaused();
						glPlayer.stopAudioPlayer();
					}
					MediaClip clip = currentClip;
					if (clip == null) {
						return;
					}
					if (clip.mediaType == VideoEditData.VIDEO_TYPE && (clip.isZoomClip || clip.lastRotation != 0)) {
						clipsChanged = Boolean.TRUE;
						zoomImageView.saveCurrentMediaClip(clip, false);
						currentClip = clip;
					}
					if (glPlayer != null) {
						if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE
								&& zoomImageView.getMediaClip() != null
								&& zoomImageView.getMediaClip().index == previewClip.index) {
							float currentTime = playProgress = glPlayer.getCurrentTime();
							// show the frame at the current play position for zooming
							Bitmap bmp = extractFrame(currentClip, (int) (currentTime * 1000.0F + previewClip.startTime));
							if (bmp != null) {
								if (previewBitmap != null && !previewBitmap.isRecycled()) {
									previewBitmap.recycle();
									previewBitmap = null;
								}
								previewBitmap = bmp;
								zoomImageView.setMediaClip(currentClip);
								zoomImageView.setImageBitmap(previewBitmap);
							}
						}
					}
					previewContainer.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					zoomImageView.setIsZommTouch(true);
					break;
				}
				zoomButton.setSelected(false);
				zoomButton.setEnabled(false);
				zoomClipButton.setSelected(false);
				zoomImageView.setIsZommTouch(false);
				// previewClip falls back to the zoom view's clip, then to currentClip, so the save
				// below has a target.
				if (previewClip == null && (previewClip = zoomImageView.getMediaClip()) == null) {
					previewClip = currentClip;
				}
				MediaClip clip = currentClip;
				if (clip == null) {
					return;
				}
				if (!clip.isZoomClip && clip.lastRotation == 0) {
					previewContainer.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					return;
				}
				zoomImageView.saveCurrentMediaClip(previewClip, false);

				// update current preview model
				previewClip.startTime = currentClip.startTime;
				previewClip.endTime = currentClip.endTime;
				rebuildGlPlayer();
				zoomSelecting = true;
				mainHandler.postDelayed(new Runnable() {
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

	/**
	 * Reads the project and selected index from the intent and calls finish() when the bundle or a
	 * non-empty clip list is missing. It then finds views, wires listeners and sizes the
	 * storyboard. Creating the player waits for onWindowFocusChanged, when the preview area is
	 * known.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens of at most 320x480 use a separate layout.
		if (VideoEditorApplication.screenWidth <= 320 && VideoEditorApplication.screenHeight <= 480) {
			setContentView(R.layout.activity_editor_clip_320_480);
		} else {
			setContentView(R.layout.activity_editor_clip);
		}
		mainHandler = new Handler();
		activityContext = this;
		Bundle bundle = getIntent().getExtras();
		Logger.logDebug(TAG, "getIntentData....bundle:" + bundle);
		intentData: {
			if (bundle != null) {
				Intent intent = getIntent();
				MediaDatabase database = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
				clipDatabase = database;
				if (database != null && database.getClipArray() != null && clipDatabase.getClipArray().size() != 0) {
					intent.getFloatExtra("editorRenderTime", 0.0F);
					clipIndex = intent.getIntExtra("editorClipIndex", 0);
					LogIntUtils.logAppendInt(new StringBuilder("getIntentData....clipPosition:"), clipIndex, TAG);
					ArrayList<MediaClip> clipList = clipDatabase.getClipArray();
					// Append clips at either end are set aside and removed from the list.
					// clipIndex moves down when a removal shifts its clip or removes it, so it
					// still points at the same clip, and is then clamped into range.
					int lastIndex = clipList.size() - 1;
					// 加载拖尾剪辑
					if ((tailClip = clipList.get(lastIndex)).isAppendClip) {
						clipList.remove(lastIndex);
						if (clipIndex >= lastIndex) {
							clipIndex--;
						}
					} else {
						tailClip = null;
					}
					try {
						if ((headClip = clipList.get(0)).isAppendClip) {
							clipList.remove(0);
							clipIndex--;
						} else {
							headClip = null;
						}
						if (clipIndex >= clipList.size()) {
							clipIndex = clipList.size() - 1;
							clipDatabase.getTotalDuration();
						}
						// Example: five entries with append clips at both ends and clipIndex 4.
						// The tail is removed and index 4 becomes 3; the head is removed and it
						// becomes 2, which is the last real clip.
						int position = clipIndex;
						if (position < 0 || position > lastIndex) {
							clipIndex = 0;
						}
						currentClip = clipList.get(clipIndex);
					} catch (Exception e) {
						Logger.logError(TAG, e.toString());
						break intentData;
					}
					glWidth = intent.getIntExtra("glWidthEditor", glWidth);
					glHeight = intent.getIntExtra("glHeightEditor", glHeight);
					loadType = intent.getStringExtra("load_type");
					intent.getStringExtra("startType");
					if (currentClip != null) {
						Logger.logInfo(TAG, "1111111");
						// previewClip is a private copy for the player; originalClips is a deep
						// copy kept for discarding.
						previewClip = (MediaClip) CloneUtils.deepCopy(currentClip);
						Logger.logInfo(TAG, "1111112");
						originalClips.addAll(CloneUtils.deepCopyList(clipDatabase.getClipArray()));
						Logger.logInfo(TAG, "1111113");
						upDurationFlag = clipDatabase.isUpDurtion;
					}
					clipDatabase.onAddMediaClip();
					isShareActivityto = intent.getBooleanExtra("isShareActivityto", false);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}

		contentLayout = (RelativeLayout) findViewById(R.id.rl_editor_content);
		(toolbar = (Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getText(R.string.toolbox_clip_edit));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_cross_white);

		clipGroupLayout = (LinearLayout) findViewById(R.id.edit_clip_group);
		trimLayout = (RelativeLayout) findViewById(R.id.rl_trim);
		durationButton = (PengButton) findViewById(R.id.edit_clip_duration);
		cropButton = (PengButton) findViewById(R.id.edit_clip_crop);
		splitButton = (PengButton) findViewById(R.id.edit_clip_split);
		rotateButton = (PengButton) findViewById(R.id.edit_clip_rotate);
		copyButton = (PengButton) findViewById(R.id.edit_clip_copy);
		ffButton = (PengButton) findViewById(R.id.edit_clip_ff);
		trimProIcon = (ImageView) findViewById(R.id.iv_trim_pro);
		// The trim pro badge is hidden when its gate is off or VIP is unlocked.
		if (!AdGate.isEnabled(AdGate.get(0), 4) || ActivityUtil.isVipUnlocked(activityContext)) {
			trimProIcon.setVisibility(View.GONE);
		}
		reverseButton = (PengButton) findViewById(R.id.edit_clip_reverse);
		muteClipButton = (PengButton) findViewById(R.id.edit_clip_mute);
		moreButton = (PengButton) findViewById(R.id.edit_clip_more);
		zoomClipButton = (PengButton) findViewById(R.id.edit_clip_zoom);
		touchTipText = (TextView) findViewById(R.id.tv_touch_tip);

		muteButton = (Button) findViewById(R.id.bt_video_sound_mute);
		zoomButton = (Button) findViewById(R.id.bt_video_zoom);
		zoomHintText = (TextView) findViewById(R.id.tv_video_zoom_hint);

		storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view);
		storyBoardView.setMoveListener(this);
		storyBoardView.setTextBeforeVisible(View.GONE);

		floatContainer2 = (RelativeLayout) findViewById(R.id.llmoment);

		ffIcon = (ImageView) findViewById(R.id.iv_clip_ff);
		reverseIcon = (ImageView) findViewById(R.id.iv_clip_reverse);
		// The badges on speed and reverse mirror the purchase checks made when those tools are
		// tapped.
		if (UserPrefs.getSpeedBuy(BaseActivity.currentActivityContext) && AdGate.isEnabled("", 1024)) {
			ffIcon.setVisibility(View.VISIBLE);
		} else {
			ffIcon.setVisibility(View.GONE);
		}
		if (UserPrefs.getReverseBuy(BaseActivity.currentActivityContext) && AdGate.isEnabled("", 512)) {
			reverseIcon.setVisibility(View.VISIBLE);
		} else {
			reverseIcon.setVisibility(View.GONE);
		}

		startTimeText = (TextView) findViewById(R.id.editor_clip_tv_bar_1);
		startTimeText.setShadowLayer(3.0F, 0.0F, 0.0F, Color.BLACK);
		endTimeText = (TextView) findViewById(R.id.editor_clip_tv_bar_2);
		endTimeText.setShadowLayer(3.0F, 0.0F, 0.0F, Color.BLACK);
		clipSeekBar = (MSeekbarNew) findViewById(R.id.editor_clip_seekbar);
		clipSeekBar.setTouchable(true);
		clipSeekBar.setProgress(0.0F);
		clipSeekBar.setmOnSeekBarChangeListener(new MSeekbarListener(this));

		// Provisional bitmap limits; onWindowFocusChanged narrows them to the fitted preview size.
		previewMaxWidth = glWidth;
		previewMaxHeight = glHeight;

		durationButton.setOnClickListener(toolClickListener);
		cropButton.setOnClickListener(toolClickListener);
		splitButton.setOnClickListener(toolClickListener);
		copyButton.setOnClickListener(toolClickListener);
		ffButton.setOnClickListener(toolClickListener);
		reverseButton.setOnClickListener(toolClickListener);
		muteClipButton.setOnClickListener(toolClickListener);
		moreButton.setOnClickListener(toolClickListener);
		rotateButton.setOnClickListener(toolClickListener);
		muteButton.setOnClickListener(this);
		zoomClipButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		playButton = (Button) findViewById(R.id.btn_video_play);
		playButton.setOnClickListener(this);
		previewBarHeight = VideoEditorApplication.screenHeight * 494 / 1920;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, previewBarHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		storyBoardView.setAllowLayout(true);
		storyBoardView.setLayoutParams(params);
		storyBoardView.setVisibility(View.VISIBLE);

		videoEditContainer = (RelativeLayout) findViewById(R.id.video_edit_container);
		previewContainer = (RelativeLayout) findViewById(R.id.conf_preview_container);
		coverView = (RelativeLayout) findViewById(R.id.rl_cover_view);
		coverView.setOnClickListener(new EditorClipClickListener3(this));
		glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
		glViewContainer.setOnClickListener(this);
		zoomImageView = (ZoomImageView) findViewById(R.id.clip_zoom_view);
		zoomImageView.setBackgroundColor(FxConfig.backgroundColor);
		zoomImageView.setMediaClip(currentClip);
		zoomImageView.setOnZoomTouchListener(zoomTouchListener);
		floatContainer = (RelativeLayout) findViewById(R.id.clip_float_container);

		// From here on mainHandler is a PlaybackHandler, and the player created later reports to
		// it.
		mainHandler = new PlaybackHandler();
		ClipDeleteClickListener onClickListener = new ClipDeleteClickListener(this);
		storyBoardView.setData(clipDatabase.getClipArray());
		storyBoardView.setBtnExpandVisible(View.VISIBLE);
		storyBoardView.getSortClipGridView().smoothScrollToPosition(0);
		storyBoardView.getSortClipGridView().setOnItemClickListener(this);
		SortClipAdapter sortClipAdapter = storyBoardView.getSortClipAdapter();
		sortClipAdapter.clickListener = onClickListener;
		sortClipAdapter.notifyDataSetChanged();
		storyBoardView.getSortClipAdapter().selectable = true;
		storyBoardView.getSortClipAdapter().markerBackground = R.drawable.edit_clip_select_bg;
		SortClipAdapter sortClipAdapter2 = storyBoardView.getSortClipAdapter();
		sortClipAdapter2.deleteVisible = true;
		sortClipAdapter2.notifyDataSetChanged();
		storyBoardView.getSortClipAdapter().setSelectedPosition(clipIndex);
		clipToolsLayout = (RelativeLayout) findViewById(R.id.lb_clip_tools);
		settingsPanel = (RelativeLayout) findViewById(R.id.rl_editor_clip_setting);
		settingOkButton = (Button) findViewById(R.id.bt_setting_ok);
		settingCancelButton = (Button) findViewById(R.id.bt_setting_cancel);
		settingOkButton.setOnClickListener(new com.obsavel.videoeditor.activity.EditorClipClickListener(this));
		settingCancelButton.setOnClickListener(new EditorClipClickListener4(this));
		durationLayout = (LinearLayout) findViewById(R.id.ln_editor_clip_duration);
		durationTouchTipText = (TextView) findViewById(R.id.tv_duration_touch_tip);
		photoDurationSwitch = (SwitchCompat) findViewById(R.id.bt_setting_duration_photos);
		durationSeekBar = (SeekBar) findViewById(R.id.seekbar_editor_clip_duration);
		durationSeekBar.setMax(100);
		// Picture: whole seconds times ten, minus one, capped at 100, so 3000 ms gives 29. Videos
		// start at 19.
		if (currentClip != null && currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
			int progress = (int) (currentClip.duration / 1000.0F) * 10 - 1;
			if (progress >= 100) {
				progress = 100;
			}
			durationSeekBar.setProgress(progress);
		} else {
			durationSeekBar.setProgress(19);
		}
		durationSeekBar.setOnSeekBarChangeListener(new EditorClipSeekListener(this));
		if ((durationPhotoMode = AppPrefs.getPhotoOption(activityContext)) == 0) {
			photoDurationSwitch.setChecked(false);
		} else {
			photoDurationSwitch.setChecked(true);
		}
		photoDurationSwitch.setOnCheckedChangeListener(new EditorClipCheckListener(this));
		durationSettingView = findViewById(R.id.set_video_duration_lay);

		trimPanel = (RelativeLayout) findViewById(R.id.ln_editor_clip_trim);
		minTrimTimeText = (TextView) findViewById(R.id.tv_min_trim_time);
		maxTrimTimeText = (TextView) findViewById(R.id.tv_max_trim_time);
		trimSeekBar = (TrimSeekBar) findViewById(R.id.clip_video_seekbar);
		trimSeekBar.setSeekBarListener(new ClipTrimSeekListener(this));
		trimTimeButton = (Button) findViewById(R.id.bt_trim_time);
		trimTimeButton.setOnClickListener(new ClipZoomToggleListener(this));
		splitSeekBar = (SplitSeekBar) findViewById(R.id.clip_video_split_seekbar);
		splitSeekBar.setSeekBarListener(new ClipSplitSeekListener(this));
		updateClipControls();

		// seekHandler is created last; the trim and split bars receive it when their frames load.
		seekHandler = new ClipRefreshHandler(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
		return true;
	}

	/**
	 * Leaves the player and music at the start of the first clip and recycles thumbnails and the
	 * preview bitmap. playerHandler's queue is cleared before the field is nulled, so code that
	 * checks it sends no further messages.
	 */
	@Override
	public void onDestroy() {
		if (trimSeekBar != null) {
			trimSeekBar.recycleFrames();
		}
		if (splitSeekBar != null) {
			splitSeekBar.recycleBitmaps();
		}
		if (glPlayer != null && clipDatabase != null) {
			glPlayer.seekTo(0.0F);
			MediaClip clip = clipDatabase.getClip(0);
			if (clip != null) {
				glPlayer.seekMusic(clip.getTrimStartTime());
			}
		}
		super.onDestroy();
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		previewDatabase = null;
		previewClip = null;
		if (playerHandler != null) {
			playerHandler.removeCallbacksAndMessages(null);
			playerHandler = null;
		}
		System.gc();
	}

	/**
	 * Storyboard tap. The add item opens a bottom sheet to pick media or add a blank clip, but
	 * only once a player exists and while resumed. Any other item loads that clip; this is refused
	 * with a toast while a settings panel is open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.clipgridview) {
			if (clipDatabase.getClipArray().get(position).addMadiaClip == 1) {
				DebugLog.log("EDITOR_CLIP_CLICK_ADD_CLIP");
				if (glPlayer != null) {
					if (glPlayer.isPlaying()) {
						glPlayer.markPaused();
						glPlayer.stopAudioPlayer();
						trimSeekBar.setTriming(true);
						splitSeekBar.setTriming(true);
						playButton.setVisibility(View.VISIBLE);
					}
					View dialogView = LayoutInflater.from(activityContext).inflate(R.layout.dialog_add_clip_select, null);
					Dialog dialog = new Dialog(activityContext, R.style.fade_dialog_style);
					dialog.setContentView(dialogView);
					Window window = dialog.getWindow();
					WindowManager.LayoutParams attributes = window.getAttributes();
					attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
					attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
					attributes.gravity = Gravity.BOTTOM;
					window.setAttributes(attributes);
					LinearLayout selectClipsLayout = (LinearLayout) dialogView.findViewById(R.id.rv_select_clips_editor);
					LinearLayout addBlankLayout = (LinearLayout) dialogView.findViewById(R.id.rv_add_blank_clips_editor);
					selectClipsLayout.setOnClickListener(new ClipAddClickListener(this, dialog));
					addBlankLayout.setOnClickListener(new AddBlankClipClickListener(this, dialog));
					if (!isFinishing() && resumed) {
						dialog.show();
					}
				}
			} else {
				if (settingsPanel.getVisibility() == View.VISIBLE) {
					ToastHelper.showToastRes(R.string.clip_cannot_switch);
					return;
				}
				if (settingsPanel.getVisibility() == View.VISIBLE
						&& (durationLayout.getVisibility() == View.VISIBLE || trimPanel.getVisibility() == View.VISIBLE)) {
					applyEditedClip(currentClip);
				}
				loadClipAt(position, false, false);
			}
		}
	}

	/**
	 * Keeps the selection on the same clip when a drag swaps positions: a selection at from moves
	 * to to, and a selection at to moves to from.
	 */
	@Override
	public void onMove(int from, int to) {
		clipsChanged = Boolean.TRUE;
		int selectedIndex = storyBoardView.getSortClipAdapter().selectedIndex;
		if (selectedIndex == from) {
			storyBoardView.getSortClipAdapter().setSelectedPosition(to);
		} else if (selectedIndex == to) {
			storyBoardView.getSortClipAdapter().setSelectedPosition(from);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			// Confirm. The tool-use flags are collected into a JSON object, and the view's
			// transform is saved into the current clip before it is written back at clipIndex.
			case R.id.action_next_tick:
				try {
					JSONObject json = new JSONObject();
					if (usedDurationEdit) {
						json.put("是否使用了时长", "是");
					} else {
						json.put("是否使用了时长", "否");
					}
					if (usedCropEdit) {
						json.put("是否使用了裁剪", "是");
					} else {
						json.put("是否使用了裁剪", "否");
					}
					if (usedSplitEdit) {
						json.put("是否使用了分割", "是");
					} else {
						json.put("是否使用了分割", "否");
					}
					if (usedRotateEdit) {
						json.put("是否使用了旋转", "是");
					} else {
						json.put("是否使用了旋转", "否");
					}
					if (usedCopyEdit) {
						json.put("是否使用了复制", "是");
					} else {
						json.put("是否使用了复制", "否");
					}
					if (usedFastForwardEdit) {
						json.put("是否使用了快慢", "是");
					} else {
						json.put("是否使用了快慢", "否");
					}
					if (usedReverseEdit) {
						json.put("是否使用了倒放", "是");
					} else {
						json.put("是否使用了倒放", "否");
					}
					if (usedZoomEdit) {
						json.put("是否使用了缩放", "是");
					} else {
						json.put("是否使用了缩放", "否");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (clipDatabase != null && clipDatabase.getClipArray() != null) {
					ArrayList<MediaClip> clips = clipDatabase.getClipArray();
					MediaClip clip = currentClip;
					if (clip != null) {
						if (clip.isZoomClip || clip.lastRotation != 0) {
							zoomImageView.saveCurrentMediaClip(clip, false);
							currentClip = clip;
						}
						clips.set(clipIndex, currentClip);
					}
					// Each video whose start is above 0 and differs from ffmpegStartTime has its
					// start kept below its end (5000 with end 5000 becomes 4000) and at least 0.
					// It is then recorded in ffmpegStartTime so the next confirm skips it.
					for (MediaClip clip2 : clips) {
						if (clip2.mediaType == VideoEditData.VIDEO_TYPE) {
							if (clip2.startTime <= 0 || clip2.ffmpegStartTime == clip2.startTime) {
								continue;
							}
							try {
								Logger.logInfo("JNIMsg", "Before getRealTrimSpot, trim_start =" + clip2.startTime
										+ "ms");

								Logger.logInfo("JNIMsg", "After getRealTrimSpot, trim_start =" + clip2.startTime
										+ "ms");
								if (clip2.startTime >= clip2.endTime) {
									clip2.startTime = clip2.endTime - 1000;
								}
								if (clip2.startTime < 0) {
									clip2.startTime = 0;
								}
								clip2.ffmpegStartTime = clip2.startTime;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				saveAndExit(true);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pauses playback; audio is stopped only for video previews.
	 */
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		if (glPlayer != null && glPlayer.isPlaying()) {
			glPlayer.markPaused();
			if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
				glPlayer.stopAudioPlayer();
			}
			playButton.setVisibility(View.VISIBLE);
			trimSeekBar.setTriming(true);
			splitSeekBar.setTriming(true);
		}
	}

	/**
	 * The tick is visible only when no panel is open; each panel sets its own title and hides the
	 * tool row.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (editMode == EDIT_MODE_NONE) {
			menu.findItem(R.id.action_next_tick).setVisible(true);
			toolbar.setTitle(getResources().getText(R.string.toolbox_clip_edit));
			clipToolsLayout.setVisibility(View.VISIBLE);
		} else if (editMode == EDIT_MODE_CROP) {
			menu.findItem(R.id.action_next_tick).setVisible(false);
			toolbar.setTitle(getResources().getText(R.string.editor_trim));
			clipToolsLayout.setVisibility(View.GONE);
		} else if (editMode == EDIT_MODE_SPLIT) {
			menu.findItem(R.id.action_next_tick).setVisible(false);
			toolbar.setTitle(getResources().getText(R.string.editor_clip_split));
			clipToolsLayout.setVisibility(View.GONE);
		} else if (editMode == EDIT_MODE_REVERSE) {
			menu.findItem(R.id.action_next_tick).setVisible(false);
			toolbar.setTitle(getResources().getText(R.string.main_reverse));
			clipToolsLayout.setVisibility(View.GONE);
		}
		if (editMode == EDIT_MODE_DURATION) {
			menu.findItem(R.id.action_next_tick).setVisible(false);
			toolbar.setTitle(getResources().getText(R.string.editor_trim_duration));
			clipToolsLayout.setVisibility(View.GONE);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Rebuilds when another screen (the viewer or the media picker) has asked for a full refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (needsRefresh) {
			rebuildGlPlayer();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		if (glPlayer != null && glPlayer.isPlaying()) {
			glPlayer.markPaused();
			if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
				glPlayer.stopAudioPlayer();
			}
			playButton.setVisibility(View.VISIBLE);
			trimSeekBar.setTriming(true);
			splitSeekBar.setTriming(true);
		}
		super.onStop();
	}

	/**
	 * Runs on the first focus only. The preview area is sized from the space left below the status
	 * and title bars and above the storyboard and tool row. The clip picture is built on a
	 * background thread, and the player is created.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		resumed = true;
		if (!layoutDone) {
			layoutDone = true;
			// size the preview area from the space left by the bars
			int titleHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_title_height);
			int topHeight = getResources().getDimensionPixelSize(R.dimen.statusBarHeight) + titleHeight;
			int previewHeight = VideoEditorApplication.screenHeight - topHeight - previewBarHeight - clipToolsLayout.getHeight();
			int width = clipVideoWidth = glWidth;
			int height = glHeight;
			clipVideoHeight = height;
			// Keeps the aspect ratio when the surface is too tall: 1080x1080 with 900 px available
			// becomes 900x900.
			if (height > previewHeight) {
				clipVideoHeight = previewHeight;
				clipVideoWidth = (int) ((float) previewHeight / height * width);
			}
			previewMaxWidth = clipVideoWidth;
			previewMaxHeight = clipVideoHeight;
			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, previewHeight);
			editParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			videoEditContainer.setLayoutParams(editParams);
			RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, previewHeight);
			previewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			previewContainer.setLayoutParams(previewParams);
			RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, previewHeight);
			glParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			glViewContainer.setLayoutParams(glParams);
			RelativeLayout.LayoutParams momentParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, previewHeight);
			momentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			floatContainer2.setLayoutParams(momentParams);
			RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(clipVideoWidth, clipVideoHeight);
			zoomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			zoomImageView.setLayoutParams(zoomParams);
			// The cover spans the preview area and the top bars.
			RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(VideoEditorApplication.screenWidth, previewHeight + topHeight);
			coverView.setLayoutParams(coverParams);
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					contentLayout.setVisibility(View.VISIBLE);
				}
			}, 200L);
			new Thread() {
				@Override
				public void run() {
					zoomImageView.setIsZommTouch(false);
					previewBitmap = createClipBitmap(currentClip, false);
					zoomImageView.realWidth = mediaWidth;
					zoomImageView.realHeight = mediaHeight;
					if (previewBitmap != null && !previewBitmap.isRecycled()) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								zoomImageView.setImageBitmap(previewBitmap);
							}
						});
					}
				}
			}.start();
			if (previewClip != null) {
				rebuildGlPlayer();
			} else {
				// Without a previewClip the rebuild waits 10 ms, then uses a fresh deep copy of
				// currentClip if one is still needed.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (previewClip != null) {
							rebuildGlPlayer();
						} else {
							previewClip = (MediaClip) CloneUtils.deepCopy(currentClip);
							rebuildGlPlayer();
						}
					}
				}, 10L);
			}
			// The software-render state is read after the first rebuild has started.
			useSoftwareRender = FxConfig.disableFlagZ;
		}
	}

	/**
	 * Copies the trim range into previewClip. With no reload pending, the existing player starts
	 * at once; otherwise it is rebuilt and pendingPlayReset makes player-ready start it.
	 */
	public final void applyTrimToPreview() {
		previewClip.startTime = currentClip.startTime;
		previewClip.endTime = currentClip.endTime;
		if (!needsPlayerReload && !needsRefresh) {
			if (glPlayer == null) {
				return;
			}
			playButton.setVisibility(View.GONE);
			glPlayer.startPlayback();
			glPlayer.applyEditMode(1);
			previewContainer.setVisibility(View.VISIBLE);
		} else {
			pendingPlayReset = true;
			rebuildGlPlayer();
		}
	}

	/**
	 * Feeds previewClip to the player. previewDatabase is created once with the project's output
	 * path, temp folder and square mode; previewClip is added to it on every call, and the mute
	 * flag follows the project. While a player exists and needsRefresh is off, it is kept and
	 * message 8 reloads its data. Otherwise the old player and renderer are released, a new
	 * controller of clipVideoWidth x clipVideoHeight goes into glViewContainer below the float
	 * container and storyboard, and a TimelineDataLoader is created.
	 */
	public final void rebuildGlPlayer() {
		if (previewDatabase == null) {
			previewDatabase = new MediaDatabase(clipDatabase.outputFilePath, clipDatabase.tempDir);
			previewDatabase.addClip(previewClip);
			previewDatabase.squareModeEnabled = clipDatabase.squareModeEnabled;
		} else {
			previewDatabase.addClip(previewClip);
		}

		previewDatabase.isVideosMute = clipDatabase.isVideosMute;

		if (activityVisible && !needsRefresh) {
			glPlayer.seekTo(0.0F);
			glPlayer.setRange(0, 1);
			Message msg = new Message();
			msg.what = 8;
			mainHandler.sendMessage(msg);
		} else {
			activityVisible = true;
			if (glPlayer != null) {
				glPlayer.resetFrameTime();
				MediaPreviewRenderer.releaseInstance();
				glViewContainer.removeView(glPlayer.getView());
				glPlayer.stopOfflineRender();
				glPlayer = null;
			}
			FxManager.release();

			playbackController = null;
			glPlayer = new VideoRenderController(activityContext, mainHandler);

			RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(clipVideoWidth, clipVideoHeight);
			newParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			glPlayer.getView().setLayoutParams(newParams);
			FxManager.setScreenSize(clipVideoWidth, clipVideoHeight);
			glViewContainer.removeAllViews();
			glViewContainer.addView(glPlayer.getView());
			floatContainer.bringToFront();
			storyBoardView.bringToFront();

			IntLogger.logInt(IntLogAndReset.logIntAndReset(new StringBuilder().append("changeGlViewSizeDynamic glViewWidth:")
					.append(glWidth).append(" glViewHeight:"), glHeight, "OpenGL", "changeGlViewSizeDynamic clipVideoWidth:")
					.append(clipVideoWidth).append(" clipVideoHeight:"), clipVideoHeight, "OpenGL");
			// playbackController was set to null just above, so this block runs on every full
			// rebuild.
			if (playbackController == null) {
				glPlayer.seekTo(0.0F);
				glPlayer.setRange(0, 1);
				playbackController = new TimelineDataLoader(glPlayer, mainHandler);
				Message msg = new Message();
				msg.what = 8;
				mainHandler.sendMessage(msg);
			}
			playerReady = true;
		}

		needsPlayerReload = false;
		needsRefresh = false;
	}

	/**
	 * Shows the panel for a mode and hides the tool row; NONE slides the panel away instead. Each
	 * branch calls invalidateOptionsMenu so the tick and the title follow editMode.
	 */
	public final void switchEditMode(int mode) {
		switch (mode) {
			case EDIT_MODE_NONE:
				coverView.setVisibility(View.GONE);
				trimTimeButton.setVisibility(View.GONE);
				// Called twice: once to find out whether the panel is showing, and once for the
				// animation that runs.
				if (createPanelAnimation(false) != null) {
					settingsPanel.startAnimation(createPanelAnimation(false));
				}
				clipGroupLayout.setVisibility(View.VISIBLE);
				editMode = mode;
				invalidateOptionsMenu();
				break;
			case EDIT_MODE_CROP: {
				coverView.setVisibility(View.GONE);
				clipGroupLayout.setVisibility(View.GONE);
				editMode = mode;
				invalidateOptionsMenu();
				storyBoardView.setVisibility(View.GONE);
				settingsPanel.setVisibility(View.VISIBLE);
				trimPanel.setVisibility(View.VISIBLE);
				trimTimeButton.setVisibility(View.VISIBLE);
				// The precise-time hint is scheduled once per activity, and only when the
				// preference check returns true.
				if (!popupShown) {
					popupShown = true;
					if (AppPrefs.isFastSettingPopShown(this)) {
						int delay = getResources().getInteger(R.integer.popup_delay_time);
						seekHandler.postDelayed(new PreciseTimeHintRunnable(this), delay);
					}
				}
				durationLayout.setVisibility(View.GONE);
				trimSeekBar.setVisibility(View.VISIBLE);
				splitSeekBar.setVisibility(View.GONE);
				trimSeekBar.setMinMaxValue(currentClip);
				trimSeekBar.setProgress(0.0F);
				minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime));
				MediaClip clip = currentClip;
				int maxTrimTime = clip.endTime == 0 ? clip.duration : clip.endTime;
				maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(maxTrimTime));
				settingsPanel.startAnimation(createPanelAnimation(true));
				break;
			}
			case EDIT_MODE_DURATION: {
				// 显示覆盖遮罩层
				coverView.setVisibility(View.VISIBLE);
				clipGroupLayout.setVisibility(View.GONE);
				editMode = mode;
				invalidateOptionsMenu();
				storyBoardView.setVisibility(View.GONE);
				settingsPanel.setVisibility(View.VISIBLE);
				trimPanel.setVisibility(View.GONE);
				trimTimeButton.setVisibility(View.GONE);
				durationLayout.setVisibility(View.VISIBLE);
				if ((durationPhotoMode = AppPrefs.getPhotoOption(activityContext)) == 0) {
					photoDurationSwitch.setChecked(false);
				} else {
					photoDurationSwitch.setChecked(true);
				}
				String showString = Utils.getTimeDecimal(currentClip.duration / 1000.0F) + "s";
				durationTouchTipText.setText(showString);
				// Duration in tenths of a second, minus one: 3500 ms gives 34.
				int progress = (int) (currentClip.duration / 1000.0F * 10.0F) - 1;
				durationSeekBar.setProgress(progress);
				settingsPanel.startAnimation(createPanelAnimation(true));
				break;
			}
			case EDIT_MODE_REVERSE: {
				coverView.setVisibility(View.GONE);
				clipGroupLayout.setVisibility(View.GONE);
				editMode = mode;
				invalidateOptionsMenu();
				storyBoardView.setVisibility(View.GONE);
				settingsPanel.setVisibility(View.VISIBLE);
				trimPanel.setVisibility(View.VISIBLE);
				trimTimeButton.setVisibility(View.VISIBLE);
				durationLayout.setVisibility(View.GONE);
				trimSeekBar.setVisibility(View.VISIBLE);
				splitSeekBar.setVisibility(View.GONE);
				trimSeekBar.setMinMaxValue(currentClip);
				trimSeekBar.setProgress(0.0F);
				minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime));
				MediaClip clip = currentClip;
				int maxTrimTime = clip.endTime == 0 ? clip.duration : clip.endTime;
				maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(maxTrimTime));
				settingsPanel.startAnimation(createPanelAnimation(true));
				break;
			}
			// Split: the labels show 0 to the range length, and the bar starts at 0.5, matching
			// the split point set in the middle.
			case EDIT_MODE_SPLIT:
				coverView.setVisibility(View.GONE);
				clipGroupLayout.setVisibility(View.GONE);
				editMode = mode;
				invalidateOptionsMenu();
				storyBoardView.setVisibility(View.GONE);
				settingsPanel.setVisibility(View.VISIBLE);
				trimPanel.setVisibility(View.VISIBLE);
				trimTimeButton.setVisibility(View.GONE);
				durationLayout.setVisibility(View.GONE);
				splitSeekBar.setVisibility(View.VISIBLE);
				trimSeekBar.setVisibility(View.GONE);
				splitSeekBar.setThumbValueOriginal(currentClip);
				splitSeekBar.setProgress(0.5F);
				minTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
				maxTrimTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(trimEndTime - trimStartTime));
				settingsPanel.startAnimation(createPanelAnimation(true));
				break;
			default:
				break;
		}
	}

	/**
	 * Resets the position bar and the labels. Pictures run from 0 to the duration. Videos run from
	 * 0 to end minus start, so a clip trimmed to 2000..10000 shows 8 s and a bar maximum of 8.0.
	 */
	public final void updateTimeLabels(MediaClip clip) {
		if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
			startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
			MediaClip clip2 = currentClip;
			int endTime = clip2.endTime == 0 ? clip2.duration : clip2.endTime;
			endTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime));
			clipSeekBar.setMax(endTime / 1000.0F);
			clipSeekBar.setProgress(0.0F);
		} else {
			startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
			MediaClip clip2 = currentClip;
			int endTime = clip2.endTime == 0 ? clip2.duration : clip2.endTime;
			endTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime - clip2.startTime));
			clipSeekBar.setMax((endTime - currentClip.startTime) / 1000.0F);
			clipSeekBar.setProgress(0.0F);
		}
	}

	/**
	 * Opens the bottom progress dialog; a call while it is showing does nothing. showAbort is
	 * passed on as the reverse flag to abortEncoding from both the stop button and the back key.
	 * During a reverse that is already stopping, back does nothing. The dialog cannot be cancelled
	 * any other way.
	 */
	public final void showExportDialog(final boolean showAbort) {
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		View loadingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_export_ff_speed_transcoding, null);
		progressDialog = null;
		progressDialog = new Dialog(this, R.style.fade_dialog_style);
		progressDialog.setContentView(loadingView);
		Window window1 = progressDialog.getWindow();
		WindowManager.LayoutParams lp1 = window1.getAttributes();
		lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp1.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp1.gravity = Gravity.BOTTOM;
		window1.setAttributes(lp1);
		// 加载底部弹出动画
		window1.setWindowAnimations(R.style.sticker_popup_animation);
		progressBar = (ProgressBar) loadingView.findViewById(R.id.progressBar1);
		progressBar.setClickable(false);
		progressBar.setEnabled(false);

		progressDialog.setCanceledOnTouchOutside(false);
		progressBar.setFocusableInTouchMode(false);

		progressTitleText = (TextView) loadingView.findViewById(R.id.tv_export_speed_transcoding_title);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressPercentText = (TextView) loadingView.findViewById(R.id.tv_export_speed_transcoding_progress);
		progressPercentText.setText("0%");
		final Button stopButton = (RobotoBoldButton) loadingView.findViewById(R.id.bt_dialog_cancel);
		stopButton.setText(R.string.editor_clip_ff_stop_encode_tip);
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 1");
				// Fast repeated taps are ignored, and the button is then disabled so only one
				// abort is sent.
				if (VideoEditorApplication.isFastClick()) {
					return;
				}
				stopButton.setEnabled(false);
				abortEncoding(EditorClipActivity.this, showAbort);
			}
		});
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_UP) {
					Logger.logInfo("FForReverse", "showExportSpeedOrReverseDialog() stop_encode_tip 2");
					if (VideoEditorApplication.isFastClick()) {
						return false;
					}
					stopButton.setEnabled(false);
					if (showAbort) {
						if (!reverseStopping) {
							abortEncoding(EditorClipActivity.this, showAbort);
						}
					} else {
						abortEncoding(EditorClipActivity.this, showAbort);
					}
				}
				return false;
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Opens the speed dialog at the saved position with sound on. Moving the slider updates and
	 * stores speedIndex. OK runs a final export, the preview button runs a preview export, and the
	 * volume button flips previewMuted and its icon. The speed button stays selected until the
	 * dialog closes.
	 */
	public final void showSpeedDialog() {
		ffButton.setSelected(true);
		getString(R.string.editor_clip_ff_title_tip);
		previewMuted = false;
		View.OnClickListener exportSpeedClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.bt_dialog_cancel:
						Logger.logInfo("FF", "click cancle button");
						DebugLog.log("CLICK_EDITORCLIP_FF_CANCEL");
						break;
					case R.id.bt_dialog_ok:
						Logger.logInfo("FF", "click ok button");
						DebugLog.log("CLICK_EDITORCLIP_FF_OK");
						previewMode = false;
						clipsChanged = Boolean.TRUE;
						runExport(EditorClipActivity.this);
						break;
					case R.id.bt_export_speed_layout_icon_preview:
						Logger.logInfo("FF", "click preview button");
						DebugLog.log("CLICK_EDITORCLIP_FF_PREVIEW");
						previewMode = true;
						runExport(EditorClipActivity.this);
						break;
					case R.id.bt_export_speed_layout_icon_volume:
						Logger.logInfo("FF", "click volume mute button");
						if (previewMuted) {
							DebugLog.log("CLICK_EDITORCLIP_FF_VOLUME");
							view.setBackgroundResource(R.drawable.ff_dialog_volume_icon_unmute);
						} else {
							DebugLog.log("CLICK_EDITORCLIP_FF_VOLUME_MUTE");
							view.setBackgroundResource(R.drawable.ff_dialog_volume_icon_mute);
						}
						previewMuted ^= true;
						break;
					default:
						break;
				}
			}
		};
		speedIndex = AppPrefs.getFfSpeed(this);
		Resources resources = getResources();
		SlideBarListener gbSlideListener = new SlideBarListener() {
			@Override
			public void onPositionChanged(int position) {
				Logger.logError("EditorClipActivity", "gbSlideBarListener position:" + position);
				Logger.logInfo("FF", "click position:" + position);
				speedIndex = position;
				AppPrefs.setFfSpeed(EditorClipActivity.this, speedIndex);
			}
		};
		int[] drawables = new int[]{
				R.drawable.ff_export_speed_selector,
				R.drawable.ff_export_speed_selector,
				R.drawable.ff_export_speed_selector,
				R.drawable.ff_export_speed_selector
		};
		GBSlideBarAdapter adapter = new GBSlideBarAdapter(resources, drawables);
		adapter.textColors = new int[]{
				getResources().getColor(R.color.ff_export_speed_text_color),
				getResources().getColor(R.color.ff_export_speed_text_color),
				getResources().getColor(R.color.ff_export_speed_text_color),
				getResources().getColor(R.color.ff_export_speed_text_color)};
		adapter.texts = new String[]{"1/4x", "1/2x", "2x", "4x"};
		Dialog dlg = DialogUtils.createFastForwardSpeedDialog(this, speedIndex, adapter, gbSlideListener, exportSpeedClick);

		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ffButton.setSelected(false);
			}
		});
		final Button previewButton = (Button) dlg.findViewById(R.id.bt_export_speed_layout_icon_preview);
		// The preview tip is posted once per activity, after the popup delay plus 300 ms, and
		// shown only while resumed.
		if (!popupTipShown) {
			popupTipShown = true;
			if (AppPrefs.isVideoSpeedPreviewTipShown(activityContext)) {
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							if (resumed) {
								PopupTipsHelper.showTipsWithRelayout(activityContext, previewButton,
										R.string.take_a_short_preview, 3, null);
							}
						}
					}
				}, getResources().getInteger(R.integer.popup_delay_time) + 300);
			}
		}
	}

	/**
	 * Sets a picture duration. modeVersion 1 applies it to every picture in the project and sets
	 * durationChanged; any other value changes only the current picture. previewClip gets it too,
	 * and needsPlayerReload makes the next play rebuild the player.
	 */
	public final void updateDuration(int duration, int modeVersion) {
		if (modeVersion == 1) {
			// apply the duration to all pictures
			ArrayList<MediaClip> clips = clipDatabase.getClipArray();
			if (clips != null) {
				for (MediaClip clip : clips) {
					if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
						clip.duration = duration;
						clip.durationTmp = 0;
						clipDatabase.isUpDurtion = true;
					}
				}
			}
			durationChanged = true;
		} else {
			MediaClip clip = currentClip;
			if (clip != null && clip.mediaType == VideoEditData.IMAGE_TYPE) {
				clip.duration = duration;
				clip.durationTmp = 0;
				clipDatabase.isUpDurtion = true;
			}
		}
		if (previewClip != null) {
			previewClip.duration = duration;
			previewClip.durationTmp = 0;
		}
		Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "updateDuration");
		needsPlayerReload = true;
	}

	public void onClipSelected(MediaClip clip) {
	}

	public void remove(View v) {
	}

	public void onClipUnselected(MediaClip clip) {
	}

	// Receives the state messages of the preview player
	public class PlaybackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive before the player and its controller exist are dropped.
			if (glPlayer == null || playbackController == null) {
				return;
			}

			switch (msg.what) {
				// Message 0 resets playback, shows the play button and rewinds the bars; in split
				// mode the time tip stays visible.
				case 0:
					if (messagesPaused) {
						break;
					}
					glPlayer.resetPlayback();
					playButton.setVisibility(View.VISIBLE);
					if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
						trimSeekBar.setProgress(0.0F);
						splitSeekBar.setProgress(0.0F);
						if (editMode != EDIT_MODE_SPLIT) {
							touchTipText.setVisibility(View.INVISIBLE);
						}
					}
					trimSeekBar.setTriming(true);
					splitSeekBar.setTriming(true);
					break;
				// Time update, with cur_time and total_time in seconds. A position one millisecond
				// short of the end counts as the end: total 4.0 and current 3.999 give 3999, which
				// is shown as 4000.
				case 3: {
					if (messagesPaused) {
						break;
					}
					Bundle data = msg.getData();
					float curPos = data.getFloat("cur_time");
					float duration = data.getFloat("total_time");
					int curMsec = (int) (curPos * 1000.0F);
					int totalMsec = (int) (1000.0F * duration);
					if (curMsec == totalMsec - 1) {
						curMsec = totalMsec;
					}
					// currentAbsTime is left alone while the user drags, so the drag position
					// wins.
					if (!isUserSeeking) {
						currentAbsTime = currentClip.startTime + curMsec;
					}
					if (currentClip != null) {
						float progressVal = curPos / duration;
						System.out.println(curPos + "___" + duration);
						clipSeekBar.setMax(duration);
						clipSeekBar.setProgress(curPos);
						if (currentClip.mediaType == VideoEditData.VIDEO_TYPE && previewClip != null) {
							if (glPlayer.isPlaying()) {
								trimSeekBar.setProgress(progressVal);
								splitSeekBar.setProgress(progressVal);
								String time = SystemUtility.getTimeMinSecNoMilliFormt(currentClip.startTime + curMsec);
								// Split mode shows the time within the range; the other modes show
								// source time.
								if (editMode == EDIT_MODE_SPLIT) {
									touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(curMsec));
								} else {
									touchTipText.setText(time);
								}
							}
							String noVideoTime = formatTime(EditorClipActivity.this, curMsec);
							startTimeText.setText(noVideoTime);
						} else {
							startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(curMsec));
						}
					}

					IntLogger.logInt(new StringBuilder().append("FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>").append(curPos)
							.append("--->").append(duration).append("--->"), curMsec, TAG);
					// When the timeline index changes from video to picture, the renderer instance
					// is released and playback reset. From picture to picture, playback is only
					// reset.
					int clipPosition = playbackController.getClipIndexAtTime(curPos);
					if (lastPlayIndex != clipPosition) {
						ArrayList<MediaClip2> clipList = playbackController.getTimelineData().clipList;
						if (lastPlayIndex >= 0 && clipList.size() - 1 >= lastPlayIndex && clipPosition >= 0
								&& clipList.size() - 1 >= clipPosition) {
							MediaClip2 clip2 = clipList.get(lastPlayIndex);
							MediaClip2 clip2Next = clipList.get(clipPosition);
							SourceType type = clip2.type;
							if (type == SourceType.Video && clip2Next.type == SourceType.Image) {
								MediaPreviewRenderer.releaseInstance();
								glPlayer.resetPlayback();
							} else if (type == SourceType.Image && clip2Next.type == SourceType.Image) {
								glPlayer.resetPlayback();
							}
							trimSeekBar.setTriming(true);
							splitSeekBar.setTriming(true);
						}
						lastPlayIndex = clipPosition;
					}
					break;
				}
				// Seek from the position bar; obj holds seconds. State 2 keeps scrubbing on. Any
				// other state turns scrubbing off after 200 ms, restarts playback if needsRestart
				// is set, and lets time messages through again.
				case 5: {
					float currentTime = (Float) msg.obj;
					System.out.println("--->" + currentTime);
					if (glPlayer != null && playbackController != null && previewClip != null) {
						glPlayer.seekTo(currentTime);
						glPlayer.seekMusic(previewClip.startTime + (int) (currentTime * 1000.0F));
					}
					startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (currentTime * 1000.0F)));
					Bundle tmpData = msg.getData();
					if (tmpData.getInt("state") == 2) {
						glPlayer.scrubbing = true;
					} else {
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								glPlayer.scrubbing = false;
							}
						}, 200L);
					}
					if (tmpData.getInt("state") != 2) {
						if (needsRestart) {
							needsRestart = false;
							playButton.setVisibility(View.GONE);
							glPlayer.startPlayback();
							glPlayer.resumeMusic();
							trimSeekBar.setTriming(true);
							splitSeekBar.setTriming(true);
						}
						messagesPaused = false;
					}
					break;
				}
				// Player data ready. previewDatabase is loaded into the controller. With
				// pendingPlayReset it rewinds and starts 250 ms later. A saved playProgress is
				// sought to and cleared, the zoom view or the preview is shown depending on zoom
				// mode, and isLoading is cleared so other clips can be loaded.
				case 8: {
					if (!playerReady) {
						isLoading = false;
						break;
					}
					playbackController.setMediaDatabase(previewDatabase);
					playbackController.updateView(true, 0, false);
					glPlayer.applyEditMode(1);

					if (pendingPlayReset) {
						pendingPlayReset = false;
						glPlayer.seekTo(0.0F);
						if (previewClip != null) {
							glPlayer.seekMusic(previewClip.getTrimStartTime());
						}
						if (glPlayer.editMode != -1) {
							glPlayer.applyEditMode(-1);
						}
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								glPlayer.startPlayback();
								trimSeekBar.setTriming(false);
								splitSeekBar.setTriming(false);
								previewContainer.setVisibility(View.VISIBLE);
								playButton.setVisibility(View.GONE);
							}
						}, 250L);
					}
					if (previewClip != null && previewClip.mediaType == VideoEditData.VIDEO_TYPE) {
						if (playProgress == 0.0F) {
							trimSeekBar.setProgress(0.0F);
							touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(previewClip.getTrimStartTime() + 0));
						} else {
							glPlayer.seekTo(playProgress);
							glPlayer.seekMusic(previewClip.getTrimStartTime() + (int) (playProgress * 1000.0F));
							touchTipText.setText(SystemUtility.getTimeMinSecNoMilliFormt(previewClip.getTrimStartTime()
									+ (int) (playProgress * 1000.0F)));
							playProgress = 0.0F;
						}
					}
					if (zoomButton.isSelected()) {
						previewContainer.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						zoomImageView.setIsZommTouch(true);
					} else {
						if (!zoomSelecting) {
							previewContainer.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.VISIBLE);
							trimSeekBar.setTriming(true);
							splitSeekBar.setTriming(true);
							zoomSelecting = false;
						}
						zoomImageView.setIsZommTouch(false);
					}

					// One second later the software-render flag is set for one listed combination
					// of hardware, GL renderer and extension strings, and cleared for every other
					// device.
					if (useSoftwareRender) {
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// only this device and GPU combination needs the compatibility mode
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
					isLoading = false;
					break;
				}
				// Video prepared. The source time for the current position is the current time
				// minus the clip's timeline start plus its trim start, e.g. 5.3 - 4.0 + 1.0 = 2.3
				// s. A seek to it is queued when it is above 0.1 s, followed by the play task.
				case 26: {
					if (messagesPaused) {
						break;
					}
					msg.getData().getBoolean("state");
					float currentTime = glPlayer.getCurrentTime();
					if (glPlayer != null && playbackController != null) {
						int tmpCurClipIndex = playbackController.getClipIndexAtTime(currentTime);
						ArrayList<MediaClip2> clipList = playbackController.getTimelineData().clipList;
						if (clipList != null && clipList.size() > 0) {
							MediaClip2 clip2 = (MediaClip2) ListLogHelper.getLoggedItem(
									"EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:",
									tmpCurClipIndex, "ClearVideoPath", clipList, tmpCurClipIndex);
							if (clip2.type != SourceType.Image) {
								float seekNum = glPlayer.getCurrentTime() - clip2.gVideoClipStartTime + clip2.trimStartTime;
								StringBuilder builder = new StringBuilder("prepared===");
								PlaybackTextAppender.appendPlaybackInfo(glPlayer, builder, "===");
								FloatLogger.logFloat(builder.append(clip2.gVideoClipStartTime).append("==="),
										clip2.trimStartTime, TAG);
								// 位置误差控制在0.1以内不再seek
								if (seekNum > 0.1) {
									mainHandler.postDelayed(new EditorClipSeekRunnable(EditorClipActivity.this, seekNum), 0L);
								}
								mainHandler.postDelayed(new ClipEditorPlayTask(EditorClipActivity.this), 0L);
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
