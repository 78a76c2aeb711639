package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.download.DownloadCallback;
import app.export.VideoRenderController;
import app.fx.FxConfig;
import app.export2.IntLogAndReset;
import app.export2.IntLogger;
import app.material2.EffectListAdapter;
import app.material2.FontAdapter;
import media.util.BitmapUtils;
import media.util.FileTextUtils;
import app.util.DownloadUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;

/**
 * Activity for placing and timing text overlays on a video; it receives timeline and download
 * events.
 */
public class ConfigTextActivity extends BaseActivity
        implements TextTimelineView.TimelineListener, DownloadCallback {

    public static boolean hasSelectedText;
    /**
     * GL view size in pixels, static and shared. Text offsets are clamped to it and templates are
     * scaled to its width.
     */
    public static int glWidth;
    public static int glHeight;
    public TextView currentTimeView;
    public FontAdapter fontAdapter;
    public TextView durationText;
    public TextTimelineView timeline;
    public String currentTitle;
    public ImageButton confirmButton;
    public ImageButton backButton;
    public int currentMode;
    public VideoRenderController player;
    public Handler handler;
    public PuzzleItem selectedItem;
    public FreePuzzleView puzzleView;
    public Button confirmButton2;
    public Button cancelButton;
    public boolean initCellPending;
    public EffectListAdapter effectAdapter;
    public TextEntity currentText;
    public ImageView shadowButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;
    public SeekBar alphaSeekBar;
    public ImageView backIcon;
    public List<String> pathList;
    public MediaClip currentClip;
    public Handler uiHandler;
    public List<View> viewList;
    public MediaDatabase mediaDatabase;
    public FrameLayout playerLayout;
    public int currentIndex = -1;
    public float maxDuration = 0.0F;
    public List<String> subtitlePaths = new ArrayList<>();
    public boolean isEditMode = false;
    public ArrayList<String> exportPaths = new ArrayList<>();
    public AudioClipService audioService = null;
    public FxSoundService fxSoundService = null;
    public int selectedClipIndex = -1;
    public String defaultStyle = "9";
    /**
     * Both at zero mean an unplaced text, which addOrUpdateText centres.
     */
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public String lastSubtitlePath = null;
    public int selectedFontIndex = -1;
    /**
     * Both start equal; addOrUpdateText relies on that equality to apply its wide-screen change
     * only once.
     */
    public float defaultPositionX = 50.0F;
    public float defaultPositionY = 50.0F;
    public int mirrorMode = 0;
    public boolean hasSubtitleAnimation = false;
    public int colorIndex = 0;
    public Boolean hasDragged = Boolean.FALSE;
    public boolean exportInProgress = false;
    public boolean hasRendered = false;
    public boolean isDragOutOfTimeline = false;
    public float seekStartX = 0.0F;
    public float endTime = 0.0F;
    public boolean isBoldText = false;
    public boolean isItalicText = false;
    public boolean isFocused = false;
    public int maxAlpha = 255;
    public int minAlpha = 0;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler;


    /**
     * Adds a text overlay spanning seekStartX to endTime. When updating with a non-empty
     * lastSubtitlePath, it instead clones the timeline text found by selectedFontIndex under a new
     * id. It then places a matching cell in puzzleView, wires that cell's callbacks and refreshes
     * the timeline and buttons. Returns false only when mediaDatabase.addText yields null, after
     * showing a toast. The offsetX, offsetY and endTime fields may be rewritten along the way.
     */
    public final boolean addOrUpdateText(boolean isUpdate, int subtitleU3dId, String subtitleU3dPath, String title) {

        // Runs while currentText still refers to the previous text, before it is cleared below.
        copyTextValue(currentText);

        // Center the text when no position is set, otherwise keep it inside the GL view
        if (offsetX == 0 && offsetY == 0) {
            // Both offsets at zero mean the text has not been placed, so a text set exactly at the
            // origin is also recentred. glWidth and glHeight are ints, so the halves truncate:
            // 1081 gives 540.
            offsetX = glWidth / 2;
            offsetY = glHeight / 2;
        } else {
            // A placed text is clamped into [0, glWidth] by [0, glHeight].
            if (offsetX < 0) {
                offsetX = 0;
            }
            if (offsetY < 0) {
                offsetY = 0;
            }
            if (offsetX > glWidth) {
                offsetX = glWidth;
            }
            if (offsetY > glHeight) {
                offsetY = glHeight;
            }
        }

        // From here currentText is rebuilt, either as a deep copy of an existing timeline text or
        // as the entity returned by addText.
        currentText = null;
        puzzleView.setVisibility(View.VISIBLE);
        puzzleView.setTokenList("FreePuzzleViewFxTextEntity");
        hasSelectedText = false;
        puzzleView.setIsDrawShow(true);

        // Applies only on devices whose short screen side is at least 1080 and to titles of at
        // most 10 bytes in the default charset; four three-byte UTF-8 characters already make 12.
        // The check needs defaultPositionX to still equal defaultPositionY. Once X becomes 100 the
        // two differ, so later calls skip it.
        if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 1080 && defaultPositionX == defaultPositionY && title != null && title.getBytes().length <= 10) {
            defaultPositionX = 100;
        }

        TextEntity findText;
        if (isUpdate && !TextUtils.isEmpty(lastSubtitlePath)) {
            findText = timeline.findTextById(selectedFontIndex);
            currentText = findText;
            if (findText != null) {
                // Deep copy, so later edits leave the found entity untouched. The copy takes the
                // current textCount and textSort as its id and order; both counters are advanced
                // only after being used.
                currentText = (TextEntity) DownloadUtils.deepCopy(findText);
                currentText.TextId = mediaDatabase.textCount;
                currentText.sort = mediaDatabase.textSort;
                currentText.id = String.valueOf(currentText.TextId);
                currentText.title = title;
                currentText.startTime = seekStartX;
                currentText.endTime = endTime;
                // Fit the end time to the template duration within the video length
                if (currentText.subtitleDuration != (endTime - seekStartX)) {
                    if (maxDuration <= currentText.subtitleDuration) {
                        endTime = maxDuration;
                    } else {
                        endTime = seekStartX + currentText.subtitleDuration;
                        if (endTime > maxDuration) {
                            endTime = maxDuration;
                        }
                    }
                    currentText.endTime = endTime;
                }
                BitmapUtils.saveSubtitleBitmap(currentText, glWidth);
                subtitlePaths.add(currentText.subtitleTextPath);
                currentText.subtitleIsFadeShow = 1;
                mediaDatabase.textCount++;
                mediaDatabase.textSort++;
                mediaDatabase.getTextList().add(currentText);
                mediaDatabase.updateText(currentText);
                //puzzle 初始化
                PuzzleItem cell = puzzleView.addCellAt(currentText.title, currentText.border, 0,
                        currentText.effectMode, currentText.offset_x, currentText.offset_y);

                // These listeners are static fields of FreePuzzleView, so each call replaces them
                // for every cell. All three branches install the same handlers.
                FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                    @Override
                    public void onTapAction(PuzzleItem tokenItem) {
                        onPuzzleSelected(tokenItem);
                    }
                };

                FreePuzzleView.lockTapListener = new FreePuzzleView.LockTapListener() {
                    @Override
                    public void onLockTap(PuzzleItem tokenItem) {
                        Log.d("scl", "-----------1111111-------3592");
                        ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                    }
                };

                cell.flags = currentText.TextId;
                // Cell times are whole milliseconds, truncated: 1.2345 s becomes 1234.
                cell.startTime = (int) (currentText.startTime * 1000);
                cell.endTime = (int) (currentText.endTime * 1000);
                puzzleView.setBorder(currentText.border);
                cell.locked = false;

                cell.textPaint.setTextSize(currentText.freeTextSize);
                cell.textPaint.setColor(currentText.color);

                cell.setFont(null, currentText.font_type);

                cell.startTime = (int) (currentText.startTime * 1000);
                cell.endTime = (int) (currentText.endTime * 1000);

                // A non-zero initial rotation is carried over and leaves the cell inactive.
                if (currentText.rotate_init != 0) {
                    cell.rotation = currentText.rotate_init;
                    cell.active = false;
                }
                // The stored matrix values give the copy the same transform as the found text
                // before its bounds are recomputed.
                Matrix matrix = new Matrix();
                matrix.setValues(currentText.matrix_value);
                cell.matrix.set(matrix);
                cell.updateBounds();
                cell.transformCallback = new PuzzleItem.TransformCallback() {
                    @Override
                    public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                        // Signals the handler with what 13 and the effectMode, then copies the
                        // text's values. Unlike the new-text callbacks, it does not write the
                        // cell's matrix or center back into the entity.
                        hasRendered = true;

                        Message message = new Message();
                        message.obj = currentText.effectMode;
                        message.what = 13;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        Logger.logInfo("xxw", android.support.v4.media.e_2.a("cur myView.getRenderTime() : ")
                                .append(player.getCurrentTime()).toString());

                        copyTextValue(currentText);
                    }
                };

                if (effectAdapter != null && exportPaths != null && exportPaths.size() > 0) {
                    // Highlights the copied text's template in the effect list. A path absent from
                    // exportPaths gives index -1.
                    effectAdapter.selectPosition(exportPaths.indexOf(currentText.subtitleU3dPath));
                }

            } else {
                String u3dPath;
                int u3dMode;
                // An explicit template path wins and makes this a template (mode 1). Without one,
                // an update reuses lastSubtitlePath and reselects it in the effect list.
                if (!TextUtils.isEmpty(subtitleU3dPath)) {
                    u3dPath = subtitleU3dPath;
                    u3dMode = 1;
                } else if (!isUpdate || TextUtils.isEmpty(lastSubtitlePath)) {
                    u3dPath = subtitleU3dPath;
                    u3dMode = 0;
                } else {
                    u3dPath = lastSubtitlePath;
                    if (effectAdapter != null && exportPaths != null && exportPaths.size() > 0) {
                        effectAdapter.selectPosition(exportPaths.indexOf(lastSubtitlePath));
                    }
                    u3dMode = 1;
                }

                // addText receives the clamped offsets and the player view's position. On null, no
                // cell is created and subtitlePaths stays unchanged.
                currentText = mediaDatabase.addText(u3dMode, title, defaultPositionX, selectedClipIndex,
                        offsetX, offsetY, 0.0F, seekStartX, endTime, defaultStyle, player.getView().getX(), player.getView().getY(),
                        glWidth, glHeight, isBoldText, isFocused, isItalicText, maxAlpha, minAlpha);

                if (currentText == null) {
                    ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.editor_text_info2, -1, 0);
                    return false;
                }

                if (u3dMode == 1) {
                    //视频模板 u3d
                    currentText.subtitleU3dPath = u3dPath;
                    currentText.subtitleU3dId = subtitleU3dId;

                    // 视频模板 引用config配置参数由playerview配置的宽高来决定是否缩放
                    int g_glWidth = glWidth;
                    if (currentText != null) {
                        try {
                            // The file name is appended directly, so subtitleU3dPath must end with
                            // a separator.
                            String path = currentText.subtitleU3dPath + "config.json";
                            String config = FileTextUtils.readFileText(path);
                            // A missing file leaves the template fields as addText set them.
                            // Malformed JSON is caught and printed, and the text is still added
                            // with whatever fields were set before the failure.
                            if (config != null) {
                                JSONObject object = new JSONObject(config);
                                currentText.effectMode = 1;
                                // Config times are in milliseconds: 3500 becomes 3.5 s. Missing
                                // keys fall back to 0, scale 1, gravity 5 and isGravity 1.
                                currentText.subtitleDuration = object.has("duration") ? object.getInt("duration") / 1000f : 0f;
                                currentText.subtitleEditorTime = object.has("editorTime") ? object.getInt("editorTime") / 1000f : 0f;
                                currentText.subtitleWidth = object.has("width") ? (float) object.getDouble("width") : 0f;
                                currentText.subtitleHeight = object.has("height") ? (float) object.getDouble("height") : 0f;
                                currentText.subtitleTextWidth = object.has("textWidth") ? (float) object.getDouble("textWidth") : 0f;
                                currentText.subtitleTextHeight = object.has("textHeight") ? (float) object.getDouble("textHeight") : 0f;
                                currentText.subtitleInitScale = object.has("scale") ? (float) object.getDouble("scale") : 1f;
                                currentText.subtitleInitGravity = object.has("gravity") ? object.getInt("gravity") : 5;
                                currentText.subtitleInitIsGravity = object.has("isGravity") ? object.getInt("isGravity") : 1;
                                // Alignment comes from the config only while the entity has none
                                // (0). It defaults to 2 and is also kept as the initial alignment.
                                if (currentText.subtitleTextAlign == 0) {
                                    currentText.subtitleTextAlign = object.has("textAlign") ? object.getInt("textAlign") : 2;
                                    currentText.subtitleTextAlignInit = currentText.subtitleTextAlign;
                                }
                                // The template is scaled so that its configured width, times the
                                // config "scale", spans the GL view width. With glWidth 1080,
                                // scale 1 and width 540 this gives 2.0, so the cell below becomes
                                // round(540 * 2) = 1080 pixels wide.
                                currentText.subtitleScale = (g_glWidth * currentText.subtitleInitScale / currentText.subtitleWidth);
                                Logger.logInfo("", "textEntity.subtitleScale" + 1 + ":" + currentText.subtitleScale);

                                // Text size and cell size are the same rounded, scaled template
                                // size.
                                currentText.text_width = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                                currentText.text_height = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                                currentText.cellWidth = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                                currentText.cellHeight = Math.round(currentText.subtitleHeight * currentText.subtitleScale);

                                BitmapUtils.saveSubtitleBitmap(currentText, g_glWidth);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    subtitlePaths.add(currentText.subtitleTextPath);

                    // Same end-time fit as for a copied text. It runs after the config read, so a
                    // config without "duration" gives 0 and the end collapses onto seekStartX,
                    // unless maxDuration is 0 or less.
                    if (currentText.subtitleDuration != (endTime - seekStartX)) {
                        if (maxDuration <= currentText.subtitleDuration) {
                            endTime = maxDuration;
                        } else {
                            endTime = seekStartX + currentText.subtitleDuration;
                            if (endTime > maxDuration) {
                                endTime = maxDuration;
                            }
                        }
                        currentText.endTime = endTime;
                    }

                    // updateTextControls at the end sets this back to 1 for every non-null text.
                    currentText.subtitleIsFadeShow = 0;

                    // 如果模板的offset_x,offset_y没有编辑过,使用默认值
                    if (isUpdate || currentText.subtitleInitIsGravity == 1) {
                        // Gravity 1-9 places the cell on a 3x3 grid of the GL view
                        switch (currentText.subtitleInitGravity) {
                            // With glWidth 1080, glHeight 1920 and a 400 by 200 cell, gravity 9
                            // centres the cell at (880, 1820) and gravity 1 at (200, 100). Any
                            // other value keeps the offsets addText produced.
                            case 1: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = currentText.cellHeight / 2f;
                            }
                            break;
                            case 2: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = currentText.cellHeight / 2f;

                            }
                            break;
                            case 3: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = currentText.cellHeight / 2f;

                            }
                            break;
                            case 4: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 5: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 6: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight / 2.0f;

                            }
                            break;
                            case 7: {
                                currentText.offset_x = currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                            case 8: {
                                currentText.offset_x = glWidth / 2.0f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                            case 9: {
                                currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                                currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                            }
                            break;
                        }
                    }

                }

                // The border is the text size anchored at the origin; placement comes from the
                // pending center.
                int[] border = new int[4];
                border[0] = 0;
                border[1] = 0;
                border[2] = currentText.text_width;
                border[3] = currentText.text_height;


                IntLogger.log(IntLogAndReset.log(android.support.v4.media.e_2.a("findText.startTime : ").append(currentText.startTime).append(" | ")
                        .append(currentText.endTime).append(" | findText.text_width:").append(currentText.text_width)
                        .append(" | findText.text_height:"), currentText.text_height, "xxw", "glViewWidth:")
                        .append(glWidth).append(" | glViewHeight:"), glHeight, "xxw");
                int dirty = 0;
                // Assigned before addCell, so the new cell is created around the stored offset.
                puzzleView.pendingCenterX = currentText.offset_x;
                puzzleView.pendingCenterY = currentText.offset_y;
                PuzzleItem cell = puzzleView.addCell(title, border, dirty, u3dMode);



                FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                    @Override
                    public void onTapAction(PuzzleItem tokenItem) {
                       onPuzzleSelected(tokenItem);
                    }
                };
                FreePuzzleView.lockTapListener = new FreePuzzleView.LockTapListener() {
                    @Override
                    public void onLockTap(PuzzleItem tokenItem) {
                        Log.d("scl", "-----------1111111-------3741");
                        ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                    }
                };


                // The line count is read from the cell, so this must follow addCell.
                currentText.hightLines = cell.lineCount;
                currentText.setBorder(border);
                currentText.freeTextSize = currentText.size;
                cell.textPaint.setTextSize(currentText.freeTextSize);
                cell.textPaint.setColor(currentText.color);
                cell.setFont(null, currentText.font_type);

                puzzleView.refresh();
                timeline.isDragSelect = false;

                currentText.gVideoStartTime = (int) (seekStartX * 1000);
                currentText.gVideoEndTime = (int) (endTime * 1000);

                cell.startTime = currentText.gVideoStartTime;
                cell.endTime = currentText.gVideoEndTime;

                cell.flags = currentText.TextId;

                cell.transformCallback = new PuzzleItem.TransformCallback() {
                    @Override
                    public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                        // currentText is a field that the next call clears, so the callback does
                        // nothing while it is null.
                        if (currentText == null) return;
                        hasDragged = true;

                        // initCellPending lets one transform pull the cell back to the stored
                        // offset. The first time the truncated center y differs from offset_y, the
                        // flag is cleared and the cell is moved, so later drags are not
                        // overridden. The truncated int is compared with a float, so an offset_y
                        // of 100.5 counts as different from a center y of 100.7.
                        if (initCellPending) {
                            if ((int) cell.getCenter().y != currentText.offset_y) {
                                initCellPending = false;
                                Logger.logDebug("xxw2", android.support.v4.media.e_2.a("OnInitCell centerY:").append(cell.getCenter().y)
                                        .append("  | textPosY:").append(currentText.offset_y).toString());
                                puzzleView.moveCenterTo((int) currentText.offset_x, (int) currentText.offset_y);
                            }
                        }

                        // After the initial check the entity follows the cell: the cell's matrix
                        // and center become the stored transform and offset.
                        cell.matrix.getValues(currentText.matrix_value);
                        PointF p = cell.getCenter();
                        currentText.offset_x = p.x;
                        currentText.offset_y = p.y;

                        // With at most one text, every transform sets the cache flag. For a new
                        // non-template text it also seeks to startTime 250 ms later, but only if
                        // the player is outside [startTime, endTime).
                        if (mediaDatabase.getTextList().size() <= 1) {
                            FxConfig.useCacheFlagD0 = true;
                            if (!isUpdate && currentText.effectMode != 1) {
                                if (handler != null) {
                                    // Seek into the text's time range when the player is outside it
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (player != null) {
                                                if (!(player.getCurrentTime() >= currentText.startTime && player.getCurrentTime() < currentText.endTime)) {
                                                    seekPreview(currentText.startTime);
                                                }
                                            }
                                        }
                                    }, 250);
                                }
                            }
                        }
                        hasRendered = true;

                        Message message = new Message();
                        message.obj = currentText.effectMode;
                        message.what = 13;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                        Logger.logInfo("xxw", android.support.v4.media.e_2.a("cur myView.getRenderTime() : ")
                                .append(player.getCurrentTime()).toString());

                        copyTextValue(currentText);

                    }
                };

            }
        } else {

            String u3dPath;
            int u3dMode;
            // Outside an update only an explicit path makes a template; an empty one gives mode 0.
            if (!TextUtils.isEmpty(subtitleU3dPath)) {
                u3dPath = subtitleU3dPath;
                u3dMode = 1;
            } else {
                u3dPath = subtitleU3dPath;
                u3dMode = 0;
            }

            currentText = mediaDatabase.addText(u3dMode, title, defaultPositionX, selectedClipIndex,
                    offsetX, offsetY, 0.0F, seekStartX, endTime, defaultStyle, player.getView().getX(), player.getView().getY(),
                    glWidth, glHeight, isBoldText, isFocused, isItalicText, maxAlpha, minAlpha);
            if (currentText == null) {
                ToastHelper.showToastResGravity(com.milelia.screenrecorder.capture.R.string.editor_text_info2, -1, 0);
                return false;
            }
            if (u3dMode == 1) {
                //视频模板 u3d
                currentText.subtitleU3dPath = u3dPath;
                currentText.subtitleU3dId = subtitleU3dId;

                // 视频模板 引用config配置参数由playerview配置的宽高来决定是否缩放
                int g_glWidth = glWidth;
                if (currentText != null) {
                    try {
                        // Same config read as in the update branch; a failure is printed and the
                        // text is still added.
                        String path = currentText.subtitleU3dPath + "config.json";
                        String config = FileTextUtils.readFileText(path);
                        if (config != null) {
                            JSONObject object = new JSONObject(config);
                            currentText.effectMode = 1;
                            currentText.subtitleDuration = object.has("duration") ? object.getInt("duration") / 1000f : 0f;
                            currentText.subtitleEditorTime = object.has("editorTime") ? object.getInt("editorTime") / 1000f : 0f;
                            currentText.subtitleWidth = object.has("width") ? (float) object.getDouble("width") : 0f;
                            currentText.subtitleHeight = object.has("height") ? (float) object.getDouble("height") : 0f;
                            currentText.subtitleTextWidth = object.has("textWidth") ? (float) object.getDouble("textWidth") : 0f;
                            currentText.subtitleTextHeight = object.has("textHeight") ? (float) object.getDouble("textHeight") : 0f;
                            currentText.subtitleInitScale = object.has("scale") ? (float) object.getDouble("scale") : 1f;
                            currentText.subtitleInitGravity = object.has("gravity") ? object.getInt("gravity") : 5;
                            currentText.subtitleInitIsGravity = object.has("isGravity") ? object.getInt("isGravity") : 1;
                            if (currentText.subtitleTextAlign == 0) {
                                currentText.subtitleTextAlign = object.has("textAlign") ? object.getInt("textAlign") : 2;
                                currentText.subtitleTextAlignInit = currentText.subtitleTextAlign;
                            }
                            currentText.subtitleScale = (g_glWidth * currentText.subtitleInitScale / currentText.subtitleWidth);
                            Logger.logInfo("", "textEntity.subtitleScale" + 1 + ":" + currentText.subtitleScale);
                            currentText.text_width = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                            currentText.text_height = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                            currentText.cellWidth = Math.round(currentText.subtitleWidth * currentText.subtitleScale);
                            currentText.cellHeight = Math.round(currentText.subtitleHeight * currentText.subtitleScale);
                            BitmapUtils.saveSubtitleBitmap(currentText, g_glWidth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                subtitlePaths.add(currentText.subtitleTextPath);

                // Same end-time fit; a config without "duration" leaves the end at seekStartX when
                // maxDuration is above 0.
                if (currentText.subtitleDuration != (endTime - seekStartX)) {
                    if (maxDuration <= currentText.subtitleDuration) {
                        endTime = maxDuration;
                    } else {
                        endTime = seekStartX + currentText.subtitleDuration;
                        if (endTime > maxDuration) {
                            endTime = maxDuration;
                        }
                    }
                    currentText.endTime = endTime;
                }

                currentText.subtitleIsFadeShow = 0;

                // 如果模板的offset_x,offset_y没有编辑过,使用默认值
                if (isUpdate || currentText.subtitleInitIsGravity == 1) {
                    // Gravity 1-9 places the cell on a 3x3 grid of the GL view
                    switch (currentText.subtitleInitGravity) {
                        // Same 3x3 placement: gravity 5 centres the cell in the GL view, and
                        // values outside 1 to 9 keep the addText offsets.
                        case 1: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = currentText.cellHeight / 2f;
                        }
                        break;
                        case 2: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = currentText.cellHeight / 2f;

                        }
                        break;
                        case 3: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = currentText.cellHeight / 2f;

                        }
                        break;
                        case 4: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 5: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 6: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight / 2.0f;

                        }
                        break;
                        case 7: {
                            currentText.offset_x = currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                        case 8: {
                            currentText.offset_x = glWidth / 2.0f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                        case 9: {
                            currentText.offset_x = glWidth - currentText.cellWidth / 2f;
                            currentText.offset_y = glHeight - currentText.cellHeight / 2f;

                        }
                        break;
                    }
                }

            }

            int[] border = new int[4];
            border[0] = 0;
            border[1] = 0;
            border[2] = currentText.text_width;
            border[3] = currentText.text_height;

            IntLogger.log(IntLogAndReset.log(android.support.v4.media.e_2.a("findText.startTime : ").append(currentText.startTime).append(" | ")
                    .append(currentText.endTime).append(" | findText.text_width:").append(currentText.text_width)
                    .append(" | findText.text_height:"), currentText.text_height, "xxw", "glViewWidth:")
                    .append(glWidth).append(" | glViewHeight:"), glHeight, "xxw");

            int dirty = 0;
            // Must be set before addCell so the cell starts at the computed offset.
            puzzleView.pendingCenterX = currentText.offset_x;
            puzzleView.pendingCenterY = currentText.offset_y;
            PuzzleItem cell = puzzleView.addCell(title, border, dirty, u3dMode);



            FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
                @Override
                public void onTapAction(PuzzleItem tokenItem) {
                    onPuzzleSelected(tokenItem);
                }
            };
            FreePuzzleView.lockTapListener = new FreePuzzleView.LockTapListener() {
                @Override
                public void onLockTap(PuzzleItem tokenItem) {
                    Log.d("scl", "-----------1111111-------3741");
                    ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
                }
            };

            currentText.hightLines = cell.lineCount;
            currentText.setBorder(border);
            currentText.freeTextSize = currentText.size;
            cell.textPaint.setTextSize(currentText.freeTextSize);
            cell.textPaint.setColor(currentText.color);
            cell.setFont(null, currentText.font_type);
            puzzleView.refresh();
            timeline.isDragSelect = false;

            currentText.gVideoStartTime = (int) (seekStartX * 1000);
            currentText.gVideoEndTime = (int) (endTime * 1000);

            cell.startTime = currentText.gVideoStartTime;
            cell.endTime = currentText.gVideoEndTime;

            cell.flags = currentText.TextId;

            cell.transformCallback = new PuzzleItem.TransformCallback() {
                @Override
                public void applyTransform(float[] mTMatrix, Matrix cPickMatrix) {
                    // Skips every update once the next call has cleared currentText.
                    if (currentText == null) return;
                    hasDragged = true;

                    if (initCellPending) {
                        if ((int) cell.getCenter().y != currentText.offset_y) {
                            initCellPending = false;
                            Logger.logDebug("xxw2", android.support.v4.media.e_2.a("OnInitCell centerY:").append(cell.getCenter().y)
                                    .append("  | textPosY:").append(currentText.offset_y).toString());
                            puzzleView.moveCenterTo((int) currentText.offset_x, (int) currentText.offset_y);
                        }
                    }

                    cell.matrix.getValues(currentText.matrix_value);
                    PointF p = cell.getCenter();
                    currentText.offset_x = p.x;
                    currentText.offset_y = p.y;

                    if (mediaDatabase.getTextList().size() <= 1) {
                        FxConfig.useCacheFlagD0 = true;
                        if (!isUpdate && currentText.effectMode != 1) {
                            if (handler != null) {
                                // Seek into the text's time range when the player is outside it
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player != null) {
                                            if (!(player.getCurrentTime() >= currentText.startTime && player.getCurrentTime() < currentText.endTime)) {
                                                seekPreview(currentText.startTime);
                                            }
                                        }
                                    }
                                }, 250);
                            }
                        }
                    }
                    hasRendered = true;

                    Message message = new Message();
                    message.obj = currentText.effectMode;
                    message.what = 13;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    Logger.logInfo("xxw", android.support.v4.media.e_2.a("cur myView.getRenderTime() : ")
                            .append(player.getCurrentTime()).toString());

                    copyTextValue(currentText);

                }
            };

        }

        // A new non-template text whose range does not contain the timeline position moves the
        // preview and timeline to its start. The range end is exclusive.
        if (!isUpdate && currentText.effectMode != 1) {
            if (timeline.getMsecForTimeline() < currentText.gVideoStartTime || timeline.getMsecForTimeline() >= currentText.gVideoEndTime) {
                seekPreview(seekStartX);
                timeline.setTimelineByMsec((int) ((seekStartX) * 1000));
            }
        }

        // Recomputed from the entity's own times. The copied-text path sets no gVideo times
        // earlier, so this fills them in for that path as well.
        currentText.gVideoStartTime = (int) (currentText.startTime * 1000);
        currentText.gVideoEndTime = (int) (currentText.endTime * 1000);
        timeline.currentTextEntity = currentText;
        timeline.invalidate();

        updateTextControls(currentText);

        if (currentText != null) {
            if (confirmButton2 != null) {
                showPopup(confirmButton2);
            }
        }

        if (puzzleView != null) {
            // Touch dragging is switched off and the current item's handles are shown once the
            // cell exists.
            puzzleView.setTouchDrag(false);
            PuzzleItem tokenItem = puzzleView.getTokenList().currentItem;
            if (tokenItem != null) {
                tokenItem.hideHandles = false;
            }
        }

        timeline.setLock(false);
        isDragOutOfTimeline = false;
        // Shown regardless of the lock and drag checks inside updateTextControls.
        confirmButton2.setVisibility(View.VISIBLE);
        return true;

    }

    /**
     * Syncs the confirm and cancel buttons with the current text. A non-null text is marked as
     * fade-shown, and the buttons appear only when the drag stayed on the timeline and the
     * timeline is unlocked. The tip is skipped during export. A null text hides both buttons.
     * confirmButton is enabled in either case.
     */
    public final void updateTextControls(TextEntity text) {
        if (text != null) {

            text.subtitleIsFadeShow = 1;
            if (!isDragOutOfTimeline && !timeline.locked) {
                confirmButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            if (!exportInProgress) {
                showPopupTip();
            }


        } else {
            confirmButton2.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }



        if (!confirmButton.isEnabled()) {
            confirmButton.setEnabled(true);
        }

    }
}
