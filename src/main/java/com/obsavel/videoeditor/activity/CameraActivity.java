/*
 * Runs a camera screen that previews through an effects renderer, records video clips with
 * optional music, and hands finished clips on. onCreate wires the views and the filter popup,
 * onWindowFocusChanged builds the render view and a thread that waits for the static cameraReady
 * flag before startPreview opens and configures the camera, and onStop tears the camera and
 * renderer down. toggleRecording lends the camera to a MediaRecorder, syncs start with
 * CaptureAudioService through static readiness flags, and on stop relocks the camera and saves via
 * saveRecording. Touch, orientation and timer handlers drive focus, zoom, layout and the duration
 * label.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics3.DebugLog;
import app.audio.FileManager;
import app.audio.FxManager;
import media.util.BitmapRotator;
import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util3.CameraSizeComparator;
import app.util3.CameraUtils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.OrientationDetector;
import app.util3.ScreenOrientation;
import app.util3.Size2;
import app.export2.BooleanLogger;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.export2.StringLogger;
import app.export2.TimelineDataLoader;
import app.listeners.CameraClickListener;
import app.listeners.CameraDialogDismissListener;
import app.listeners.CameraDismissListener;
import app.listeners.CameraItemClickListener;
import app.listeners.CameraTouchListener;
import app.listeners.MotionEventLogger;
import app.listeners.ListUtil;
import app.material2.CaptureFilterAdapter;
import app.material2.DurationCacheAdapter;
import app.material2.FlagResetRunnable;
import app.export.VideoRenderController;
import app.timeline.entity.FxFilterEntity;
import app.material.update.MediaScanNotifier;
import app.util.CommonUtils;
import app.util.LogFlagUtils;
import app.util.StringUtils;
import app.util.Utils;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.service.CaptureAudioService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.RotateImageView;
import com.obsavel.videoeditor.view.RotateViewGroup;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

/**
 * Implements OnClickListener for every button and OnGestureListener only to feed gestureDetector.
 * Each gesture callback in this class returns false or does nothing.
 */
@SuppressLint({"ResourceAsColor"})
public class CameraActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {
    private static final String TAG = "CameraActivity";
    // Minimum gap in milliseconds between free-space checks in timerTask. The test is strictly
    // greater than, so with the 100 ms tick a check runs about every twentieth tick.
    private static final int SPACE_CHECK_INTERVAL = 2000;
    // Floor compared with the value FileUtils.getFreeSpaceGb returns. Below it toggleRecording
    // refuses a new recording and timerTask stops a running one. toggleRecording also warns for
    // values from here up to 50.0.
    private static final float FREE_SPACE_THRESHOLD = 10.0f;
    // Message code sent to uiHandler from onActivityResult when the result carries
    // isVideosMuteFlag.
    private static final int MSG_EDIT_ADD_DONE = 44;

    // Pixels of pinch travel per zoom step. This is 1/60 of the value getScreenWidth returns; for
    // 1080 that is 18 px.
    public final int zoomStep = VideoEditorApplication.getScreenWidth(this, true) / 60;

    // Render view hosted in effectContainer. Created in onWindowFocusChanged when needsInit is
    // set; stopped and dropped in setBackgroundState(true) and onBackPressed.
    public VideoRenderController previewEngine = null;
    // Feeds mediaDatabase into previewEngine. It is set to null whenever the engine is rebuilt so
    // that a new loader is made for the new engine.
    public TimelineDataLoader previewController = null;
    // Replaced on every window focus gain and also by an activity result carrying
    // isVideosMuteFlag. It is passed to the music picker.
    public MediaDatabase mediaDatabase = null;
    // Bound music service, set by audioConnection on bind and cleared on disconnect or in
    // onDestroy. It can be null while sound is set, so every use checks it.
    public CaptureAudioService audioService;

    // The open camera or null. startPreview opens it; setBackgroundState, onBackPressed and the
    // camera switch release it. While recording it is unlocked to mediaRecorder.
    public Camera camera = null;
    // Kept between recordings and reset before reuse, but set to null after each stop. The music
    // start thread compares this field with its own copy to notice that a stop came in between.
    public MediaRecorder mediaRecorder;
    // DCIM camera folder from FileManager; its path string is the prefix of each temporary output
    // file name.
    public File saveDir;
    // Temporary file the current recording writes to. saveRecording moves it into the DCIM camera
    // folder under a new name.
    public File outputFile;
    // Supported sizes of the open camera, sorted with CameraSizeComparator(-1) and refilled by
    // startPreview for every camera open. initVideoChoices and initPictureChoices pick short lists
    // from them.
    public List<Camera.Size> videoSizes = new ArrayList<>();
    public List<Camera.Size> pictureSizes = new ArrayList<>();
    // Size passed to MediaRecorder.setVideoSize: the first video choice, or a width×height
    // preference saved for the current camera id.
    public Size2 captureVideoSize;
    // Photo counterpart of captureVideoSize, filled the same way from pictureChoices and its own
    // preference key.
    public Size2 capturePhotoSize;
    public List<String> supportedFlashModes;
    // Static preview size stored with width and height swapped relative to the camera size, giving
    // portrait order, after clamping to the screen sides in startPreview.
    public static Size2 previewSize;
    // Static flag polled by the preview thread started in onWindowFocusChanged. Within this class
    // it is only ever cleared, in resetState and setBackgroundState.
    public static boolean cameraReady;
    // Static surface handed to camera.setPreviewTexture. Every startPreview call in this class
    // passes this field.
    public static SurfaceTexture surfaceTexture;
    public int screenHeight;
    public int screenWidth;
    // Smaller and larger screen dimension in pixels. They size the render view in portrait and
    // bound the preview size search in startPreview.
    public int shortSide;
    public int longSide;
    // Enabled in onResume and disabled in onPause, so orientationCallback only runs while the
    // screen is in front.
    public OrientationDetector orientationListener;
    public GestureDetector gestureDetector;
    // Camera id passed to Camera.open. resetState sets it to the id CameraUtils finds for facing
    // 0, the back-facing constant; the switch button flips it between 0 and 1. It also forms the
    // size preference keys.
    public int cameraId = 0;
    // Milliseconds shown in the duration label; timerTask adds 100 per tick.
    public int recordedMillis = 0;
    // True once startPreview has configured the camera; startPreview skips opening while it is
    // set, and every teardown clears it.
    public boolean previewing = false;
    // Set true only at the end of a successful start in toggleRecording and false at the end of
    // every stop. startPreview refuses to run while it is true.
    public boolean recording = false;
    // Guards startPreview and camera switching against overlapping runs. This matters because
    // startPreview is called both from the main thread and from background threads.
    public boolean cameraBusy = false;
    // Filter index applied to clips and stored with each saved recording. A value above 0 counts
    // as filtered in saveRecording.
    public int filterIndex = 0;
    // Set by onBackPressed so that a late startPreview, for example from a waiting thread, refuses
    // to reopen the camera. onResume clears it.
    public boolean backPressed = false;

    // recordedPaths, recordedFilters and recordedSounds are parallel: entry i of each describes
    // the i-th saved recording (path, filter index, sound or null). All three go back to the
    // caller when fromChoose is set.
    public ArrayList<String> recordedPaths = new ArrayList<>();
    public ArrayList<Integer> recordedFilters = new ArrayList<>();

    public List<SoundEntity> recordedSounds = new ArrayList<>();
    // When true, the next window focus gain rebuilds the render view and starts the preview
    // thread. Set in onCreate and after teardown in setBackgroundState(true).
    public boolean needsInit = false;
    // Pair from getCameraDisplayOrientation, used to pick the recorder's orientation hint.
    public int[] videoAngle = new int[0];
    // True when the system feature list contains the camera flash feature. It is checked once in
    // onCreate.
    public boolean hasFlash = false;
    // Whether the camera last reported a lit flash mode. setFlashLightMode sets it from the mode
    // it reads back, and startPreview reapplies it on every open.
    public boolean flashOn = false;
    // Busy flag for setFlashLightModeUI. It stays set for about 1000 ms while the delayed re-apply
    // is pending.
    public boolean flashUpdating = false;
    // These two are marker strings, not camera flash modes. The first is returned when no lit mode
    // is supported; the second is returned when a flash update is already in progress.
    public String flashModeNone = "FLASH_MODE_NONE";
    public String flashModeInitting = "FLASH_MODE_INITTING";
    // Callback passed to every autoFocus call; it does nothing, so focus results are ignored.
    public static Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    // Device rotation rounded to 0, 90, 180 or 270 by orientationCallback; -1 until the first
    // callback. getCameraDisplayOrientation reads it when recording starts.
    public int screenOrientation = -1;
    // Current UI layout orientation. Only PORTRAIT, LANDSCAPE and LANDSCAPE_REVERSE are ever
    // assigned.
    public ScreenOrientation orientationMode = ScreenOrientation.PORTRAIT;
    public PowerManager.WakeLock wakeLock = null;
    public boolean videoMode = true;
    // Set while a layout rotation runs and cleared 1000 ms later. Orientation callbacks during
    // that window are ignored.
    public boolean orientationChanging = false;
    public RelativeLayout effectContainer;
    public View contentView;
    // Counters saveRecording updates with the parallel lists: all saved clips, clips with
    // filterIndex above 0, and clips with a sound.
    public int recordedCount = 0;
    public int filteredCount = 0;
    public int soundedCount = 0;
    // From the isFromChoose intent extra. When true, a saved recording goes back to the caller as
    // a result instead of opening the share screen.
    public boolean fromChoose = false;
    public RotateImageView toggleButton;
    public RotateImageView backArrow;
    public RotateImageView switchCameraButton;
    public LinearLayout navigationLayout;
    public LinearLayout bottomLayout;
    public RotateViewGroup recRotateLayout;
    public LinearLayout durationLayout;
    public ImageView recMarker;
    public TextView durationText;
    public LinearLayout zoomLayout;
    public TextView zoomText;
    public LinearLayout captureModeLayout;
    public Button videoModeButton;
    public Button photoModeButton;
    public RotateImageView materialButton;
    public RotateImageView filterButton;
    public RotateImageView pipButton;
    public RotateImageView musicButton;
    public LinearLayout musicInfoLayout;
    public TextView musicNameText;
    public ImageView deleteMusicButton;
    public HorizontalListView fxListView;
    // Filter popup, built once in onCreate and shown by showToolbox.
    public PopupWindow toolboxPopup;
    // Music picked in the music screen, or null. It is copied to the audio service and stored with
    // each saved recording.
    public SoundEntity sound;
    public ServiceConnection audioConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Logger.logInfo(CameraActivity.TAG, "onServiceConnected =============绑定成功============");
            CameraActivity.this.audioService = ((CaptureAudioService.LocalBinder) binder).getService();
            // Marks the service connected. The record start thread waits for this flag together
            // with CaptureAudioService.prepared.
            CaptureAudioService.connected = true;
            if (CameraActivity.this.audioService != null) {
                CameraActivity.this.audioService.sound = CameraActivity.this.sound;
                // Binding finishes asynchronously, so if recording has already begun the music is
                // started here.
                if (CameraActivity.this.recording) {
                    CameraActivity.this.audioService.playAudio();
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Logger.logInfo(CameraActivity.TAG, "onServiceDisconnected=============断开绑定============");
            // Only the reference is dropped; CaptureAudioService.connected keeps its value.
            CameraActivity.this.audioService = null;
        }
    };

    // Writes the camera's supported sizes, modes and preview frame rates to the log. startPreview
    // calls it only when Logger.debugEnabled is set.
    public static void logParameters(Camera.Parameters params) {
        CameraUtils.logSupportedSizes(params.getSupportedVideoSizes(), "VideoSizes");
        CameraUtils.logSupportedSizes(params.getSupportedPreviewSizes(), "PreviewSizes");
        CameraUtils.logSupportedSizes(params.getSupportedPictureSizes(), "PictureSizes");
        CameraUtils.logSupportedSizes(params.getSupportedJpegThumbnailSizes(), "JpegThumbnailSizes");
        CameraUtils.logStringList(params.getSupportedFocusModes(), "FocusModes");
        CameraUtils.logStringList(params.getSupportedFlashModes(), "FlashModes");
        CameraUtils.logStringList(params.getSupportedSceneModes(), "SceneModes");
        CameraUtils.logStringList(params.getSupportedWhiteBalance(), "WhiteBalance");
        CameraUtils.logStringList(params.getSupportedColorEffects(), "ColorEffects");
        CameraUtils.logStringList(params.getSupportedAntibanding(), "Antibanding");
        List<Integer> previewFrameRates = params.getSupportedPreviewFrameRates();
        if (Logger.debugEnabled) {
            if (previewFrameRates == null) {
                Logger.logInfo("CameraUtil", "PreviewFrameRatesis null~");
            } else {
                Logger.logInfo("CameraUtil", "PreviewFrameRates:" + previewFrameRates);
            }
        }
    }

    // Reports whether sizes holds an entry with the same height as size. The scan stops at the
    // first entry with that height: non-strict returns true, strict returns whether that entry's
    // width matches. A null or empty list gives false. The choice builders call it non-strict, so
    // two sizes sharing a height count as one.
    public final boolean containsSize(List<Camera.Size> sizes, Camera.Size size, boolean strict) {
        int nsize;
        if (sizes == null || sizes.size() == 0 || (nsize = sizes.size()) <= 0) {
            return false;
        }
        for (int i = 0; i < nsize; i++) {
            Camera.Size nsz = sizes.get(i);
            if (size.height == nsz.height) {
                if (strict) {
                    return size.width == nsz.width;
                }
                return true;
            }
        }
        return false;
    }

    // Short lists of sizes built for the open camera. Index 0 becomes the default capture size in
    // startPreview.
    public List<Camera.Size> videoChoices = new ArrayList<>();
    public List<Camera.Size> pictureChoices = new ArrayList<>();
    public PointF touchDownPoint = new PointF();
    // 2 while a two-finger pinch is active, 0 otherwise.
    public int touchMode = 0;
    // Finger spacing at the start of the pinch or at the last applied zoom step; the pinch gap is
    // measured from it.
    public float pinchDistance = 1.0f;
    // Set once the pinch gap reaches zoomSlop. After that, each zoomStep of travel zooms one step.
    public boolean zoomTriggered = false;
    // Pinch travel needed before zooming begins: 1/30 of the getScreenWidth value, twice zoomStep
    // (36 px for 1080).
    public final int zoomSlop = (VideoEditorApplication.getScreenWidth(this, true) / 30);

    // Euclidean distance between pointers 0 and 1; for example, offsets of 30 and 40 px give 50.
    // The caller must make sure two pointers are down.
    public static float pointerSpacing(MotionEvent event) {
        float distX = event.getX(0) - event.getX(1);
        if (distX < 0.0f) {
            distX = -distX;
        }
        float distY = event.getY(0) - event.getY(1);
        if (distY < 0.0f) {
            distY = -distY;
        }
        return (float) Math.sqrt((double) ((distY * distY) + (distX * distX)));
    }

    public OrientationDetector.OrientationListener orientationCallback = new OrientationDetector.OrientationListener() {
        @Override
        public void onOrientationChanged(int orientation) {
            Logger.logError(CameraActivity.TAG, "onOrientationChanged-1:" + orientation);
            // Rounds to the nearest quarter turn: 100 gives (145 / 90) * 90 = 90, and 350 gives
            // 360 % 360 = 0.
            CameraActivity.this.screenOrientation = (((orientation + 45) / 90) * 90) % 360;
            IntLogger.logInt(new StringBuilder("onOrientationChanged-2:"), CameraActivity.this.screenOrientation, CameraActivity.TAG);
            // Only 90 and 270 give the landscape variants; 0 and 180 both map to portrait.
            ScreenOrientation destOrientation = ScreenOrientation.PORTRAIT;
            switch (CameraActivity.this.screenOrientation) {
                case 90:
                    destOrientation = ScreenOrientation.LANDSCAPE_REVERSE;
                    break;
                case 270:
                    destOrientation = ScreenOrientation.LANDSCAPE;
                    break;
            }
            // Acts only on a real change, and not during the 1000 ms settle period of the previous
            // change.
            if (CameraActivity.this.orientationMode != destOrientation && !CameraActivity.this.orientationChanging) {
                // toDegree comes from the orientation being left, not the new one: 90 from
                // LANDSCAPE_REVERSE, 270 from LANDSCAPE and 0 from portrait.
                int toDegree = 0;
                switch (CameraActivity.this.orientationMode) {
                    case LANDSCAPE_REVERSE:
                        toDegree = 90;
                        break;
                    case LANDSCAPE:
                        toDegree = 270;
                        break;
                }
                CameraActivity.this.orientationMode = destOrientation;
                CameraActivity.this.orientationChanging = true;
                CameraActivity.this.backArrow.onOrientationChanged(destOrientation, true);
                CameraActivity.this.switchCameraButton.onOrientationChanged(destOrientation, true);
                // The bottom bar buttons animate their rotation only while the bar is visible.
                boolean bottomVisible = CameraActivity.this.bottomLayout.getVisibility() == View.VISIBLE;
                CameraActivity.this.materialButton.onOrientationChanged(destOrientation, bottomVisible);
                CameraActivity.this.filterButton.onOrientationChanged(destOrientation, bottomVisible);
                CameraActivity.this.pipButton.onOrientationChanged(destOrientation, bottomVisible);
                CameraActivity.this.musicButton.onOrientationChanged(destOrientation, bottomVisible);
                CaptureFilterAdapter adapter = (CaptureFilterAdapter) CameraActivity.this.fxListView.getAdapter();
                // The adapter rotates its items with animation only when the bottom bar is hidden
                // and the filter list is shown. FlagResetRunnable is posted on the adapter's own
                // handler 500 ms later.
                boolean listVisible = !bottomVisible && CameraActivity.this.fxListView.getVisibility() == View.VISIBLE;
                adapter.orientation = destOrientation;
                adapter.rotationPending = listVisible;
                adapter.rotateDegrees = toDegree;
                adapter.notifyDataSetChanged();
                adapter.handler.postDelayed(new FlagResetRunnable(adapter), 500);
                // Margins are read from dimension resources on every rotation, so the layout
                // follows the current configuration.
                int recDurationTipMargin = CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_float_title_margin);
                int zoomTipMargin = CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_zoom_margin);
                int recDurationTipMarginTop = CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_float_margin_top);
                int margin = CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_float_margin);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) CameraActivity.this.durationLayout.getLayoutParams();
                RelativeLayout.LayoutParams zoomLayoutParams = (RelativeLayout.LayoutParams) CameraActivity.this.zoomLayout.getLayoutParams();
                int fxWidth = CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_float_dpi_width);
                CameraActivity.this.getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_float_dpi_height);
                // -2 is WRAP_CONTENT; the width is the filter width dimension.
                RelativeLayout.LayoutParams fxLayoutParams = new RelativeLayout.LayoutParams(fxWidth, -2);
                switch (destOrientation) {
                    case PORTRAIT:
                        layoutParams.topMargin = recDurationTipMarginTop;
                        zoomLayoutParams.topMargin = zoomTipMargin;
                        fxLayoutParams.topMargin = recDurationTipMarginTop;
                        fxLayoutParams.rightMargin = margin;
                        fxLayoutParams.leftMargin = 0;
                        fxLayoutParams.bottomMargin = 0;
                        // addRule constants: 9 is ALIGN_PARENT_LEFT, 10 ALIGN_PARENT_TOP, 11
                        // ALIGN_PARENT_RIGHT and 12 ALIGN_PARENT_BOTTOM. Portrait therefore
                        // anchors these params top-right, landscape top-left and reverse landscape
                        // bottom-right.
                        fxLayoutParams.addRule(11);
                        fxLayoutParams.addRule(10);
                        break;
                    case LANDSCAPE:
                        layoutParams.topMargin = recDurationTipMarginTop;
                        zoomLayoutParams.topMargin = recDurationTipMarginTop;
                        fxLayoutParams.topMargin = margin;
                        fxLayoutParams.leftMargin = recDurationTipMargin;
                        fxLayoutParams.rightMargin = 0;
                        fxLayoutParams.bottomMargin = 0;
                        fxLayoutParams.addRule(9);
                        fxLayoutParams.addRule(10);
                        break;
                    case LANDSCAPE_REVERSE:
                        layoutParams.topMargin = recDurationTipMarginTop;
                        zoomLayoutParams.topMargin = recDurationTipMarginTop;
                        fxLayoutParams.rightMargin = recDurationTipMargin;
                        fxLayoutParams.bottomMargin = margin;
                        fxLayoutParams.topMargin = 0;
                        fxLayoutParams.leftMargin = 0;
                        fxLayoutParams.addRule(11);
                        fxLayoutParams.addRule(12);
                        break;
                }
                // Reassigning the changed params makes the duration and zoom labels lay out again
                // with the new margins.
                CameraActivity.this.durationLayout.setLayoutParams(layoutParams);
                CameraActivity.this.zoomLayout.setLayoutParams(zoomLayoutParams);
                CameraActivity.this.recRotateLayout.onOrientationChanged(destOrientation, -1, false);
                // Clears orientationChanging after 1000 ms. Once onDestroy has nulled uiHandler,
                // nothing is posted and the flag stays set.
                if (CameraActivity.this.uiHandler != null) {
                    CameraActivity.this.uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            CameraActivity.this.orientationChanging = false;
                        }
                    }, 1000);
                }
            }
        }
    };
    // Camera zoom ratios in hundredths (100 means 1.0x). stepZoom reads them once and keeps them
    // for the rest of the activity's life.
    public List<Integer> zoomRatios = null;
    // Index into zoomRatios that applyZoom sends to the camera.
    public int zoomIndex = 0;
    // Rounded ratio last stepped to. stepZoom uses it to skip neighbouring entries that round to
    // the same value.
    public float currentZoom = 1.0f;
    @SuppressLint({"HandlerLeak"})
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0 && CameraActivity.this.zoomLayout != null && CameraActivity.this.zoomLayout.getVisibility() == View.VISIBLE) {
                CameraActivity.this.zoomLayout.setVisibility(View.INVISIBLE);
            }
        }
    };
    @SuppressLint({"HandlerLeak"})
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                post(CameraActivity.this.timerTask);
            }
        }
    };
    // Wall-clock time of the last free-space check. It starts at 0, so the first tick always
    // checks.
    public long lastSpaceCheck = 0;
    public Runnable timerTask = new Runnable() {
        public void run() {
            // The chain ends once recording is false or the activity is finishing, because no
            // further message is scheduled.
            if (!CameraActivity.this.isFinishing() && CameraActivity.this.recording) {
                if (CameraActivity.this.timerHandler != null) {
                    // The next tick is scheduled before this tick's work. A tick that stops
                    // recording therefore leaves one message queued, and that run sees recording
                    // false and ends.
                    CameraActivity.this.timerHandler.sendEmptyMessageDelayed(1, 100);
                }
                CameraActivity.this.recordedMillis += 100;
                CameraActivity.this.durationText.setText(SystemUtility.getTimeMinSecFormt(CameraActivity.this.recordedMillis));
                if (System.currentTimeMillis() - CameraActivity.this.lastSpaceCheck > SPACE_CHECK_INTERVAL) {
                    // The storage index passed is 2 or 1 depending on useSecondaryStorage.
                    double free = FileUtils.getFreeSpaceGb(Tools.getSdCardFreeSize(VideoEditorApplication.useSecondaryStorage() ? 2 : 1));
                    if (free < FREE_SPACE_THRESHOLD) {
                        CameraActivity.this.toggleRecording(false);
                        if (CameraActivity.this.uiHandler != null) {
                            // The toast is delayed 2500 ms so it appears after the stop's own UI
                            // changes.
                            CameraActivity.this.uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_freememory_space_no_shooting_tip);
                                }
                            }, 2500);
                        }
                    }
                    // Updated even when space is sufficient, so checks run at most once per
                    // SPACE_CHECK_INTERVAL.
                    CameraActivity.this.lastSpaceCheck = System.currentTimeMillis();
                }
            }
        }
    };

    // Opens the camera for cameraId if not previewing, configures sizes, orientation, flash, scene
    // and focus, then starts the preview on surface. Returns true only after a full configure.
    // Returns false at once while recording, after back was pressed, or while another call holds
    // cameraBusy.
    public boolean startPreview(SurfaceTexture surface) {
        if (this.recording || this.backPressed || this.cameraBusy) {
            return false;
        }
        this.cameraBusy = true;
        if (!this.previewing) {
            if (this.camera != null) {
                if (this.previewing) {
                    this.camera.stopPreview();
                }
                this.camera.release();
                this.camera = null;
            }
            // Open failures are swallowed. camera stays null, and the branch at the end of this
            // method shows a permission toast and leaves the screen.
            try {
                this.camera = Camera.open(this.cameraId);
            } catch (Exception e) {
            }
        }
        if (!this.previewing && this.camera != null) {
            try {
                Camera.Parameters camParam = this.camera.getParameters();
                if (Logger.debugEnabled) {
                    logParameters(camParam);
                }
                // Devices that report no separate video sizes fall back to their preview sizes.
                this.videoSizes = camParam.getSupportedVideoSizes();
                if (this.videoSizes == null || this.videoSizes.size() == 0) {
                    this.videoSizes = camParam.getSupportedPreviewSizes();
                }
                Collections.sort(this.videoSizes, new CameraSizeComparator(-1));
                if (this.videoSizes != null) {
                    // drop the first 1080 size listed after a 1088 size
                    boolean findReplaceSize = false;
                    int removeIndex = -1;
                    int vSizes = this.videoSizes.size();
                    int i = 0;
                    // Example: heights 1088, 1080, 720 become 1088, 720. If 1080 comes before any
                    // 1088, nothing is removed.
                    while (true) {
                        if (i >= vSizes) {
                            break;
                        }
                        int height = this.videoSizes.get(i).height;
                        if (1088 == height) {
                            findReplaceSize = true;
                        } else if (1080 == height && findReplaceSize) {
                            removeIndex = i;
                            break;
                        }
                        i++;
                    }
                    if (removeIndex != -1) {
                        this.videoSizes.remove(removeIndex);
                    }
                }
                this.pictureSizes = camParam.getSupportedPictureSizes();
                Collections.sort(this.pictureSizes, new CameraSizeComparator(-1));
                // Both choice lists must be built before the defaults below read index 0. An empty
                // list throws, and the catch below reports the failure.
                initVideoChoices();
                initPictureChoices();
                String dpi = "";
                // Preference key per camera, for example capture_select_video_dpi0 for camera 0.
                String cameraDpi = "capture_select_video_dpi" + this.cameraId;
                String videoSavePath = AppPrefs.moviesPath;
                try {
                    dpi = AppPrefs.getPrefString(this, cameraDpi);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The default is reset to the first choice on every open and then overridden by a
                // stored preference if there is one.
                if (this.captureVideoSize == null) {
                    this.captureVideoSize = new Size2(this.videoChoices.get(0).width, this.videoChoices.get(0).height);
                } else {
                    this.captureVideoSize.width = this.videoChoices.get(0).width;
                    this.captureVideoSize.height = this.videoChoices.get(0).height;
                }
                // The stored format is width×height split on the multiplication sign; 1280×720
                // gives 1280 and 720. A non-numeric part throws into the catch below.
                if (dpi.contains("×")) {
                    String[] dpis = dpi.split("×");
                    this.captureVideoSize.width = Integer.parseInt(dpis[0]);
                    this.captureVideoSize.height = Integer.parseInt(dpis[1]);
                }
                String dpi2 = "";
                String cameraDpi2 = "capture_select_photo_dpi" + this.cameraId;
                try {
                    dpi2 = AppPrefs.getPrefString(this, cameraDpi2);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                if (this.capturePhotoSize == null) {
                    this.capturePhotoSize = new Size2(this.pictureChoices.get(0).width, this.pictureChoices.get(0).height);
                } else {
                    this.capturePhotoSize.width = this.pictureChoices.get(0).width;
                    this.capturePhotoSize.height = this.pictureChoices.get(0).height;
                }
                if (dpi2.contains("×")) {
                    String[] dpis2 = dpi2.split("×");
                    this.capturePhotoSize.width = Integer.parseInt(dpis2[0]);
                    this.capturePhotoSize.height = Integer.parseInt(dpis2[1]);
                }
                List<Camera.Size> previewSizes = camParam.getSupportedPreviewSizes();
                Collections.sort(previewSizes, new CameraSizeComparator(-1));
                // Preview size picked by CameraUtils.findBestPreviewSize against the screen's
                // short and long sides, with 720 as the last argument.
                Camera.Size previewSz = CameraUtils.findBestPreviewSize(previewSizes, this.shortSide, this.longSide, 720);
                camParam.setPreviewSize(previewSz.width, previewSz.height);
                this.camera.setParameters(camParam);
                String androidId = DeviceUtil.androidId;
                // Two device models get display orientations chosen by facing (1 is front-facing).
                // Every other device uses 90 degrees for portrait.
                if (Build.MODEL.contains("Nexus 5X")) {
                    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                    Camera.getCameraInfo(this.cameraId, info);
                    if (info.facing == 1) {
                        this.camera.setDisplayOrientation(90);
                    } else {
                        this.camera.setDisplayOrientation(270);
                    }
                } else if (Build.MODEL.contains("Nexus 6P")) {
                    android.hardware.Camera.CameraInfo info2 = new android.hardware.Camera.CameraInfo();
                    Camera.getCameraInfo(this.cameraId, info2);
                    if (info2.facing == 1) {
                        this.camera.setDisplayOrientation(270);
                    } else {
                        this.camera.setDisplayOrientation(90);
                    }
                } else {
                    this.camera.setDisplayOrientation(90);
                }
                // This clamp happens after setPreviewSize, so it changes only the static
                // previewSize, not the camera. Example: 1920×1080 on a 1080×2340 screen stays
                // 1920×1080, and previewSize becomes 1080×1920.
                int ssb = Math.max(this.screenWidth, this.screenHeight);
                int ssa = Math.min(this.screenWidth, this.screenHeight);
                previewSz.width = Math.min(previewSz.width, ssb);
                previewSz.height = Math.min(previewSz.height, ssa);
                previewSize = new Size2(previewSz.height, previewSz.width);
                this.camera.setPreviewTexture(surface);
                // Flash is reapplied with the remembered flashOn state before the preview starts.
                setFlashLightModeUI(this.flashOn);
                this.camera.startPreview();
                if (this.camera != null) {
                    // Scene mode is set after the preview starts: auto if supported, else hdr,
                    // else left unchanged.
                    List<String> listSceneMode = camParam.getSupportedSceneModes();
                    if (listSceneMode != null && listSceneMode.size() != 0) {
                        if (listSceneMode.contains("auto")) {
                            camParam.setSceneMode("auto");
                        } else if (listSceneMode.contains("hdr")) {
                            camParam.setSceneMode("hdr");
                        }
                        this.camera.setParameters(camParam);
                    }
                }
                chooseFocusMode(camParam);
            } catch (Exception e4) {
                // Any configure failure is reported with the permission toast and returns false.
                e4.printStackTrace();
                this.previewing = true;
                this.cameraBusy = false;
                this.uiHandler.post(new Runnable() {
                    public void run() {
                        ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_no_camera_permission_tip);
                    }
                });
                return false;
            }
            // Success path: the preview counts as running and the busy flag is released for the
            // next open or switch.
            this.previewing = true;
            this.cameraBusy = false;
            return true;
        }
        // Reached when already previewing or when the open failed. Only a failed open (camera
        // null) shows the toast, sets result 0 and backs out of the screen.
        if (this.camera == null) {
            this.previewing = false;
            this.uiHandler.post(new Runnable() {
                public void run() {
                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_no_camera_permission_tip);
                    CameraActivity.this.setResult(0);
                    CameraActivity.this.onBackPressed();
                }
            });
        }
        this.cameraBusy = false;
        return false;
    }

    // Sets the first supported focus mode in the order auto, continuous-video, macro, fixed,
    // infinity, edof. For the first three it also restarts autofocus. Example: a list of
    // continuous-video and fixed gives continuous-video plus a fresh autoFocus call. Nothing
    // changes when the camera is null or the list is empty.
    public void chooseFocusMode(Camera.Parameters parameters) {
        if (this.camera != null) {
            List<String> listFocusMode = parameters.getSupportedFocusModes();
            if (listFocusMode != null && listFocusMode.size() != 0) {
                boolean findfocustag = false;
                boolean needNotify = false;
                int i = 0;
                while (true) {
                    if (i >= 6) {
                        break;
                    }
                    switch (i) {
                        case 0:
                            if (listFocusMode.contains("auto")) {
                                parameters.setFocusMode("auto");
                                findfocustag = true;
                                needNotify = true;
                                break;
                            } else {
                                break;
                            }
                        case 1:
                            if (listFocusMode.contains("continuous-video")) {
                                parameters.setFocusMode("continuous-video");
                                findfocustag = true;
                                needNotify = true;
                                break;
                            } else {
                                break;
                            }
                        case 2:
                            if (listFocusMode.contains("macro")) {
                                parameters.setFocusMode("macro");
                                findfocustag = true;
                                needNotify = true;
                                break;
                            } else {
                                break;
                            }
                        case 3:
                            if (listFocusMode.contains("fixed")) {
                                parameters.setFocusMode("fixed");
                                findfocustag = true;
                                break;
                            } else {
                                break;
                            }
                        case 4:
                            if (listFocusMode.contains("infinity")) {
                                parameters.setFocusMode("infinity");
                                findfocustag = true;
                                break;
                            } else {
                                break;
                            }
                        case 5:
                            if (listFocusMode.contains("edof")) {
                                parameters.setFocusMode("edof");
                                findfocustag = true;
                                break;
                            } else {
                                break;
                            }
                        default:
                            break;
                    }
                    // The loop stops at the first match, which keeps the priority order above.
                    if (findfocustag) {
                        break;
                    }
                    i++;
                }
                if (findfocustag) {
                    this.camera.setParameters(parameters);
                    if (needNotify) {
                        this.camera.cancelAutoFocus();
                        this.camera.autoFocus(autoFocusCallback);
                    }
                }
            }
        }
    }

    // Returns {angle, mirrored angle} from the sensor orientation and screenOrientation, each
    // rounded to a right angle. Front camera (facing 1): second = (sensor + degrees) % 360 and
    // first = (360 - second) % 360, so sensor 270 at 0 gives {90, 270}. Back camera: first =
    // (sensor - degrees + 360) % 360 and second stays 0, so sensor 90 at 0 gives {90, 0}.
    public int[] getCameraDisplayOrientation(int cameraId2) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId2, info);
        int degrees = this.screenOrientation;
        Logger.logError(TAG, "getCameraDisplayOrientation degrees:" + degrees);
        int[] result = {0, 0};
        if (info.facing == 1) {
            result[0] = (info.orientation + degrees) % 360;
            result[1] = result[0];
            result[0] = (360 - result[0]) % 360;
        } else {
            result[0] = (info.orientation - degrees + 360) % 360;
        }
        IntSuffixLogger.logIntWithSuffix(new StringBuilder("getCameraDisplayOrientation result[").append(result[0]).append(","), result[1], "]", TAG);
        result[0] = roundToRightAngle(result[0]);
        result[1] = roundToRightAngle(result[1]);
        IntSuffixLogger.logIntWithSuffix(new StringBuilder("getCameraDisplayOrientation result2[").append(result[0]).append(","), result[1], "]", TAG);
        return result;
    }

    // Snaps to a right angle: 1 to 45 and anything above 315 give 0, 46 to 135 give 90, 136 to 225
    // give 180, 226 to 315 give 270, and 0 stays 0. Negative input is first shifted into 0 to 359,
    // so -30 becomes 330 and then 0.
    public int roundToRightAngle(int degrees) {
        if (degrees < 0) {
            degrees = (degrees + 360) % 360;
        }
        if ((degrees <= 0 || degrees > 45) && degrees <= 315) {
            if (degrees <= 45 || degrees > 135) {
                if (degrees <= 135 || degrees > 225) {
                    if (degrees <= 225 || degrees > 315) {
                        return degrees;
                    }
                    return 270;
                }
                return 180;
            }
            return 90;
        }
        return 0;
    }

    // Called from onCreate and onDestroy. It also clears the durations that saveRecording cached.
    public void resetState() {
        this.cameraId = CameraUtils.findCameraIdByFacing(0);
        this.previewing = false;
        cameraReady = false;
        this.flashOn = false;
        DurationCacheAdapter.durationCache.clear();
    }

    // true (from onStop) tears down flash, recording, camera and renderer and releases the wake
    // lock. false (from onResume) only takes the wake lock.
    public final void setBackgroundState(boolean active) {
        if (active) {
            // flashUpdating is cleared first so that setFlashLightModeUI is not skipped because of
            // a pending update.
            this.flashUpdating = false;
            this.flashOn = false;
            setFlashLightModeUI(false);
            // A running recording is stopped and saved before the camera it uses is released.
            if (this.recording) {
                toggleRecording(false);
            }
            if (this.camera != null) {
                if (this.previewing) {
                    this.camera.stopPreview();
                }
                this.camera.release();
                this.camera = null;
            }
            if (previewEngine != null) {
                previewEngine.stopOfflineRender();
                this.effectContainer.removeAllViews();
                previewEngine = null;
            }
            // needsInit makes the next focus gain rebuild the renderer and restart the preview
            // thread.
            this.needsInit = true;
            cameraReady = false;
            this.previewing = false;
            if (!isFinishing()) {
                VideoEditorApplication.closeActivity(this);
            }
            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
                return;
            }
            return;
        }
        if (this.wakeLock == null) {
            // The lock keeps the screen on while the camera is in front. The null check means only
            // one lock is ever held.
            this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Camera Locker");
            this.wakeLock.acquire();
        }
    }

    // Applies a flash mode and returns the mode the camera reports back. Lit modes are tried in
    // the order torch, on, red-eye; if none is supported, flashModeNone is returned and flashOn
    // becomes false. Returns null when there is no camera or no flash mode, leaving flashOn
    // unchanged. Exceptions are swallowed and the mode set so far is returned.
    public final String setFlashLightMode(boolean openLight) {
        if (this.camera == null) {
            return null;
        }
        String flashMode = null;
        try {
            Camera.Parameters cameraParameters = this.camera.getParameters();
            this.supportedFlashModes = cameraParameters.getSupportedFlashModes();
            if (this.supportedFlashModes == null || this.supportedFlashModes.size() == 0) {
                return null;
            }
            if (openLight) {
                if (this.supportedFlashModes.contains("torch")) {
                    cameraParameters.setFlashMode("torch");
                    flashMode = "torch";
                } else if (this.supportedFlashModes.contains("on")) {
                    cameraParameters.setFlashMode("on");
                    flashMode = "on";
                } else if (this.supportedFlashModes.contains("red-eye")) {
                    cameraParameters.setFlashMode("red-eye");
                    flashMode = "red-eye";
                } else {
                    flashMode = this.flashModeNone;
                }
            } else {
                cameraParameters.setFlashMode("off");
                flashMode = "off";
            }
            this.camera.setParameters(cameraParameters);
            // Reading the mode back makes flashOn follow what the device actually set, not what
            // was requested.
            if (!flashMode.equals(this.flashModeNone)) {
                cameraParameters = this.camera.getParameters();
                flashMode = cameraParameters.getFlashMode();
            }
            if (flashMode.equals("torch") || flashMode.equals("on") || flashMode.equals("red-eye")) {
                this.camera.setParameters(cameraParameters);
                this.flashOn = true;
            } else {
                this.flashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashMode;
    }

    // Applies the mode now and again 1000 ms later, holding flashUpdating in between. A call
    // inside that window returns flashModeInitting and changes nothing. Without uiHandler the flag
    // is released at once.
    public final String setFlashLightModeUI(final boolean openLight) {
        if (this.flashUpdating) {
            return this.flashModeInitting;
        }
        this.flashUpdating = true;
        String flashMode = setFlashLightMode(openLight);
        StringLogger.logString(new StringBuilder("setFlashLightModeUI flashMode:"), flashMode, TAG);
        if (flashMode != null && !flashMode.equals("torch") && !flashMode.equals("on")) {
            flashMode.equals("red-eye");
        }
        if (this.uiHandler != null) {
            // The delayed run reuses the same openLight value, so it repeats the original request
            // rather than reading flashOn.
            this.uiHandler.postDelayed(new Runnable() {
                public void run() {
                    if (CameraActivity.this.camera != null) {
                        String mode = CameraActivity.this.setFlashLightMode(openLight);
                        StringLogger.logString(new StringBuilder("setFlashLightModeUI flashMode:"), mode, TAG);
                    }
                    CameraActivity.this.flashUpdating = false;
                }
            }, 1000);
        } else {
            this.flashUpdating = false;
        }
        return flashMode;
    }

    // Fills pictureChoices with up to three sizes that CameraUtils.findSizeWithinBounds finds for
    // the target list, skipping any whose height is already present. With three or fewer supported
    // sizes the target search is skipped, and each size with a new height is taken; 640×480 and
    // 800×480 keep only 640×480.
    public final void initPictureChoices() {
        List<String> viewChoices = new ArrayList<>();
        int n = this.pictureSizes.size();
        // Targets run from largest to smallest, so the search stops after the three largest
        // targets that yield distinct heights.
        int[][] targets = {{3264, 2448}, {2592, 1944}, {2048, 1536}, {1920, 1080}, {1280, 720}, {720, 480}, {640, 480}, {480, 320}, {352, 288}, {320, 240}, {176, 144}};
        this.pictureChoices.clear();
        int maxNum = 3;
        if (3 < n) {
            int idx = 0;
            for (int i = 0; i < targets.length; i++) {
                Camera.Size size = CameraUtils.findSizeWithinBounds(this.pictureSizes, targets[i][0], targets[i][1]);
                if (!containsSize(this.pictureChoices, size, false)) {
                    this.pictureChoices.add(size);
                    idx++;
                    if (idx >= maxNum) {
                        break;
                    }
                }
            }
        }
        List<Camera.Size> candidates;
        // When the search found anything, this loop revisits pictureChoices itself. Otherwise it
        // walks every supported size.
        if (this.pictureChoices.size() > 0) {
            candidates = this.pictureChoices;
        } else {
            candidates = this.pictureSizes;
        }
        int n2 = candidates.size();
        for (int i = 0; i < n2; i++) {
            Camera.Size s = candidates.get(i);
            String choice = s.width + "×" + s.height;
            if (!containsSize(this.pictureChoices, s, false)) {
                this.pictureChoices.add(s);
            }
            viewChoices.add(choice);
        }
    }

    // Same procedure as initPictureChoices, applied to videoSizes with a target list that starts
    // at 1280×720.
    public final void initVideoChoices() {
        List<String> viewChoices = new ArrayList<>();
        int n = this.videoSizes.size();
        int[][] targets = {{1280, 720}, {864, 480}, {800, 480}, {720, 480}, {640, 480}, {480, 320}, {352, 288}, {320, 240}, {176, 144}};
        this.videoChoices.clear();
        int maxNum = 3;
        if (3 < n) {
            int idx = 0;
            for (int i = 0; i < targets.length; i++) {
                Camera.Size size = CameraUtils.findSizeWithinBounds(this.videoSizes, targets[i][0], targets[i][1]);
                if (!containsSize(this.videoChoices, size, false)) {
                    this.videoChoices.add(size);
                    idx++;
                    if (idx >= maxNum) {
                        break;
                    }
                }
            }
        }
        List<Camera.Size> candidates;
        if (this.videoChoices.size() > 0) {
            candidates = this.videoChoices;
        } else {
            candidates = this.videoSizes;
        }
        int n2 = candidates.size();
        for (int i = 0; i < n2; i++) {
            Camera.Size s = candidates.get(i);
            String choice = s.width + "×" + s.height;
            if (!containsSize(this.videoChoices, s, false)) {
                this.videoChoices.add(s);
            }
            viewChoices.add(choice);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreate begin");
        super.onCreate(savedInstanceState);
        getIntent().getAction();
        // Created here but not enabled until onResume.
        this.orientationListener = new OrientationDetector(this, this.orientationCallback);
        this.fromChoose = getIntent().getBooleanExtra("isFromChoose", false);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // Short and long sides are fixed at creation; rotation is handled by turning views, not by
        // a new layout.
        this.shortSide = Math.min(this.screenHeight, this.screenWidth);
        this.longSide = Math.max(this.screenHeight, this.screenWidth);
        this.contentView = LayoutInflater.from(this).inflate(com.milelia.screenrecorder.capture.R.layout.activity_camera, null);
        setContentView(this.contentView);
        this.gestureDetector = new GestureDetector(this, this);
        this.effectContainer = (RelativeLayout) findViewById(com.milelia.screenrecorder.capture.R.id.rl_fx_openglview);
        this.needsInit = true;
        this.toggleButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_toggle);
        this.backArrow = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_back_arrow);
        this.switchCameraButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_switch_shoot);
        this.recRotateLayout = (RotateViewGroup) findViewById(com.milelia.screenrecorder.capture.R.id.rec_rotate_layout);
        this.recRotateLayout.setRecycle(false);
        this.durationLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_rec_duration);
        this.durationLayout.setVisibility(View.INVISIBLE);
        this.zoomLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_zoom);
        this.zoomLayout.setVisibility(View.INVISIBLE);
        this.recMarker = (ImageView) findViewById(com.milelia.screenrecorder.capture.R.id.iv_rec_marker);
        this.durationText = (TextView) findViewById(com.milelia.screenrecorder.capture.R.id.tv_duration);
        this.zoomText = (TextView) findViewById(com.milelia.screenrecorder.capture.R.id.tv_zoom);
        this.navigationLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_navigation);
        this.bottomLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_bottom);
        this.pipButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_pip);
        this.musicInfoLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ll_music_info);
        this.musicNameText = (TextView) findViewById(com.milelia.screenrecorder.capture.R.id.tv_music_name);
        this.deleteMusicButton = (ImageView) findViewById(com.milelia.screenrecorder.capture.R.id.iv_delete_music);
        this.materialButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_material);
        this.filterButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_filter);
        this.musicButton = (RotateImageView) findViewById(com.milelia.screenrecorder.capture.R.id.bt_music);
        this.captureModeLayout = (LinearLayout) findViewById(com.milelia.screenrecorder.capture.R.id.ln_capture_mode);
        this.videoModeButton = (Button) findViewById(com.milelia.screenrecorder.capture.R.id.bt_capture_mode_video);
        this.photoModeButton = (Button) findViewById(com.milelia.screenrecorder.capture.R.id.bt_capture_mode_photo);
        // Video mode is selected at start, and the mode bar is placed for it without animation.
        this.videoModeButton.setSelected(true);
        layoutModeBar(true);
        // The flash feature is searched only while hasFlash is still false, and the loop stops at
        // the first match.
        if (!this.hasFlash) {
            FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo feature : features) {
                if ("android.hardware.camera.flash".equals(feature.name)) {
                    this.hasFlash = true;
                    break;
                }
            }
        }
        this.backArrow.setOnClickListener(this);
        this.switchCameraButton.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this);
        this.deleteMusicButton.setOnClickListener(this);
        this.materialButton.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        this.pipButton.setOnClickListener(this);
        this.musicButton.setOnClickListener(this);
        this.videoModeButton.setOnClickListener(this);
        this.photoModeButton.setOnClickListener(this);
        findViewById(com.milelia.screenrecorder.capture.R.id.bt_back_parent).setOnClickListener(this);
        findViewById(com.milelia.screenrecorder.capture.R.id.bt_switch_shoot_parent).setOnClickListener(this);
        findViewById(com.milelia.screenrecorder.capture.R.id.bt_music_parent).setOnClickListener(this);
        findViewById(com.milelia.screenrecorder.capture.R.id.bt_pip_parent).setOnClickListener(this);
        // The preview container gets a click listener here; onWindowFocusChanged adds a touch
        // listener for focus and zoom later.
        this.effectContainer.setOnClickListener(new CameraClickListener(this));
        // One touch listener shared by the mode bar and both mode buttons.
        CameraTouchListener captureModeTouch = new CameraTouchListener(this);
        this.captureModeLayout.setOnTouchListener(captureModeTouch);
        this.videoModeButton.setOnTouchListener(captureModeTouch);
        this.photoModeButton.setOnTouchListener(captureModeTouch);
        // resetState picks the back camera before any preview starts.
        resetState();
        this.saveDir = new File(FileManager.getDcimCameraDir());
        // The popup is built once per activity instance.
        if (this.toolboxPopup == null) {
            LinearLayout toolbox = (LinearLayout) LayoutInflater.from(this).inflate(com.milelia.screenrecorder.capture.R.layout.popup_camera_toolbox, null);
            this.fxListView = (HorizontalListView) toolbox.findViewById(com.milelia.screenrecorder.capture.R.id.list_fx);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The popup is focusable and
            // dismisses on outside touches.
            this.toolboxPopup = new PopupWindow(toolbox, -1, -2, true);
            this.toolboxPopup.setAnimationStyle(com.milelia.screenrecorder.capture.R.style.push_bottom_animation);
            this.toolboxPopup.setFocusable(true);
            this.toolboxPopup.setTouchable(true);
            this.toolboxPopup.setOutsideTouchable(true);
            this.toolboxPopup.setBackgroundDrawable(new ColorDrawable(0));
            this.toolboxPopup.update();
            this.toolboxPopup.setOnDismissListener(new CameraDismissListener(this));
            ((ImageButton) toolbox.findViewById(com.milelia.screenrecorder.capture.R.id.bt_dismiss_toolbox)).setOnClickListener(new CameraDialogDismissListener(this));
            // There are 32 filter entries. FxManager maps each position to a type id; value 1 of
            // that id serves as the drawable and value 2 as the label string resource.
            int[] fxImages = new int[32];
            int[] fxLabels = new int[32];
            for (int i = 0; i < 32; i++) {
                int typeId = FxManager.toFxTypeId(i);
                fxImages[i] = FxManager.getFxIntValue(typeId, 1);
                fxLabels[i] = FxManager.getFxIntValue(typeId, 2);
            }
            ArrayList<SimpleInf> infos = new ArrayList<>();
            for (int i2 = 0; i2 < 32; i2++) {
                SimpleInf simpleInf = new SimpleInf();
                simpleInf.drawableId = fxImages[i2];
                simpleInf.text = getResources().getString(fxLabels[i2]);
                infos.add(simpleInf);
            }
            // The item listener gets the adapter so a tap can act on the chosen filter and the
            // adapter together.
            CaptureFilterAdapter filterAdapter = new CaptureFilterAdapter(this, infos);
            this.fxListView.setAdapter(filterAdapter);
            this.fxListView.setOnItemClickListener(new CameraItemClickListener(this, filterAdapter));
        }
        List<ImageAlbum> fileList = MainActivity.fileList;
    }

    public void onResume() {
        Logger.logInfo(TAG, "onResume begin");
        // Orientation updates resume before the wake lock is taken and backPressed is cleared,
        // which lets startPreview work again.
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
        setBackgroundState(false);
        this.backPressed = false;
        super.onResume();
    }

    public void onPause() {
        Logger.logInfo(TAG, "onPause begin");
        // Only orientation updates stop on pause; the camera stays open until onStop.
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        super.onPause();
    }

    public void onStop() {
        Logger.logInfo(TAG, "onStop begin");
        // Camera, renderer and recording are released on stop, not on pause.
        setBackgroundState(true);
        super.onStop();
    }

    public void onRestart() {
        Logger.logInfo(TAG, "onRestart begin");
        super.onRestart();
    }

    public void onDestroy() {
        Logger.logInfo(TAG, "onDestroy begin");
        // The player is released and the service unbound before super. Unbind errors are only
        // logged.
        if (this.audioService != null) {
            try {
                this.audioService.releasePlayer();
                this.audioService = null;
                unbindService(this.audioConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        resetState();
        // Pending handler work is removed and both handlers are nulled. Code that posts later
        // checks for null and does nothing.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
        if (this.timerHandler != null) {
            this.timerHandler.removeCallbacksAndMessages(null);
            this.timerHandler = null;
        }
    }

    // Attaches a filter covering the whole clip (0 to 1.0E10) and remembers the index for later
    // saves.
    public void addFilterToClip(MediaClip clip, int index) {
        FxFilterEntity fxFilterEntity = new FxFilterEntity();
        fxFilterEntity.index = index;
        fxFilterEntity.startTime = 0.0f;
        fxFilterEntity.endTime = 1.0E10f;
        fxFilterEntity.filterId = FxManager.toFxTypeId(index);
        clip.setFxFilter(fxFilterEntity);
        this.filterIndex = index;
    }

    // Runs on every focus gain, not only the first. Each time it builds a fresh MediaDatabase
    // holding one transparent image clip, copying the image from a raw resource when it is
    // missing. Focus loss returns before super is called.
    public void onWindowFocusChanged(boolean hasFocus) {
        LogFlagUtils.logFlag("onPause onWindowFocusChanged hasFocus:", hasFocus, TAG);
        if (!hasFocus) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        String draftpath = FileManager.getOutputVideoDir(3);
        String workspacepath = FileManager.getWorkspaceDir();
        File draftPath = new File(draftpath);
        if (!draftPath.exists()) {
            draftPath.mkdirs();
        }
        this.mediaDatabase = new MediaDatabase(draftpath, workspacepath);
        String path = StringUtils.concat(workspacepath, "1.png");
        if (!FileUtils.fileExists(path)) {
            FileUtils.copyRawFile(this, com.milelia.screenrecorder.capture.R.raw.transparent, path);
        }
        this.mediaDatabase.addClip(path);
        // The renderer is rebuilt only after onCreate or a teardown. Before that, FxManager is
        // released so that the new engine starts fresh.
        if (this.needsInit) {
            this.needsInit = false;
            FxManager.release();
            this.previewEngine = new VideoRenderController(this, this.uiHandler);
            this.previewEngine.autoPlay = true;
            this.previewController = null;
            // The render view is sized shortSide × longSide, the portrait screen size, and
            // FxManager gets the same size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.shortSide, this.longSide);
            this.previewEngine.getView().setLayoutParams(params);
            FxManager.setScreenSize(this.shortSide, this.longSide);
            this.effectContainer.addView(this.previewEngine.getView());
            this.previewEngine.getView().setVisibility(View.VISIBLE);
            // Returning false leaves the event unconsumed, so the container's click listener still
            // fires.
            this.effectContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    CameraActivity.this.focusOnTouch(event);
                    CameraActivity.this.gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            if (this.previewController == null) {
                // With the range set and the loader attached, the current filterIndex is applied
                // to every clip before the database is loaded.
                this.previewEngine.setRange(0, 1);
                this.previewController = new TimelineDataLoader(this.previewEngine, this.uiHandler);
                if (this.mediaDatabase != null) {
                    for (MediaClip mc : this.mediaDatabase.getClipArray()) {
                        addFilterToClip(mc, this.filterIndex);
                    }
                }
                this.previewController.setMediaDatabase(this.mediaDatabase);
                this.previewController.updateView(true, 9, false);
            }
            // A background thread polls every 100 ms until cameraReady is true, then calls
            // startPreview on that same thread. Within this class cameraReady is only ever
            // cleared. Exceptions during the sleep are ignored.
            new Thread(new Runnable() {
                public void run() {
                    // wait until the preview surface is ready
                    while (!CameraActivity.cameraReady) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }
                    CameraActivity.this.startPreview(CameraActivity.surfaceTexture);
                }
            }).start();
        }
    }

    // Handles tap-to-focus and pinch-to-zoom on the preview.
    private void focusOnTouch(MotionEvent event) {
        Logger.logInfo(TAG, "CameraActivity.focusOnTouch begin~");
        if (this.camera != null) {
            int action = event.getActionMasked();
            switch (action) {
                // A new touch never starts zoomed; zoomTriggered is reset here.
                case MotionEvent.ACTION_DOWN:
                    this.zoomTriggered = false;
                    this.touchDownPoint.x = event.getX();
                    this.touchDownPoint.y = event.getY();
                    MotionEventLogger.logTouchPosition(event, new StringBuilder("CameraActivity.focusOnTouch ACTION_DOWN~("), ",", ")", TAG);
                    break;
                // When the last finger lifts, focus and metering move to the touch point if auto
                // focus is supported. The focus area is 300 units and the metering area 1.5 times
                // that (450), both at the maximum weight 1000.
                case MotionEvent.ACTION_UP:
                    MotionEventLogger.logTouchPosition(event, new StringBuilder("CameraActivity.focusOnTouch ACTION_UP~("), ",", ")", TAG);
                    try {
                        Camera.Parameters cameraParameters = this.camera.getParameters();
                        if (cameraParameters != null) {
                            List<String> listFocusMode = cameraParameters.getSupportedFocusModes();
                            if (listFocusMode != null && listFocusMode.size() != 0 && listFocusMode.contains("auto")) {
                                Rect focusRect = calculateFocusRect(event.getRawX(), event.getRawY(), 1.0f);
                                Rect meteringRect = calculateFocusRect(event.getRawX(), event.getRawY(), 1.5f);
                                if (cameraParameters.getMaxNumFocusAreas() > 0) {
                                    ArrayList<Camera.Area> focusAreas = new ArrayList<>();
                                    focusAreas.add(new Camera.Area(focusRect, 1000));
                                    cameraParameters.setFocusAreas(focusAreas);
                                }
                                if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                                    ArrayList<Camera.Area> meteringArea = new ArrayList<>();
                                    meteringArea.add(new Camera.Area(meteringRect, 1000));
                                    cameraParameters.setMeteringAreas(meteringArea);
                                }
                                // Areas are applied first, then autofocus is cancelled and
                                // restarted, then the parameters are written again.
                                this.camera.setParameters(cameraParameters);
                                cameraParameters.setFocusMode("auto");
                                this.camera.cancelAutoFocus();
                                cameraParameters.setFocusMode("auto");
                                this.camera.autoFocus(autoFocusCallback);
                                this.camera.setParameters(cameraParameters);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.touchMode = 0;
                    this.zoomTriggered = false;
                    break;
                // A pinch starts only with exactly two fingers more than 10 px apart.
                case MotionEvent.ACTION_POINTER_DOWN:
                    MotionEventLogger.logTouchPosition(event, new StringBuilder("CameraActivity.focusOnTouch ACTION_POINTER_DOWN~("), ",", ")", TAG);
                    this.zoomTriggered = false;
                    if (event.getPointerCount() == 2) {
                        this.pinchDistance = pointerSpacing(event);
                        if (this.pinchDistance > 10.0f) {
                            this.touchMode = 2;
                            break;
                        }
                    }
                    break;
                // Lifting either finger ends the pinch, and a new pinch must pass zoomSlop again.
                case MotionEvent.ACTION_POINTER_UP:
                    MotionEventLogger.logTouchPosition(event, new StringBuilder("CameraActivity.focusOnTouch ACTION_POINTER_UP~("), ",", ")", TAG);
                    this.touchMode = 0;
                    this.zoomTriggered = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    MotionEventLogger.logTouchPosition(event, new StringBuilder("CameraActivity.focusOnTouch ACTION_MOVE~("), ",", ")", TAG);
                    if (this.touchMode == 2 && event.getPointerCount() == 2) {
                        float newDistance = pointerSpacing(event);
                        float distGap = newDistance - this.pinchDistance;
                        Logger.logInfo(TAG, "CameraActivity.focusOnTouch newDist:" + newDistance + " oldDist:" + this.pinchDistance + " distGap:" + distGap);
                        // Example with zoomSlop 36: a gap of 40 px in either direction triggers
                        // zooming.
                        if (Math.abs(distGap) >= ((float) this.zoomSlop)) {
                            this.zoomTriggered = true;
                        }
                        if (this.zoomTriggered && Math.abs(distGap) >= ((float) this.zoomStep)) {
                            // one zoom step per zoomStep pixels; only the last step applies the zoom
                            int n = ((int) Math.abs(distGap)) / this.zoomStep;
                            // Example with zoomStep 18: a gap of +40 gives n = 2, so the calls are
                            // stepZoom(true, false) then stepZoom(true, true). Only the second
                            // sends the zoom to the camera.
                            if (distGap > 0.0f) {
                                int n2 = n;
                                while (true) {
                                    int i = n2 - 1;
                                    if (n2 <= 0) {
                                        break;
                                    }
                                    stepZoom(true, i == 0);
                                    n2 = i;
                                }
                            } else {
                                int n3 = n;
                                while (true) {
                                    int i2 = n3 - 1;
                                    if (n3 <= 0) {
                                        break;
                                    }
                                    stepZoom(false, i2 == 0);
                                    n3 = i2;
                                }
                            }
                            // The baseline moves to the current spacing so later steps measure
                            // fresh travel. zoomTriggered stays set, so those steps need only
                            // zoomStep.
                            this.pinchDistance = newDistance;
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }

    // Maps a point into the camera's -1000 to 1000 area space relative to the preview size and
    // places a square of 300 × scale units with its top-left corner half a side before the point.
    // left and top are clamped to -1000 to 1000. Example: x 540 with preview width 1080 gives 0.5
    // × 2000 - 1000 = 0, minus 150, so left is -150 and right is 150.
    public final Rect calculateFocusRect(float x, float y, float ofValue2) {
        int focusAreaSize2 = Float.valueOf(300.0f * ofValue2).intValue();
        int left = ((int) (((x / ((float) this.camera.getParameters().getPreviewSize().width)) * 2000.0f) - 1000.0f)) - (focusAreaSize2 / 2);
        int top = ((int) (((y / ((float) this.camera.getParameters().getPreviewSize().height)) * 2000.0f) - 1000.0f)) - (focusAreaSize2 / 2);
        if (left > 1000) {
            left = 1000;
        } else if (left < -1000) {
            left = -1000;
        }
        if (top > 1000) {
            top = 1000;
        } else if (top < -1000) {
            top = -1000;
        }
        RectF rectF = new RectF((float) left, (float) top, (float) (left + focusAreaSize2), (float) (focusAreaSize2 + top));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    // Moves zoomIndex to the next distinct ratio, inward when ofValue0 is true and outward when
    // false, skipping neighbours that round to currentZoom. Only when ofValue1 is true is the
    // index sent to the camera. Returns false when zoom is unsupported or not applied. Example:
    // ratios 100, 100, 120 from index 0 zoom in to index 2 and 1.2.
    public final boolean stepZoom(boolean ofValue0, boolean ofValue1) {
        if (this.zoomRatios == null && this.camera != null) {
            try {
                Camera.Parameters cameraParameters = this.camera.getParameters();
                if (cameraParameters != null) {
                    Logger.logInfo(TAG, "CameraActivity.getZoomRationArr zoomSupport:" + cameraParameters.isZoomSupported() + " smoothZoomSupport:" + cameraParameters.isSmoothZoomSupported());
                    if (cameraParameters.isZoomSupported()) {
                        Logger.logInfo(TAG, "CameraActivity.getZoomRationArr zoom:" + cameraParameters.getZoom() + " maxZoom:" + cameraParameters.getMaxZoom() + " zoomRatios:" + cameraParameters.getZoomRatios());
                        this.zoomRatios = cameraParameters.getZoomRatios();
                    }
                }
            } catch (Exception e) {
            }
        }
        // A null list means no zoom support or no camera; stepping is then a no-op.
        if (this.zoomRatios == null) {
            return false;
        }
        if (ofValue0) {
            if (this.zoomIndex < this.zoomRatios.size() - 1) {
                do {
                    this.zoomIndex++;
                    float newZoom = Utils.roundFloat(((float) this.zoomRatios.get(this.zoomIndex).intValue()) / 100.0f, 1, 4);
                    if (this.currentZoom != newZoom) {
                        this.currentZoom = newZoom;
                        break;
                    }
                } while (this.zoomIndex < this.zoomRatios.size() - 1);
            }
            // At the top of the list the index stays put, but the same index is still re-applied.
            if (this.zoomIndex <= this.zoomRatios.size() - 1 && ofValue1) {
                return applyZoom(this.zoomIndex);
            } else {
                return false;
            }
        } else {
            while (this.zoomIndex > 0) {
                List<Integer> list = this.zoomRatios;
                int i = this.zoomIndex - 1;
                this.zoomIndex = i;
                float newZoom2 = Utils.roundFloat(((float) list.get(i).intValue()) / 100.0f, 1, 4);
                if (this.currentZoom != newZoom2) {
                    this.currentZoom = newZoom2;
                    break;
                }
            }
            if (this.zoomIndex < 0 || !ofValue1) {
                return false;
            }
            return applyZoom(this.zoomIndex);
        }
    }

    // Sends a zoom index to the camera, smoothly when the device supports it. It then shows the
    // ratio divided by 100 in the zoom label and re-arms the hide message for 2500 ms, so the
    // label disappears 2.5 s after the last zoom.
    public final boolean applyZoom(int value) {
        Logger.logError(TAG, "CameraActivity.setZoom value:" + value);
        if (this.camera == null) {
            return false;
        }
        try {
            Camera.Parameters cameraParameters = this.camera.getParameters();
            if (cameraParameters == null) {
                return false;
            }
            Logger.logInfo(TAG, "CameraActivity.setZoom zoomSupport:" + cameraParameters.isZoomSupported() + " smoothZoomSupport:" + cameraParameters.isSmoothZoomSupported());
            if (!cameraParameters.isZoomSupported()) {
                return false;
            }
            Logger.logInfo(TAG, "CameraActivity.setZoom beforeZoom:" + cameraParameters.getZoom() + " maxZoom:" + cameraParameters.getMaxZoom() + " zoomRatios:" + cameraParameters.getZoomRatios());
            if (cameraParameters.isSmoothZoomSupported()) {
                this.camera.startSmoothZoom(value);
            } else {
                cameraParameters.setZoom(value);
                this.camera.setParameters(cameraParameters);
            }
            if (this.zoomLayout.getVisibility() != View.VISIBLE) {
                this.zoomLayout.setVisibility(View.VISIBLE);
            }
            this.uiHandler.removeMessages(0);
            this.zoomText.setText("x" + Utils.roundFloat(((float) this.zoomRatios.get(value).intValue()) / 100.0f, 1, 4));
            this.uiHandler.sendEmptyMessageDelayed(0, 2500);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Slides the mode bar half its width over 300 ms, right for video and left for photo.
    // fillAfter is false, so the bar snaps back when the animation ends, and layoutModeBar moves
    // it to the same spot through margins. videoMode changes at once; the button selection changes
    // only at the end.
    public final void animateModeSwitch(final boolean toVideoMode) {
        boolean slideLeft;
        this.videoMode = toVideoMode;
        int dimensionPixelSize = getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_mode_lay_width) / 2;
        if (toVideoMode) {
            slideLeft = false;
        } else {
            slideLeft = true;
        }
        TranslateAnimation dma = new TranslateAnimation(0.0f, (float) (slideLeft ? -dimensionPixelSize : dimensionPixelSize), 0.0f, 0.0f);
        dma.setInterpolator(new AccelerateDecelerateInterpolator());
        dma.setDuration(300);
        dma.setFillAfter(false);
        dma.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                CameraActivity.this.captureModeLayout.clearAnimation();
                CameraActivity.this.videoModeButton.setSelected(toVideoMode);
                CameraActivity.this.photoModeButton.setSelected(!toVideoMode);
                boolean wasVideo = CameraActivity.this.videoMode;
                CameraActivity.this.layoutModeBar(toVideoMode);
            }
        });
        this.captureModeLayout.startAnimation(dma);
    }

    // Places the centre of the chosen half of the bar on the screen centre: w/4 for video, 3w/4
    // for photo. Example: a 1080 screen and 400 bar give margins 440 and 240, a 200 px shift
    // matching the slide.
    public final void layoutModeBar(boolean toVideoMode) {
        int modeLayoutWidth = getResources().getDimensionPixelSize(com.milelia.screenrecorder.capture.R.dimen.capture_mode_lay_width);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.captureModeLayout.getLayoutParams();
        if (toVideoMode) {
            params.leftMargin = this.screenWidth / 2 - modeLayoutWidth / 4;
        } else {
            params.leftMargin = this.screenWidth / 2 - modeLayoutWidth * 3 / 4;
        }
        this.captureModeLayout.setLayoutParams(params);
    }

    // Shows the filter popup at bottom centre (gravity 81 is BOTTOM | CENTER_HORIZONTAL), raised
    // by the decor height below the visible frame. The bottom bar is hidden without animation.
    // Only fx 0 shows the filter list.
    public final void showToolbox(int fx) {
        if (fx == 0) {
            this.fxListView.setVisibility(View.VISIBLE);
        } else {
            this.fxListView.setVisibility(View.INVISIBLE);
        }
        animateBottomBar(false, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        this.toolboxPopup.showAtLocation(getWindow().getDecorView(), 81, 0, getWindow().getDecorView().getHeight() - frame.bottom);
    }

    // The bar ends visible when navShow is true and invisible otherwise. With needAnim it moves
    // between its measured height and 0 over 300 ms, and a hide sets it invisible again when the
    // animation ends.
    public final void animateBottomBar(boolean navShow, boolean needAnim) {
        this.bottomLayout.setVisibility(View.VISIBLE);
        if (!navShow) {
            this.bottomLayout.setVisibility(View.INVISIBLE);
        }
        if (needAnim) {
            int btHeight = this.bottomLayout.getMeasuredHeight();
            TranslateAnimation dma = new TranslateAnimation(0.0f, 0.0f, (float) (navShow ? btHeight : 0), (float) (navShow ? 0 : btHeight));
            dma.setDuration(300);
            dma.setFillAfter(false);
            if (!navShow) {
                dma.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        CameraActivity.this.bottomLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }
            this.bottomLayout.startAnimation(dma);
        }
    }

    // Request 1 is the music picker. A returned item becomes the current sound and is passed to
    // the bound service; a result without one hides the music bar. Separately, any result with
    // isVideosMuteFlag replaces mediaDatabase and sets its mute flag.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            SoundEntity sound2 = (SoundEntity) data.getSerializableExtra("item");
            if (sound2 != null) {
                this.sound = sound2;
                this.musicInfoLayout.setVisibility(View.VISIBLE);
                this.musicNameText.setText(sound2.name);
                if (this.audioService != null) {
                    this.audioService.sound = this.sound;
                }
            } else {
                this.musicInfoLayout.setVisibility(View.GONE);
            }
        }
        if (data != null) {
            if (data.getBooleanExtra("isVideosMuteFlag", false)) {
                this.mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                this.mediaDatabase.isVideosMute = data.getBooleanExtra("isVideosMute", false);
                Message msg = new Message();
                msg.what = MSG_EDIT_ADD_DONE;
                if (this.uiHandler != null) {
                    this.uiHandler.sendMessage(msg);
                }
            }
        }
    }

    // Request 1 is the RECORD_AUDIO request from the record button. A grant (0 is
    // PERMISSION_GRANTED) toggles recording at once; a denial shows a tip with one substring of
    // its text replaced.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null, new StringBuilder("onRequestPermissionsResult requestCode:").append(requestCode).append(" permissions:")
                .append(Logger.joinObjects(permissions)).append(" grantResults:")
                .append(Logger.joinInts(grantResults)).toString());
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                toggleRecording(!this.recording);
            } else {
                ToastHelper.showText(BaseActivity.currentActivityContext.getString(com.milelia.screenrecorder.capture.R.string.user_refuse_permission_audio_recorder_tip)
                        .replace("V Recorder", " Mobi Recorder"));
            }
        }
    }

    // Gesture callbacks exist only to satisfy GestureDetector; each returns false or does nothing.
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    // While recording, back only stops the recording; a saved clip then leads to the share screen
    // or to a result via onBackPressed. Otherwise backPressed blocks any later startPreview, and
    // camera and renderer are released before the default back handling.
    public void onBackPressed() {
        if (this.recording) {
            toggleRecording(false);
            return;
        }
        this.backPressed = true;
        if (this.camera != null) {
            if (this.previewing) {
                this.camera.stopPreview();
            }
            this.camera.release();
            this.camera = null;
        }
        if (this.previewEngine != null && this.effectContainer != null) {
            this.previewEngine.stopOfflineRender();
            this.effectContainer.removeAllViews();
            this.previewEngine = null;
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.milelia.screenrecorder.capture.R.id.bt_back_parent:
            case com.milelia.screenrecorder.capture.R.id.bt_back_arrow:
                setResult(0);
                onBackPressed();
                return;
            // A switch needs more than one camera and no open or switch in progress. Only while
            // previewing is the camera released and cameraId flipped between 0 and 1. The reopen
            // runs on a new thread that first clears cameraBusy so startPreview can claim it.
            case com.milelia.screenrecorder.capture.R.id.bt_switch_shoot_parent:
            case com.milelia.screenrecorder.capture.R.id.bt_switch_shoot:
                DebugLog.log("CAMERA_SHOOT_CLICK_SWICTH_CAMERA");
                if (Camera.getNumberOfCameras() == 1) {
                    DebugLog.log("CAMERA_SHOOT_ONLY_ONE_CAMERA");
                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_util_only_one_camera_tip);
                    return;
                } else if (!this.cameraBusy) {
                    try {
                        this.cameraBusy = true;
                        if (this.previewing) {
                            if (this.camera != null) {
                                this.camera.stopPreview();
                                this.camera.release();
                                this.camera = null;
                            }
                            this.cameraId = (this.cameraId + 1) % 2;
                            this.previewing = false;
                        }
                        Logger.logInfo(TAG, "cameraIndex:" + this.cameraId);
                        new Thread(new Runnable() {
                            public void run() {
                                CameraActivity.this.cameraBusy = false;
                                CameraActivity.this.startPreview(CameraActivity.surfaceTexture);
                            }
                        }).start();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_switch_waitting);
                    return;
                }
            // Recording needs RECORD_AUDIO. Without it the permission is requested with code 1,
            // and onRequestPermissionsResult finishes the toggle.
            case com.milelia.screenrecorder.capture.R.id.bt_toggle:
                if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                    toggleRecording(!this.recording);
                    return;
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                    return;
                }
            // The material and filter buttons both open the popup with the filter list.
            case com.milelia.screenrecorder.capture.R.id.bt_material:
                showToolbox(0);
                return;
            case com.milelia.screenrecorder.capture.R.id.bt_filter:
                showToolbox(0);
                return;
            // Opens the music picker with request code 1 and the current mediaDatabase; the chosen
            // sound comes back in onActivityResult.
            case com.milelia.screenrecorder.capture.R.id.bt_music_parent:
            case com.milelia.screenrecorder.capture.R.id.bt_music:
                CommonUtils.logPair("SHOOT_MUSIC_CLICK", "老界面");
                Intent it = new Intent(this, MusicActivityNew.class);
                it.putExtra("REQUEST_CODE", 1);
                it.putExtra("serializableImgData", this.mediaDatabase);
                startActivityForResult(it, 1);
                return;
            // Launches a separate camera package if it is installed, otherwise opens its store
            // page, using the store app directly when available and a market URI otherwise.
            case com.milelia.screenrecorder.capture.R.id.bt_pip_parent:
            case com.milelia.screenrecorder.capture.R.id.bt_pip:
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.obsavel.vcamera");
                    if (intent == null) {
                        CommonUtils.logPair("SHOOT_VIDEO_PIP_CLICK", "跳转GP");
                        if (VideoEditorApplication.hasGooglePlay()) {
                            intent = new Intent();
                            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.vcamera&referrer=utm_source%3Dvideoshow_camera"));
                        } else {
                            intent = new Intent();
                            intent.setData(Uri.parse("market://details?id=com.obsavel.vcamera"));
                        }
                    } else {
                        CommonUtils.logPair("SHOOT_VIDEO_PIP_CLICK", "跳转应用");
                    }
                    intent.setAction("android.intent.action.VIEW");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            // Mode switches animate only when the other mode is selected; tapping the active mode
            // does nothing.
            case com.milelia.screenrecorder.capture.R.id.bt_capture_mode_video:
                if (!this.videoModeButton.isSelected()) {
                    animateModeSwitch(true);
                    return;
                }
                return;
            case com.milelia.screenrecorder.capture.R.id.bt_capture_mode_photo:
                if (!this.photoModeButton.isSelected()) {
                    animateModeSwitch(false);
                    return;
                }
                return;
            // Removes the music from the screen and the service; recordings already saved keep the
            // sound they were saved with.
            case com.milelia.screenrecorder.capture.R.id.iv_delete_music:
                CommonUtils.logPair("SHOOT_MUSIC_DELETE", "老界面");
                this.sound = null;
                if (this.audioService != null) {
                    this.audioService.sound = null;
                }
                this.musicInfoLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    // While recording, hides the navigation and editing buttons and shows the duration layout and
    // the rec marker. Leaving recording restores them, except materialButton, which becomes GONE.
    // The stop path in toggleRecording hides the duration layout itself.
    public void setRecordingUi(boolean isRecording) {
        if (isRecording) {
            this.toggleButton.setSelected(true);
            this.navigationLayout.setVisibility(View.GONE);
            this.backArrow.setVisibility(View.INVISIBLE);
            this.filterButton.setVisibility(View.INVISIBLE);
            // The music bar is touched only when a sound is set, so it stays hidden otherwise.
            if (this.sound != null) {
                this.musicInfoLayout.setVisibility(View.INVISIBLE);
            }
            this.materialButton.setVisibility(View.INVISIBLE);
            this.musicButton.setVisibility(View.INVISIBLE);
            this.pipButton.setVisibility(View.INVISIBLE);
            this.switchCameraButton.setVisibility(View.INVISIBLE);
            if (this.durationLayout.getVisibility() != View.VISIBLE) {
                this.durationLayout.setVisibility(View.VISIBLE);
            }
            this.recMarker.setVisibility(View.VISIBLE);
            return;
        }
        this.toggleButton.setSelected(false);
        this.navigationLayout.setVisibility(View.VISIBLE);
        this.backArrow.setVisibility(View.VISIBLE);
        if (this.sound != null) {
            this.musicInfoLayout.setVisibility(View.VISIBLE);
        }
        this.filterButton.setVisibility(View.VISIBLE);
        this.materialButton.setVisibility(View.GONE);
        this.musicButton.setVisibility(View.VISIBLE);
        this.pipButton.setVisibility(View.VISIBLE);
        this.switchCameraButton.setVisibility(View.VISIBLE);
        this.recMarker.setVisibility(View.INVISIBLE);
    }

    // Starts (true) or stops (false) a recording. recording is set true at the end of a successful
    // start and false at the end of every stop.
    public boolean toggleRecording(boolean isRecording) {
        // Returns true only when a start fully succeeded or a stop saved a clip.
        LogFlagUtils.logFlag("CameraActivity.startRecordVideos startRecord:", isRecording, TAG);
        if (isRecording) {
            // Without a camera, one synchronous startPreview is tried first.
            if (this.camera == null) {
                this.previewing = false;
                startPreview(surfaceTexture);
            }
            if (this.camera == null) {
                ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_recording_failed);
                return false;
            }
            // Refuses below FREE_SPACE_THRESHOLD and only warns from there up to 50.0.
            double availableGb = FileUtils.getFreeSpaceGb(Tools.getSdCardFreeSize(VideoEditorApplication.useSecondaryStorage() ? 2 : 1));
            if (availableGb < ((double) FREE_SPACE_THRESHOLD)) {
                ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_freememory_space_no_tip);
                return false;
            }
            if (availableGb >= ((double) FREE_SPACE_THRESHOLD) && availableGb < 50.0d) {
                ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_freememory_space_low_tip);
            }
            setRecordingUi(isRecording);
            // With music, playback starts now if the service is bound. Otherwise both readiness
            // flags are cleared and the service is bound with BIND_AUTO_CREATE, so the start
            // thread below waits for a fresh bind.
            if (this.sound != null) {
                Logger.logInfo(null, "TestTime start to play audio");
                synchronized (this) {
                    if (this.audioService != null) {
                        this.audioService.playAudio();
                    } else {
                        CaptureAudioService.prepared = false;
                        CaptureAudioService.connected = false;
                        if (this.audioService == null) {
                            bindService(new Intent(this, CaptureAudioService.class), this.audioConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                }
            }
            this.durationLayout.setVisibility(View.VISIBLE);
            // reset returns a kept recorder to its idle state before it is configured again.
            if (this.mediaRecorder == null) {
                this.mediaRecorder = new MediaRecorder();
            } else {
                this.mediaRecorder.reset();
            }
            try {
                // Camera.unlock hands the camera to MediaRecorder and must come before setCamera.
                // The preview is restarted around it, and failures here are only logged.
                this.camera.stopPreview();
                if (this.camera != null) {
                    try {
                        this.camera.unlock();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.camera.startPreview();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                this.mediaRecorder.setCamera(this.camera);
                // 0 is MediaRecorder.AudioSource.DEFAULT and 1 is VideoSource.CAMERA. Sources must
                // be set before setProfile.
                this.mediaRecorder.setAudioSource(0);
                this.mediaRecorder.setVideoSource(1);
                this.videoAngle = getCameraDisplayOrientation(this.cameraId);
                Logger.logInfo(TAG, "videoAngle:[" + this.videoAngle[0] + "," + this.videoAngle[1] + "]");
                // Quarter-turn angles use the mirrored value when it is non-zero. 0 and 180 are
                // turned into |180 - angle|, except on models whose name contains a given prefix.
                // Example: a back sensor 90 in portrait gives {90, 0} and hint 90; a front sensor
                // 270 gives {90, 270} and hint 270; angle 0 gives hint 180.
                if (this.videoAngle[0] % 180 != 0) {
                    if (this.videoAngle[1] != 0) {
                        this.mediaRecorder.setOrientationHint(this.videoAngle[1]);
                    } else {
                        this.mediaRecorder.setOrientationHint(this.videoAngle[0]);
                    }
                } else {
                    String androidId = DeviceUtil.androidId;
                    if (!Build.MODEL.contains("SM-T")) {
                        this.mediaRecorder.setOrientationHint(Math.abs(180 - this.videoAngle[0]));
                    } else {
                        this.mediaRecorder.setOrientationHint(Math.abs(this.videoAngle[0]));
                    }
                }
                // 1 is CamcorderProfile.QUALITY_HIGH, with a fallback to 0, QUALITY_LOW. The
                // profile sets format, codecs and size; setVideoSize below then replaces the size
                // with captureVideoSize.
                CamcorderProfile profile = CamcorderProfile.get(this.cameraId, 1);
                if (profile == null) {
                    profile = CamcorderProfile.get(this.cameraId, 0);
                }
                if (profile != null) {
                    this.mediaRecorder.setProfile(profile);
                }
                try {
                    // The temporary name is built from saveDir's path string plus a millisecond
                    // timestamp and .3gp.
                    this.outputFile = new File(this.saveDir + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".3gp");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                this.mediaRecorder.setOutputFile(this.outputFile.getAbsolutePath());
                this.mediaRecorder.setPreviewDisplay(null);
                this.mediaRecorder.setVideoSize(this.captureVideoSize.width, this.captureVideoSize.height);
                this.mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                        Logger.logInfo(null, "TestTime recorder onInfo what:" + what + " extra:" + extra);
                        Logger.logInfo(CameraActivity.TAG, "setOnInfoListener what:" + what + " extra:" + extra);
                    }
                });
                this.mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    public void onError(MediaRecorder mr, int what, int extra) {
                        Logger.logError(CameraActivity.TAG, "setOnErrorListener what:" + what);
                    }
                });
                this.mediaRecorder.prepare();
                // recordStarted is cleared before the recorder starts.
                CaptureAudioService.recordStarted = false;
                // With music, a worker thread starts the recorder only once the service is
                // connected and its player prepared, polling every 10 ms, so picture and music
                // begin together. It gives up if mediaRecorder is replaced in the meantime, for
                // example by a stop.
                if (this.sound != null) {
                    final MediaRecorder recorder = this.mediaRecorder;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Logger.logInfo(null, "TestTime recorder want to start---111");
                                // wait until the audio service is bound and its player prepared
                                while (true) {
                                    if (CameraActivity.this.mediaRecorder != recorder) {
                                        return;
                                    }
                                    if (CaptureAudioService.prepared && CaptureAudioService.connected) {
                                        break;
                                    }
                                    Logger.logInfo(null, "TestTime recorder sleep~");
                                    Thread.sleep(10);
                                }
                                recorder.start();
                                if (CameraActivity.this.uiHandler != null) {
                                    // Music starts on the main thread: seek to the sound's
                                    // start_time, then play, and only if the service is still
                                    // prepared and connected.
                                    CameraActivity.this.uiHandler.post(new Runnable() {
                                        public void run() {
                                            Logger.logInfo(null, "TestTime recorder want to start---222");
                                            if (CameraActivity.this.audioService != null) {
                                                Logger.logInfo(null, "TestTime recorder want to start---333");
                                                CaptureAudioService service = CameraActivity.this.audioService;
                                                BooleanLogger.logBoolean(new StringBuilder()
                                                        .append("TestTime CaptureAudioService playAudioDirect entry~ state:")
                                                        .append(CaptureAudioService.prepared).append(",").append(service.mediaPlayer)
                                                        .append(","), CaptureAudioService.connected, null);
                                                if (CaptureAudioService.prepared && CaptureAudioService.connected && service.mediaPlayer != null) {
                                                    try {
                                                        Logger.logInfo(null, "TestTime CaptureAudioService playAudioDirect begin~");
                                                        SoundEntity serviceSound = service.sound;
                                                        if (serviceSound != null) {
                                                            service.mediaPlayer.seekTo(serviceSound.start_time);
                                                        }
                                                        service.mediaPlayer.start();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            Logger.logInfo(null, "TestTime recorder want to start---444");
                                        }
                                    });
                                }
                                Logger.logInfo(null, "TestTime recorder want to start---555");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed start stops recording, but only if this recorder is
                                // still the current one.
                                if (CameraActivity.this.uiHandler != null) {
                                    CameraActivity.this.uiHandler.post(new Runnable() {
                                        public void run() {
                                            if (CameraActivity.this.mediaRecorder == recorder) {
                                                CameraActivity.this.toggleRecording(false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                } else {
                    this.mediaRecorder.start();
                }
                Logger.logInfo(null, "TestTime recorder start");
            } catch (Exception e4) {
                e4.printStackTrace();
                toggleRecording(false);
                return false;
            }
            // The clock starts 1000 ms after start. recording turns true only here, after all
            // setup succeeded, and before timerTask can run on this thread.
            if (this.uiHandler != null) {
                this.uiHandler.postDelayed(this.timerTask, 1000);
            }
            Logger.logInfo(TAG, "开始录制");
            this.navigationLayout.setBackgroundColor(0);
            this.recording = true;
            return true;
        }
        // Stop path. It also runs after a failed start, so each step tolerates a missing recorder
        // or camera.
        this.durationText.setText("00:00.0");
        this.durationLayout.setVisibility(View.GONE);
        this.navigationLayout.setBackgroundResource(com.milelia.screenrecorder.capture.R.drawable.bt_capture_bar_bg);
        boolean res;
        try {
            // stop can throw, for example when called right after start; the recorder is dropped
            // either way.
            if (this.mediaRecorder != null) {
                this.mediaRecorder.stop();
                this.mediaRecorder.release();
            }
            this.mediaRecorder = null;
        } catch (Exception e7) {
            this.mediaRecorder = null;
            e7.printStackTrace();
        }
        try {
            try {
                // lock takes the camera back from MediaRecorder before the preview restarts.
                if (this.camera != null) {
                    try {
                        this.camera.lock();
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    this.camera.stopPreview();
                    this.camera.startPreview();
                }
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            // Music is paused before the file is moved and checked.
            pauseAudioService();
            res = saveRecording();
        } catch (Exception e9) {
            e9.printStackTrace();
            res = false;
        }
        // recording is cleared whether or not saving worked, so timerTask's next run ends the
        // clock.
        this.recording = false;
        setRecordingUi(isRecording);
        try {
            startPreview(surfaceTexture);
        } catch (Exception e8) {
            e8.printStackTrace();
        }
        // A saved clip triggers a media scan of the path ListUtil.getFromEnd returns from
        // recordedPaths with 1.
        if (res) {
            Logger.logInfo(TAG, "录制完成，已保存");
            String mediaPath = (String) ListUtil.getFromEnd(this.recordedPaths, 1);
            new MediaScanNotifier(this, new File(mediaPath));
            CommonUtils.logPair("SHOOT_SUCCESS", "老界面");
            // Caller mode: the three parallel lists and the current sound go back with result code
            // 11090, and the screen closes through onBackPressed.
            if (this.fromChoose) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                EditorChooseActivityTab.fromCapture = true;
                bundle.putStringArrayList("capture_data_path", this.recordedPaths);
                bundle.putIntegerArrayList("capture_data_filter", this.recordedFilters);
                bundle.putSerializable("capture_data_sound", (Serializable) this.recordedSounds);
                if (this.sound != null) {
                    data.putExtra("item", this.sound);
                }
                data.putExtras(bundle);
                setResult(11090, data);
                onBackPressed();
                return true;
            }
            // Otherwise the clip opens in ShareResultActivity inside a new one-clip MediaDatabase,
            // and this screen finishes.
            Intent intent = new Intent(this, ShareResultActivity.class);
            VideoEditorApplication.exportMode = 0;
            intent.putExtra("export2share", true);
            intent.putExtra("path", mediaPath);
            intent.putExtra("trimOrCompress", false);
            String draftpath = FileManager.getOutputVideoDir(3);
            String workspacepath = FileManager.getWorkspaceDir();
            File draftPath = new File(draftpath);
            if (!draftPath.exists()) {
                draftPath.mkdirs();
            }
            MediaDatabase mediaData = new MediaDatabase(draftpath, workspacepath);
            mediaData.addClip(mediaPath, "video");
            intent.putExtra("date", mediaData);
            intent.putExtra("editorType", "facrui_camera");
            // This screen finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromShoot", true);
            startActivity(intent);
            finish();
            return true;
        }
        // On failure only a toast is shown and the music play request is cleared; the screen stays
        // open for another try.
        Logger.logInfo(TAG, "录制失败");
        ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.camera_recording_failed);
        CaptureAudioService.playRequested = false;
        return false;
    }

    // Moves outputFile into the DCIM camera folder as VideoShow_ plus a millisecond timestamp,
    // keeping its extension. The duration comes from BitmapRotator, or index 3 of
    // Tools.getVideoInfo when that is negative; zero or less deletes the file and returns false. A
    // missing file or a failed rename also returns false.
    public boolean saveRecording() {
        String saveDirPath = FileManager.getDcimCameraDir();
        String captureFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String saveFileName = "VideoShow_" + captureFormat + "." + FileUtils.getExtension(this.outputFile.getAbsolutePath());
        File saveDirFile = new File(saveDirPath);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        File saveFile = new File(saveDirPath, saveFileName);
        if (this.outputFile.exists() && this.outputFile.renameTo(saveFile)) {
            String savePath = saveFile.getAbsolutePath();
            try {
                int duration = BitmapRotator.getDuration(savePath);
                if (duration < 0) {
                    duration = Tools.getVideoInfo(savePath)[3];
                }
                if (duration <= 0) {
                    saveFile.delete();
                    return false;
                }
                // The cached duration lets later screens read it without probing the file again;
                // resetState clears the cache.
                DurationCacheAdapter.durationCache.put(savePath, Integer.valueOf(duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All three parallel lists grow together so their indices line up; a path already
            // present is not added again.
            if (!this.recordedPaths.contains(savePath)) {
                this.recordedPaths.add(savePath);
                this.recordedCount++;
                this.recordedFilters.add(new Integer(this.filterIndex));
                if (this.filterIndex > 0) {
                    this.filteredCount++;
                }
                this.recordedSounds.add(this.sound);
                if (this.sound != null) {
                    this.soundedCount++;
                }
            }
            return true;
        }
        return false;
    }

    // Clears CaptureAudioService.playRequested and, when bound, pauses the service and its playing
    // player. Holds the activity lock, the same one toggleRecording takes to start music, and then
    // the service's lock.
    public final synchronized void pauseAudioService() {
        CaptureAudioService.playRequested = false;
        Logger.logInfo(TAG, "onService =============pauseAudioService 暂停============" + this.audioService);
        CaptureAudioService service = this.audioService;
        if (service != null) {
            synchronized (service) {
                Logger.logInfo("CaptureAudioService", "pausePlay");
                CaptureAudioService.playRequested = false;
                service.pausePlayback();
                MediaPlayer player = service.mediaPlayer;
                if (player != null) {
                    try {
                        if (player.isPlaying()) {
                            service.mediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
