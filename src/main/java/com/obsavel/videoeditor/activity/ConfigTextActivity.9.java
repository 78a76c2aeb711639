package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import java.util.ArrayList;
import java.util.List;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import app.download.DownloadCallback;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export.VideoRenderController;
import app.listeners.ImageViewHelper;
import app.listeners.TextConfirmClickListener;
import app.util3.DialogUtils;
import analytics3.DebugLog;
import media.util.BitmapUtils;

/**
 * Screen for adding and styling text overlays on the video: it handles the timeline callbacks, the
 * style buttons, the bottom bar and the placement of text cells over the preview.
 */
public class ConfigTextActivity extends BaseActivity implements TextTimelineView.OnTimelineListener, DownloadCallback {
    /**
     * Video preview player.
     */
    public VideoRenderController player;
    /**
     * Short name for the activity.
     */
    public ConfigTextActivity activityContext;
    public PuzzleItem curPuzzleItem;
    public FreePuzzleView puzzleView;
    public int count = 0;
    public FrameLayout fl_text_container;
    public SeekBar seekbar_alpha;
    public TextTimelineView timeline;
    public TextView tv_current_move_time;
    /**
     * Selected text metadata.
     */
    public TextEntity currentText;
    /**
     * Selected text index.
     */
    public int seletetextIndex = -1;
    public MediaDatabase mediaDatabase;
    public RecyclerView rv_select_text_font;
    public ImageButton ib_add_text;
    public Button btn_action_text;
    public RadioGroup radioGroup;
    public List<String> subtitlePath = new ArrayList<>();
    public int effectIndex;

    public ImageView raiseButton;
    public ImageView boldButton2;
    public ImageView shadowButton;
    public ImageView skewButton;
    public boolean isItalic = false;
    public boolean hasRendered = false;
    public MediaClip currentClip;
    public FxMoveDragEntity dragEntity = null;

    public static boolean isActivityRunning;
    public static int glWidth;
    public static int glHeightConfig;
    public Handler handler;

    /**
     * Handles the italic, alignment, bold and shadow buttons for the selected text. A click does
     * nothing when no text is selected.
     */
    public class TextStyleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            /**
             * 点击过快控制
             * true:不可点击
             * false:可以点击
             */
            VideoEditorApplication.getInstance();
            // Clicks that come too fast after the previous one are dropped, so a double tap cannot
            // toggle a style twice.
            if (VideoEditorApplication.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_text_skew:
                    if (currentText != null) {
                        currentText.isSkew = !currentText.isSkew;

                        refreshTitle(currentText.title);
                        if (currentText.isSkew) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_italic_press, skewButton);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_italic, skewButton);
                        }
                    }
                    break;
                case R.id.iv_text_align_left:
                    if (currentText != null) {
                        // Picking the alignment that is already set returns early, so nothing is
                        // re-rendered and no message is sent.
                        if (currentText.subtitleTextAlign == 1) {
                            return;
                        }
                        currentText.subtitleTextAlign = 1;


                        // In effect mode 1 the subtitle bitmap is saved again at glWidth, and each
                        // saved path is appended to subtitlePath.
                        if (currentText.effectMode == 1){
                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        // Message 13 carries the effect mode so the handler can redraw the text
                        // with the new alignment.
                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        handler.sendMessage(msg);

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                case R.id.iv_text_align_center:
                    if (currentText != null) {
                        if(currentText.subtitleTextAlign == 2){
                            return;
                        }
                        currentText.subtitleTextAlign = 2;

                        if (currentText.effectMode == 1){

                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                case R.id.iv_text_align_right:
                    if (currentText != null) {
                        if(currentText.subtitleTextAlign == 3){
                            return;
                        }
                        currentText.subtitleTextAlign = 3;

                        if (currentText.effectMode == 1){
                            BitmapUtils.saveSubtitleBitmap(currentText,glWidth);
                            subtitlePath.add(currentText.subtitleTextPath);
                        }

                        Message msg = new Message();
                        msg.obj = currentText.effectMode;
                        msg.what = 13;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }

                        updateAlignButtons(currentText.subtitleTextAlign);
                        copyTextValue(currentText);
                    }
                    break;
                case R.id.iv_text_bold:
                    if (currentText != null) {
                        currentText.isBold = !currentText.isBold;

                        refreshTitle(currentText.title);
                        if (currentText.isBold) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_bold_press, boldButton2);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_bold, boldButton2);
                        }
                    }
                    break;
                case R.id.iv_text_shadow:
                    if (currentText != null) {
                        currentText.isShadow = !currentText.isShadow;

                        refreshTitle(currentText.title);
                        if (currentText.isShadow) {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_shadow_press, shadowButton);
                        } else {
                            ImageViewHelper.setDrawableFromResource(ConfigTextActivity.this, R.drawable.subtitle_btn_shadow, shadowButton);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the preview, preview-container and add-text buttons. Each one does nothing until the
     * player exists.
     */
    public class BottomBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_preview_conf_text:
                    // 返回操作
                    if (player == null) {
                        return;
                    }
                    isActivityRunning = false;
                    hasRendered = false;
                    if (!player.isPlaying()) {
                        // If the timeline is still fast-scrolling, the scroll is stopped first and
                        // the editing state is left 500 ms later. Otherwise it is left at once.
                        if (timeline.getFastScrollMovingState()) {
                            timeline.setFastScrollMoving(false);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setTextEditingState(ConfigTextActivity.this, false);
                                }
                            }, 500L);
                        } else {
                            setTextEditingState(ConfigTextActivity.this, false);
                        }
                    }
                    break;
                case R.id.fl_preview_container_conf_text:
                    if (player == null) {
                        return;
                    }
                    isActivityRunning = true;
                    if (player.isPlaying()) {
                        setTextEditingState(ConfigTextActivity.this, true);
                    }
                    break;
                case R.id.ib_add_text_conf_text:
                    if (player == null) {
                        return;
                    }
                    // The add button stays disabled while the checks run, and every exit below
                    // turns it back on.
                    ib_add_text.setEnabled(false);
                    if (player.isPlaying()) {
                        ib_add_text.setEnabled(true);
                    }
                    // Adding is refused when the timeline has no room at the current position.
                    if (!mediaDatabase.requestMultipleSpace(timeline.getMsecForTimeline(), timeline.getDurationMsec())) {
                        ToastHelper.showToastRes(R.string.timeline_not_space);
                        ib_add_text.setEnabled(true);
                        return;
                    }
                    // Count the texts shown at the current playback time
                    BaseTimelineView timelineView = timeline;
                    // The player time is in seconds and is truncated to whole milliseconds, e.g.
                    // 2.5009 s becomes 2500.
                    int curTimeMs = (int) (player.getCurrentTime() * 1000.0F);
                    MediaDatabase database = timelineView.mediaDatabase;
                    int sum = 0;
                    if (database != null && database.getTextList() != null) {
                        for (TextEntity textEntity : timelineView.mediaDatabase.getTextList()) {
                            // The start is inclusive and the end exclusive, so a text ending
                            // exactly now is not counted.
                            if (curTimeMs >= textEntity.gVideoStartTime && curTimeMs < textEntity.gVideoEndTime) {
                                sum++;
                            }
                        }
                    }
                    // At most 5 texts may overlap at one moment. sum counts the existing ones, so
                    // sum + 1 is the count after this add, and only counts of 2 to 5 are logged.
                    if(sum>=5){
                        ToastHelper.showToastRes(R.string.text_count_limit_info);
                        ib_add_text.setEnabled(true);
                        DebugLog.log("EDITOR_ADD_TEXT_SHOW_TOAST");
                        return;
                    }else if(sum+1==2){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_2");
                    }else if(sum+1==3){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_3");
                    }else if(sum+1==4){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_4");
                    }else if(sum+1==5){
                        DebugLog.log("EDITOR_ADD_TEXT_SAMETIME_5");
                    }
                    // Playback is paused before the input dialog opens, so the new text is placed
                    // at a fixed time.
                    player.markPaused();
                    Dialog newTextDialog = DialogUtils.createInputDialog(activityContext,null,null);
                    EditText dialog_edittext = (EditText) newTextDialog.findViewById(R.id.dialog_edit);
                    Button okButton = (Button) newTextDialog.findViewById(R.id.bt_dialog_ok);
                    okButton.setOnClickListener(new TextConfirmClickListener(ConfigTextActivity.this, okButton, dialog_edittext, newTextDialog));
                    Button button2 = (Button) newTextDialog.findViewById(R.id.bt_dialog_cancel);

                    button2.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
                    ib_add_text.setEnabled(true);
                    btn_action_text.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves every text visible now to its position scaled to the current GL size, then focuses and
     * places the selected text. When the selected text was laid out at another size, its size is
     * rescaled as well. It does nothing without a focused cell and a selected text.
     */
    public final void syncFreeCellMatrix(boolean isEnterPuzzle){
        // 设置自由拼图matrix
        PuzzleItem focusPuzzleItem=puzzleView.getTokenList().focusedItem;
        if (focusPuzzleItem != null && currentText != null) {
            float currentTextModifyViewWidth=currentText.textModifyViewWidth;
            // A width or height of 0 means none was recorded, so the current size is used. That
            // gives a ratio of 1 and avoids dividing by zero.
            if(currentTextModifyViewWidth==0){
                currentTextModifyViewWidth=glWidth;
            }
            float currentTextModifyViewHeight=currentText.textModifyViewHeight;
            if(currentTextModifyViewHeight==0){
                currentTextModifyViewHeight=glHeightConfig;
            }
            // Uniform scale from the size the text was edited at to the current view. For example,
            // 1080x1920 shown at 540x960 gives min(0.5, 0.5) = 0.5.
            float fScale = Math.min((float) (glWidth / currentTextModifyViewWidth),
                    (float) (glHeightConfig / currentTextModifyViewHeight));
            float cur_time=player.getCurrentTime();
            for (TextEntity paint : mediaDatabase.getTextList()) {
                // Every text is reset to 0 here, and only the selected text is set to 1 after the
                // loop.
                paint.subtitleIsFadeShow=0;
                if (paint.id == currentText.id) {
                    continue;
                }
                if(paint.moveDragList.size()==0){
                    continue;
                }
                // cur_time is in seconds. Only texts showing now are moved, with the start
                // inclusive and the end exclusive.
                if(cur_time<paint.startTime || cur_time>=paint.endTime){
                    continue;
                }
                // The cell for this text is focused so that moveCellTo acts on it.
                puzzleView.getTokenList().focusItem(0, paint.TextId);
                float x=paint.offset_x;
                float y=paint.offset_y;
                if(paint.moveDragList.size()>0){
                    // A drag keyframe at the current time takes priority over the static offset.
                    FxMoveDragEntity entity=findMoveDragAt(paint,cur_time);
                    if(entity!=null){
                        x=entity.posX;
                        y=entity.posY;
                    }
                }
                // The stored coordinates are scaled from the view size they were saved in to the
                // current GL size.
                x=x*glWidth/currentTextModifyViewWidth;
                y=y*glHeightConfig/currentTextModifyViewHeight;
                PointF pf=focusPuzzleItem.getCenter();
                // Centers are compared as truncated integers, so moves of less than a pixel are
                // skipped.
                if((int)pf.x==(int)(x) && (int)pf.y==(int)(y))
                {
                    continue;
                }
                puzzleView.moveCellTo(x, y);
            }
            currentText.subtitleIsFadeShow=1;
            // The selected text is focused last, so it stays the focused cell after this method.
            puzzleView.getTokenList().focusItem(0, currentText.TextId);
            float x=currentText.offset_x;
            float y=currentText.offset_y;
            FxMoveDragEntity entity=null;
            if(currentText.moveDragList.size()>0){
                entity=findMoveDragAt(currentText,cur_time);
                if(entity!=null){
                    x=entity.posX;
                    y=entity.posY;
                }
            }
            x=x*glWidth/currentTextModifyViewWidth;
            y=y*glHeightConfig/currentTextModifyViewHeight;
            boolean isSetMatrix=false;
            PointF pf=focusPuzzleItem.getCenter();
            // The cell is moved only when its center differs from the target position.
            if((int)pf.x==(int)x && (int)pf.y==(int)y)
            {
            }else {
                puzzleView.moveCellTo(x, y);
                isSetMatrix = true;
            }
            if(fScale!=1.0f) {
                puzzleView.scaleAndRotateCell(fScale, fScale, 0f);
                isSetMatrix=true;
            }
            if(isSetMatrix){
                // Size and scale are multiplied once, then the stored view size is set to the
                // current one. A later call then gets fScale 1 and does not shrink or grow the
                // text again.
                if(currentText.textModifyViewWidth != glWidth || currentText.textModifyViewHeight != glHeightConfig){
                    currentText.size *= fScale;
                    if (currentText.effectMode == 1){
                        currentText.subtitleScale *= fScale;
                    }
                    currentText.textModifyViewWidth = glWidth;
                    currentText.textModifyViewHeight = glHeightConfig;
                }
                // With a drag keyframe in effect the position comes from the keyframe, so the
                // static matrix is saved only when there is none.
                if(entity==null){
                    focusPuzzleItem.matrix.getValues(currentText.matrix_value);
                }
            }

            // Only on entry is the same redraw message 13 sent that the alignment buttons send.
            if(isEnterPuzzle){
                Logger.debug("SubtitleByStyle","setFreeCellMatrix() findText.subtitleIsFadeShow:"+currentText.subtitleIsFadeShow);
                Message msg = new Message();
                msg.obj = currentText.effectMode;
                msg.what = 13;
                if(handler!=null){
                    handler.sendMessage(msg);
                }

            }
        }
    }

}
