/*
 * Hosts a drawing pad where the user paints a sticker on a PaintView. The canvas is sized from the
 * decoded video-capture image, or from a screen-width square when that image does not decode. A
 * radio group switches between the color, pen and eraser panels, and an indicator slides under the
 * chosen tab. Undo and redo buttons follow the view's history. The toolbar tick saves the slider
 * settings and starts a DrawStickerDelayedMessage thread with code 1, the same code messageHandler
 * acts on. That handler writes the canvas as a PNG and returns its path and size as the activity
 * result.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import analytics3.DebugLog;
import app.listeners.DrawStickerColorListener;
import app.listeners.DrawStickerDelayedMessage;
import app.listeners.EraserSizeSeekListener;
import app.listeners.StickerButtonsToggler;
import app.listeners.StickerSeekBarListener;
import media.util.PaintDefaults;
import app.util3.TimeUtil;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import com.obsavel.videoeditor.paintviews.PaintView;
import app.audio.FileManager;
import app.util3.DialogUtils;

/**
 * 画板
 *
 *
 */
public class DrawStickerActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 核心画布
     */
    public PaintView paintView = null;
    /**
     * 画板布局
     */
    public LinearLayout paintViewLayout = null;
    /**
     * 画板屏幕宽和高
     */
    public int screenWidth, originalWidth, originalHeight, canvasWidth, canvasHeight;
    /**
     * PaintView组件和其他细部组件间的一些状态控制
     */
    public ImageView navIndicator;
    public View sizeView;
    /**
     * Painter type restored when leaving the eraser; the eraser tab sets type 2.
     */
    public int penPainterType = 1;//画笔的笔刷类型
    public int penSize = 10;   //画笔默认宽度为10
    public int eraserSize = 40;
    /**
     * Left edge, in pixels, where the nav indicator animation last ended; the next slide starts
     * from here.
     */
    public int sliderOffset = 0;

    //颜色选择器相关组件和操作类
    public RadioButton redoButton;
    public RadioButton undoButton;
    public RadioGroup radioGroup;
    public RelativeLayout colorPickerLayout;
    public ColorPickerOvalView colorPanel;
    public ColorPickerSeekBar colorPickerSeekBar;
    //画笔设置相关组件
    public LinearLayout penSettingLayout;
    public SeekBar penSizeSeekBar;
    //橡皮设置相关组件
    public LinearLayout eraserSettingLayout;
    public SeekBar eraserSizeSeekBar;
    /**
     * 菜单
     */
    public Toolbar toolbar;
    /**
     * Default flag exposed as a constant; nothing in this class reads it.
     */
    public static final int defaultFlag = 0;

    {
        int flag = PaintDefaults.DEFAULT_FLAG;
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        String snapFile = null;
        String timestamp = null;
        @Override
        public void handleMessage(Message msg) {
            paintView.getBackGroundColor();
            // The timestamp makes each saved file name distinct, giving "sticker" + timestamp +
            // ".png" inside the UserSticker folder.
            timestamp = TimeUtil.formatTime(System
                    .currentTimeMillis(), false);
            String path = FileManager.getMaterialDir()
                    + File.separator + "UserSticker" + File.separator;
            // Saving needs mounted external storage; otherwise a toast appears and the activity
            // stays open with no result set.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                snapFile = path + "sticker" + timestamp + ".png";
                if (msg.what == 1) {
                    // Before the snapshot is taken, the captured-image background is swapped for a
                    // transparent color and the transparent pad image, scaled to exactly
                    // canvasWidth x canvasHeight to match the view.
                    paintView.setBackGroundColor(getResources().getColor(R.color.transparent));
                    Bitmap bitmap = ((BitmapDrawable) DrawStickerActivity.this.getResources()
                            .getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap();
                    bitmap =  Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight,
                            false);
                    paintView.backgroundBitmap = Bitmap.createScaledBitmap(bitmap, canvasWidth, canvasHeight,
                            false);
                    paintView.invalidate();
                    Bitmap snapShoot = paintView.getSnapShoot();
                    boolean saved = false;
                    // An empty or null path, or a null snapshot, leaves saved false, which leads
                    // to the storage error toast below.
                    if (snapShoot != null && snapFile != null && !snapFile.equalsIgnoreCase("")) {
                        try {
                            File snapShootFile = new File(snapFile);
                            BufferedOutputStream stream = new BufferedOutputStream(
                                    new FileOutputStream(snapShootFile));
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            saved = snapShoot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            // A failed write is printed, and no result is sent back below.
                            stream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        }
                        // The snapshot bitmap is recycled once written, so it must not be used
                        // after this point.
                        if (!snapShoot.isRecycled()) {
                            snapShoot.recycle();
                        }
                    }
                    if (!saved) {
                        ToastHelper.showText(DrawStickerActivity.this.getResources().getString(R.string.error_sd));
                        return;
                    }
                    // On success the caller receives the file path plus canvas width and height
                    // with RESULT_OK, and the activity closes.
                    Intent intent = new Intent();
                    intent.putExtra("draw_sticker_path", snapFile);
                    intent.putExtra("draw_sticker_width", canvasWidth);
                    intent.putExtra("draw_sticker_height", canvasHeight);
                    setResult(RESULT_OK, intent);
                    DrawStickerActivity.this.finish();
                }
            }
            else {
                ToastHelper.showText(DrawStickerActivity.this.getResources().getString(R.string.error_sd));
                return;
            }
        }
    };

    /**
     * 显示退出对话框
     */
    public final void showExitDialog(){
        DialogUtils.createTipsDialogWithTitle(this, getString(R.string.editor_exit_title),
                getString(R.string.confirm_exit_editor), false,
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = DrawStickerActivity.this.getSharedPreferences(
                                "drawsticker_info", MODE_PRIVATE).edit();
                        editor.putInt("penColorProgress", colorPickerSeekBar.getProgress());
                        editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
                        editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
                        // commit writes synchronously, so the values are stored before finish
                        // runs.
                        editor.commit();
                        setResult(100);
                        DrawStickerActivity.this.finish();
                    }});
    }
    /**
     * 控制对画笔的回退和恢复的函数
     */
    public final void updateUndoRedoState(){
        if (paintView.canUndo())
            undoButton.setEnabled(true);
        else undoButton.setEnabled(false);
        if (paintView.canRedo())
            redoButton.setEnabled(true);
        else redoButton.setEnabled(false);
    }
    /**
     * 当点击回到按键
     */
    @Override
    public void onBackPressed(){
        // The superclass method is not called, so back never closes the activity directly; it
        // always goes through the confirm dialog.
        showExitDialog();
        return;
    }
    /**
     * onCheckedChanged
     *
     * @Title: onCheckedChanged
     * @Description: PaintView组件和其他细部组件间的一些状态控制
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // tag is the radio group child index the indicator slides to: 0 for color, 1 for pen, 2
        // for eraser. It stays -1 for any other id, and then no animation runs.
        int tag = -1;
        switch (checkedId) {
            case R.id.rb_pen_size_drawsticker:
            {
                DebugLog.log("CLICK_DRAW_STICKER_PEN");
                tag = 1;
                this.paintView.setCurrentPainterType(penPainterType);
                // Hidden panels keep their layout space.
                this.colorPickerLayout.setVisibility(View.INVISIBLE);
                this.penSettingLayout.setVisibility(View.VISIBLE);
                this.eraserSettingLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.rb_eraser_size_drawsticker:
            {
                DebugLog.log("CLICK_DRAW_STICKER_ERASER");
                tag = 2;
                this.colorPickerLayout.setVisibility(View.INVISIBLE);
                this.paintView.setCurrentPainterType(2);

                this.penSettingLayout.setVisibility(View.INVISIBLE);
                this.eraserSettingLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.rb_color_select_drawsticker:
            {
                tag = 0;
                DebugLog.log("CLICK_DRAW_STICKER_COLORLAYOUT");
                DebugLog.log("CLICK_PAINTPAD_PEN_COLOR_PICKER");
                // Choosing color while erasing switches back to the stored pen type, so the next
                // stroke draws rather than erases.
                if (this.paintView.getCurrentPainter() == 2)
                    this.paintView.setCurrentPainterType(penPainterType);

                this.colorPickerLayout.setVisibility(View.VISIBLE);
                this.penSettingLayout.setVisibility(View.INVISIBLE);
                this.eraserSettingLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (tag != -1 && tag != 3) {
            View localView = this.radioGroup.getChildAt(tag);
            // The slide runs from the last end position to the chosen tab's left edge. For
            // example, moving from the color tab at 0 to a pen tab at left 240 animates 0 to 240,
            // and sliderOffset becomes 240. fillAfter keeps the indicator at the end position.
            TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                    this.sliderOffset, localView.getLeft(), 0.0F, 0.0F);
            localTranslateAnimation
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            localTranslateAnimation.setDuration(getResources().getInteger(
                    R.integer.slider_anim_duration));
            localTranslateAnimation.setFillAfter(true);
            this.navIndicator.startAnimation(localTranslateAnimation);
            this.sliderOffset = localView.getLeft();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_undo_drawsticker:
            {
                // Undo and redo change the view's history, so button states are refreshed right
                // after each call.
                paintView.undo();
                updateUndoRedoState();
                break;
            }
            case R.id.rb_redo_drawsticker:
            {
                paintView.redo();
                updateUndoRedoState();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawsticker);
        screenWidth = getResources().getDisplayMetrics().widthPixels; //屏幕的宽
        // When a captured image decodes, its size drives the canvas and it becomes the background
        // further down.
        Bitmap background_bp = BitmapFactory.decodeFile(FileManager.getVideoCapturePath());
        new File(FileManager.getVideoCapturePath()).exists();

        if(background_bp != null){
            originalWidth = background_bp.getWidth();
            originalHeight = background_bp.getHeight();
        }else{
            originalWidth = screenWidth;
            originalHeight = screenWidth;
        }
        canvasWidth = originalWidth;
        canvasHeight = originalHeight;
        // Only square images wider than the screen are shrunk. For example, 1080x1080 on a
        // 720-pixel screen gives a 720x720 canvas, while 1280x720 keeps its own size.
        if(originalWidth==originalHeight&& originalWidth>screenWidth){
            canvasWidth = screenWidth;
            canvasHeight = screenWidth;
        }
        paintViewLayout = (LinearLayout) findViewById(R.id.paintViewLayout_drawsticker);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(canvasWidth, canvasHeight);
        params.gravity = Gravity.CENTER;
        paintViewLayout.setLayoutParams(params);
        //PaintView组件和其他细部组件间的一些状态控制
        navIndicator = (ImageView) findViewById(R.id.editor_nav_indicator);
        // The indicator takes 10/45 of the screen width; on a 1080-pixel screen that is 240
        // pixels.
        int width = getResources().getDisplayMetrics().widthPixels * 10 / 45;
        LinearLayout.LayoutParams navIndicatorParams = (LinearLayout.LayoutParams) navIndicator
                .getLayoutParams();
        navIndicatorParams.width = width;
        navIndicator.setLayoutParams(navIndicatorParams);
        sizeView = findViewById(R.id.view_size);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_draw_title));
        DrawStickerActivity.this.setSupportActionBar(toolbar);
        DrawStickerActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        radioGroup = (RadioGroup) findViewById(R.id.rg_btnlist_drawsticker);
        radioGroup.setOnCheckedChangeListener(this);
        RadioButton colorPickerButton = (RadioButton) findViewById(R.id.rb_color_select_drawsticker);
        RadioButton penSizeButton = (RadioButton) findViewById(R.id.rb_pen_size_drawsticker);
        RadioButton eraserSizeButton = (RadioButton) findViewById(R.id.rb_eraser_size_drawsticker);
        undoButton = (RadioButton) findViewById(R.id.rb_undo_drawsticker);
        redoButton = (RadioButton) findViewById(R.id.rb_redo_drawsticker);

        // Both start disabled because a new canvas has no history yet.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // The view is built with the final canvas size, which also sizes the snapshot saved later.
        paintView = new PaintView(this, canvasWidth, canvasHeight);
        paintViewLayout.addView(paintView);
        paintView.setBackGroundColor(getResources().getColor(R.color.paintpad_view_bg));
        //对画笔的回退和恢复的回调函数
        paintView.setCallBack(new StickerButtonsToggler(this));
        //获得颜色选择区域的相应ID组件，并对其进行相应的颜色选择的初始化
        colorPickerLayout = (RelativeLayout) findViewById(R.id.rl_color_picker_drawsticker);
        colorPanel = (ColorPickerOvalView) findViewById(R.id.color_panel);
        colorPickerSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);
        colorPickerSeekBar.setOnColorSeekbarChangeListener(new DrawStickerColorListener(this));
        // Without a saved value the color slider starts at progress 1386.
        int penColorProgress = getSharedPreferences("drawsticker_info", MODE_PRIVATE).getInt("penColorProgress", 1386);
        colorPickerSeekBar.setProgress(penColorProgress);
        // The panel shows the pen color as read after the stored progress is applied to the seek
        // bar.
        colorPanel.setColor(paintView.getPenColor());
        //获得画笔粗细设置相应ID组件
        penSettingLayout = (LinearLayout) findViewById(R.id.ll_setpenlayout_drawsticker);
        penSizeSeekBar = (SeekBar) findViewById(R.id.sb_penSizeSeekBar_drawsticker);
        int penProgress = getSharedPreferences("drawsticker_info", MODE_PRIVATE).getInt("penSizeProgress", 12);
        // Pen width is the slider progress plus 6, so the default progress of 12 gives width 18
        // and progress 0 still gives 6.
        penSize = penProgress + 6;
        penSizeSeekBar.setProgress(penProgress);
        penSizeSeekBar.setOnSeekBarChangeListener(new StickerSeekBarListener(this));
        paintView.setPenSize(penSize);
        //获得橡皮大小设置相应ID组件
        eraserSettingLayout = (LinearLayout) findViewById(R.id.ll_seteraserlayout_drawsticker);
        eraserSizeSeekBar = (SeekBar) findViewById(R.id.sb_eraserSizeSeekBar_drawsticker);
        int eraserProgress = getSharedPreferences("drawsticker_info", MODE_PRIVATE).getInt("eraserSizeProgress", 40);
        // Eraser size equals the slider progress directly, 40 by default.
        eraserSize = eraserProgress;
        eraserSizeSeekBar.setProgress(eraserProgress);
        eraserSizeSeekBar.setOnSeekBarChangeListener(new EraserSizeSeekListener(this));
        paintView.setEraserSize(eraserSize);
        Logger.logDebug("DrawSticker", "FileManager.getCaptureVideoSaveFilePath()=="+FileManager.getVideoCapturePath());

        if(background_bp != null){
            // The captured image is stretched to the canvas size without filtering, so a shrunk
            // square image matches the canvas exactly.
            paintView.backgroundBitmap = Bitmap.createScaledBitmap(background_bp, canvasWidth, canvasHeight, false);
            paintView.invalidate();
        }
        VideoEditorApplication mApplication = VideoEditorApplication.instance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The back key is consumed here on key-up and shows the same exit dialog as onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        // The toolbar's cross navigation icon arrives as android.R.id.home and is routed to the
        // exit dialog.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if(id == R.id.action_next_tick){
            // 保存图片到SD卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // Saving is offered only when the canvas has undo or redo history, meaning at
                // least one stroke was made; otherwise a "no operation" toast appears.
                if (paintView.canUndo() ||paintView.canRedo()){
                    // The settings are stored under the same keys as on exit, so they persist
                    // whether the user saves or leaves.
                    SharedPreferences.Editor editor = DrawStickerActivity.this. getSharedPreferences("drawsticker_info", MODE_PRIVATE).edit();
                    editor.putInt("penColorProgress", colorPickerSeekBar.getProgress());
                    editor.putInt("penSizeProgress",penSizeSeekBar.getProgress());
                    editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
                    editor.commit();

                    ToastHelper.showToastWithOptions(getResources().getString(R.string.paintdraft_saving),
                            -1, 0);
                    // The work is started on a separate thread with code 1, which matches the code
                    // messageHandler needs before it writes the file.
                    new Thread(new DrawStickerDelayedMessage(this, 1)).start();
                }
                else {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.paintpad_no_operation),
                            -1, 0);                }
            }
            else {
                ToastHelper.showToastWithOptions(getResources().getString(R.string.error_sd),
                        -1, 1);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
