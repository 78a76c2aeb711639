/*
 * Runs the video trim screen: it plays the selected clip muted on one of two SurfaceViews, and
 * when the export menu item is chosen it validates the chosen range and hands the job to
 * ShareActivity. The work differs by the editor_type extra: trim, MP3 extraction, compress or
 * reverse. Player callbacks and a 50 ms polling TimerTask forward their data as Message objects to
 * eventHandler, a TrimMessageHandler, which drives the seekbar and time labels. trimStartTime and
 * trimEndTime are shared by the timer thread, the menu handler and the listener classes, and a
 * trimEndTime of 0 is read everywhere as the end of the video. The player is rebuilt from the
 * surface callbacks, so onCreate must call initSurfaces before updateSurfaceVisibility.
 */
package com.obsavel.videoeditor.activity;

import static app.capture.ui.Logger.logInfo;
import static app.capture.ui.Logger.logVerbose;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.TrimToolSeekBar;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.ContextValueAppender;
import app.export2.TextAppender;
import app.listeners.ListUtil;
import app.listeners.ResolutionCheckedListener;
import app.listeners.TrimDialogDismissListener;
import app.listeners.TrimMessageHandler;
import app.listeners.TrimModeListener;
import app.listeners.TrimPlayClickListener;
import app.listeners.TrimPlayClickListener2;
import app.listeners.TrimSeekListener;
import media.util.BitmapRotator;
import app.util.Utils;
import app.util3.DialogUtils;
import app.util3.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;
import org.dradelor.videoeditor.database.SerializeEditData;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * Receives every player callback and forwards most of them to eventHandler as Message objects; the
 * seekbar and touch callbacks at the end of the class are empty, and onTouch returns false.
 */
public class TrimActivity extends BaseActivity
		implements AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnVideoSizeChangedListener, AbsMediaPlayer.OnErrorListener,
		AbsMediaPlayer.OnInfoListener, View.OnClickListener, AbsMediaPlayer.OnProgressUpdateListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Static handle to the most recently created instance, set in onCreate and never cleared here.
	 */
	public static TrimActivity activityInstance = null;
	public ArrayList<String> inputPathList = new ArrayList<String>();
	public AbsMediaPlayer mediaPlayer = null;
	public SurfaceView vlcSurfaceView;
	public SurfaceHolder vlcSurfaceHolder;
	public SurfaceView defSurfaceView;
	public SurfaceHolder defSurfaceHolder;

	public String videoName;
	public String videoPath;
	/**
	 * Source list from the launching intent, or one entry for an ACTION_VIEW launch; selectedIndex
	 * picks the entry played by both surface callbacks.
	 */
	public ArrayList<String> playlist = null;
	public int selectedIndex = -1;
	/**
	 * Checked by startPlayback, which returns early while this is false; nothing in this class
	 * sets it.
	 */
	public boolean isReady = false;
	public TrimToolSeekBar videoSeekbar;
	public Button previewButton;
	public Handler eventHandler;
	public boolean isStarted = false;
	public int playPosition;
	public int currentPosition = -1;
	/**
	 * Starts at -1. PlaybackTimerTask reads the player duration only when this is exactly 0, and
	 * the export branches use it to replace a trimEndTime of 0.
	 */
	public int videoDuration = -1;
	public boolean readyCreate;
	public File videoCacheDir;
	public File audioCacheDir;
	public Context appContext;
	public TextView startTimeTextView;
	public TextView endTimeTextView;
	/**
	 * Trim range in milliseconds. A trimEndTime of 0 or less means the end of the video, and
	 * PlaybackTimerTask and the export branches replace it with videoDuration.
	 */
	public int trimStartTime;
	public int trimEndTime;
	public int trimDuration;
	public int trimOffset;
	public Toolbar toolbar;
	public String videoOutputPath = null;
	public String audioOutputPath = null;
	public Boolean initialFlag;
	/**
	 * Both Boolean fields start as FALSE; onRestart later sets restartFlag to true.
	 */
	public Boolean restartFlag = initialFlag = Boolean.FALSE;
	public String editorType;
	public Timer playbackTimer = null;
	public PlaybackTimerTask playbackTask = null;
	public float lastTouchX = 0.0f;
	public float lastTouchY = 0.0f;
	public TextView tipTextView;
	public int exportProgress;
	public boolean pendingFlag;
	public boolean isTrimming = false;

	/**
	 * Polls the player every 50 ms on the Timer thread. It loops the preview inside the trim range
	 * and reports the position to eventHandler.
	 */
	public class PlaybackTimerTask extends TimerTask {
		@Override
		public void run() {
			// Exceptions are caught inside run because an exception escaping a TimerTask ends the
			// Timer thread and stops all later polling.
			try {
				if (null == mediaPlayer) {
					return;
				}
				// Nothing is sent while the player is paused, so the handler gets no position
				// updates until playback resumes.
				if (mediaPlayer.isPlaying()) {
					int time = mediaPlayer.getCurrentPosition();
					logInfo("TrimActivity", "getCurrentPosition:" + time + " trim_start:" + trimStartTime + " trim_end:" + trimEndTime);

					if (videoDuration == 0){
						videoDuration = mediaPlayer.getDuration();
					}
					// A negative position falls back to the trim start, clamped to 0. For example,
					// with trimStartTime at -5 the reported time becomes 0.
					if (time < 0) {
						time = trimStartTime;
						if (time < 0) {
							time = 0;
						}
					}
					currentPosition = time;
					playPosition = time;
					logInfo("TrimActivity", "VideoPlayerTimerTask time:" + time);

					// Lets an untouched end marker stand for the whole clip before the
					// end-of-range check runs.
					if (trimEndTime <= 0) {
						trimEndTime = videoDuration;
						logInfo("TrimActivity", "VideoPlayerTimerTask trim_end:" + trimEndTime);
					}

					// 提前50ms设置为trim_end
					boolean bIsEnd = false;
					// The 50 ms margin matches the polling period, so the range end is not
					// overshot between two ticks. For example, with trimEndTime 10000 a position
					// of 9960 gives 10010, so the player seeks back to the start and pauses.
					if (time + 50 >= trimEndTime) {
						logInfo("TrimActivity", "VideoPlayerTimerTask reach trim_end:" + trimEndTime + " seekto trim_start:" + trimStartTime);
						mediaPlayer.seekTo(trimStartTime);
						mediaPlayer.pause();
						bIsEnd = true;
					}
					// The Boolean in obj tells the handler whether the range end was reached; arg1
					// and arg2 carry the position and the duration.
					Message msg = new Message();
					msg.obj = bIsEnd;
					msg.what = 16390;
					msg.arg1 = time;
					msg.arg2 = videoDuration;
					eventHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares exact class names, so only a DefMediaPlayer instance matches and any subclass
	 * reports false.
	 */
	public static boolean isDefMediaPlayer(Object player) {

		boolean result = false;

		String className = player.getClass().getName();
		String defClassName = DefMediaPlayer.class.getName();
		if (0 == className.compareTo(defClassName))
			result = true;
		return result;
	}

	/**
	 * Builds a new player of the requested kind, with this activity as every listener, and starts
	 * an asynchronous prepare; onPrepared reports completion later through eventHandler. Volume 0
	 * keeps the preview silent.
	 */
	public void prepareMediaPlayer(boolean def_player, String videoUrl, SurfaceHolder surfaceHolder) {

		mediaPlayer = AbsMediaPlayer.getMediaPlayer(def_player);

		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnProgressUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		// Listeners are registered before reset and prepareAsync so that no early callback is
		// missed.
		mediaPlayer.reset();

		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setDataSource(videoUrl);
		mediaPlayer.prepareAsync();
		mediaPlayer.setFrameGrabMode(0);

		mediaPlayer.setVolume(0, 0);
	}

	/**
	 * Stops the player's timer in every case, but releases and clears the player only when its
	 * kind matches def_player. The destroy callback of the other surface therefore leaves a live
	 * player in place.
	 */
	public void destroyMediaPlayer(boolean def_player) {
		logInfo("TEST", "$$$ destroyMediaPlayer");
		if (null == mediaPlayer) {
			return;
		}
		mediaPlayer.setTimerStop(true);
		if (def_player == isDefMediaPlayer(mediaPlayer)) {
			mediaPlayer.setDisplay(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Open share screens are finished first so that only the new one remains. The player is
	 * stopped and released before leaving; the surface callbacks rebuild it when the screen shows again.
	 */
	public void startShareActivity(int edit_type, int edit_type_new, int compress_width, int compress_height,
			int trim_start, int trim_end) {

		// Other screens are reached through their static instance fields; the finished flag avoids
		// finishing an instance twice.
		if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
			ShareActivity.instance.finish();
		}

		if (ShareResultActivity.instance != null && !ShareResultActivity.instance.finished) {
			ShareResultActivity.instance.finish();
		}

		try {
			// A failure while stopping or releasing is only printed, so the navigation below still
			// happens.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setClass(appContext, ShareActivity.class);
		intent.putExtra("editorType", editorType);
		intent.putExtra("exporttype", "1");
		intent.putExtra("exportduration", 0);

		intent.putExtra("tag", 2);
		intent.putExtra("enableads", true);
		intent.putExtra("export2share", true);

		// The trim range and output path go inside a nested trim_bundle. oldPath requires
		// inputPathList to hold at least the path added in onCreate.
		Bundle bundle = new Bundle();
		bundle.putInt("editType", edit_type);
		bundle.putStringArrayList("inputPathList", inputPathList);
		bundle.putString("outputPath", videoOutputPath);
		bundle.putString("outputPath2", "");
		bundle.putInt("startTime", trim_start);
		bundle.putInt("endTime", trim_end);
		bundle.putInt("compressWidth", compress_width);
		bundle.putInt("compressHeight", compress_height);
		bundle.putInt("editTypeNew", edit_type_new);
		bundle.putString("oldPath", inputPathList.get(0));
		bundle.putInt("duration", getIntent().getIntExtra("duration", 0));
		intent.putExtra("trim_bundle", bundle);

		// The global export state is reset before the share screen starts.
		VideoEditorApplication.exportState = 0;
		appContext.startActivity(intent);
	}

	/**
	 * 初始化显示view
	 */
	public void initSurfaces() {

		// Each surface's surfaceCreated builds the player type that matches it: VLC-style for this
		// surface and the default player for the other. Only the visible surface is expected to
		// get a surface, so updateSurfaceVisibility decides which player exists.
		vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
		vlcSurfaceHolder = vlcSurfaceView.getHolder();
		vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				int visibility;
				visibility = vlcSurfaceView.getVisibility();

				// Assumes mediaPlayer was already built by surfaceCreated, since surfaceChanged
				// follows creation.
				mediaPlayer.setDisplay(holder);
			}

			public void surfaceCreated(SurfaceHolder holder) {
				prepareMediaPlayer(false, playlist.get(selectedIndex), vlcSurfaceHolder);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {

				logVerbose("emmaplayer", "destroyMediaPlayer\n");

				// Passing false releases the player only if it is not a DefMediaPlayer.
				destroyMediaPlayer(false);
			}
		});
		vlcSurfaceView.setOnTouchListener(this);

		defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
		defSurfaceView.setOnTouchListener(this);
		defSurfaceHolder = defSurfaceView.getHolder();

		defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		defSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			public void surfaceCreated(SurfaceHolder holder) {
				prepareMediaPlayer(true, playlist.get(selectedIndex), defSurfaceHolder);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

				mediaPlayer.setDisplay(holder);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				destroyMediaPlayer(true);
			}
		});

	}

	/**
	 * Picks the surface from the text after the last dot, lowercased. For example, clip.MKV gives
	 * .mkv and uses the VLC surface, while clip.mp4 or a name with no dot uses the default
	 * surface. bVLC set to true forces the VLC surface whatever the extension.
	 */
	public void updateSurfaceVisibility(String uri, boolean bVLC) {
		String type = "";
		boolean bDef;
		// lastIndexOf scans the whole uri, so a dot in a folder name with none in the file name
		// gives a type such as .card/video. That matches no listed extension, so the default
		// surface is used.
		int index = uri.lastIndexOf('.');
		if (index != -1)
			type = uri.substring(index).toLowerCase();
		if (type.compareTo(".flv") == 0 || type.compareTo(".hlv") == 0 || type.compareTo(".m3u8") == 0
				|| type.compareTo(".mkv") == 0 || type.compareTo(".rm") == 0||type.compareTo(".rmvb") == 0) {
			bDef = false;
		} else {
			bDef = true;
		}

		if (bVLC) {
			bDef = false;
		}

		// The two views are always set to opposite visibility, so one player kind is shown at a
		// time.
		defSurfaceView.setVisibility(bDef ? View.VISIBLE : View.GONE);
		vlcSurfaceView.setVisibility(bDef ? View.GONE : View.VISIBLE);
	}

	/**
	 * Once started, snaps trimStartTime to a key frame chosen by Tools with mode_closer on its own
	 * thread. It clamps a negative result to 0 and raises trimEndTime if the start passes it. A
	 * Thread object can be started only once.
	 */
	public Thread startTimeLoader = new Thread(new Runnable() {
		public void run() {
			trimStartTime = Tools.getVideoKeyFrameTime(videoPath, trimStartTime,
					Tools.KeyFrameMode.mode_closer);
			if (trimStartTime < 0) {
				trimStartTime = 0;
			}
			if (trimStartTime > trimEndTime) {
				trimEndTime = trimStartTime;
			}
		}
	});

	/**
	 * 播放
	 */
	public void startPlayback() {
		// Three guards: already playing, not yet prepared, or no player. Each returns without
		// starting anything.
		if (isStarted) {
			return;
		}
		if (!isReady) {
			return;
		}

		if (null == mediaPlayer) {
			return;
		}

		mediaPlayer.start();
		isStarted = true;

		// The daemon Timer is reused across plays; purge drops cancelled tasks from its queue.
		if (playbackTimer != null) {
			playbackTimer.purge();
		} else {
			playbackTimer = new Timer(true);
		}

		// The previous task is cancelled before a new one is scheduled, so only one polling task
		// runs at a time.
		if (null != playbackTask) {
			try {
				playbackTask.cancel();
				playbackTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		playbackTask = new PlaybackTimerTask();
		// Starts at once and repeats every 50 ms, the interval that PlaybackTimerTask's look-ahead
		// assumes.
		playbackTimer.schedule(playbackTask, 0, 50);
		previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is read, and it only logs the returned path and
		// times.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1: {
				if (null != data) {
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						String musicPath = bundle.getString("path");
						String startTimeString = bundle.getString("starttime");
						String endTimeString = bundle.getString("endtime");
						logInfo("cxs", "musicPath=" + musicPath
								+ "---startTimeString=" + startTimeString + "---endTimeString=" + endTimeString);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// finish comes first; the floating window is then shown only when the preference for it is
		// on.
		finish();
		if (AppPrefs.isFloatWindow(appContext)) {
			FloatWindowHelper.showSmallWindow(appContext);
		}
	}

	/**
	 * 视频加载 占比
	 */
	public void onBufferingUpdate(final AbsMediaPlayer mp, final int percent) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16385;
		msg.arg1 = percent;
		eventHandler.sendMessage(msg);
	}

	/**
	 * The handler receives the player in obj and no arguments.
	 */
	public void onCompletion(final AbsMediaPlayer mp) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16386;
		eventHandler.sendMessage(msg);
	}

	/**
	 * 进行裁剪操作界面初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cached editor data is cleared and the ffmpeg library is loaded before the layout is set,
		// since the views below may need them.
		super.onCreate(savedInstanceState);
		VideoEditorApplication.getInstance().cachedData = null;
		Tools.loadFfmpegLibrary();
		setContentView(R.layout.trim_activity);
		appContext = this;
		activityInstance = this;

		//视频开始裁剪时间
		startTimeTextView = (TextView) findViewById(R.id.tx_trim_1);
		//视频结束裁剪时间
		endTimeTextView = (TextView) findViewById(R.id.tx_trim_2);
		//顶部提示文字
		tipTextView = (TextView) findViewById(R.id.tv_touch_tip);
		//视频进度条
		videoSeekbar = (TrimToolSeekBar) findViewById(R.id.tool_video_seekbar);
		// Seekbar drags are handled by TrimSeekListener, and trimbutton clicks by
		// TrimPlayClickListener2.
		videoSeekbar.setSeekBarListener(new TrimSeekListener(this));
		videoSeekbar.setProgress(0);
		final Button trimbutton = (Button) findViewById(R.id.bt_duration_selection);
		trimbutton.setOnClickListener(new TrimPlayClickListener2(this));

		// editor_type must be present, because its equals calls below throw on null. The path
		// extra becomes the sole entry of inputPathList, which later export code reads at index 0.
		videoName = getIntent().getStringExtra("name");
		videoPath = getIntent().getStringExtra("path");
		editorType = getIntent().getStringExtra("editor_type");
		videoSeekbar.setVideoPath(videoPath);
		inputPathList.add(videoPath);
		final SimpleDateFormat sdfLong = new SimpleDateFormat("MMddHHmm");
		sdfLong.format(new Date());
		String compressStr = getString(R.string.editor_triming);

		// 视频压缩提示框
		ProgressDialog dialog = new ProgressDialog(TrimActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("提示");
		dialog.setMessage(compressStr);
		dialog.setIcon(android.R.drawable.ic_menu_upload);
		dialog.setIndeterminate(false);
		dialog.setProgress(100);
		dialog.setCancelable(true);

		// 默认为3
		videoCacheDir = new File(FileManager.getOutputVideoDir(3));
		if (!videoCacheDir.exists()) {
			videoCacheDir.mkdirs();
		}

		audioCacheDir = new File(FileManager.getVideoEditDir(3));
		if (!audioCacheDir.exists()) {
			audioCacheDir.mkdirs();
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// An editor type not in this chain leaves the toolbar title unchanged; the export menu
		// also does nothing for it.
		if (editorType.equals("trim")) {
			toolbar.setTitle(getResources().getText(R.string.editor_trim));
		} else if (editorType.equals("mp3")) {
			toolbar.setTitle(getResources().getText(R.string.main_mp3));
		} else if (editorType.equals("compress") || editorType.equals("compress_send")) {
			toolbar.setTitle(getResources().getText(R.string.main_video_compress));
		} else if (editorType.equals("video_reverse")) {
			toolbar.setTitle(getResources().getText(R.string.main_reverse));
		}
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);//设置导航栏图标

		previewButton = (Button) findViewById(R.id.img_video);
		previewButton.setOnClickListener(new TrimPlayClickListener(this));

		//创建一个消息的实例
		eventHandler = new TrimMessageHandler(this);

		Intent intent = getIntent();

		String action = intent.getAction();
		// A VIEW intent with a data string plays that one item; a VIEW intent without data closes
		// the screen at once.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			String result = intent.getDataString();
			if (!TextUtils.isEmpty(result)) {
				selectedIndex = 0;
				playlist = new ArrayList<String>();
				playlist.add(result);
			} else {
				finish();
				return;
			}
		} else {
			selectedIndex = intent.getIntExtra("selected", 0);
			playlist = intent.getStringArrayListExtra("playlist");
		}
		// An absent or empty playlist ends the activity before any surface is set up.
		// selectedIndex is not checked against the list size.
		if (null == playlist || 0 == playlist.size()) {
			finish();
			return;
		}

		// Holders and callbacks must exist before visibility changes, because making a surface
		// visible lets its callback build the player.
		initSurfaces();

		final String uri = playlist.get(selectedIndex);
		logInfo("cxs", "uri=" + uri);

		updateSurfaceVisibility(uri, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_trim_activity, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Each release step sits in one try block, and super.onDestroy always runs afterwards even
		// if a step throws.
		try {
			if (null != videoSeekbar) {
				videoSeekbar.release();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (null != playbackTask) {
				playbackTask.cancel();
				playbackTask = null;
			}
			if (null != playbackTimer) {
				playbackTimer.cancel();
				playbackTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Returning true reports the error as handled; the handler gets what in arg1 and extra in
	 * arg2.
	 */
	public boolean onError(AbsMediaPlayer mp, int what, int extra) {

		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16387;
		msg.arg1 = what;
		msg.arg2 = extra;
		eventHandler.sendMessage(msg);

		return true;
	}

	@Override
	public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
		// Same pattern as onError, but with a different message code, so TrimMessageHandler can
		// tell the two apart.
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16388;
		msg.arg1 = what;
		msg.arg2 = extra;
		eventHandler.sendMessage(msg);

		return true;
	}

	/**
	 * 顶部裁剪确定
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home arrow behaves like the back key, including the floating window check.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (id == R.id.action_video_export) {

			if (editorType.equals("trim")) {//裁剪

				// If the range still covers the whole clip (start 0 and end 0 or the full
				// duration), nothing would be trimmed, so a notice is shown instead.
				if (trimStartTime == 0 && (trimEndTime == 0 || trimEndTime == videoDuration)) {
					VsCommunityToast.showToast(appContext, R.string.export_info, -1, 1);
					return true;
				}

				if (trimEndTime == 0) {
					trimEndTime = videoDuration;
				}

				//裁剪范围过小(小于0.1秒)
				if (trimEndTime - trimStartTime <= 100) {
					VsCommunityToast.showToast(appContext, R.string.invalid_param, -1, 1);
					return true;
				}

				if (null != mediaPlayer) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						videoSeekbar.setTriming(true);
					}
				}

				//trimEndTime必须大于trimStartTime
				if (trimStartTime >= trimEndTime) {
					VsCommunityToast.showToast(appContext, R.string.invalid_param, -1, 1);
					return true;
				}

				// The trim mode is picked in a radio dialog, and TrimModeListener continues the
				// export from the choice.
				DialogUtils.createRadioOptionDialog(this, "",
						appContext.getResources().getStringArray(R.array.trim_option_dialog_message),
						-1, new TrimModeListener(this));

			} else if (editorType.equals("mp3")) {//提取MP3

				if (null != mediaPlayer) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						videoSeekbar.setTriming(true);
					}
				}
				if (trimEndTime == 0) {
					trimEndTime = videoDuration;
				}

				if (trimEndTime - trimStartTime <= 100) {
					VsCommunityToast.showToast(appContext,
							R.string.invalid_param, -1, 1);
					return true;
				}

				// 预估MP3大小(KB)，每秒40KB
				long videoSize = (long) ((trimEndTime - trimStartTime) / 1000.0F * 40960.0F) / 1024;
				boolean isSDCard = true;
				if (VideoEditorApplication.useSecondaryStorage()) {
					isSDCard = false;
				}
				// Storage 1 is checked unless useSecondaryStorage is set, in which case storage 2
				// is checked.
				long freeSpaceB = Tools.getSdCardFreeSizeKb(isSDCard ? 1 : 2);
				VideoEditorApplication.getInstance();
				if (videoSize > freeSpaceB) {
					// With only one storage there is nowhere else to go, so the message lists the
					// needed and available KB and the export stops.
					if (!VideoEditorApplication.hasSecondaryStorage) {
						StringBuilder freeSpacePrompt = new StringBuilder();
						freeSpacePrompt.append(getResources().getString(
								R.string.share_no_enough_space));
						freeSpacePrompt.append(getResources().getString(
								R.string.noenough_space_ex));
						freeSpacePrompt.append(", ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_need)).append(" ");
						freeSpacePrompt.append(videoSize).append(" KB. ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
						freeSpacePrompt.append(freeSpaceB).append(" KB. ");
						String freeSpacePromptExString = freeSpacePrompt.toString();
						logInfo("NOT_ENOUGHSPACE_EX", "model:" + android.os.Build.MODEL + ":" + freeSpacePromptExString);
						ToastHelper.showToastWithOptions(freeSpacePromptExString, -1, 6000);
						return true;
					}
					int tipString;
					int winOption;
					long availableUDiskSpace = 0;
					// With a second storage, the other one is checked. If it has room, the export
					// goes on after a status toast whose tip and winOption name the switch.
					if (isSDCard) {
						availableUDiskSpace = Tools.getSdCardFreeSizeKb(2);
						tipString = R.string.export_not_enough_space_change_config_tip_sd_udisk;
						winOption = 1;
					} else {
						availableUDiskSpace = Tools.getSdCardFreeSizeKb(1);
						tipString = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						winOption = 0;
					}
					if (videoSize >= availableUDiskSpace) {
						StringBuilder freeSpacePrompt = new StringBuilder();
						freeSpacePrompt.append("Have two sd card~");
						freeSpacePrompt.append(getResources().getString(
								R.string.noenough_space_ex));
						freeSpacePrompt.append(", ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_need)).append(" ");
						freeSpacePrompt.append(videoSize).append(" KB, ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
						freeSpacePrompt.append(availableUDiskSpace).append(" KB ");
						String freeSpacePromptExString = freeSpacePrompt.toString();
						logInfo("NOT_ENOUGHSPACE_EX", "model:" + android.os.Build.MODEL + ":" + freeSpacePromptExString);
						ToastHelper.showToastWithOptions(freeSpacePromptExString, -1, 6000);
						return true;
					}
					EditorActivity.showStatusToast(tipString, winOption);
				}

				audioCacheDir = new File(FileManager.getVideoEditDir(3));
				if (!audioCacheDir.exists()) {
					audioCacheDir.mkdirs();
				}
				// Names with word characters get a name built from the video name; other names get
				// a generated name in the same directory.
				if (Utils.isWordString(FileUtils.getBaseName(videoName))) {
					audioOutputPath = audioCacheDir + "/" + FileManager.getOutputFileName(appContext, ".mp3", videoName, 1);
				} else {
					audioOutputPath = ContextValueAppender.append(appContext, ".mp3", "",
							new StringBuilder().append(audioCacheDir).append("/"));
				}
				logInfo("FileManager", "737music_outFilePath = " + audioOutputPath);
				// duration is taken before trimEndTime may be reset to 0 below, so it keeps the
				// real span for the exportduration extra.
				int duration = trimEndTime - trimStartTime;
				if (duration < 0) {
					duration = 0;
				}
				// A full-clip selection is stored as end 0, the whole-video form used elsewhere in
				// this class.
				if (trimStartTime == 0 && trimEndTime == videoDuration) {
					trimEndTime = 0;
				}
				if (trimDuration == 0) {
					trimDuration = trimEndTime - trimStartTime;
				}
				if (trimOffset < 0) {
					trimOffset = 0;
				}
				String videoPathTemp = inputPathList.get(0);
				int compress_width = 0;
				int compress_height = 0;
				String outFilePath = audioOutputPath;
				// The field values are copied here because local arrays with the same names shadow
				// trimStartTime and trimDuration further down in this block.
				int trim_start = trimStartTime;
				int trim_end = trimEndTime;
				String editorType = this.editorType;
				logInfo(null, "Tools.readyForVideoExport inputPath:" + videoPathTemp + "\noutputPath:" + outFilePath + "\nstartTime:" + trim_start + " endTime:" + trim_end + "\ncompressWidth:" + compress_width + " compressWidth:" + compress_width);
				SerializeEditData serializeEditData = new SerializeEditData();

				for (String s : inputPathList) {
					// getVideoClipInfo is called for each input, and the value it returns is not
					// used.
					Tools.getVideoClipInfo(s);
				}
				serializeEditData.editType = 0;
				serializeEditData.inputFileTotalNum = 1;
				//裁剪总片段
				serializeEditData.trimTotalNum = 1;
				serializeEditData.compressWidth = compress_width;
				serializeEditData.compressHeight = compress_height;
				// Media type 1 for the .mp3 output marks the job as audio-only.
				int videoTypeTmp = Tools.getMediaType(outFilePath);
				if (videoTypeTmp == 1) {
					serializeEditData.trimOnlyAudioOrNot = 1;
				} else {
					serializeEditData.trimOnlyAudioOrNot = 0;
				}
				// Five slots are allocated, but only slot 0 is filled for the single trim. When
				// the full clip was reset to end 0, trim_end - trim_start is 0 for a start of 0.
				int[] trimStartTime = new int[]{0, 0, 0, 0, 0};
				trimStartTime[0] = trim_start;
				serializeEditData.trimStartTime = trimStartTime;
				int[] trimDuration = new int[]{0, 0, 0, 0, 0};
				trimDuration[0] = trim_end - trim_start;
				serializeEditData.trimDuration = trimDuration;
				serializeEditData.inputFilePath = new ArrayList<String>();
				// trimFilePath is the list returned by ListUtil.addAndReset, and the output path
				// is then added to it.
				serializeEditData.trimFilePath = ListUtil.addAndReset(serializeEditData.inputFilePath,
						videoPathTemp);
				serializeEditData.trimFilePath.add(outFilePath);
				//trim临时文件目录
				String strTmpDir = FileManager.getTempDir();
				File file = new File(strTmpDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				//trim临时文件的输出文件
				String tmpFilePath0 = TextAppender.append(videoPathTemp,
						new StringBuilder().append(strTmpDir).append("trimtmpfile0."));
				String tmpFilePath1 = TextAppender.append(videoPathTemp,
						new StringBuilder().append(strTmpDir).append("trimtmpfile1."));
				serializeEditData.trimTmpFilePath = new ArrayList<String>();
				serializeEditData.trimTmpFilePath.add(tmpFilePath0);
				serializeEditData.trimTmpFilePath.add(tmpFilePath1);
				//trim临时文件拼接字符串
				String tsFilePath0 = strTmpDir + "trimtmpfile0.ts";
				String tsFilePath1 = strTmpDir + "trimtmpfile1.ts";
				serializeEditData.trimTsFilePath = new ArrayList<String>();
				serializeEditData.trimTsFilePath.add(tsFilePath0);
				serializeEditData.trimTmpInputListFilePath = ListUtil.addAndReset(serializeEditData.trimTsFilePath,
						tsFilePath1);
				serializeEditData.trimTmpInputListFilePath.add(tsFilePath0);
				serializeEditData.trimTmpInputListFilePath.add(tsFilePath1);
				// inputFileTotalNum was set to 1 above, so this compares that 1 with
				// MAX_MERGE_VIDEO_NUM.
				if (serializeEditData.inputFileTotalNum > VideoEditData.MAX_MERGE_VIDEO_NUM) {
					ToastHelper.showToastWithOptions(getResources().getString(R.string.merge_toomany), -1, 1);
					finish();
					return true;
				} else {
					Intent mIntent = new Intent();
					mIntent.setClass(this, ShareActivity.class);
					mIntent.putExtra("path", "");
					mIntent.putExtra("exporttype", "1");

					mIntent.putExtra("exportduration", duration);

					// The job travels as the serialized edit data under the date key, and this
					// screen finishes once ShareActivity starts.
					mIntent.putExtra("date", serializeEditData);
					mIntent.putExtra("trimOnlyAudio", true);
					mIntent.putExtra("tag", 1);
					mIntent.putExtra("enableads", true);
					mIntent.putExtra("export2share", true);

					mIntent.putExtra("editorType", editorType);
					mIntent.putExtra("editor_type", editorType);
					VideoEditorApplication.exportState = 0;
					startActivity(mIntent);
					finish();
				}

			} else if (editorType.equals("compress") || editorType.equals("compress_send")) {//压缩

				// Width and height come from Tools.getVideoInfo; if either is 0, BitmapRotator is
				// tried as a fallback.
				int[] whArrays = Tools.getVideoInfo(videoPath);
				// 读取失败时改用其他方式获取宽高
				if (whArrays[0] == 0 || whArrays[1] == 0) {
					whArrays = BitmapRotator.getVideoSize(videoPath);
				}

				// The shorter side sets the available targets. For example, 1920x1080 gives 1080.
				int length = 0;
				if (whArrays[0] > whArrays[1]) {
					length = whArrays[1];
				} else {
					length = whArrays[0];
				}
				if (length <= 240) {
					ToastHelper.showToastRes(R.string.video_size_too_small);
					return true;
				}

				if (trimEndTime == 0) {
					trimEndTime = videoDuration;
				}
				// Unlike the other branches, a range that is too short only shows a toast here,
				// and the method still returns true at the end.
				if (trimEndTime - trimStartTime <= 100) {
					VsCommunityToast.showToast(appContext,
							R.string.invalid_param, -1, 1);
				} else {

					ArrayList<String> jobItemTitle = new ArrayList<String>();
					// Each option is strictly below the source's short side. For example, 1080
					// offers 240, 320, 480 and 720, a short side of 720 offers the first three,
					// and 1080 is offered only above 1088.
					if (length > 240) {
						if (length <= 320) {
							jobItemTitle.add(getString(R.string.compress_p240));
						} else if (length <= 480) {
							jobItemTitle.add(getString(R.string.compress_p240));
							jobItemTitle.add(getString(R.string.compress_p320));
						} else if (length <= 720) {
							jobItemTitle.add(getString(R.string.compress_p240));
							jobItemTitle.add(getString(R.string.compress_p320));
							jobItemTitle.add(getString(R.string.compress_p480));
						} else if (length <= 1080) {
							jobItemTitle.add(getString(R.string.compress_p240));
							jobItemTitle.add(getString(R.string.compress_p320));
							jobItemTitle.add(getString(R.string.compress_p480));
							jobItemTitle.add(getString(R.string.compress_p720));
						} else if (length <= 1088) {
							jobItemTitle.add(getString(R.string.compress_p240));
							jobItemTitle.add(getString(R.string.compress_p320));
							jobItemTitle.add(getString(R.string.compress_p480));
							jobItemTitle.add(getString(R.string.compress_p720));
						} else {
							jobItemTitle.add(getString(R.string.compress_p240));
							jobItemTitle.add(getString(R.string.compress_p320));
							jobItemTitle.add(getString(R.string.compress_p480));
							jobItemTitle.add(getString(R.string.compress_p720));
							jobItemTitle.add(getString(R.string.compress_p1080));
						}
					}
					LayoutInflater inflater = LayoutInflater.from(this);
					View dialogView = inflater.inflate(R.layout.dialog_compress_select, null);
					final Dialog dlg = new Dialog(appContext, R.style.Transparent);
					dlg.setContentView(dialogView);
					RadioGroup radioGroup = (RadioGroup) dlg.findViewById(R.id.compress_radio_group);
					for (int i = 0; i < jobItemTitle.size(); i++) {
						// Each radio id is its index in jobItemTitle, so ResolutionCheckedListener
						// receives a position into that list together with whArrays.
						RadioButton rd = new RadioButton(appContext);
						rd.setId(i);
						rd.setBackgroundColor(getResources().getColor(R.color.transparent));
						rd.setButtonDrawable(getResources().getDrawable(R.drawable.btn_radio_selector));
						int paddingLeft = (int) getResources().getDimension(R.dimen.dialog_button_radio_padding);
						rd.setPadding(paddingLeft, 0, 0, 0);
						rd.setHeight(160);
						rd.setText(jobItemTitle.get(i));
						rd.setTextColor(getResources().getColor(R.color.black));
						rd.setTextSize(16);
						radioGroup.addView(rd, ViewGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					}
					Button btnCancel = (Button) dlg.findViewById(R.id.bt_dialog_cancel);
					btnCancel.setOnClickListener(new TrimDialogDismissListener(this, dlg));
					final ResolutionCheckedListener jobItemSelectListener =
							new ResolutionCheckedListener(this, whArrays, dlg);
					radioGroup.setOnCheckedChangeListener(jobItemSelectListener);
					dlg.show();
				}
			} else if (editorType.equals("video_reverse")) {//视频倒放
				if (trimEndTime == 0) {
					trimEndTime = videoDuration;
				}
				if (trimEndTime - trimStartTime <= 100) {
					VsCommunityToast.showToast(appContext,
							R.string.invalid_param, -1, 1);
					return true;
				}
				if (null != mediaPlayer && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					videoSeekbar.setTriming(true);
				}

				long videoSize = FileUtils.getFileSize(videoPath);
				// Estimates the reversed output as 1.1 times the file size scaled by the selected
				// share of the duration, in KB. For example, a 104857600-byte file with half the
				// duration selected gives 57671680 / 1024 = 56320 KB.
				long videoReverseSize = (long) (videoSize * 1.1 * ((float) (trimEndTime - trimStartTime) / (float) videoDuration)) / 1024;
				boolean isSDCard = true;
				if (VideoEditorApplication.useSecondaryStorage()) {
					isSDCard = false;
				}
				long freeSpaceB = Tools.getSdCardFreeSizeKb(isSDCard ? 1 : 2);
				videoSize = videoSize / 1024;
				VideoEditorApplication.getInstance();
				if (videoReverseSize > freeSpaceB) {
					if (!VideoEditorApplication.hasSecondaryStorage) {
						StringBuilder freeSpacePrompt = new StringBuilder();
						freeSpacePrompt.append(getResources().getString(
								R.string.share_no_enough_space));
						freeSpacePrompt.append(getResources().getString(
								R.string.noenough_space_ex));
						freeSpacePrompt.append(", ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_need)).append(" ");
						freeSpacePrompt.append(videoReverseSize).append(" KB. ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
						freeSpacePrompt.append(freeSpaceB).append(" KB. ");
						String freeSpacePromptExString = freeSpacePrompt.toString();
						logInfo("NOT_ENOUGHSPACE_EX", "model:" + android.os.Build.MODEL + ":" + freeSpacePromptExString);
						ToastHelper.showToastWithOptions(freeSpacePromptExString, -1, 6000);
						return true;
					}
					int tipString;
					int winOption;
					long availableUDiskSpace = 0;
					if (isSDCard) {
						availableUDiskSpace = Tools.getSdCardFreeSizeKb(2);
						tipString = R.string.export_not_enough_space_change_config_tip_sd_udisk;
						winOption = 1;
					} else {
						availableUDiskSpace = Tools.getSdCardFreeSizeKb(1);
						tipString = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						winOption = 0;
					}
					if (videoReverseSize >= availableUDiskSpace) {
						StringBuilder freeSpacePrompt = new StringBuilder();
						freeSpacePrompt.append("Have two sd card~");
						freeSpacePrompt.append(getResources().getString(
								R.string.noenough_space_ex));
						freeSpacePrompt.append(", ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_need)).append(" ");
						freeSpacePrompt.append(videoReverseSize).append(" KB, ");
						freeSpacePrompt.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
						freeSpacePrompt.append(availableUDiskSpace).append(" KB ");
						String freeSpacePromptExString = freeSpacePrompt.toString();
						logInfo("NOT_ENOUGHSPACE_EX", "model:" + android.os.Build.MODEL + ":" + freeSpacePromptExString);
						ToastHelper.showToastWithOptions(freeSpacePromptExString, -1, 6000);
						return true;
					}
					EditorActivity.showStatusToast(tipString, winOption);
				}
				videoCacheDir = new File(FileManager.getOutputVideoDir(3));
				if (!videoCacheDir.exists()) {
					videoCacheDir.mkdirs();
				}
				if (Utils.isWordString(FileUtils.getBaseName(videoName))) {
					videoOutputPath = videoCacheDir + "/" + FileManager.getOutputFileName(appContext, ".mp4", videoName, 0);
				} else {
					videoOutputPath = ContextValueAppender.append(appContext, ".mp4", "",
							new StringBuilder().append(videoCacheDir).append("/"));
				}
				logInfo("FileManager", "1069outFilePath = " + videoOutputPath);
				if (trimStartTime == 0 && trimEndTime == 0) {
					trimEndTime = 0;
				}
				if (trimStartTime == 0 && trimEndTime == videoDuration) {
					trimEndTime = 0;
				}
				if (trimDuration == 0) {
					trimDuration = trimEndTime - trimStartTime;
				}
				if (trimOffset < 0) {
					trimOffset = 0;
				}
				// Edit type 6 is handed to startShareActivity with width and height taken from the
				// launching intent (0 when absent). That method releases the player before
				// navigating.
				startShareActivity(6, 0,
						getIntent().getIntExtra("width", 0),
						getIntent().getIntExtra("height", 0),
						trimStartTime,
						trimEndTime
				);
			}

			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The duration goes in arg2 and arg1 stays unset, the same arg2 slot PlaybackTimerTask uses.
	 */
	public void onPrepared(final AbsMediaPlayer mp) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16389;
		msg.arg2 = mp.getDuration();
		eventHandler.sendMessage(msg);
	}

	public void onProgressUpdate(AbsMediaPlayer mp, int time, int length) {
		logInfo("TrimActivity", "onProgressUpdate time:" + time + " length:" + length);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The player is null after it was released, for example by startShareActivity. The
		// surface callbacks rebuild it when the surfaces are created again, and isStarted is
		// cleared so startPlayback can run again.
		if (mediaPlayer == null) {
			isStarted = false;
			restartFlag = true;
			// initSurfaces runs only when the holders were never set up, so callbacks are not
			// added to the same holders twice.
			if (vlcSurfaceHolder == null)
				initSurfaces();
			final String uri = playlist.get(selectedIndex);
			logInfo("cxs", "uri=" + uri);

			updateSurfaceVisibility(uri, false);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared trimFinishing flag is consumed once, and isStarted is cleared so
		// startPlayback will not return early.
		if (ShareActivity.trimFinishing) {
			isStarted = false;
			ShareActivity.trimFinishing = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pauses without releasing, so the same player can resume; setTriming(true) puts the
		// seekbar into its triming state, as the export branches do when they pause playback.
		if (null != mediaPlayer) {
			mediaPlayer.pause();
			videoSeekbar.setTriming(true);
		}
	}

	public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height) {

		// Width goes in arg1 and height in arg2, for the handler to resize the display.
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16391;
		msg.arg1 = width;
		msg.arg2 = height;
		eventHandler.sendMessage(msg);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves touch events on the surfaces unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
