/*
 * Shows a drawing overlay over the screen and takes screenshots through MediaProjection. onCreate
 * sizes an ImageReader to the full display, builds the PaintView from saved brush settings, and
 * routes every toolbar click to onClick by view id. A screenshot runs this way: startScreenshot
 * hides the overlay and the floating windows, and prepareCapture gets a projection (or asks for
 * permission and carries on in onActivityResult) and mirrors the screen into the reader. After 500
 * ms, captureScreen turns the latest frame into a bitmap and passes it to PaintBrushSaveRunnable
 * on a single-thread executor. The handler's message 1 then shows the result, and the EventBus
 * TitleData and FinishPaintEvent subscribers close the activity.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.obsavel.videoeditor.windowmanager.ScreenTaskRunnable;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.state.ActivityUtil;
import analytics2.AnalyticsTracker;
import app.listeners.PaintBrushCallback;
import app.listeners.PaintBrushSaveRunnable;
import app.listeners.ShapeOrEditClickListener;
import app.capture.ui.CaptureTipsPopup;
import app.capture.ui.Logger;
import analytics3.DebugLog;
import event.FinishPaintEvent;
import app.model.LabelData;
import app.model.TitleData;
import ui.handlers.ClickHandler;
import app.editor.listeners.RadioCheckListener;
import app.export2.StringLogger;
import com.obsavel.videoeditor.paintviews.PaintView;
import app.util.Utils;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.NetworkUtils;
import app.util3.OrientationDetector;

/**
 * All toolbar views use this activity as their click listener, so onClick is the one place that
 * tells the buttons apart, by view id.
 */
public class PaintBrushActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value that resetBrush writes to "shapeType_index". The shape button reads the same key, with
     * 0 as its default, to choose which shape view is shown as selected.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set to this in onCreate. Used for the floating windows, the tips popup, the toast and the
     * image database.
     */
    public Context context;

    /**
     * Taken from DisplayMetrics and used to size the PaintView. They can be smaller than
     * realWidth/realHeight, which come from getRealSize and cover the whole physical display.
     */
    public int screenWidth;
    public int screenHeight;

    public LinearLayout paintViewLayout;
    public LinearLayout closeLayout;
    public LinearLayout screenCaptureLayout;
    public View shapeLayout;
    public LinearLayout captureChoiceLayout;
    public RadioGroup brushTypeGroup;

    public LinearLayout eraserLayout;
    public ImageView eraserIcon;

    public LinearLayout undoLayout;
    public ImageView undoIcon;

    public LinearLayout redoLayout;
    public ImageView redoIcon;

    public FrameLayout selectColorLayout;
    public LinearLayout colorSizeLayout;
    public ImageView closeDrawSizeIcon;
    public ColorPickerOvalView colorPanel;
    public ColorPickerSeekBar colorPickerSeekBar;
    public SeekBar penSizeSeekBar;

    public View shapeSelectLayout;
    public View curveShape;
    public View lineShape;
    public View rectangleShape;
    public View squareShape;
    public View circleShape;
    public View ovalShape;
    public View starShape;
    public View arrowShape;

    public String savePath;
    public String imageName;

    /**
     * Full display size and density used for both the ImageReader and the virtual display, so a
     * captured frame matches the physical screen pixel for pixel.
     */
    public int realWidth;
    public int realHeight;
    public int screenDensityDpi;
    /**
     * Pool with a single stream; soundId is loaded in onCreate and played each time a virtual
     * display is created.
     */
    public SoundPool soundPool;
    public int soundId;

    /**
     * Non-null only between setUpVirtualDisplay and the end of a capture. captureScreen and
     * onDestroy release it and set it to null, so each screenshot builds a new display.
     */
    public VirtualDisplay virtualDisplay;

    public MediaProjectionManager projectionManager;
    public ImageReader imageReader;
    public MediaProjection mediaProjection;
    /**
     * Permission result from the screen-capture intent. It is kept here and in the saved instance
     * state so prepareCapture can build a projection again without showing the system prompt.
     */
    public int resultCode;
    public Intent resultData;
    /**
     * Latest cropped and rotated screenshot; saveBitmapToFile compresses this bitmap to disk.
     */
    public Bitmap captureBitmap;
    public ImageDetails imageDetails;
    /**
     * Set to false when a TitleData event with text "clickDel" arrives.
     */
    public boolean deleteEnabled = true;

    public CaptureTipsPopup captureTipsPopup;
    /**
     * True when the intent carries the extra. In that mode the screenshot starts at once with the
     * drawing layers hidden, and on cancel or on an empty frame the activity finishes instead of
     * showing the capture choice bar again.
     */
    public Boolean isFromFloatScreenShot = false;

    public PaintView paintView = null;
    /**
     * Pen size is always the seek bar progress plus 6. eraserSize stays 40 and is passed to the
     * PaintView in initPenSize.
     */
    public int penSize = 10;
    public int eraserSize = 40;
    /**
     * True means the next eraser click switches the painter type to 2; false means the next click
     * goes back to type 1. It starts true, which matches eraserIcon being disabled in onCreate.
     */
    public boolean isEraser = true;
    /**
     * Counts screenshots handed to the save runnable whose compress step has not finished.
     * captureScreen increments it and saveBitmapToFile decrements it in a finally block; onDestroy
     * recycles captureBitmap only when it is zero or below.
     */
    private final AtomicInteger pendingSaves = new AtomicInteger();

    /**
     * Runs 500 ms after the virtual display is created, which gives the display time to render a
     * frame into the reader.
     */
    public static void captureScreen(final PaintBrushActivity activity) {
        AnalyticsTracker.getInstance(activity.getApplicationContext())
                .logEvent("FLOAT_CLICK_CAMERA", "点击截屏功能");
        // The name has one-second resolution. Two captures in the same second get the same name,
        // and saveBitmapToFile then skips createNewFile and writes over the existing file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss",
                Locale.getDefault());
        activity.imageName = "ScreenCaptures_" + dateFormat.format(System.currentTimeMillis())
                + ".png";
        StringLogger.logString(new StringBuilder("image name is : "), activity.imageName,
                "PaintBrushActivity");
        // If the virtual display has not produced a frame yet, this returns null. The capture then
        // stops, releases the display and shows the hidden UI and floating windows again.
        Image image = activity.imageReader.acquireLatestImage();
        // This branch undoes what startScreenshot hid: the choice bar or, in float mode, the
        // floating screenshot window plus finish; then the small window and a "show" label event.
        // onActivityResult does the same on cancel.
        if (image == null) {
            Logger.logInfo("PaintBrushActivity", "image is null.");
            if (activity.virtualDisplay != null) {
                activity.virtualDisplay.release();
                activity.virtualDisplay = null;
            }
            if (!activity.isFromFloatScreenShot) {
                activity.captureChoiceLayout.setVisibility(View.VISIBLE);
            } else {
                FloatWindowHelper.showScreenshotWindow(activity.context);
                activity.finish();
            }
            FloatWindowHelper.showSmallWindow(activity.context);
            EventBus.getDefault().post(new LabelData("show"));
            return;
        }
        // Rows in the plane can be longer than width * pixelStride. For example, width 1080,
        // pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320 = 32 bytes, or 8 pixels. So
        // the bitmap is made 1088 wide, the copy takes each whole row including padding, and the
        // next createBitmap crops it back to 1080.
        int width = image.getWidth();
        int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * width;
        // The preference defaults to 2. With value 1, the bitmap turns 270 degrees in a portrait
        // configuration and 90 otherwise. With value 2, it turns 90 only when OrientationDetector
        // reports landscape. Any other value leaves it unrotated.
        int orientation = AppPrefs.getOrientation(activity.getApplicationContext(), 2);
        activity.captureBitmap = Bitmap
                .createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        activity.captureBitmap.copyPixelsFromBuffer(buffer);
        activity.captureBitmap = Bitmap.createBitmap(activity.captureBitmap, 0, 0, width, height);

        switch (orientation) {
            case 1:
                if (activity.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_PORTRAIT) {
                    activity.captureBitmap = activity
                            .rotateBitmap(activity.captureBitmap, 270);
                } else {
                    activity.captureBitmap = activity
                            .rotateBitmap(activity.captureBitmap, 90);
                }
                break;
            case 2:
                if (OrientationDetector.isLandscape(activity)) {
                    activity.captureBitmap = activity
                            .rotateBitmap(activity.captureBitmap, 90);
                }
                break;
            default:
                break;
        }
        // The pixels are already copied into the bitmap. Closing the image frees the reader's only
        // slot (maxImages is 1) for the next capture, and releasing the display stops the
        // mirroring.
        image.close();
        if (activity.virtualDisplay != null) {
            activity.virtualDisplay.release();
            activity.virtualDisplay = null;
        }
        // Each capture gets its own single-thread executor. The counter goes up before execute, so
        // the decrement in saveBitmapToFile can never come before it.
        Executor executor = Utils.createExecutor(1);
        activity.pendingSaves.incrementAndGet();
        executor.execute(new PaintBrushSaveRunnable(activity));
    }

    /**
     * Marks only the view at selectedIndex as selected and clears the rest; an index outside the
     * array leaves every view unselected. Example: index 2 in the shape array selects
     * rectangleShape.
     */
    public static void setSelectedIndex(View[] views, int selectedIndex) {
        for (int i = 0; i < views.length; i++)
            views[i].setSelected(i == selectedIndex);
    }

    /**
     * Delivered on the main thread. "clickDel" clears deleteEnabled, "confirmDel" finishes the
     * activity, and any other text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closPaintBrushActivity(TitleData titleData) {
        if (titleData.text.equals("clickDel")) {
            deleteEnabled = false;
        } else if (titleData.text.equals("confirmDel")) {
            finish();
        }
    }

    /**
     * Returns a new filtered bitmap and leaves the source as it is. For 90 or 270 degrees the
     * sides swap, so 1080x2400 becomes 2400x1080.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Must run after paintView exists, because both the listener and the last line use it. It
     * looks up the views and sets the listener again each time, so calling it from the color
     * button replaces the earlier listener.
     */
    public void initColorPicker() {
        colorPanel = (ColorPickerOvalView) findViewById(R.id.color_panel);
        colorPickerSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);
        ColorPickerSeekBar.ColorSeekbarChangeListener colorSeekbarChangeListener =
                new ColorPickerSeekBar.ColorSeekbarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                paintView.setPenColor(color);
                colorPanel.setColor(color);
                // The default pen color follows the picker only while it is still transparent or
                // black. After the first other color it stays put, and the close-panel check
                // compares the current color against it.
                if (paintView.getDefaultPenColor() == Color.TRANSPARENT
                        || paintView.getDefaultPenColor() == Color.BLACK) {
                    paintView.setDefaultPenColor(color);
                }

                Logger.logInfo("pencolor", paintView.getPenColor() + "onColorChanged");
            }
        };
        // The stored value is a seek bar position, not a color. The same "penColorValue" key is
        // written by the close-panel handler and by resetBrush.
        int defaultBackColor = AppPrefs
                .getIntPrefFile(this, "paintbrush_info",
                        "penColorValue", 1386);

        colorPickerSeekBar.setOnColorSeekbarChangeListener(colorSeekbarChangeListener);
        colorPickerSeekBar.setProgress(defaultBackColor);
        colorPanel.setColor(paintView.getPenColor());
    }

    /**
     * Pen size is progress + 6, so a saved 12 gives 18 and progress 0 gives the smallest size, 6.
     * The starting size is also recorded as the PaintView's default size. Needs paintView to
     * exist.
     */
    public void initPenSize() {
        penSizeSeekBar = (SeekBar) findViewById(R.id.sb_penSizeSeekBar_drawsticker);
        int defaultPenSize = AppPrefs
                .getIntPrefFile(this, "paintbrush_info", "penSizeValue",
                        12);
        penSize = defaultPenSize + 6;
        penSizeSeekBar.setProgress(defaultPenSize);
        SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //滑动的时候绑定效果到画笔上
                penSize = progress + 6;
                paintView.getPenColor();
                paintView.setPenSize(penSize);

            }
        };
        penSizeSeekBar.setOnSeekBarChangeListener(seekbarChangeListener);

        // The eraser size is the fixed 40 and is applied again on every call.
        paintView.setPenSize(penSize);
        paintView.setEraserSize(eraserSize);

        paintView.setDefaultPenSize(penSize);
    }

    /**
     * Runs only when ActivityUtil.isVip returns false. It puts back shape index 0, shape type 1,
     * painter type 1, color progress 1386 and pen size 18 (saved as progress 12, and 12 + 6 = 18),
     * checks the no-effect radio button and clears the canvas. The keys match those read in
     * onCreate, initPenSize and initColorPicker.
     */
    public final void resetBrush() {
        if (!ActivityUtil.isVip(PaintBrushActivity.this)) {

            AppPrefs.putIntPref(PaintBrushActivity.this, "shapeType_index",
                    DEFAULT_INDEX);
            paintView.setCurrentShapType(1);
            AppPrefs.putIntPref(PaintBrushActivity.this, "shapeType",
                    1);
            paintView.setCurrentPainterType(1);
            AppPrefs.putIntPref(PaintBrushActivity.this, "brushType",
                    1);
            colorPickerSeekBar.setProgress(1386);
            AppPrefs
                    .savePref(PaintBrushActivity.this, "paintbrush_info",
                            "penColorValue",
                            1386);
            paintView.setPenSize(18);
            AppPrefs.savePref(PaintBrushActivity.this, "paintbrush_info",
                    "penSizeValue", 12);
            brushTypeGroup.check(R.id.noEffectBrushType);
            paintView.clear(true);
        }
    }

    /**
     * A failed mkdirs or createNewFile is only logged. If the directory is still missing, the
     * FileOutputStream constructor throws IOException to the caller. PNG is lossless, so quality
     * 100 does not change the output, and the method returns the result of compress.
     */
    public final boolean saveBitmapToFile() throws IOException {
        File dir = new File(savePath);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            DebugLog.log("mkdirs:" + success + " " + savePath);
        }

        final File file = new File(savePath, imageName);
        if (!file.exists()) {
            boolean success = file.createNewFile();
            DebugLog.log("file create success " + success);
        }
        FileOutputStream outStream = new FileOutputStream(file);
        boolean success;
        try {
            success = captureBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } finally {
            // The decrement sits in finally so the counter also drops when compress throws.
            pendingSaves.decrementAndGet();
        }
        DebugLog.log(success);
        outStream.flush();
        outStream.close();
        return success;
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * run on the main looper. Only what == 1 is handled, and its obj must be a Boolean: true shows
     * the tips popup for imageDetails at the top, and false shows a centered failure toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!isFromFloatScreenShot) {
                    captureChoiceLayout.setVisibility(View.VISIBLE);
                }
                boolean shown = (boolean) msg.obj;
                if (shown) {
                    captureTipsPopup = new CaptureTipsPopup(context, imageDetails);
                    try {
                        captureTipsPopup
                                .showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                } else {
                    Toast toast = Toast
                            .makeText(context, getString(R.string.screen_shoot_failed),
                                    Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Pending callbacks are cleared first, so only one delayed ScreenTaskRunnable is queued
                // at a time.
                removeCallbacksAndMessages(null);
                postDelayed(new ScreenTaskRunnable(PaintBrushActivity.this), 2000);
            }
        }
    };

    /**
     * Needs imageDetails set and the file already written, since the size text is read from the
     * file on disk. The "imageDbRefresh" broadcast tells receivers that a row was added.
     */
    public final void saveImageToDatabase() {
        DebugLog.log("saveToDB");
        imageDetails.imageSize = FileUtils.getFileSizeText(new File(savePath, imageName).getPath());
        ImageDetailsDatabase imageDb = new ImageDetailsDatabase(context);
        imageDb.insertImage(imageDetails);
        sendBroadcast(new Intent("imageDbRefresh"));
    }

    /**
     * Called from onCreate, before the PaintView is built, and from onNewIntent. A missing extra
     * resets the flag to false, so a later plain launch shows the normal overlay again.
     */
    public final void handleIntentExtra() {
        isFromFloatScreenShot = getIntent()
                .getBooleanExtra("isFromFloatScreenShot", false);
        if (isFromFloatScreenShot) {
            captureChoiceLayout.setVisibility(View.GONE);
            paintViewLayout.setVisibility(View.GONE);
            startScreenshot();
        }
    }

    //开启虚拟显示
    public final void setUpVirtualDisplay() {
        // The shutter sound plays as the display is created, about 500 ms before the frame is
        // read.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        // The display mirrors the screen at full real size into the reader's surface. Its
        // RGBA_8888 frames match the ARGB_8888 bitmap that captureScreen copies them into.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                realWidth, realHeight, screenDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        Logger.logInfo("PaintBrushActivity", "setUpVirtualDisplay");
    }

    /**
     * There are three paths. An existing projection is reused. A stored permission result builds a
     * new projection. Otherwise the permission intent starts with request code 1 and false is
     * returned, so the caller schedules no capture and onActivityResult continues the work.
     */
    public final boolean prepareCapture() {
        if (mediaProjection != null) {
            setUpVirtualDisplay();
            return true;
        } else if (resultCode != 0 && resultData != null) {
            Logger.logInfo("PaintBrushActivity", "setUpMediaProjection");
            mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            // From Android 14 (target 34) a projection takes a callback before its first display.
            mediaProjection.registerCallback(new MediaProjection.Callback() { }, null);
            setUpVirtualDisplay();
            return true;
        } else {
            startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    1);
        }
        return false;
    }

    /**
     * Returns at once while NetworkUtils.isRepeatedClick(2000) is true. Before the display is
     * created it dismisses an old popup and drops pending handler work, so a queued
     * ScreenTaskRunnable does not run over the new capture. It also hides the floating windows and
     * posts "hidden", so none of them show up in the frame.
     */
    public final void startScreenshot() {
        if (NetworkUtils.isRepeatedClick(2000)) {
            return;
        }
        captureChoiceLayout.setVisibility(View.GONE);
        if (captureTipsPopup != null) {
            captureTipsPopup.dismiss();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        FloatWindowHelper.removeSideWindow(context);
        FloatWindowHelper.hideSmallWindow();
        if (AppPrefs.isFloatScreenShotOpen(this)) {
            FloatWindowHelper.removeScreenshotWindow(context, true);
        }
        EventBus.getDefault().post(new LabelData("hidden"));
        if (prepareCapture()) {
            // The 500 ms delay gives the new virtual display time to produce a frame; if it has
            // none yet, captureScreen takes its null-image path.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Logger.logInfo("PaintBrushActivity", "start startCapture");
                    PaintBrushActivity.captureScreen(PaintBrushActivity.this);
                }
            }, 500);
        }
    }

    /**
     * Request code 1 is the one prepareCapture uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                Logger.logDebug("PaintBrushActivity", "User cancelled");
                if (!isFromFloatScreenShot) {
                    captureChoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    FloatWindowHelper.showScreenshotWindow(context);
                    finish();
                }
                FloatWindowHelper.showSmallWindow(context);
                EventBus.getDefault().post(new LabelData("show"));
                return;
            }
            Logger.logDebug("PaintBrushActivity", "Starting screen capture");
            // Stored before prepareCapture so that its second branch builds the projection.
            // onSaveInstanceState also keeps them.
            this.resultCode = resultCode;
            this.resultData = data;
            if (prepareCapture()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Logger.logInfo("PaintBrushActivity", "start startCapture");
                        PaintBrushActivity.captureScreen(PaintBrushActivity.this);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_undo:
                paintView.undo();
                updateUndoRedoButtons();
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_BACK_CLICK",
                        "涂鸦点击上一步");
                break;
            case R.id.ll_redo:
                paintView.redo();
                updateUndoRedoButtons();
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_NEXT_CLICK",
                        "涂鸦点击下一步");
                break;
            // Switches between painter type 2 and type 1. eraserIcon is enabled while type 2 is
            // active.
            case R.id.ll_eraser:
                if (isEraser) {
                    paintView.setCurrentPainterType(2);
                    eraserIcon.setEnabled(true);
                    isEraser = false;
                } else {
                    paintView.setCurrentPainterType(1);
                    eraserIcon.setEnabled(false);
                    isEraser = true;
                }
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_ERASER_CLICK",
                        "涂鸦点击橡皮");
                break;
            // Runs the init methods again so both seek bars show the stored values, and dims the
            // drawing area with black_70 while the panel is open.
            case R.id.ll_select_color:
                captureChoiceLayout.setVisibility(View.GONE);
                colorSizeLayout.setVisibility(View.VISIBLE);
                initPenSize();
                initColorPicker();
                paintViewLayout
                        .setBackgroundColor(androidx.core.content.ContextCompat.getColor(PaintBrushActivity.this, R.color.black_70));
                AnalyticsTracker.getInstance(this).logEvent("涂鸦色盘点击", "PaintBrushActivity");

                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_COLOR_CLICK",
                        "涂鸦点击颜色");
                break;
            case R.id.iv_close_draw_size:
                if (!ActivityUtil.isVip(PaintBrushActivity.this)) {
                    // Example: moving the size seek bar to 20 gives penSize 26, which is not 18,
                    // so the guide dialog appears. The return then skips saving and leaves the
                    // panel open, and the dialog's listener finishes the activity.
                    boolean isBasicChagned =
                            paintView.hasContent() || (paintView.getPenColor() != Color.BLACK
                                    && paintView.getPenColor() != paintView
                                    .getDefaultPenColor())
                                    || (AppPrefs
                                    .getIntPref(this, "brushType",
                                            1)
                                    != 1) || (penSize
                                    != 18);
                    if (isBasicChagned) {
                        DialogUtils.createVipGuideDialog(
                                PaintBrushActivity.this, 3,
                                "tirm_tool", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PaintBrushActivity.this.finish();
                                    }
                                });
                        return;
                    }
                }

                // Both values are saved as seek bar progress, the same form initPenSize and
                // initColorPicker read back.
                AppPrefs.savePref(PaintBrushActivity.this, "paintbrush_info",
                        "penSizeValue",
                        penSizeSeekBar.getProgress());
                AppPrefs
                        .savePref(PaintBrushActivity.this, "paintbrush_info",
                                "penColorValue",
                                colorPickerSeekBar.getProgress());

                colorSizeLayout.setVisibility(View.GONE);
                paintViewLayout.setBackgroundColor(Color.TRANSPARENT);
                captureChoiceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_close:
                AnalyticsTracker.getInstance(getApplicationContext())
                        .logEvent("FLOAT_CLICK_BRUSH_CLOSE", "关闭涂鸦截屏功能");
                finish();
                break;
            case R.id.ll_screen_captured:
                startScreenshot();
                break;
            // The views are looked up again on each click. The array order defines the index
            // stored in "shapeType_index", and one ShapeOrEditClickListener serves all eight
            // shapes.
            case R.id.shapeLL:
                AnalyticsTracker.getInstance(this).logEvent("BRUSH_SHAPE_CLCIK",
                        "涂鸦点击形状");
                PaintView paintView = this.paintView;
                int index = AppPrefs.getIntPref(PaintBrushActivity.this, "shapeType_index",
                        0);

                shapeSelectLayout = findViewById(R.id.layout_shape_select);
                View closeIv = findViewById(R.id.closeIv);
                curveShape = findViewById(R.id.curveShape);
                lineShape = findViewById(R.id.lineShape);
                rectangleShape = findViewById(R.id.rectangleShape);
                squareShape = findViewById(R.id.squareShape);
                circleShape = findViewById(R.id.circleShape);
                ovalShape = findViewById(R.id.ovalShape);
                starShape = findViewById(R.id.starShape);
                arrowShape = findViewById(R.id.arrowShape);
                shapeSelectLayout.setVisibility(View.VISIBLE);
                paintViewLayout
                        .setBackgroundColor(androidx.core.content.ContextCompat.getColor(PaintBrushActivity.this, R.color.black_70));
                View[] shapes = {curveShape, lineShape, rectangleShape, squareShape, circleShape,
                        ovalShape, starShape, arrowShape};
                setSelectedIndex(shapes, index);

                View.OnClickListener selectListener = new ShapeOrEditClickListener(shapes,
                        PaintBrushActivity.this, paintView, 0);
                closeIv.setOnClickListener(new ClickHandler(PaintBrushActivity.this));
                curveShape.setOnClickListener(selectListener);
                lineShape.setOnClickListener(selectListener);
                rectangleShape.setOnClickListener(selectListener);
                squareShape.setOnClickListener(selectListener);
                circleShape.setOnClickListener(selectListener);
                ovalShape.setOnClickListener(selectListener);
                starShape.setOnClickListener(selectListener);
                arrowShape.setOnClickListener(selectListener);
                break;

            default:
                break;
        }
    }

    /**
     * Order matters here. The permission is restored, sizes are measured and the reader is created
     * before the views are bound. EventBus is registered before handleIntentExtra, and the
     * PaintView is created before initPenSize and initColorPicker, which both use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_paint_brush);

        // Lets a recreated activity build its projection again in prepareCapture without asking
        // the user.
        if (savedInstanceState != null) {
            resultCode = savedInstanceState.getInt("result_code");
            resultData = savedInstanceState.getParcelable("result_data");
        }
        Logger.logInfo("PaintBrushActivity", "createEnvironment");
        savePath = AppPrefs.getSaveImagePath(PaintBrushActivity.this);
        WindowManager windowManager = (WindowManager) getSystemService(
                WINDOW_SERVICE);
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        realWidth = screenSize.x;
        realHeight = screenSize.y;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenDensityDpi = metrics.densityDpi;
        // With maxImages 1, acquireLatestImage hands out the only buffer, and it must be closed
        // before the next frame can be taken.
        imageReader = ImageReader
                .newInstance(realWidth, realHeight, PixelFormat.RGBA_8888, 1);
        projectionManager = (MediaProjectionManager) getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        paintViewLayout = (LinearLayout) findViewById(R.id.paintViewLayout_drawsticker);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        screenCaptureLayout = (LinearLayout) findViewById(R.id.ll_screen_captured);
        brushTypeGroup = (RadioGroup) findViewById(R.id.brushTypeRG);
        shapeLayout = findViewById(R.id.shapeLL);

        eraserLayout = (LinearLayout) findViewById(R.id.ll_eraser);
        eraserIcon = (ImageView) findViewById(R.id.iv_eraser);

        undoLayout = (LinearLayout) findViewById(R.id.ll_undo);
        undoIcon = (ImageView) findViewById(R.id.iv_undo);

        redoLayout = (LinearLayout) findViewById(R.id.ll_redo);
        redoIcon = (ImageView) findViewById(R.id.iv_redo);

        selectColorLayout = (FrameLayout) findViewById(R.id.ll_select_color);
        colorSizeLayout = (LinearLayout) findViewById(R.id.ll_show_select_color_and_size);
        closeDrawSizeIcon = (ImageView) findViewById(R.id.iv_close_draw_size);
        colorPanel = (ColorPickerOvalView) findViewById(R.id.color_panel);
        colorPickerSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);

        captureChoiceLayout = (LinearLayout) findViewById(R.id.ll_screen_captured_choice);
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool
                .load(this, R.raw.screen_captured_voice, 1);
        EventBus.getDefault().register(this);
        handleIntentExtra();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        paintViewLayout = (LinearLayout) findViewById(R.id.paintViewLayout_drawsticker);

        paintView = new PaintView(this, screenWidth, screenHeight);
        paintViewLayout.addView(paintView);
        paintView.setBackGroundColor(this.getResources().getColor(R.color.transparent));
        int index = AppPrefs.getIntPref(PaintBrushActivity.this, "brushType",
                1);
        int shapeType = AppPrefs.getIntPref(PaintBrushActivity.this, "shapeType",
                1);
        paintView.setCurrentPainterType(index);
        paintView.setCurrentShapType(shapeType);
        initPenSize();
        initColorPicker();
        undoIcon.setEnabled(false);
        redoIcon.setEnabled(false);
        eraserIcon.setEnabled(false);
        paintView.setCallBack(new PaintBrushCallback(this));
        screenCaptureLayout.setOnClickListener(this);
        eraserLayout.setOnClickListener(this);
        undoLayout.setOnClickListener(this);
        redoLayout.setOnClickListener(this);
        selectColorLayout.setOnClickListener(this);
        closeDrawSizeIcon.setOnClickListener(this);
        eraserLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);

        // Saved brush types 1, 3 and 4 map to radio buttons; any other value leaves the group
        // unchecked. The listener is attached afterwards, so these check calls do not trigger it.
        int savedBrushIndex = AppPrefs.getIntPref(this, "brushType",
                1);
        switch (savedBrushIndex) {
            case 1:
                brushTypeGroup.check(R.id.noEffectBrushType);
                break;
            case 3:
                AnalyticsTracker.getInstance(this).logEvent("BRUSH_COLOR_BLUR_CLCIK", "涂鸦点击模糊");

                brushTypeGroup.check(R.id.blurBrushType);
                break;
            case 4:
                AnalyticsTracker.getInstance(this).logEvent("BRUSH_COLOR_EMBOSS_CLCIK", "涂鸦点击浮雕");

                brushTypeGroup.check(R.id.embossBrushType);

                break;

            default:
                break;
        }

        brushTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    }

    /**
     * resetBrush runs first while the views still exist. The bitmap is recycled only when no save
     * is pending. Clearing the handler stops a delayed ScreenTaskRunnable, and then the display,
     * projection and reader are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetBrush();
        if (captureBitmap != null && pendingSaves.get() <= 0) {
            captureBitmap.recycle();
            captureBitmap = null;
        }
        DebugLog.log(" release() ");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (imageReader != null) {
            imageReader.close();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the shape and color panels, puts back the choice bar, resets the brush and finishes;
     * resetBrush runs once more in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPaintEvent eventBusData) {
        paintViewLayout.setBackgroundColor(Color.TRANSPARENT);
        if (shapeSelectLayout != null) {
            shapeSelectLayout.setVisibility(View.GONE);
        }
        if (colorSizeLayout != null) {
            colorSizeLayout.setVisibility(View.GONE);
        }
        captureChoiceLayout.setVisibility(View.VISIBLE);
        resetBrush();
        finish();
    }

    /**
     * setIntent has to come first so that handleIntentExtra reads the new extras through
     * getIntent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntentExtra();
        super.onNewIntent(intent);
    }

    /**
     * Saves only when a permission result exists; onCreate reads both keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (resultData != null) {
            outState.putInt("result_code", resultCode);
            outState.putParcelable("result_data", resultData);
        }
    }

    /**
     * Called after each undo and redo so the icons follow the PaintView's history.
     */
    public final void updateUndoRedoButtons() {
        if (paintView.canUndo()) {
            undoIcon.setEnabled(true);
        } else {
            undoIcon.setEnabled(false);
        }

        if (paintView.canRedo()) {
            redoIcon.setEnabled(true);
        } else {
            redoIcon.setEnabled(false);
        }
    }
}
