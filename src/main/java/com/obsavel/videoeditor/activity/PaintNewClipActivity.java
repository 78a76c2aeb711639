/*
 * Lets the user draw a picture on a PaintPadView sized to the editor's frame, save it as a PNG,
 * and add it to the project's MediaDatabase as a new clip. onCreate reads the frame size, the
 * serialized database, the "type" and "isAddClip" flags and the clip position from the launching
 * intent, and builds the pad and the background color picker. The toolbar tick checks storage,
 * saves the seek bar progress, and starts a DelayedMessageRunnable with the value 1 on a new
 * thread. The handler's case 1 saves the drawing, resets the pad, adds the clip, and returns to an
 * editor screen. Case 3 saves only a thumbnail and closes.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

import java.io.File;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.PaintDraftHandler;

import app.listeners.PaintColorChangeListener;
import app.listeners.PaintNewClipListener;
import app.listeners.DelayedMessageRunnable;
import app.listeners.PaintNewClipClickListener;

import app.util3.DialogUtils;

import app.audio.FileManager;

import app.capture.ui.ToastHelper;

import app.material.update.MediaScanNotifier;

import media.util.BitmapUtils;
import media.util.PaintDefaults;
import app.util3.TimeUtil;

import com.obsavel.videoeditor.paintviews.PaintPadView;

/**
 * 绘制新的图片片段，图片保存为png
 */
public class PaintNewClipActivity extends BaseActivity implements
        OnCheckedChangeListener {
    /**
     * Display width in pixels. It is the default for glWidth and glHeight when the intent lacks
     * them, and it sets the side of the square transparent backdrop rebuilt after each save.
     */
    public int screenWidth;
    public Toolbar toolbar;

    /**
     * Size of the paint pad and of its container layout, taken from the "glWidthEditor" and
     * "glHeightEditor" extras.
     */
    public int glWidth;
    public int glHeight;
    public PaintPadView paintView = null;
    public LinearLayout paintViewLayout = null;
    /**
     * Refreshed from the paint view at the start of every handled message.
     */
    public int bgColor = PaintDefaults.defaultBgColor;
    /**
     * Project passed in under "serializableImgData". If it is absent, onCreate creates a new one.
     * After a successful save it is sent on under the same key.
     */
    public MediaDatabase mediaDatabase = null;
    /**
     * Position handed to addClip for the new picture, from "clips_number", default 0.
     */
    public int clipsNumber = 0;
    public RelativeLayout colorPickerLayout;
    public ColorPickerSeekBar colorSeekBar;
    public ColorPickerOvalView colorPanel;

    /**
     * True only when the "type" extra equals "isFromMainActivity". It picks between starting
     * EditorActivity and returning a result.
     */
    public boolean isFromMainActivity;
    /**
     * When not launched from the main screen, true sends the result to EditorClipActivity with
     * code 1, and false sends it to EditorActivity with code 5.
     */
    public boolean isAddClip = false;

    /**
     * 处理消息
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // State of the handler, rebuilt on every message: one timestamp names both the PNG and the
        // thumbnail, so files from the same message share it.
        public String timeStamp;
        public String saveDir, imagePath, thumbnailPath;
        @Override
        public void handleMessage(Message msg) {
            // This setup runs for every message, including codes the switch ignores.
            bgColor = paintView.getBackGroundColor();
            timeStamp = TimeUtil.formatTime(System.currentTimeMillis(), false);
            saveDir = FileManager.getWorkspaceDir() + "PaintClip/";
            File file = new File(saveDir);
            if (!file.exists()) {
                // A failed mkdirs only shows a toast, and the switch below still runs.
                if (!file.mkdirs()) {
                    ToastHelper.showToastWithOptions(getResources().getString(R.string.error_sd), -1, 1);
                }
            }
            imagePath = saveDir + timeStamp + ".png";
            // Thumbnails go to the paint draft directory, prefixed "thumbnail" and otherwise named
            // like the image.
            thumbnailPath = PaintDraftHandler.getPaintDraftConstructDirPath()
                    + "thumbnail" + timeStamp + ".png";
            switch (msg.what) {
                //保存
                case 1:
                    // Case 1 saves the snapshot as a PNG at imagePath, tells the media scanner
                    // about the file, resets the pad, and then tries to add the file as a clip.
                    Bitmap bt1 = paintView.getSnapShoot();
                    BitmapUtils.saveBitmap(imagePath, bt1);
                    new MediaScanNotifier(PaintNewClipActivity.this, new File(imagePath));
                    //恢复未操作之前的设置
                    paintView.clear(true);
                    // Emptying paths, undo and redo together leaves nothing to redraw or restore,
                    // so the pad starts blank if the activity stays open after an error.
                    PaintPadView.PaintHistory history = paintView.history;
                    // 清除所有线路
                    history.paths.clear();
                    // 清空历史
                    history.undoList.clear();
                    // 清空已撤销的个数
                    history.redoList.clear();
                    paintView.setBackGroundColor(getResources().getColor(R.color.paintpad_view_bg));
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap();
                    // The transparent pattern is scaled to a screenWidth square; for example, a
                    // 1080-pixel-wide screen gives 1080x1080, whatever the pad's own size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, false);
                    paintView.setBackgroundBitmap(bitmap);
                    // addClip result codes: 1 means too big, 2 and 3 an unrecognised format, and 4
                    // the clip limit. Each of these shows a toast and keeps the activity open. Any
                    // other value counts as success.
                    int isAdd = mediaDatabase.addClip(imagePath, clipsNumber, 1);
                    if (isAdd == 1) {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.too_big_video), -1, 1);
                    } else if (isAdd == 2) {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                    } else if (isAdd == 3) {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unregnizeformat), -1, 1);
                    } else if (isAdd == 4) {
                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1,1);
                    } else {
                        Intent intent = new Intent();
                        if (!isFromMainActivity) {
                            if (isAddClip) {
                                intent.setClass(PaintNewClipActivity.this,
                                        EditorClipActivity.class);
                            } else {
                                intent.setClass(PaintNewClipActivity.this,
                                        EditorActivity.class);
                            }
                        } else {
                            intent.setClass(PaintNewClipActivity.this,
                                    EditorActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(
                                "serializableImgData",
                                mediaDatabase);
                        intent.putExtras(bundle);
                        intent.putExtra("is_from_paint", true);
                        // This static flag is set before leaving so the editor side can tell that
                        // the clip came from painting.
                        EditorChooseActivityTab.addedFromPaint = true;
                        // From the main screen, a new EditorActivity is started. Otherwise the
                        // intent goes back as the result to the caller that opened this activity
                        // for a result.
                        if (!isFromMainActivity) {
                            if (isAddClip) {
                                setResult(1, intent);
                            } else {
                                setResult(5, intent);
                            }
                        } else {
                            startActivity(intent);
                        }
                        // Every success branch closes the activity, whether a result was set or an
                        // editor was started.
                        finish();
                    }
                    break;
                case 3:
                    // Case 3 saves the snapshot only as a thumbnail, resets the pad, and finishes
                    // without adding a clip or setting a result.
                    Bitmap bt3 = paintView.getSnapShoot();
                    BitmapUtils.saveBitmap(thumbnailPath, bt3);
                    //恢复未操作之前的设置
                    paintView.clear(true);
                    PaintPadView.PaintHistory history2 = paintView.history;
                    // 清除所有线路
                    history2.paths.clear();
                    // 清空历史
                    history2.undoList.clear();
                    // 清空已撤销的个数
                    history2.redoList.clear();
                    paintView.setBackGroundColor(getResources().getColor(R.color.paintpad_view_bg));
                    Bitmap bitmap2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.paintpad_bg_transparent)).getBitmap();
                    bitmap2 = Bitmap.createScaledBitmap(bitmap2, screenWidth, screenWidth, false);
                    paintView.setBackgroundBitmap(bitmap2);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Back never closes the activity directly; it asks for confirmation, and
        // PaintNewClipClickListener acts on the answer.
        DialogUtils.createTipsDialogWithTitle(this,
                getString(R.string.editor_exit_title),
                getString(R.string.confirm_exit_editor), true, new PaintNewClipClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_new_clip);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Both sides default to the screen width, so missing extras give a square pad.
        glWidth = getIntent().getIntExtra("glWidthEditor", screenWidth);
        glHeight = getIntent().getIntExtra("glHeightEditor", screenWidth);
        // This may be null; the check further down replaces a missing database with a new one.
        mediaDatabase=(MediaDatabase) getIntent().getSerializableExtra("serializableImgData");

        paintViewLayout = (LinearLayout) findViewById(R.id.paintViewLayout);
        // Centers the container at exactly the editor's frame size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(glWidth, glHeight);
        params.gravity = Gravity.CENTER;
        paintViewLayout.setLayoutParams(params);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.editor_paint_new_clip));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        // The pad is built in code with the same size as its container and added as its child.
        paintView = new PaintPadView(this, glWidth, glHeight);
        paintViewLayout.addView(paintView);
        paintView.setBackGroundColor(getResources().getColor(R.color.paintpad_view_bg));
        paintView.setCallBack(new PaintNewClipListener(this));
        colorPickerLayout = (RelativeLayout) findViewById(R.id.rl_color_picker);
        colorSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);
        colorPanel = (ColorPickerOvalView) findViewById(R.id.color_panel);

        colorSeekBar.setOnColorSeekbarChangeListener(new PaintColorChangeListener (this));
        getSharedPreferences("paintpad_info",
                MODE_PRIVATE);
        // 背景颜色选择条的默认进度
        colorSeekBar.setProgress(1745);
        // The color panel starts out showing the pad's current background color.
        colorPanel.setColor(paintView.getBackGroundColor());

        String archivePath = FileManager.getOutputVideoDir(3);
        String editorXmlPath = VideoEditorApplication.editorXmlPath;
        if (mediaDatabase==null) {
            mediaDatabase = new MediaDatabase(archivePath, editorXmlPath);
        }
        // The "type" extra must be present, because calling equals on a missing value throws.
        String type = getIntent().getStringExtra("type");
        isAddClip = getIntent().getBooleanExtra("isAddClip", false);
        if (type.equals("isFromMainActivity")) {
            isFromMainActivity = true;
        } else {
            isFromMainActivity = false;
        }
        clipsNumber = getIntent().getIntExtra("clips_number",0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // The toolbar's up arrow goes through the same confirmation dialog as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_next_tick) {
            // Hides the color picker before the pad is captured.
            colorPickerLayout.setVisibility(View.INVISIBLE);
            // Without mounted external storage, only a toast is shown and nothing is saved.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastHelper.showToastWithOptions(getResources().getString(R.string.error_sd), -1, 1);
            }
            else {
                // Stores the seek bar position under "bgColorProgressForPaintNewClip". commit
                // writes it synchronously before the save starts.
                SharedPreferences.Editor editor = getSharedPreferences("paintpad_info", MODE_PRIVATE).edit();
                editor.putInt("bgColorProgressForPaintNewClip", colorSeekBar.getProgress());
                editor.commit();
                // The actual save happens off this call. The runnable gets this activity and 1,
                // the handler code that saves and adds the clip.
                ToastHelper.showToastWithOptions(getResources().getString(R.string.paintdraft_saving), -1, 0);
                new Thread(new DelayedMessageRunnable (this,
                        1)).start();
            }
            return true;
        } else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Required by OnCheckedChangeListener; checked changes are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


    }
}
