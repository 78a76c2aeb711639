/*
 * Turns gestures on the text overlay into edits of the activity's selected text. When a selected
 * cell is touched, onTouchDown starts playback and sets isMoveDrag. Each move in onTransform then
 * records a FxMoveDragEntity from the previous entry's end to the current play time, and
 * onTransformEnd closes the path, sets the text's end time and seeks there. Without recording, a
 * move overwrites the path entry covering the current time. Rotate and scale gestures update size,
 * scale and rotation, and taps switch the selected text or open a title edit dialog. All shared
 * state lives in activity fields.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import java.util.ArrayList;

import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.capture.ui.Logger;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import app.export2.FloatLogger;

/**
 * Keeps no state of its own: every callback reads and writes activity fields, so a recorded drag
 * depends on the call order onTouchDown, then onTransform moves, then onTransformEnd.
 */
public class TextTouchListener implements FreePuzzleView.GestureListener {

    public final ConfigTextActivity activity;

    public TextTouchListener(final ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGestureEnd() {
        if(activity.currentText != null){
            activity.startTime = activity.currentText.subtitleScale;
            this.activity.copyTextValue(activity.currentText);
        }
    }

    @Override
    public void onTransformEnd(int state, Matrix matrix, float scale_sx, float scale_sy, float rotation, float posX, float posY, boolean isUp, boolean isFlip) {
        activity.hasDragged = true;
        if(activity.currentText != null){
            if (state == 3) {
                FloatLogger.logFloat(new StringBuilder().append("onUpDateChanged rotate_init: ").append(activity.currentText.rotate_init)
                                .append(" | rotationChange:"),
                        activity.currentText.rotate_rest,
                        "Text");
            } else {
            /*当字幕拖拽图标移动时，并且字幕有拖拽线的时候才记录拖拽线，如果没有拖拽线，则改变相应的字幕的位置数*/
                if(activity.isMoveDrag){
                    // Clearing the flag ends recording, so later moves edit path entries instead
                    // of appending new ones, and onCellTap no longer returns early.
                    activity.isMoveDrag = false;
                    //禁止生成拖拽SELECTION
                    activity.puzzleView.resetTouchState();
                    activity.timeline.setIsDragSelect(false);
                    // Playback was started by onTouchDown for recording; pausing holds the play
                    // time at the end of the recorded path.
                    if(activity.player.isPlaying()){
                        activity.player.markPaused();
                    }
                    if(activity.dragEntities != null && activity.dragEntities.size() > 0){
                        float currentTime = activity.player.getCurrentTime();
                        // A positive play time closes the path with one last entry ending now; at
                        // play time 0 the last recorded entry is reused instead.
                        if(currentTime > 0){
                            activity.dragEntity = new FxMoveDragEntity(0, currentTime, posX, posY);

                            // The start is taken from the previous entry's end so the entries stay
                            // contiguous.
                            activity.dragEntity.startTime = activity.dragEntities.get(activity.dragEntities.size() - 1).endTime;
                            // Forces the closing entry to end at least 0.5 s after the text
                            // starts: with text start 2.0 and play time 2.3, endTime becomes 2.5.
                            if(activity.dragEntity.endTime - activity.currentText.startTime < 0.5f){
                                activity.dragEntity.endTime = activity.currentText.startTime + 0.5f;
                            }
                            activity.dragEntities.add(activity.dragEntity);
                        }else{
                            activity.dragEntity = activity.dragEntities.get(activity.dragEntities.size() - 1);
                        }
                        //赋值前确保时间大于原始的时间，如果小于则默认点击结束时间为原始的时间
                        if(activity.dragEntity.endTime >= activity.originalEndTime)
                            activity.currentText.endTime = activity.dragEntity.endTime;
                        else
                            activity.currentText.endTime = activity.originalEndTime;

                        // gVideoEndTime mirrors endTime in milliseconds, truncated by the int
                        // cast: 4.2567 s gives 4256.
                        activity.currentText.gVideoEndTime = (int) (1000 * activity.currentText.endTime);

                        // When the text already had path entries, onTransform appended the earlier
                        // samples live, so only the closing entry is added; otherwise the whole
                        // recorded buffer is copied in here.
                        if(activity.currentText.moveDragList.size() > 0){
                            activity.currentText.moveDragList.add(activity.dragEntity);
                        }else{
                            activity.currentText.moveDragList.addAll(activity.dragEntities);
                        }
                    }else{
                        // No samples were recorded, so the end time that onTouchDown stretched is
                        // put back.
                        activity.currentText.endTime = activity.originalEndTime;
                        activity.currentText.gVideoEndTime = (int) (1000 * activity.currentText.endTime);
                    }
                    // Dropping the buffers makes the next recording start from a fresh list
                    // created in onTouchDown.
                    activity.dragEntities = null;
                    activity.dragEntity = null;
                    // The seek runs 100 ms later on the handler's thread; the text may have been
                    // deselected by then, hence the null check.
                    activity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(activity.currentText == null){
                                return;
                            } else {
                                // 跳到字幕的结尾，因为字幕的结尾为下一帧，所以写小一点，确保不跳到下一帧
                                final float getTime = activity.currentText.endTime - 0.001F;
                                // Subtracting 0.001 s keeps the seek inside the text: endTime 5.0
                                // seeks the preview to 4.999 s and the timeline to 4999 ms.
                                activity.seekPreview(getTime);
                                activity.timeline.seekTo((int)(getTime * 1000), false);
                                activity.durationText.setText(SystemUtility.getTimeMinSecFormt((int)(getTime * 1000)));
                                // The touched cell's reserved and extra fields receive the text's
                                // start and end in milliseconds, so the cell carries the same span
                                // as the text.
                                final PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
                                if(item != null){
                                    item.reserved = activity.currentText.gVideoStartTime;
                                    item.extra = activity.currentText.gVideoEndTime;
                                }
                            }
                            activity.syncFreeCellMatrix(false);
                        }
                    }, 100);
                }else{
                    // Without recording, the drag edits the existing path. Before the first
                    // entry's start, the first entry moves. At or after the last entry's end, the
                    // last one moves. Otherwise the entry whose [start, end) holds the play time
                    // moves. The loop stops at the first entry starting later, so it relies on
                    // entries ordered by start time.
                    int size = activity.currentText.moveDragList.size();
                    if (size > 0) {
                        float currentTime = activity.player.getCurrentTime();
                        FxMoveDragEntity fxMoveDragEntity = activity.currentText.moveDragList.get(0);
                        if (fxMoveDragEntity == null) {
                            return;
                        }
                        if (currentTime <= fxMoveDragEntity.startTime) {
                            fxMoveDragEntity.posX = posX;
                            fxMoveDragEntity.posY = posY;
                        } else {
                            FxMoveDragEntity lastFxMoveDragEntity = activity.currentText.moveDragList
                                    .get(size - 1);
                            if (lastFxMoveDragEntity != null && currentTime >= lastFxMoveDragEntity.endTime) {
                                lastFxMoveDragEntity.posX = posX;
                                lastFxMoveDragEntity.posY = posY;
                            } else {
                                for (FxMoveDragEntity moveDragEntity : activity.currentText.moveDragList) {
                                    if (moveDragEntity == null) {
                                        continue;
                                    }
                                    float start = moveDragEntity.startTime;
                                    if (currentTime >= start && currentTime < moveDragEntity.endTime) //移动拖拽线中间的点
                                    {
                                        moveDragEntity.posX = posX;
                                        moveDragEntity.posY = posY;
                                    } else if (start > currentTime) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Offsets are truncated before storage, e.g. 120.7 becomes 120, and the gesture
                // matrix values are copied into the text's array.
                activity.currentText.offset_x = (int) posX;
                activity.currentText.offset_y = (int) posY;
                matrix.getValues(activity.currentText.matrix_value);

                // Message 25 with the effect mode is sent only while isUp is false.
                if (!isUp) {
                    Message msg = new Message();
                    msg.obj = activity.currentText.effectMode;
                    msg.what = 25;
                    activity.handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onTouchDown(boolean isSelected) {
        if (null != activity.currentText && activity.player != null
                && activity.clipManager != null) {
            // For effectMode 0 the current font size becomes the base that a rotate/scale gesture
            // multiplies by scale_sx.
            if (activity.currentText.effectMode == 0) {
                activity.defaultPositionX = activity.currentText.size;
            }

            // Captures the base scale at touch down, as onGestureEnd does, so scaling starts from
            // the current value.
            activity.startTime = activity.currentText.subtitleScale;
            if (isSelected) {
                activity.dragEntities = new ArrayList<>();
                activity.dragStartTime = activity.player.getCurrentTime();
                activity.originalEndTime = activity.currentText.endTime;

                // Keeps the path entries that start at or before the touch time and stops at the
                // first entry that starts later and ends after it, so recording overwrites the
                // rest. Example: entries [0,1], [1,2], [2,3] with a touch at 1.5 keep the first
                // two, and dragStartTime moves to 2.0.
                if (activity.currentText.moveDragList.size() > 0) {
                    ArrayList<FxMoveDragEntity> dragEntityArrayList = new ArrayList<>();
                    for (FxMoveDragEntity dragEntity : activity.currentText.moveDragList) {
                        if (dragEntity == null) {
                            continue;
                        }

                        if (dragEntity.startTime <= activity.dragStartTime) {
                            dragEntityArrayList.add(dragEntity);
                        } else if (dragEntity.endTime > activity.dragStartTime) {
                            break;
                        }
                    }
                    if (dragEntityArrayList.size() > 0) {
                        activity.dragStartTime = dragEntityArrayList
                                .get(dragEntityArrayList.size() - 1).endTime;
                    } else if(activity.puzzleView.getTokenList() != null && activity.puzzleView.getTokenList().touchedCell != null){
                        final PointF anchor = activity.puzzleView.getTokenList().touchedCell.getCenter();
                        activity.currentText.offset_x = anchor.x;
                        activity.currentText.offset_y = anchor.y;
                    } //如果初始坐标在移动片段中没找到，则设置为移动到第一次点击的地方，防止从原始位置开始移动

                    // The shortened list replaces the text's path. If it is empty, onTransform
                    // leaves samples only in dragEntities until onTransformEnd copies them.
                    activity.currentText.moveDragList = dragEntityArrayList;
                }
                // During recording the text is stretched to 0.01 s before the timeline end so it
                // stays visible while playback runs; onTransformEnd sets the real end.
                activity.currentText.endTime = activity.clipManager.getTimelineData().totalDuration - 0.01F;

                activity.hasRendered = false;
                Message msg = new Message();
                msg.obj = activity.currentText.effectMode;
                msg.what = 13;
                activity.handler.sendMessage(msg);
                // Playback runs during recording so each move sample gets a later play time than
                // the one before.
                if (!activity.player.isPlaying()) {
                    activity.player.startPlayback();
                }
                // Setting isMoveDrag last means onTransform records samples only after the buffers
                // and the start time above are ready.
                activity.isMoveDrag = true;
            }
        }
    }

    @Override
    public void onEmptyTap(float x, float y) {
        if(null != activity.currentText && activity.player != null && activity.puzzleView.getTokenList() != null){
            float timestamp = activity.player.getCurrentTime();
            timestamp *= 1000;
            final PuzzleItem item = activity.puzzleView.getTokenList().pickCell(0, activity.currentText.TextId, (int) timestamp, x, y);

            if(item != null && activity.currentText.TextId != item.flags){
                if(activity.puzzleView != null){
                    activity.puzzleView.setTouchDrag(true);
                }

                // The tapped cell's handles are hidden and the timeline is locked, which makes the
                // next onCellTap only set isDirty instead of opening the edit dialog.
                item.hideHandles = true;
                activity.timeline.setLock(true);
                activity.timeline.invalidate();

                // subtitleIsFadeShow is cleared on the old text and set on the new one, so only
                // the selected text has it at 1.
                activity.currentText.subtitleIsFadeShow = 0;

                // The cell's flags value serves as the text id, as the comparison with TextId
                // above assumes.
                activity.currentText = activity.timeline.findTextById(item.flags);

                if(null != activity.currentText)
                {
                    activity.currentText.subtitleIsFadeShow = 1;
                    activity.timeline.setCurTextEntity(activity.currentText);
                    activity.puzzleView.getTokenList().selectCell(0, activity.currentText.TextId);

                    // On the first selection, a text whose stored edit-view size differs from the
                    // current GL size gets an extra matrix sync before the sync below.
                    if (activity.hasSelectedText == false) {
                        if (activity.currentText.textModifyViewWidth != ConfigTextActivity.glWidth || activity.currentText.textModifyViewHeight != ConfigTextActivity.glHeight){
                            activity.syncFreeCellMatrix(false);
                        }
                    }

                    activity.syncFreeCellMatrix(activity.currentText.effectMode == 1);
                    activity.hasSelectedText = true;
                    activity.puzzleView.setIsDrawShow(true);
                    activity.mediaDatabase.updateTextSort(activity.currentText);// 更新对应的数据
                    activity.copyTextValue(activity.currentText);
                }
            }

        }
    }

    @Override
    public void onCellTap() {
        // Taps during a recorded drag are ignored entirely.
        if (activity.isMoveDrag) {
            return;
        }
        // A tap while onEmptyTap's lock is active and isDirty is false only sets isDirty; because
        // the lock is released below, the next tap opens the dialog.
        if (!activity.isDirty && activity.timeline.locked) {
            activity.isDirty = true;
        } else {
            activity.isDirty = false;
            // With no selection, the text at the current play time is used.
            if (null == activity.currentText) {
                activity.currentText = activity.timeline.findTextAtSeconds(activity.player
                        .getCurrentTime());
            }
            if (null != activity.currentText) {
                final Dialog dialog = DialogUtils.createInputDialog(activity.activityContext, null, null);

                final EditText editText = dialog
                        .findViewById(R.id.dialog_edit);
                // A null title becomes an empty string so the cursor can be placed at its length.
                if (null == activity.currentText.title) {
                    activity.currentText.title = "";
                }
                editText.setText(activity.currentText.title);
                editText.setSelection(activity.currentText.title.length());// 设置光标位置

                Button btnOk = dialog
                        .findViewById(R.id.bt_dialog_ok);
                // Confirmation goes to TextConfirmClickListener2 with the dialog and the field;
                // the cancel button only gets its color here.
                btnOk.setOnClickListener(new TextConfirmClickListener2(activity, dialog, editText));

                Button btnCancel = dialog
                        .findViewById(R.id.bt_dialog_cancel);
                btnCancel.setTextColor(activity.getResources()
                        .getColor(R.color.bt_dialog_cancel_color));
            }
        }

        Logger.logInfo("isFirstText", activity.isDirty + "            isFirstText");
        if (activity.puzzleView != null) {
            activity.puzzleView.setTouchDrag(false);
            PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
            if (item != null)
                item.hideHandles = false;
        }
        activity.timeline.setLock(false);
        activity.timeline.invalidate();
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.confirmButton2.setVisibility(View.VISIBLE);
        activity.isDragOutOfTimeline = false;
    }

    @Override
    public void onTransform(final int type, final Matrix matrix, float px, float py, float scale_sx, float scale_sy, float scale,
                            float[] floats, float posX, float posY, float rotate_rest, double newRadian, float center2TouchDistance, boolean isUp) {

        switch (type) {
            case 1:// 移动
                // A move with no selected text selects the text at the current render time and
                // stops if none is found.
                if (activity.currentText == null) {
                    activity.currentText = activity.findTextEntityForRenderTime(activity.player.getCurrentTime());
                    Logger.logInfo("xxw3", "findText is null 找不到字幕");
                    if(activity.currentText == null) 	return;
                }
                Logger.logInfo("isMoveDrag是否", activity.isMoveDrag+"111111111111111111isMoveDrag");
                if(activity.isMoveDrag){
                    // The first sample spans dragStartTime to the play time; later samples start
                    // at the previous sample's end, so the entries chain. Example: dragStartTime
                    // 2.0 and samples at 2.2 and 2.5 give [2.0,2.2] and [2.2,2.5].
                    int size = activity.dragEntities.size();
                    if(size == 0){
                        final float currentTime = activity.player.getCurrentTime();
                        activity.dragEntity = new FxMoveDragEntity(activity.dragStartTime, currentTime, posX, posY);

                        activity.dragEntities.add(activity.dragEntity);
                        // Samples go straight into the text's path only when it already has
                        // entries; otherwise onTransformEnd copies the whole buffer.
                        if(activity.currentText.moveDragList.size() > 0){
                            activity.currentText.moveDragList.add(activity.dragEntity);
                        }
                    }else{
                        final float currentTime = activity.player.getCurrentTime();
                        // Later samples taken at play time 0 are dropped.
                        if(currentTime > 0){
                            activity.dragEntity = new FxMoveDragEntity(activity.dragEntities.get(size - 1).endTime, currentTime, posX, posY);
                            activity.dragEntities.add(activity.dragEntity);

                            //将拖拽的坐标添加到字幕中
                            if(activity.currentText.moveDragList.size() > 0){
                                activity.currentText.moveDragList.add(activity.dragEntity);
                            }
                        }

                    }
                }else{
                    /*遍历拖拽线*/
                    int size = activity.currentText.moveDragList.size();
                    // Not recording: as in onTransformEnd, the entry covering the current play
                    // time takes the new position, with first and last entries catching times
                    // outside the path.
                    if (size > 0) {
                        float currentTime = activity.player.getCurrentTime();
                        FxMoveDragEntity fxMoveDragEntity = activity.currentText.moveDragList
                                .get(0);
                        if (currentTime <= fxMoveDragEntity.startTime) {
                            fxMoveDragEntity.posX = posX;
                            fxMoveDragEntity.posY = posY;
                        } else {
                            fxMoveDragEntity = activity.currentText.moveDragList
                                    .get(size - 1);
                            if (currentTime >= fxMoveDragEntity.endTime) {
                                fxMoveDragEntity.posX = posX;
                                fxMoveDragEntity.posY = posY;
                            } else {
                                for (FxMoveDragEntity moveDragEntity : activity.currentText.moveDragList) {
                                    if (currentTime >= moveDragEntity.startTime
                                            && currentTime < moveDragEntity.endTime) //移动拖拽线中间的点
                                    {
                                        moveDragEntity.posX = posX;
                                        moveDragEntity.posY = posY;
                                    } else if (moveDragEntity.startTime > currentTime)
                                        break;
                                }
                            }
                        }
                    }
                }
                // Matrix and truncated offsets are stored, hasRendered is cleared and message 13
                // is sent on every move.
                matrix.getValues(activity.currentText.matrix_value);
                activity.currentText.offset_x = (int)posX;
                activity.currentText.offset_y = (int)posY;
                activity.hasRendered = false;
                Message msg = new Message();
                msg.obj = activity.currentText.effectMode;
                msg.what = 13;
                activity.handler.sendMessage(msg);

                // A move pauses playback only while the finger is still down and no drag is being
                // recorded.
                if (!isUp && !activity.isMoveDrag && activity.player.isPlaying()) {
                    activity.player.markPaused();
                }
                break;
            case 3:// 旋转
                if(activity.currentText != null){
                    if(activity.puzzleView.getTokenList() != null){
                        // Rotation and the on-screen width and height come from the touched cell
                        // scaled by the gesture matrix.
                        PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
                        if(item != null){
                            activity.currentText.rotate_init = item.rotation;
                            //获得字幕宽高
                            final PointF item_size = item.getScaledSize(matrix);
                            activity.currentText.cellWidth = item_size.x;
                            activity.currentText.cellHeight = item_size.y;
                        }
                    }

                    activity.currentText.scale_sx = scale_sx;
                    activity.currentText.scale_sy = scale_sy;

                    // For effectMode 1 the scale is relative to the value captured at touch down:
                    // startTime 1.2 and scale_sx 1.5 give subtitleScale 1.8.
                    if(activity.currentText.effectMode == 1){
                        activity.currentText.subtitleScale = activity.currentText.scale_sx * activity.startTime;	
                    	FloatLogger.logFloat(new StringBuilder().append("CENTER_ROTATE scale_sx: ").append(scale_sx)
                    			.append(" | subtitleScale2: ").append(activity.currentText.subtitleScale)
                    			.append(" | findText.cellWidth:"), activity.currentText.cellWidth, "");
                    }
                    
                    // Size is likewise relative to defaultPositionX from onTouchDown, e.g. 40 ×
                    // 1.5 = 60; a zero or negative scale leaves the size unchanged.
                    if (activity.currentText.scale_sx > 0) {
                        int cpuArchVersion = Tools.cpuArchVersion;
                        activity.currentText.size = activity.defaultPositionX
                                * activity.currentText.scale_sx;
                        Logger.logInfo("cxs", "字体改变了  0 =" + activity.defaultPositionX);
                        Logger.logInfo("cxs", "字体改变了  1 =" + activity.currentText.size);
                    }
                    matrix.getValues(activity.currentText.matrix_value);
                    if(type == 3)
                    {
                        Logger.logInfo("Text", "rotate_init: " + activity.currentText.rotate_init
                                + " | rotationChange:" + rotate_rest);
                        activity.currentText.rotate_rest = rotate_rest;
                    }
                    activity.hasRendered = false;
                    Message message = new Message();
                    message.obj = activity.currentText.effectMode;
                    message.what = 13;
                    activity.handler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectToggle(boolean selected) {
        activity.timeline.setIsDragSelect(selected);
        if (selected) {
            ConfigTextActivity context = activity.activityContext;
            DebugLog.log("CLICK_TOUCH_EVENT_TEXT_DRAG_POINT");
        }
    }
}
