/*
 * Hosts a transparent drawing layer over the screen during recording, with controls for pen size,
 * color, brush type, shape, eraser and undo/redo, and takes screenshots of the live screen.
 * onCreate builds a PaintView sized to the display, restores the brush, shape, size and color from
 * AppPrefs, and routes every toolbar click to onClick. A screenshot first hides the toolbar and
 * floating windows. It then mirrors the screen through StartRecorderService's MediaProjection into
 * an ImageReader and hands both to ScreenCaptureTask after 500 ms; the result comes back as a
 * SelectionState event on EventBus. TitleData and CloseEvent events can block screenshots or
 * finish the activity, and the shared handler carries the delayed capture and the delayed UI
 * refresh.
 */
package com.obsavel.videoeditor.activity;

import static android.hardware.display.DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.display.VirtualDisplay;
import android.media.AudioManager;
import android.media.ImageReader;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import analytics2.AnalyticsTracker;
import app.capture.ui.CaptureTipsPopup;
import app.capture.ui.Logger;
import androidx.core.content.ContextCompat;
import media.util.PaintDefaults;
import analytics3.DebugLog;
import app.editor.listeners.LogHelper;
import app.editor.listeners.RadioCheckListener;
import ui.handlers.ClickHandler;
import app.listeners.PaintBrushRecordListener;
import app.listeners.ScreenCaptureTask;
import app.listeners.ShapeOrEditClickListener;
import event.CloseEvent;
import app.model.LabelData;
import app.model.SelectionState;
import app.model.TitleData;
import com.obsavel.videoeditor.paintviews.PaintView;
import app.state.ActivityUtil;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.NetworkUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.StartRecorderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaintBrushOnRecordActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Cleared when a TitleData "clickDel" arrives, and set back to true two seconds after each
     * screenshot result.
     */
    public boolean canShowScreenshot = true;
    /**
     * True when the starting or latest intent carries isFromFloatScreenShot; the drawing container
     * is then hidden, a capture starts at once, and the choice layout is not shown again when the
     * result arrives.
     */
    public Boolean isFromFloatScreenShot = false;
    /**
     * Carries the 500 ms capture task and the 2 s post-capture refresh; onDestroy sets it to null,
     * so the methods that use it recreate it when it is null.
     */
    public Handler handler = new Handler();
    public PaintView paintView = null;  // PaintView 实例

    public ColorPickerOvalView colorPanel;
    public ColorPickerSeekBar colorPickerSeekBar;
    public SeekBar penSizeSeekBar;
    public LinearLayout paintContainer = null;// 绘图容器

    public CaptureTipsPopup screenshotPopup;
    public Context context;
    /**
     * Display size in pixels from DisplayMetrics, used to size the PaintView; the capture uses the
     * real screen size stored in preferences instead.
     */
    public int screenWidth;
    public int screenHeight;
    // 常量定义
    private static final int DEFAULT_PEN_SIZE = 10;
    private static final int DEFAULT_ERASER_SIZE = 40;
    // 成员变量
    public int penSize = DEFAULT_PEN_SIZE;
    public int eraserSize = DEFAULT_ERASER_SIZE;
    /**
     * Toggle for the eraser button: while true, the next click switches PaintView to painter type
     * 2 and enables the eraser icon; while false, it switches back to type 1.
     */
    public boolean isEraserMode = true;
    // UI 组件
    public LinearLayout closeButton;
    public LinearLayout screenCaptureButton;
    public RadioGroup brushTypeGroup;
    public View shapeButton;
    public LinearLayout eraserButton;
    public ImageView eraserIcon;
    public LinearLayout undoButton;
    public ImageView undoIcon;
    public LinearLayout redoButton;
    public ImageView redoIcon;
    public FrameLayout selectColorButton;
    public LinearLayout colorSizeLayout;
    public ImageView closeDrawSizeIcon;
    public LinearLayout screenCapturedChoiceLayout;
    /**
     * Plays the capture sound loaded in onCreate; soundId is the handle returned by load and
     * passed to play.
     */
    public SoundPool soundPool;
    public int soundId;
    public Handler mainHandler = new Handler();
    // 形状选择
    public View shapeSelectLayout;
    public View curveShapeView;
    public View lineShapeView;
    public View rectangleShapeView;
    public View squareShapeView;
    public View circleShapeView;
    public View ovalShapeView;
    public View starShapeView;
    public View arrowShapeView;

    public PaintBrushOnRecordActivity() {
        int defaultPaintbrush = PaintDefaults.value;
    }

    /**
     * Bitmap.createBitmap applies the rotation matrix with filtering and returns a new bitmap
     * whose size fits the rotated image, so a 1080x1920 source rotated by 90 comes back as
     * 1920x1080.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(src, DEFAULT_INDEX, DEFAULT_INDEX, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a PNG to path/filename and returns whether the encoding succeeded; an
     * IOException from creating the file or the stream goes to the caller.
     */
    public static boolean saveBitmap(String filename, String path, Bitmap bitmap) throws IOException {
        //判断文件夹目录是否存在 没有则创建
        File fileDir = new File(path);

        // mkdirs also creates any missing parent folders; if it fails, the failure shows up later
        // when the output stream is opened.
        if (!fileDir.exists()) {
            boolean mkdirs = fileDir.mkdirs();
            new StringBuilder().append("mkdirs:").append(mkdirs).append(" ").append(path);
        }

        //创建文件
        File file = new File(path, filename);

        // An existing file is reused, and the output stream then overwrites its contents from the
        // start.
        if (!file.exists()) {
            boolean newFile = file.createNewFile();
            LogHelper.logWithFlag("file create success ", newFile, "PaintBrushActivity");
        }

        FileOutputStream fos = new FileOutputStream(file);

        // PNG is lossless, so compress ignores the quality value of 100.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        int quality = 100;
        boolean success = bitmap.compress(format, quality, fos);

        fos.flush();
        fos.close();
        return success;
    }

    /**
     * Marks only the view whose array index equals selectedShapeIndex as selected and clears all
     * the others; an index below 0 or past the end leaves every view unselected.
     */
    public static void updateShapeSelection(View[] shapeViews, int selectedShapeIndex) {
        for (int i = DEFAULT_INDEX; i < shapeViews.length; i++) {
            shapeViews[i].setSelected(i == selectedShapeIndex);
        }
    }

    /**
     * 截屏成功或者失败回调事件
     * 截屏成功 弹出弹窗，失败 弹出吐司
     *
     * @param event 截图事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SceenCaptureEvent(SelectionState event) {
        Logger.logInfo("PaintBrushActivity", event.item.imageName);
        ImageDetails imageDetails = event.item;
        if (!isFromFloatScreenShot) {
            screenCapturedChoiceLayout.setVisibility(View.VISIBLE);
        }
        // selected true means the capture succeeded, and the tips popup shows the image details at
        // the top of the window.
        if (event.selected) {
            screenshotPopup = new CaptureTipsPopup(this, imageDetails);
            screenshotPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        } else {
            // On a failed capture the partial image is removed: on Android 10 (Q) and later,
            // through the content resolver by its uri; on older versions, or when there is no uri,
            // by its file path.
            int androidSDKVersion = Build.VERSION.SDK_INT;
            if (androidSDKVersion >= Build.VERSION_CODES.Q && imageDetails != null && imageDetails.uri != null) {
                ContentResolver resolver = this.getContentResolver();
                int delete = resolver.delete(Uri.parse(imageDetails.uri), null, null);
                DebugLog.log("delete:" + delete);
            } else if (imageDetails != null) {
                DebugLog.log("delete:" + FileUtils.deleteFile(imageDetails.imagePath));
            }
            Toast toast = Toast.makeText(this, getString(R.string.screen_shoot_failed), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // handler may have been set to null in onDestroy; creating a new one keeps the delayed
        // refresh from throwing.
        if (handler == null) {
            handler = new Handler();
        }
        //延迟2s刷新界面
        handler.postDelayed(() -> {
            colorSizeLayout.setVisibility(View.GONE);
            canShowScreenshot = true;
        }, 2000);
    }

    /**
     * 删除点击或确认事件
     *
     * @param event 事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closPaintBrushActivity(TitleData event) {
        String message = event.text;
        // Only these two texts have an effect; any other message is ignored.
        if (message.equals("clickDel")) {
            canShowScreenshot = false;
        } else if (message.equals("confirmDel")) {//确认
            finish();
        }
    }

    public final void checkFloatScreenShotIntent() {
        // Reads from getIntent, so onNewIntent must store the new intent first; the flag is false
        // when the extra is missing.
        isFromFloatScreenShot = getIntent().getBooleanExtra("isFromFloatScreenShot", false);
        if (isFromFloatScreenShot) {
            //直接调用截屏
            paintContainer.setVisibility(View.GONE);
            takeScreenshot();
        }
    }

    // 初始化颜色选择器
    public void initColorPicker() {
        colorPanel = findViewById(R.id.color_panel);
        colorPickerSeekBar = findViewById(R.id.cpsb_color_picker_seekbar);
        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorSeekbarChangeListener() {

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // Every color change updates both the pen and the preview oval, so the two always
                // match.
                paintView.setPenColor(color);
                colorPanel.setColor(color);
                // A default color that is still unset (0) or black is replaced by the first color
                // picked; the close check in onClick compares later colors against this default.
                if (paintView.getDefaultPenColor() == 0 || paintView.getDefaultPenColor() == Color.BLACK)
                    paintView.setDefaultPenColor(color);
                Logger.logInfo("pencolor", paintView.getPenColor() + "onColorChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Restores the saved color position from the paintbrush_info preference file, with 1386 as
        // the fallback; the panel then shows the pen color that PaintView holds.
        int initColorProgress = AppPrefs.getIntPrefFile(this, "paintbrush_info", "penColorValue", 1386);
        colorPickerSeekBar.setProgress(initColorProgress);
        colorPanel.setColor(paintView.getPenColor());
    }

    // 初始化画笔大小滑动条
    public void initPenSizeSeekBar() {
        penSizeSeekBar = findViewById(R.id.sb_penSizeSeekBar_drawsticker);

        int savedProgress = AppPrefs.getIntPrefFile(this, "paintbrush_info", "penSizeValue", 12);

        // Progress maps to width with an offset of 6: saved progress 12 gives pen size 18, and
        // progress 0 still gives 6.
        penSize = savedProgress + 6;
        penSizeSeekBar.setProgress(savedProgress);
        penSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                penSize = progress + 6;
                int color = paintView.getPenColor();
                paintView.setPenSize(penSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Applied right away, because the listener runs only when the bar moves; the eraser keeps
        // its fixed size of 40.
        paintView.setPenSize(penSize);
        paintView.setEraserSize(eraserSize);
        paintView.setDefaultPenSize(penSize);
    }

    public final void resetPaintSettings() {
        // Runs only when ActivityUtil.isActivityAlive returns false for this activity. It writes
        // back the defaults: shape index 0, shape and brush type 1, color progress 1386, and size
        // progress 12, which matches pen size 18 through the +6 offset.
        if (!ActivityUtil.isActivityAlive(this)) {
            AppPrefs.putIntPref(this, "shapeType_index", 0);
            paintView.setCurrentShapType(1);
            AppPrefs.putIntPref(this, "shapeType", 1);
            paintView.setCurrentPainterType(1);
            AppPrefs.putIntPref(this, "brushType", 1);
            colorPickerSeekBar.setProgress(1386);
            AppPrefs.savePref(this, "paintbrush_info", "penColorValue", 1386);
            paintView.setPenSize(18);
            AppPrefs.savePref(this, "paintbrush_info", "penSizeValue", 12);
            brushTypeGroup.check(R.id.noEffectBrushType);
            paintView.setDrawingEnabled(true);
        }
    }

    public final void takeScreenshot() {
        // Ignores a call that comes within 2000 ms of the previous one, as judged by
        // NetworkUtils.isRepeatedClick.
        if (!NetworkUtils.isRepeatedClick(2000)) {
            screenCapturedChoiceLayout.setVisibility(View.GONE);
            // Dismissing an open popup also drops any pending handler work, including the
            // two-second refresh from the last capture result.
            if (screenshotPopup != null) {
                screenshotPopup.dismiss();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler = new Handler();
                }
            }
            // Floating windows are removed and a "hidden" LabelData is posted to EventBus
            // subscribers before the screen is mirrored.
            FloatWindowHelper.removeSideWindow(context);
            FloatWindowHelper.hideSmallWindow();
            if (AppPrefs.isFloatScreenShotOpen(this)) {
                FloatWindowHelper.removeScreenshotWindow(context, true);
            }
            EventBus.getDefault().post(new LabelData("hidden"));
            // Requires StartRecorderService.mediaProjection to be set before this runs.
            MediaProjection projection = StartRecorderService.mediaProjection;
            int realWidth;
            try {
                // The real screen size is read from the VideoEditor preferences; a missing key or
                // a failing read leaves 0.
                realWidth = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
                        .getInt(AppPrefs.screenRealWidthKey, 0);
            } catch (Exception e) {
                e.printStackTrace();
                realWidth = 0;
            }
            int realHeight = 0;
            try {
                realHeight = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
                        .getInt(AppPrefs.screenRealHeightKey, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // maxImages is 1, so the reader holds only one frame of the mirrored display at a
            // time.
            ImageReader imageReader = ImageReader.newInstance(realWidth,
                    realHeight, 0x1, 1);
            // The virtual display mirrors the screen at the device density into the reader's
            // surface; after 500 ms, ScreenCaptureTask receives the reader, the display and the
            // size so it can read the frame.
            VirtualDisplay surface = projection.createVirtualDisplay("image", realWidth,
                    realHeight, getResources().getDisplayMetrics().densityDpi, VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
            handler.postDelayed(new ScreenCaptureTask(imageReader, surface, realWidth, realHeight, this), 500);
            // Plays the loaded capture sound at full volume on both channels, with priority 0, no
            // loop and normal rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Call this after any undo or redo so the icons show whether PaintView still has steps in each
     * direction.
     */
    public final void updateUndoRedoButtons() {
        undoIcon.setEnabled(paintView.canUndo());
        redoIcon.setEnabled(paintView.canRedo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("FLOAT_CLICK_BRUSH_CLOSE", "关闭涂鸦截屏功能");
                finish();
                break;
            case R.id.ll_screen_captured:
                takeScreenshot();
                break;
            case R.id.shapeLL:
                //形状点击
                AnalyticsTracker.getInstance(PaintBrushOnRecordActivity.this).logEvent("BRUSH_SHAPE_CLCIK", "涂鸦点击形状");
                // The saved shapeType_index picks which shape view is shown as selected when the
                // picker opens.
                int defaultIndex = DEFAULT_INDEX;
                int shapeTypeIndex = AppPrefs.getIntPref(PaintBrushOnRecordActivity.this, "shapeType_index", defaultIndex);
                shapeSelectLayout = findViewById(R.id.layout_shape_select);
                View closeIv = findViewById(R.id.closeIv);
                curveShapeView = findViewById(R.id.curveShape);
                lineShapeView = findViewById(R.id.lineShape);
                rectangleShapeView = findViewById(R.id.rectangleShape);
                squareShapeView = findViewById(R.id.squareShape);
                circleShapeView = findViewById(R.id.circleShape);
                ovalShapeView = findViewById(R.id.ovalShape);
                starShapeView = findViewById(R.id.starShape);
                arrowShapeView = findViewById(R.id.arrowShape);
                shapeSelectLayout.setVisibility(View.VISIBLE);
                // The order must match the saved shapeType_index: index 0 is curve, 1 is line, 2
                // is rectangle, and so on up to 7 for arrow.
                View[] shapeViews = {curveShapeView, lineShapeView, rectangleShapeView, squareShapeView, circleShapeView, ovalShapeView, starShapeView, arrowShapeView};
                updateShapeSelection(shapeViews, shapeTypeIndex);

                // One listener serves all eight views and receives the array so it can update the
                // selection; ClickHandler handles the close icon.
                ShapeOrEditClickListener shapeCl = new ShapeOrEditClickListener(shapeViews, PaintBrushOnRecordActivity.this, paintView, 1);
                ClickHandler clCl = new ClickHandler(this);
                closeIv.setOnClickListener(clCl);
                curveShapeView.setOnClickListener(shapeCl);
                lineShapeView.setOnClickListener(shapeCl);
                rectangleShapeView.setOnClickListener(shapeCl);
                squareShapeView.setOnClickListener(shapeCl);
                circleShapeView.setOnClickListener(shapeCl);
                ovalShapeView.setOnClickListener(shapeCl);
                starShapeView.setOnClickListener(shapeCl);
                arrowShapeView.setOnClickListener(shapeCl);
                break;
            case R.id.ll_undo:
                paintView.undo();
                updateUndoRedoButtons();
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_BACK_CLICK", "涂鸦点击上一步");
                break;
            case R.id.ll_redo:
                paintView.redo();
                updateUndoRedoButtons();
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_NEXT_CLICK", "涂鸦点击下一步");
                break;
            case R.id.ll_eraser:
                // Alternates between painter type 2 and type 1 on each click, and the eraser
                // icon's enabled state follows the current type.
                if (isEraserMode) {
                    paintView.setCurrentPainterType(2);
                    eraserIcon.setEnabled(true);
                    isEraserMode = false;
                } else {
                    paintView.setCurrentPainterType(1);
                    eraserIcon.setEnabled(false);
                    isEraserMode = true;
                }
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_ERASER_CLICK", "涂鸦点击橡皮");
                break;
            case R.id.ll_select_color:
                // Opening the panel runs both init methods again, which restore the saved progress
                // and reattach the listeners, and dims the drawing area.
                screenCapturedChoiceLayout.setVisibility(View.GONE);
                colorSizeLayout.setVisibility(View.VISIBLE);
                initPenSizeSeekBar();
                initColorPicker();
                paintContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black_70));
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("BRUSH_COLOR_CLICK", "涂鸦点击颜色");
                break;
            case R.id.iv_close_draw_size:
                //如果更改了设置，关闭时弹出VIP提示框，否则，保存参数直接关闭
                if (!ActivityUtil.isActivityAlive(this) && (paintView.hasChanges() || (penSize != 18) || (paintView.getPenColor() != Color.BLACK && paintView.getPenColor() != paintView.getDefaultPenColor())
                        || AppPrefs.getIntPref(this, "brushType", 1) != 1)) {
                    DialogUtils.createVipGuideDialog(this, 3, "tirm_tool", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else {
                    // Otherwise the current bar positions are saved so the next init restores
                    // them, and the panel closes with the dim background cleared.
                    AppPrefs.savePref(this, "paintbrush_info", "penSizeValue", penSizeSeekBar.getProgress());
                    AppPrefs.savePref(this, "paintbrush_info", "penColorValue", colorPickerSeekBar.getProgress());
                    colorSizeLayout.setVisibility(View.GONE);
                    paintContainer.setBackgroundColor(0);
                    screenCapturedChoiceLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because takeScreenshot passes it to FloatWindowHelper and reads
        // preferences through it.
        context = this;
        setContentView(R.layout.activity_paint_brush_on_record);
        // Registered first so the subscriber methods receive events for the activity's whole life;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 初始化 UI 组件
        paintContainer = findViewById(R.id.paintViewLayout_drawsticker);
        closeButton = findViewById(R.id.ll_close);
        screenCaptureButton = findViewById(R.id.ll_screen_captured);
        brushTypeGroup = findViewById(R.id.brushTypeRG);
        shapeButton = findViewById(R.id.shapeLL);
        eraserButton = findViewById(R.id.ll_eraser);
        eraserIcon = findViewById(R.id.iv_eraser);
        undoButton = findViewById(R.id.ll_undo);
        undoIcon = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.ll_redo);
        redoIcon = findViewById(R.id.iv_redo);
        selectColorButton = findViewById(R.id.ll_select_color);
        colorSizeLayout = findViewById(R.id.ll_show_select_color_and_size);
        closeDrawSizeIcon = findViewById(R.id.iv_close_draw_size);
        colorPanel = findViewById(R.id.color_panel);
        colorPickerSeekBar = findViewById(R.id.cpsb_color_picker_seekbar);
        screenCapturedChoiceLayout = findViewById(R.id.ll_screen_captured_choice);

        // 初始化声音
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.screen_captured_voice, 1);

        // Runs before PaintView exists; an immediate capture needs only the views, the handler and
        // the sound set up above.
        checkFloatScreenShotIntent();

        // 获取屏幕尺寸
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // 初始化 PaintView
        paintContainer = findViewById(R.id.paintViewLayout_drawsticker);
        // PaintView must exist before the init methods below, which call it directly.
        paintView = new PaintView(this, screenWidth, screenHeight);
        paintContainer.addView(paintView);
        paintView.setBackGroundColor(getResources().getColor(R.color.transparent));

        // 设置默认画笔和形状
        int BrushType = AppPrefs.getIntPref(this, "brushType", 1);
        int shapeType = AppPrefs.getIntPref(this, "shapeType", 1);

        paintView.setCurrentPainterType(BrushType);
        paintView.setCurrentShapType(shapeType);
        //设置画笔粗细滑动条
        initPenSizeSeekBar();
        //设置颜色选择器
        initColorPicker();

        // No history exists yet, so undo and redo start disabled; a disabled eraser icon means pen
        // mode, which matches isEraserMode being true.
        undoIcon.setEnabled(false);
        redoIcon.setEnabled(false);
        eraserIcon.setEnabled(false);
        // 设置绘图状态监听器
        paintView.setCallBack(new PaintBrushRecordListener(this));

        // 设置点击监听器
        screenCaptureButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        selectColorButton.setOnClickListener(this);
        closeDrawSizeIcon.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        //设置画笔类型radiogroup及监听
        int brushTypeValue = AppPrefs.getIntPref(this, "brushType", 1);
        // Restores the radio button for saved brush types 1, 3 and 4; any other value leaves the
        // group as the layout sets it.
        switch (brushTypeValue) {
            case 1:
                brushTypeGroup.check(R.id.noEffectBrushType);
                break;
            case 3:
                AnalyticsTracker.getInstance(PaintBrushOnRecordActivity.this).logEvent("BRUSH_COLOR_BLUR_CLCIK", "涂鸦点击模糊");
                brushTypeGroup.check(R.id.blurBrushType);
                break;
            case 4:
                AnalyticsTracker.getInstance(PaintBrushOnRecordActivity.this).logEvent("BRUSH_COLOR_EMBOSS_CLCIK", "涂鸦点击浮雕");
                brushTypeGroup.check(R.id.embossBrushType);
                break;
        }
        // 设置画笔类型单选按钮组的选择监听器
        brushTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(PaintBrushOnRecordActivity.this));
        resetPaintSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除Handler中所有未处理的回调和消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        resetPaintSettings();
    }

    /**
     * CloseEvent关闭事件
     *
     * @param closeEvent 关闭事件消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseEvent closeEvent) {
        // Clears the dim background and hides whichever panels have been opened, then shows the
        // choice layout, restores the defaults and closes.
        paintContainer.setBackgroundColor(0);
        if (shapeSelectLayout != null) {
            shapeSelectLayout.setVisibility(View.GONE);
        }
        if (colorSizeLayout != null) {
            colorSizeLayout.setVisibility(View.GONE);
        }
        screenCapturedChoiceLayout.setVisibility(View.VISIBLE);
        resetPaintSettings();
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so that checkFloatScreenShotIntent reads the new extras and not
        // those of the starting intent.
        setIntent(intent);
        checkFloatScreenShotIntent();
        super.onNewIntent(intent);
        Logger.logInfo("PaintBrushActivity", "onNewIntent");
    }
}
