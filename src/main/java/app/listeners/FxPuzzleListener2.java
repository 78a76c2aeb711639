/*
 * Turns gestures on a FreePuzzleView into edits of the ConfigFxActivity's current effect, curFx,
 * and keeps all its state on that activity. onTouchDown(true) starts a move-drag recording: it
 * keeps only the path segments up to the playhead, stretches the effect toward the timeline end,
 * starts playback and sets moveDragPending. While that flag is set, type-1 onTransform calls add
 * FxMoveDragEntity segments to moveDragBackup as playback advances. onTransformEnd then closes the
 * recording, sets the effect's end time and seeks just before it. Without a recording, moves
 * rewrite the position of the segment under the playhead, and changes are sent to mainHandler as
 * message 49 (rotation and scale as 48).
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.Logger;
import app.export2.FloatLogger;
import app.timeline.entity.SoundEntity2;

import analytics3.DebugLog;
import app.listeners.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;

public class FxPuzzleListener2 implements FreePuzzleView.GestureListener {
    public final ConfigFxActivity activity;

    public FxPuzzleListener2(ConfigFxActivity activity) {
        this.activity = activity;
    }
    /**
     * Saves the scale reached by this gesture in lastRenderTime, which type-3 onTransform
     * multiplies by the next gesture's relative scale, and copies the effect's offsets into
     * offsetX and offsetY.
     */
    @Override
    public void onGestureEnd() {
        if (this.activity.curFx != null) {
            this.activity.lastRenderTime = this.activity.curFx.fxScale;
            this.activity.offsetX = this.activity.curFx.offset_x;
               this.activity.offsetY = this.activity.curFx.offset_y;

        }
    }

    /**
     * i is the gesture type as onTransform reads it: 1 moves, 3 rotates or scales. If a recording
     * is pending, this closes it. Otherwise the release point is stored on the path segment under
     * the playhead. Unless isMoveDrag2 is set, message 49 is sent.
     */
    @Override
    public void onTransformEnd(int i,Matrix matrix, float sx,float sy,float subtitleScale, float x, float y, boolean isMoveDrag2, boolean isMoveDrag3) {

        // Set before the null check, so the activity counts as edited even when nothing below
        // runs.
        this.activity.changed = true;
        // gesture type 3 (rotation) does not move the effect, but still closes an open recording
        if (this.activity.curFx == null||(i == 3 && !this.activity.moveDragPending))  return;

        // Ends the recording: the flag is cleared first, touch and drag-select state are reset,
        // and playback is paused.
        if (this.activity.moveDragPending) {
            this.activity.moveDragPending = false;
            this.activity.puzzleView.resetTouchState();
            this.activity.timelineView.setIsDragSelect(false);
            if (this.activity.glPlayer.isPlaying()) {
                this.activity.glPlayer.markPaused();
            }

            if (this.activity.moveDragBackup != null && this.activity.moveDragBackup.size() > 0) {
                float time1 = this.activity.glPlayer.getCurrentTime();
                List<FxMoveDragEntity> lastBackup = this.activity.moveDragBackup;
                // When the playhead has moved past zero, a closing segment runs from the end of
                // the last recorded segment to now, at the release point. The start given to the
                // constructor is overwritten on the next lines.
                if (time1 > 0) {
                    this.activity.movingEntity = new FxMoveDragEntity(0f, time1, x, y);
                    FxMoveDragEntity entity = this.activity.movingEntity;
                    entity.startTime = lastBackup.get(lastBackup.size() - 1).endTime;
                    // The closing segment must end at least 0.5 s after the effect starts.
                    // Example: startTime 2.0 and playhead 2.2 give an endTime of 2.5.
                    float minTime = 0.5f;
                    if (entity.endTime - this.activity.curFx.startTime < minTime) {
                        entity.endTime = this.activity.curFx.startTime + minTime;
                    }
                    this.activity.moveDragBackup.add(entity);
                } else {
                    // At time zero no segment is added, and the last recorded one is used as the
                    // closing segment.
                    this.activity.movingEntity = lastBackup.get(lastBackup.size() - 1);
                }

                // The effect ends at the later of the closing segment's end and the end time saved
                // at touch-down (dragStartY). Example: with dragStartY 5.0, a segment end of 7.5
                // gives 7.5 and a segment end of 3.0 gives 5.0.
                if (this.activity.movingEntity.endTime >= this.activity.dragStartY) {
                    this.activity.curFx.endTime = this.activity.movingEntity.endTime;
                } else {
                    this.activity.curFx.endTime = this.activity.dragStartY;
                }
                // Millisecond copy of the end time, truncated: 7.5 s becomes 7500.
                this.activity.curFx.gVideoEndTime = (int) (this.activity.curFx.endTime * 1000);
                // A non-empty path already holds the kept segments and the live-added ones, so
                // only the closing segment is appended. An empty path takes the whole backup.
                if (this.activity.curFx.moveDragList.size() > 0) {
                    this.activity.curFx.moveDragList.add(this.activity.movingEntity);
                } else {
                    this.activity.curFx.moveDragList.addAll(this.activity.moveDragBackup);
                }
            } else {
                // Nothing was recorded, so the effect gets back the end time it had before the
                // touch.
                this.activity.curFx.endTime = this.activity.dragStartY;
                this.activity.curFx.gVideoEndTime = (int) (this.activity.curFx.endTime * 1000);
            }
            // Clearing these makes the next touch-down start with a fresh backup.
            this.activity.moveDragBackup = null;
            this.activity.movingEntity = null;
            if (this.activity.mainHandler != null) {
                // After 100 ms, seeks player and timeline to 1 ms before the new end, so the
                // playhead stays inside the effect's range. It also updates the time label, stamps
                // the touched cell with the effect's start and end in ms, and refreshes the cell
                // matrix.
                this.activity.mainHandler.postDelayed(new Runnable() {
                    public void run() {
                        float targetTime = activity.curFx.endTime - 0.001f;
                        activity.seekPlayerTo(targetTime);
                        activity.timelineView.seekToMsec((int) (targetTime * 1000), false);
                        int timeMs = (int) (targetTime * 1000);
                        activity.seekTimeText.setText(SystemUtility.getTimeMinSecFormt(timeMs));
                        PuzzleItem centerToken = activity.puzzleView.getTokenList().touchedCell;
                        if (centerToken != null) {
                            centerToken.reserved = activity.curFx.gVideoStartTime;
                            centerToken.extra = activity.curFx.gVideoEndTime;
                        }
                        activity.updateFreeCellMatrix(false);
                    }
                }, 100);
            }
        } else {
            // Edits the segment at the playhead. Before the first start it edits the first
            // segment, and at or past the last end it edits the last one. Otherwise it edits each
            // segment with startTime <= time < endTime. The loop stops at the first later-starting
            // segment, which assumes the list is ordered by start. Example: with [0,1), [1,2),
            // [2,3) and time 1.5, only the middle segment changes.
            int moveDragSize = this.activity.curFx.moveDragList.size();
            if (moveDragSize > 0) {
                float time = this.activity.glPlayer.getCurrentTime();
                FxMoveDragEntity first = this.activity.curFx.moveDragList.get(0);
                if (time <= first.startTime) {
                    first.posX = x;
                    first.posY = y;
                } else {
                    FxMoveDragEntity last = this.activity.curFx.moveDragList.get(moveDragSize - 1);
                    if (last != null && time >= last.endTime) {
                        last.posX = x;
                        last.posY = y;
                    } else {
                        for (FxMoveDragEntity entity : this.activity.curFx.moveDragList) {
                            if (entity != null) {
                                if (time < entity.startTime) {
                                    break;
                                }
                                if (time >= entity.startTime && time < entity.endTime) {
                                    entity.posX = x;
                                    entity.posY = y;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Offsets are kept as truncated whole values, and the final matrix is copied into
        // matrix_value.
        this.activity.curFx.offset_x = (int) x;
        this.activity.curFx.offset_y = (int) y;
        matrix.getValues(this.activity.curFx.matrix_value);
        if (!isMoveDrag2) {
            Message msg = new Message();
            msg.what = 49;
            if (this.activity.mainHandler != null) {
                this.activity.mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns early unless curFx, glPlayer and fxEditorController are all set. A touch-up only
     * refreshes lastRenderTime.
     */
    @Override
    public void onTouchDown(boolean isDown) {
        if (this.activity.curFx == null || this.activity.glPlayer == null || this.activity.fxEditorController == null) return;

        this.activity.lastRenderTime = this.activity.curFx.fxScale;
        if (isDown) {
            int showMoveDragSize;
            // The backup list must exist before type-1 onTransform records into it. dragStartX
            // holds the playhead and dragStartY the effect's current end time, which
            // onTransformEnd falls back to.
            this.activity.moveDragBackup = new ArrayList<>();
            this.activity.dragStartX = this.activity.glPlayer.getCurrentTime();
            this.activity.dragStartY = this.activity.curFx.endTime;
            showMoveDragSize = this.activity.curFx.moveDragList.size();
            if (showMoveDragSize > 0) {
                // Keeps the segments that start at or before the playhead and stops at the first
                // one starting later. Example: with [0,1), [1,2), [2,3) and the playhead at 1.5,
                // the first two are kept and dragStartX becomes 2.0.
                ArrayList<FxMoveDragEntity> showPathList = new ArrayList<>();
                for (FxMoveDragEntity entity : this.activity.curFx.moveDragList) {
                    if (entity.startTime <= this.activity.dragStartX) {
                        showPathList.add(entity);
                    } else if (entity.endTime > this.activity.dragStartX) {
                        break;
                    }
                }

                if (showPathList.size() > 0) {
                    // Recording resumes from the end of the kept segment that ListUtil.getFromEnd
                    // returns, not from the playhead.
                    this.activity.dragStartX = ((FxMoveDragEntity) ListUtil.getFromEnd(showPathList, 1)).endTime;
                } else {
                    // With no segment kept, the effect's offset is reset to the touched cell's
                    // center.
                    if (this.activity.puzzleView.getTokenList() != null && this.activity.puzzleView.getTokenList().touchedCell != null) {
                        PointF center = this.activity.puzzleView.getTokenList().touchedCell.getCenter();
                        this.activity.curFx.offset_x = center.x;
                        this.activity.curFx.offset_y = center.y;
                    }
                }
                // The path after the playhead is dropped. The list may now be empty, which changes
                // how onTransformEnd merges the backup.
                this.activity.curFx.moveDragList = showPathList;
            }
            // The effect now runs to 0.01 s before the timeline end while recording.
            // onTransformEnd sets its real end.
            this.activity.curFx.endTime = this.activity.fxEditorController.getTimelineData().totalDuration - 0.01f;
            Message msg = new Message();
            msg.what = 49;
            if (this.activity.mainHandler != null) {
                this.activity.mainHandler.sendMessage(msg);
            }
            if (!this.activity.glPlayer.isPlaying()) {
                this.activity.glPlayer.startPlayback();
            }
            // Set last, after playback has started, so move callbacks record only once the player
            // is running.
            this.activity.moveDragPending = true;
        }
    }

    /**
     * Selects another effect when the tap hits a cell of type 3 at the current playhead time in ms
     * whose flags differ from the current effect's id.
     */
    @Override
    public void onEmptyTap(float x, float y) {
        if (this.activity.curFx == null || this.activity.glPlayer == null || this.activity.puzzleView.getTokenList() == null) return;

        PuzzleItem cell = this.activity.puzzleView.getTokenList().pickCell(3, this.activity.curFx.id, (int) (this.activity.glPlayer.getCurrentTime() * 1000), x, y);
        if (cell != null && this.activity.curFx.id != cell.flags) {
            // The old effect loses its highlight before the lookup. If no entity in
            // getFxU3DEntityList has the cell's id, curFx becomes null and nothing else happens.
            this.activity.curFx.fxIsFadeShow = 0;
            SoundEntity2 foundFx = null;
            if (this.activity.timelineView.mediaDatabase != null && this.activity.timelineView.mediaDatabase.getFxU3DEntityList() != null) {
                for (SoundEntity2 fx : this.activity.timelineView.mediaDatabase.getFxU3DEntityList()) {
                    if (fx.id == cell.flags) {
                        foundFx = fx;
                        break;
                    }
                }
            }
            this.activity.curFx = foundFx;
            if (this.activity.curFx != null) {
                this.activity.curFx.fxIsFadeShow = 1;
                this.activity.timelineView.setCurFxU3DEntity(this.activity.curFx);

                this.activity.puzzleView.getTokenList().selectCell(3, this.activity.curFx.id);
                // The extra non-forced refresh runs only while lastFxIndex is false and the effect
                // was laid out for a different GL view size. The forced refresh always follows,
                // and setting lastFxIndex skips the size check on later taps.
                if (!this.activity.lastFxIndex) {
                    if (this.activity.curFx.fxModifyViewWidth != ConfigFxActivity.glWidth || this.activity.curFx.fxModifyViewHeight != ConfigFxActivity.glHeight) {
                        this.activity.updateFreeCellMatrix(false);
                    }
                }
                this.activity.updateFreeCellMatrix(true);
                this.activity.lastFxIndex = true;
                this.activity.puzzleView.setIsDrawShow(true);
                this.activity.mediaDatabase.updateFxSort(this.activity.curFx);
            }
        }
    }

    @Override
    public void onCellTap() {
        boolean isMoveMode = this.activity.moveDragPending;
    }

    /**
     * Only i == 1 (move) and i == 3 (rotate/scale) are handled. Other values do nothing.
     */
    @Override
    public void onTransform(int i,Matrix matrix, float offset_x,float offsetY, float subtitleScale,float sx, float sy, float[] point, float x,float y,float toRotation,
                            double center_y,float degrees, boolean animation) {

        if(i == 1){

            // With no current effect, the one at the playhead from the timeline is used, and the
            // method returns if there is none.
            if (this.activity.curFx == null) {
                this.activity.curFx = this.activity.timelineView.getEntityAtTime((int) (this.activity.glPlayer.getCurrentTime() * 1000));
                Logger.logInfo("xxw3", "curFx is null 找不到字幕");
                if (this.activity.curFx == null) return;
            }
            // Recording: the first call adds a segment from dragStartX to now, and later calls add
            // one from the previous end to now. Example: with dragStartX at 2.0 and calls at 2.1
            // and 2.25, the segments are [2.0,2.1) and [2.1,2.25). Later segments also go straight
            // into a non-empty moveDragList.
            if (this.activity.moveDragPending) {
                int movePointSize = this.activity.moveDragBackup.size();
                if (movePointSize == 0) {
                    this.activity.movingEntity = new FxMoveDragEntity(this.activity.dragStartX, this.activity.glPlayer.getCurrentTime(), x, y);
                    this.activity.moveDragBackup.add(this.activity.movingEntity);

                } else {
                    float time = this.activity.glPlayer.getCurrentTime();
                    if (time > 0) {
                        this.activity.movingEntity = new FxMoveDragEntity(this.activity.moveDragBackup.get(movePointSize - 1).endTime, time, x, y);
                        this.activity.moveDragBackup.add(this.activity.movingEntity);
                        if (this.activity.curFx.moveDragList.size() > 0) {
                            this.activity.curFx.moveDragList.add(this.activity.movingEntity);
                        }
                    }
                }
            } else {
                // Same segment lookup as in onTransformEnd, without the null checks.
                int moveDragSize = this.activity.curFx.moveDragList.size();
                if (moveDragSize > 0) {
                    float time = this.activity.glPlayer.getCurrentTime();
                    FxMoveDragEntity first = this.activity.curFx.moveDragList.get(0);
                    if (time <= first.startTime) {
                        first.posX = x;
                        first.posY = y;
                    } else {
                        FxMoveDragEntity last = this.activity.curFx.moveDragList.get(moveDragSize - 1);
                        if (time >= last.endTime) {
                            last.posX = x;
                            last.posY = y;
                        } else {
                            for (FxMoveDragEntity entity : this.activity.curFx.moveDragList) {
                                if (time < entity.startTime) {
                                    break;
                                } else if (time >= entity.startTime && time < entity.endTime) {
                                    entity.posX = x;
                                    entity.posY = y;
                                }
                            }
                        }
                    }
                }
            }
            matrix.getValues(this.activity.curFx.matrix_value);
            this.activity.curFx.offset_x = (int) x;
            this.activity.curFx.offset_y = (int) y;
            Message msg = new Message();
            msg.what = 49;
            if (this.activity.mainHandler != null) {
                this.activity.mainHandler.sendMessage(msg);
            }

        }else if(i == 3){
            // Copies the touched cell's rotation and its size under the gesture matrix into the
            // effect.
            if (this.activity.curFx == null) return;
            if (this.activity.puzzleView.getTokenList() != null) {
                PuzzleItem centerCell = this.activity.puzzleView.getTokenList().touchedCell;
                if (centerCell != null) {
                    this.activity.curFx.rotate_init = centerCell.rotation;
                    PointF bounds = centerCell.getScaledSize(matrix);
                    this.activity.curFx.cellWidth = bounds.x;
                    this.activity.curFx.cellHeight = bounds.y;
                }
            }
            // The scale is relative to the gesture start. Example: lastRenderTime 1.2 and
            // subtitleScale 1.5 give fxScale 1.8.
            this.activity.curFx.fxScale = this.activity.lastRenderTime * subtitleScale;
            FloatLogger.logFloat(new StringBuilder("CENTER_ROTATE scale_sx: ").append(subtitleScale).append(" | subtitleScale2: ").append(this.activity.curFx.fxScale).append(" | curFx.cellWidth:"), this.activity.curFx.cellWidth, "");

            matrix.getValues(this.activity.curFx.matrix_value);
            FloatLogger.logFloat(new StringBuilder("curFx.cellWidth:"), this.activity.curFx.cellWidth, "xxw1");
            if (i == 3) {
                Logger.logInfo("Text", "rotationChange:" + toRotation);
                this.activity.curFx.rotate_rest = toRotation;
            }
            Message msg = new Message();
            msg.what = 48;
            if (this.activity.mainHandler != null) {
                this.activity.mainHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Passes the drag-select state to the timeline and logs an event only when it turns on.
     */
    @Override
    public void onSelectToggle(boolean toCrossline) {
        this.activity.timelineView.setIsDragSelect(toCrossline);
        if (toCrossline) {
            DebugLog.log("CLICK_TOUCH_EVENT_TEXT_DRAG_POINT");
        }
    }
}
