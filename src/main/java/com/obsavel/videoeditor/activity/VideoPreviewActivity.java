/*
 * Plays one entry of a video playlist, built from the launching intent, with a seek bar, a
 * play/pause button and a control overlay that hides itself. Player callbacks are not handled in
 * place: each one is packed into a Message for handler. Two SurfaceViews back two player
 * implementations, and a suffix check picks which one is visible. Creating that surface prepares a
 * new player and destroying it releases the player. While playing, a 50 ms timer task polls the
 * position, rewinds and pauses near trimEnd, and posts time updates. A second timer hides the
 * controls 3 s after they are shown. Back navigation may show a rate-limited ad, and it reopens
 * MainPagerActivity unless that activity tops the task just below.
 */
package com.obsavel.videoeditor.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import app.listeners.FaqLinkSpan;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.melvetor.danmaku.player.AbsMediaPlayer;
import org.melvetor.danmaku.player.DefMediaPlayer;

import app.ads.channel.AdChannelLoader;
import app.ads.channel.ReserveAdChannel;
import app.ad.frequency.AdFrequencyLimiter;
import app.ad.frequency.NoOpAnalyticsEvents;
import app.ads.admob.AdmobAdProvider;
import analytics2.AnalyticsTracker;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.export2.UserPrefs;
import app.material.update.ConfigUtil;
import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.audio.FileManager;
import app.listeners.VideoPreviewDeleteListener;
import app.capture.ui.Logger;
import app.state.ActivityUtil;
import app.state.PersonalizeCheck;
import app.state.RecordingState;
import app.util.ExecutorUtils;
import app.util.StringConcat;
import app.util.EditorUtils;

/**
 * Each AbsMediaPlayer listener below copies its arguments into a Message with a UI_MEDIA_* code
 * and sends it to handler, rather than changing views from the player callback.
 */
public class VideoPreviewActivity extends BaseActivity  implements
		AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener,
		AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener,
		AbsMediaPlayer.OnProgressUpdateListener, AbsMediaPlayer.OnVideoSizeChangedListener
{
	public Toolbar toolbar;
	public Button playButton;
	public MSeekbarNew seekBar;
	public TextView trimStartView;
	public TextView trimEndView;
	public ArrayList<String> pathList=new ArrayList<String>();
	public boolean trimmed;
	/**
	 * End of the playback window in ms. A value of 0 or less means it is unset, and
	 * VideoPlayerTimerTask then replaces it with duration on its next tick.
	 */
	public int trimEnd;
	public String currentPath;
    /**
     * Read from the "thirdPart" intent extra. When true, the delete menu item is hidden and an
     * external-open event is logged.
     */
    public boolean thirdPart;
	public File outputVideoDir;
	public File videoEditDir;
	public Context context;
	
	public FrameLayout previewView;
	/**
	 * Width and height taken from the intent, or from Tools.getVideoInfo when the extra is absent.
	 * If width is larger than height, onCreate forces landscape.
	 */
	public int realSize[];
	public FrameLayout controlsView;

	/**
	 * Set by prepareMediaPlayer when a surface is created, and nulled by releaseMediaPlayer and
	 * onDestroy, which is why most users check it for null first.
	 */
	public AbsMediaPlayer mediaPlayer = null;
	public SurfaceView vlcSurface;// sf视频显示容器
	public SurfaceHolder vlcHolder;
	
	public SurfaceView defSurface;
	public SurfaceHolder defHolder;
	
	/**
	 * Both fields are set in onCreate. The surface callbacks and onRestart call
	 * playlist.get(playIndex), so playIndex must be a valid index once a surface exists.
	 */
	public ArrayList<String> playlist = null;
	public int playIndex = -1;
	
	public VideoPlayCompleteDialogFragment playCompleteDialog;
	
	public boolean prepared;// 视频是否准备完毕
	public boolean ready = false;//播放准备
	/**
	 * resumePlayback starts the player only when ready is true and playing is false. Otherwise it
	 * only refreshes the controls.
	 */
	public boolean playing = false;// 播放状态
	
	/**
	 * 当前视频播放的时间点
	 */
	public int currentPos = -1;
	/**
	 * 整个视频的长度
	 */
	public int duration = -1;
	
	public Boolean defaultFlag = false;
	
	/**
	 * Receives every UI_MEDIA_* message, and is also the poster HideControlsTask uses for view
	 * changes.
	 */
	public Handler handler;
	/** Set when a seek paused a playing video, so lifting the finger plays on. */
	public boolean resumeAfterSeek;
    /**
     * The playlist entry chosen in onCreate. The edit and share menu actions pass it on.
     */
    public String currentUri = null;
    
    /**
     * Chooses the implementation via getMediaPlayer(defPlayer) and registers this activity as
     * every listener before the async prepare, so onPrepared and the other callbacks reach this
     * class. prepareAsync returns at once, and the prepared event comes later through onPrepared.
     */
    public void prepareMediaPlayer(boolean defPlayer, String uri, SurfaceHolder holder)
	{
		mediaPlayer = AbsMediaPlayer.getMediaPlayer(defPlayer);
		String path = uri;

		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnProgressUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		// reset comes before setDisplay and setDataSource so the new player starts from its idle
		// state.
		mediaPlayer.reset();
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepareAsync();

		mediaPlayer.setFrameGrabMode(0);
		// The player starts muted. startPlayback raises the volume to 1 when the user presses
		// play.
		mediaPlayer.setVolume(0f, 0f);
		
	}
	
	/**
	 * Stops the player's timer in every case, but releases only when the current player's kind
	 * matches defPlayer. For example, destroying the default surface while a non-default player is
	 * current gives isDefaultPlayer false != true, so that player is kept.
	 */
	public void releaseMediaPlayer(boolean defPlayer){
		Logger.logInfo("TEST", "$$$ destroyMediaPlayer");

		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setTimerStop(true);
		if (defPlayer == isDefaultPlayer(mediaPlayer)) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
    }
    
	/**
	 * Compares exact class names, so a subclass of DefMediaPlayer counts as non-default.
	 */
	public static boolean isDefaultPlayer(Object MP) {
		return MP.getClass().getName()
				.compareTo(DefMediaPlayer.class.getName()) == 0;
	}

	/**
	 * Wires both surfaces. Whichever surface gets created builds a fresh player for
	 * playlist.get(playIndex), surfaceChanged rebinds the display, and surfaceDestroyed releases
	 * only a player of its own kind.
	 */
	public void initSurfaces() {
		/* 初始化vlc Surface容器 */
		vlcSurface = (SurfaceView) findViewById(R.id.player_surface_vlc);
		vlcHolder = vlcSurface.getHolder();
		vlcHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		vlcHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				prepareMediaPlayer(false, playlist.get(playIndex), vlcHolder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				vlcSurface.getVisibility();
				mediaPlayer.setDisplay(holder);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Logger.logDebug("emmaplayer", "destroyMediaPlayer\n");
				releaseMediaPlayer(false);
			}
		});

		/* 初始化UI播放Surface容器 */
		defSurface = (SurfaceView) findViewById(R.id.player_surface_def);
		defHolder = defSurface.getHolder();
		defHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		defHolder.addCallback(new SurfaceHolder.Callback() {

			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				prepareMediaPlayer(true, playlist.get(playIndex), defHolder);
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				mediaPlayer.setDisplay(holder);
			}
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releaseMediaPlayer(true);
			}
		});
	}

	public void updateSurfaceVisibility(String uri, boolean anticipatedDef) {
		boolean defFlag = true;

		int lastDotIx = uri.lastIndexOf('.');
		if (lastDotIx != -1) {
			String lastSuffix = uri.substring(lastDotIx).toLowerCase();
			if (lastSuffix.compareTo(".flv") == 0
					|| lastSuffix.compareTo(".hlv") == 0
					|| lastSuffix.compareTo(".m3u8") == 0
					|| lastSuffix.compareTo(".mkv") == 0
					|| lastSuffix.compareTo(".rm") == 0
					|| lastSuffix.compareTo(".rmvb") == 0) {
				defFlag = false;
			}
		}

		if (anticipatedDef) {
			defFlag = false;
		}

		defSurface.setVisibility(defFlag ? View.VISIBLE : View.GONE);
		vlcSurface.setVisibility(defFlag ? View.GONE : View.VISIBLE);
	}

    /**
     * Message.what codes sent to handler by the listener methods and the timer task.
     */
    private static final int UI_MEDIA_BUFFERING_UPDATE = 0x4001;
	private static final int UI_MEDIA_COMPLETION = 0x4002;
	private static final int UI_MEDIA_ERROR = 0x4003;
	private static final int UI_MEDIA_INFO = 0x4004;
	private static final int UI_MEDIA_PREPARED = 0x4005;
	private static final int UI_MEDIA_TIME_UPDATE = 0x4006;
	private static final int UI_MEDIA_VIDEO_SIZE_CHANGED = 0x4007;

    /**
	 * 关闭播放器界面的片段
	 */
	public final void showPlayCompleteDialog() {
		// Runs at most once per day under the "videoPlayEnd" key, and never while a recording is
		// active.
		if (UserPrefs.isSavedTimeToday(this,
				"videoPlayEnd") || ActivityUtil.isRecordingActive(this)) {
			return;
		}
		AnalyticsTracker.getInstance(this)
				.logEvent(
						"SUB_SHOW_PLAY_END",
						"VideoPreviewActivity");
		// The timestamp is stored before the branch, so the purchase-screen path below also uses
		// up today's turn.
		UserPrefs.setUserLongValue(this,
				"videoPlayEnd", System.currentTimeMillis());
		ConfigResponse userConfig = ConfigUtil.parseConfig(UserPrefs
				.getPCfg(this));
		if (userConfig != null) {
			// When config isShowtrial is 0 or 2, the purchase activity opens instead of the
			// dialog.
			if (userConfig.isShowtrial == 0 || userConfig.isShowtrial == 2) {
				EditorUtils.startVipBuyActivity(this, "video_preview", 0);
				return;
			}
		}

		// Skips creating a second dialog while the first one is still visible.
		if (playCompleteDialog != null && playCompleteDialog.isVisible()) {
			Logger.logError("VideoPreviewActivity",
					"dlh showed");
			return;
		}
		playCompleteDialog = new VideoPlayCompleteDialogFragment();
		// Any Throwable from show is logged so that a failed show does not escape this method.
		try {
			playCompleteDialog.show(getSupportFragmentManager(), "buyDlg");
		} catch (Throwable e) {
			Logger.logError("VideoPreviewActivity",
					e.toString());
		}
		UserPrefs.setUserLongValue(this,
				"videoPlayEnd", System.currentTimeMillis());
	}
	/**
	 * 播放器界面TOP+BOTTOM的控件在3000MS时间后消失
	 */
	public final void scheduleHideControls() {

		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
		hideTimer = new Timer(true);
		if (hideTask != null) {
			try {
				hideTask.cancel();
				hideTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hideTask = new HideControlsTask();
		hideTimer.schedule(hideTask, 3000);
	}
	/**
	 * 播放视频继续播放
	 */
	public void resumePlayback() {
		if (playing) {
			controlsView.setVisibility(View.VISIBLE);
			scheduleHideControls();
		}
		if (!playing && ready) {
			if (null != mediaPlayer) {
				mediaPlayer.start();
				playing = true;
				if (playerTimer != null) {
					playerTimer.purge();
				} else {
					playerTimer = new Timer(true);
				}
				// Cancels the previous polling task so two tasks never poll at once.
				if (playerTask != null) {
					try {
						playerTask.cancel();
						playerTask = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				playerTask = new VideoPlayerTimerTask();
				// 第二个参数指等待指定的毫秒数后再启动此任务,第三个参数指每隔指定毫秒数启动一次任务.
				playerTimer.schedule(playerTask, 0, 50);
				
				playButton.setBackgroundResource(R.drawable.ic_play_stop);
				// 显示播放、暂停按钮
				controlsView.setVisibility(View.VISIBLE);
				scheduleHideControls();
			}
		}
	}
	
	/**
	 * 音乐和视频截取回调，由startActivityForResult进行启动
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle bundle = null;
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 音乐裁剪返回值
		case 1:
			if (null == intent) {
				return;
			}
			bundle = intent.getExtras();
			if (null != bundle) {
				String path = bundle.getString("path");
				String startTimeString = bundle.getString("starttime");
				String endTimeString = bundle.getString("endtime");
				StringLogger.logString(StringConcat.concat("musicPath=", path, "---startTimeString=", startTimeString,
						"---endTimeString="), endTimeString, "cxs");
			}
			break;

		}
	}

	@Override
    public void onBackPressed() {
    	AnalyticsTracker.getInstance(context)
    	.logEvent("RECORDE_SUC_PLAY_BACK", "播放完成弹窗播放后点返回");
        // Reserve ad channel //
        if (ActivityUtil.isRecordingActive(this)) {
            finish();
            return;
        }
        ReserveAdChannel defaultChannel = ReserveAdChannel.INSTANCE;
        ReserveAdChannel adMgr = ReserveAdChannel.INSTANCE;
        if (adMgr != null) {
            AtomicBoolean recordingActive = RecordingState.active;
            boolean isPersonalizeFlag = PersonalizeCheck.getInt(
                    context, "play_back_ad_status", 0) == 1;
            if (isPersonalizeFlag) {
                AdFrequencyLimiter frequencyInstance = AdFrequencyLimiter.INSTANCE;
                AdmobAdProvider provider = AdmobAdProvider.INSTANCE;
                boolean adsRemoved = provider.isLoaded;
                // The decision and its counters are kept under the rec_f_preview_back_* preference
                // keys. The show count is bumped whatever the decision.
                boolean shouldShow = frequencyInstance.shouldShowAd(this, 2,
                        3, "rec_f_preview_back_date",
                        "rec_f_preview_back_cnt",
                        "rec_f_preview_back_limit_cnt",
                        "rec_f_preview_back_sh_cnt");
                frequencyInstance.incrementClickCount(shouldShow, adsRemoved,
                        this, "rec_f_preview_back_sh_cnt");
                DebugLog.log(shouldShow);
                if (shouldShow) {
                    // Both the revenue and dismiss callbacks close this screen. On dismiss,
                    // adListIndex is also reset to -1 and loading the next channel restarts.
                    NoOpAnalyticsEvents adListener = new NoOpAnalyticsEvents() {
                        @Override
                        public void trackAdRevenue(Context ctx, String placementName, String str1) {
                            VideoPreviewActivity.this.finish();
                        }

                        @Override
                        public void trackAdDismiss(Context ctx, String placementName) { 
                           VideoPreviewActivity.this.finish();
                           AdChannelLoader loader = adMgr;
                           loader.adListIndex = -1;
                           loader.loadNextChannel(VideoPreviewActivity.this.getApplicationContext());
                        }

                        @Override
                        public void trackAdShow(Context ctx, String placementName) {   

                        }
                    };

                    // If the ad is not loaded, control falls through to the normal back path
                    // below.
                    if (provider.isLoaded) {
                        provider.setListener3(adListener);
                        provider.show(this, -1);
                        return;
                    }
                }
            }
        }
        ActivityManager am = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        boolean isExist = false;
        // Index 1 of getRunningTasks(2) is the task just below this one, so MainPagerActivity is
        // started only when that task's top activity is not it.
        if (am.getRunningTasks(2).size() >= 2) {
            ActivityManager.RunningTaskInfo lastTask = am.getRunningTasks(2).get(1);
            if (lastTask.topActivity.getShortClassName().contains(
                    "MainPagerActivity")) {
                isExist = true;
            }
        }
        if (!isExist) {
            Intent startIntent = new Intent(this, MainPagerActivity.class);
            startActivity(startIntent);
        }
        finish();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VideoEditorApplication.getInstance().pendingCallback = null;
		Tools.loadFfmpegLibrary();
		setContentView(R.layout.video_preview_activity);
		context = (Context)VideoPreviewActivity.this;

		
		previewView = (FrameLayout) findViewById(R.id.rl_video_preview);
		previewView.setOnClickListener(new ControlsToggleClickListener(this));
		controlsView = (FrameLayout) findViewById(R.id.fl_control_view);
		trimStartView = (TextView)findViewById(R.id.tx_trim_1);
		trimEndView=(TextView)findViewById(R.id.tx_trim_2);
		
		seekBar = (MSeekbarNew)findViewById(R.id.editor_seekbar);
		seekBar.setTouchable(true);
		seekBar.setProgress(0.0f);
		
		// SeekBarListener and the other listener classes take this activity and act on its public
		// fields.
		seekBar.setmOnSeekBarChangeListener(new SeekBarListener(this));
		realSize = getIntent().getIntArrayExtra("realSize");
        thirdPart = getIntent().getBooleanExtra("thirdPart", false);
		String name=getIntent().getStringExtra("name");
		currentPath=getIntent().getStringExtra("path");
		pathList.add(currentPath);
		
		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("MMddHHmm");
		String date = sDateFormat2.format(new java.util.Date());
		
		String msgStr=getString(R.string.editor_triming);
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(msgStr);
		progressDialog
				.setIcon(android.R.drawable.ic_menu_upload);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgress(100);
		progressDialog.setCancelable(true);
		
		// Output and edit directories are created up front when missing.
		outputVideoDir=new File(FileManager.getOutputVideoDir(3));
		if(!outputVideoDir.exists()){
			outputVideoDir.mkdirs();
		}
		videoEditDir=new File(FileManager.getVideoEditDir(3));
		if(!videoEditDir.exists()){
			videoEditDir.mkdirs();
		}
		
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("");
		// Sets the Toolbar to act as the ActionBar for this Activity window.
		// Make sure the toolbar exists in the activity and is not null
		
		setSupportActionBar(toolbar);
		// Get a support ActionBar corresponding to this toolbar
		ActionBar ab = getSupportActionBar();
		// Enable the Up button
		ab.setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		
		playButton=(Button)findViewById(R.id.img_video);
        playButton.setOnClickListener(new PlayPauseClickListener(this));

		TextView tv_play_ad_tip = (TextView) findViewById(R.id.resolveNoVoiceTipTv);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String noVoiceStr = getString(R.string.novoice_tip);
        String resolveMethod = getString(R.string.resolve_method);
        // The clickable span covers only the resolve-method part. For example, with "No sound? "
        // (10 chars) and "Fix" (3 chars), the span runs from 10 to 13.
        ssb.append(noVoiceStr + resolveMethod);
        //设置部分文字点击事件
        ssb.setSpan(new FaqLinkSpan(this), noVoiceStr.length(), noVoiceStr.length() + resolveMethod.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_play_ad_tip.setText(ssb);
        //设置TextView可点击
        tv_play_ad_tip.setMovementMethod(new LinkMovementMethod());

		// handler must exist before initSurfaces, since surface creation leads to player callbacks
		// that send to it.
		handler = new VideoPreviewHandler(this);
        final Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent with a non-empty data string gives a one-entry playlist. Otherwise the
        // "playlist" and "selected" extras are used, with the intent data as a fallback; with
        // neither, finish() is requested but onCreate still runs to its end.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String url = intent.getDataString();
            if (!TextUtils.isEmpty(url)) {
                playIndex = 0;
                playlist = new ArrayList<String>();
                playlist.add(url);
            }
        } else {
            playIndex = intent.getIntExtra("selected", 0);
            playlist = intent.getStringArrayListExtra("playlist");
            if (playlist == null || playlist.size() == 0) {
                Uri data = intent.getData();
                if (data != null) {
                    playIndex = 0;
                    playlist = new ArrayList<String>();
                    playlist.add(data.toString());
                } else {
                    finish();
                }
            }
        }

        initSurfaces();

		// Guards the entry lookup for the case where no playlist could be built above.
		if (playlist != null) {
        String uri = currentUri = playlist.get(playIndex);
        StringLogger.logString(new StringBuilder("uri="), uri, "cxs");
        updateSurfaceVisibility(uri, false);

        Uri uri_vv = Uri.parse(uri);
        String mUri = uri;
        if (ContentResolver.SCHEME_CONTENT.equals(uri_vv.getScheme())) {
            mUri = VideoCodecHelper.getFilePathFromUri(context, uri_vv);
        }
        if (realSize == null) {
            realSize = Tools.getVideoInfo(mUri);
        }
        // A wider-than-tall video, such as 1920x1080, switches a portrait screen to landscape.
        if (realSize != null && realSize[0] > realSize[1]) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
      }
        if (thirdPart) {
            AnalyticsTracker.getInstance(context)
                    .logEvent("OPEN_RECORDER_OUTER", "VideoPreviewActivity");
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_video_preview_activity, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (playerTask != null) {
				playerTask.cancel();
				playerTask = null;
			}
			if (playerTimer != null) {
				playerTimer.cancel();
				playerTimer = null;
			}
			if (hideTask != null) {
				hideTask.cancel();
				hideTask = null;
			}
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Up navigation goes through onBackPressed, so it gets the same ad and MainPagerActivity
		// handling.
		if (itemId == android.R.id.home) {
			AnalyticsTracker.getInstance(context).logEvent("PLAY_ING_BACK", "VideoPreviewActivity");
			onBackPressed();
			return true;
		}
		if (itemId == R.id.action_video_edit) {
			AnalyticsTracker.getInstance(context).logEvent("PLAY_OVER_EDIT", "VideoPreviewActivity");
			// The editor is opened inside the task given to ExecutorUtils.getExecutor(1), and
			// finish() runs only after openVideoInEditor returns.
			ExecutorUtils.getExecutor(1).execute(new Runnable() {
				@Override
				public void run() {
					VideoCodecHelper.openVideoInEditor(VideoPreviewActivity.this, currentUri);
					finish();
				}
			});
			return true;
		}
		if (itemId == R.id.action_video_share) {
			AnalyticsTracker.getInstance(context).logEvent("PLAY_OVER_SHARE", "VideoPreviewActivity");
			VideoCodecHelper.shareVideo(this, currentUri);
			return true;
		}
		if (itemId == R.id.action_video_delete) {
			AnalyticsTracker.getInstance(context).logEvent("PLAY_OVER_DELETE", "VideoPreviewActivity");
			// Deletion waits for confirmation. VideoPreviewDeleteListener receives the dialog
			// result.
			DialogUtils.createTipsDialogWithTitle(context, context.getString(R.string.sure_delete),
					context.getString(R.string.sure_delete_file), false,
					new VideoPreviewDeleteListener(this));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (thirdPart) {
			menu.findItem(R.id.action_video_delete).setVisible(false);
		} else {
			menu.findItem(R.id.action_video_delete).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	public Timer playerTimer = null;
    public VideoPlayerTimerTask playerTask = null;
   
    public Timer hideTimer = null;
    public HideControlsTask hideTask = null;
	/**
	 * Runs on the Timer thread every 50 ms while playing. Each tick sends UI_MEDIA_TIME_UPDATE
	 * with arg1 = position, arg2 = duration and obj = whether the end was reached.
	 */
	public class VideoPlayerTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				if(mediaPlayer==null){
					return;
				}
				if (!mediaPlayer.isPlaying()) {
					return;
				}
				int time = mediaPlayer.getCurrentPosition();
				boolean end = false;
				Logger.logInfo("VideoPreviewActivity", "getCurrentPosition:"+time+" trim_start:0 trim_end:"+trimEnd);
				if (duration == 0){
					duration = mediaPlayer.getDuration();
				}
				// A negative position is clamped to 0 before it is stored and sent.
				if (time < 0){
					time = 0;
				}
				currentPos = time;
				Logger.logInfo("VideoPreviewActivity", "VideoPlayerTimerTask time:"+time);
				// For example, with trimEnd 10000 and a position of 9960: 9960 + 50 = 10010 >=
				// 10000, so the player seeks to 0, pauses, and end is sent as true.
				if (trimEnd <= 0){
					trimEnd = duration;
					Logger.logInfo("VideoPreviewActivity", "VideoPlayerTimerTask trim_end:"+trimEnd);
				}
				// 距结束位置不足50ms时回到开头并暂停
				if (time + 50 >= trimEnd) {
					Logger.logInfo("VideoPreviewActivity", "VideoPlayerTimerTask reach trim_end:"+trimEnd+" seekto trim_start:0");
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					end = true;
				}
				Message msg = new Message();
				msg.obj = end;
				msg.what = UI_MEDIA_TIME_UPDATE;
				msg.arg1 = time;
				msg.arg2 = duration;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A static flag set by ShareActivity is consumed once here, and it resets playing so the
		// next resume starts playback again.
		if (ShareActivity.trimFinishing) {
			playing = false;
			ShareActivity.trimFinishing = false;
		}
	}
	@Override
	public void onRestart() {
		super.onRestart();
		// The player is null if its surface was destroyed while stopped. The visible surface
		// prepares a new player when it is created again.
		if (mediaPlayer == null) {
            playing = false;
            // The surfaces are wired again only if they were never set up. After that,
            // updateSurfaceVisibility picks which surface will create the new player.
            if (vlcHolder == null) {
                initSurfaces();
            }
            String uri = playlist.get(playIndex);
            Logger.logInfo("cxs", "uri=" + uri);
            updateSurfaceVisibility(uri, false);
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only pauses; the playing flag is left unchanged.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_VIDEO_SIZE_CHANGED;
		msg.arg1 = width;
		msg.arg2 = height;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_INFO;
		msg.arg1 = what;
		msg.arg2 = extra;
		handler.sendMessage(msg);
		// Returns true after forwarding the event to handler.
		return true;
	}

    @Override
	public boolean onError(AbsMediaPlayer mp, int what, int extra) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_ERROR;
		msg.arg1 = what;
		msg.arg2 = extra;
		handler.sendMessage(msg);

        return true;
	}
	
	@Override
	public void onCompletion(AbsMediaPlayer mp) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_COMPLETION;
		handler.sendMessage(msg);
		// Besides the message, the play-complete dialog check runs right here in the callback.
		showPlayCompleteDialog();
	}
	
	@Override
	public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_BUFFERING_UPDATE;
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}

	@Override
	public void onPrepared(AbsMediaPlayer mp) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = UI_MEDIA_PREPARED;
		// Only arg2 is filled, holding the duration read when preparation finishes.
		msg.arg2 = mp.getDuration();
		handler.sendMessage(msg);
	}

	@Override
	public void onProgressUpdate(AbsMediaPlayer mp, int cur, int dur) {
		Logger.logInfo("VideoPreviewActivity", "onProgressUpdate time:"+cur+" length:"+dur);
	}
	
	/**
	 * Fires once, 3 s after scheduleHideControls, on the Timer thread. It hides the controls only
	 * while the player is playing, and the view change with its fade-out is posted through
	 * handler.
	 */
	public class HideControlsTask extends TimerTask {

		@Override
		public void run() {
			try {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							controlsView.setVisibility(View.GONE);
							Animation top_alpha_anim = AnimationUtils
									.loadAnimation(context,
											R.anim.anim_alpha_out);
							controlsView.setAnimation(top_alpha_anim);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 停止播放时视频回到第一帧
	 */
	public static void startPlayback(VideoPreviewActivity v) {
		if (null != v.mediaPlayer) {
			IntLogger.logInt(new StringBuilder("bt_start onClick getCurrentPosition:")
					.append(v.mediaPlayer.getCurrentPosition()).append(" trim_end:"), v.trimEnd, "VideoPreviewActivity");
			if (Math.abs( v.mediaPlayer.getCurrentPosition()-v.trimEnd)<=50) {
				v.mediaPlayer.seekTo(0);
			}
			v.mediaPlayer.setVolume(1f, 1f);
			// 设置播放器播放
			v.mediaPlayer.start();
			v.resumePlayback();
			// 切换按钮的样式,正在播放的时候都是显示暂停按钮
			v.playButton
					.setBackgroundResource(R.drawable.ic_play_stop);
		}
	}
}
