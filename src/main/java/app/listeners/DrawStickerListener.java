/*
 * Turns FreePuzzleView gestures into edits of the draw activity's current sticker: its position,
 * size, rotation and a time-based motion path of FxMoveDragEntity segments. A touch-down with
 * lockFinish true cuts the path at the play time, stretches the sticker to the timeline end,
 * starts playback and sets moveDragMode. While that mode is on, each mode-1 onTransform appends a
 * segment, and onTransformEnd closes the recording, sets the end time and seeks there. Without it,
 * a move only repositions the path point active at the play time. All shared state lives in
 * activity fields.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import java.util.ArrayList;
import java.util.Iterator;

import analytics3.DebugLog;
import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import app.listeners.ListUtil;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaDatabase;

public class DrawStickerListener implements FreePuzzleView.GestureListener {
    /**
     * The activity whose sticker, player, timeline and move-drag fields every callback reads and
     * writes; the listener keeps no state of its own.
     */
    public final ConfigDrawActivity activity;

    public DrawStickerListener(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty; the finishing work is done in onTransformEnd.
     */
    @Override
    public void onGestureEnd() {
    }

    /**
     * Called repeatedly during a gesture. Mode 1 moves the sticker and mode 3 scales and rotates
     * it; other modes change nothing after the sticker lookup.
     */
    @Override
    public void onTransform(int gestureMode, Matrix touchMatrix, float translateDx, float translateDy, float scaleSx, float scaleSy,
                            float rotationDeg, float[] matrixValues, float centerX, float centerY, float rotationChange, double rotationMatrixCosDegree,
                            float translateDtempy, boolean lockFinish) {
        Logger.logInfo("Sticker", "freePuzzleView_sticker.OnCellDateListener mode:" + gestureMode + " translate_dx:" + translateDx + " translate_dy:" + translateDy + " scale_sx:" + scaleSx + " scale_sy:" + scaleSy + " rotate_degrees:" + rotationDeg + " centerX:" + centerX + " centerY:" + centerY + " rotationChange:" + rotationChange + " cosDegree:" + rotationMatrixCosDegree);
        // With no selected sticker, it picks the one shown 0.01 s after the current play time, and
        // returns if there is none.
        if (activity.currentSticker == null && activity.player != null) {
            activity.currentSticker = activity.findStickerAtTime(activity.player.getCurrentTime() + 0.01f);
            if (activity.currentSticker == null) {
                return;
            }
        }
        // Every branch below reads the play time, so nothing is done without a player.
        if (activity.player == null) {
            return;
        }
        if (gestureMode == 1) {
            // Outside recording, the stored path is edited in place: only the point that applies
            // at the current play time takes the new center.
            if (!activity.moveDragMode) {
                int positionIndex = activity.currentSticker.moveDragList.size();
                if (positionIndex > 0) {
                    float offsetTime = activity.player.getCurrentTime();
                    FxMoveDragEntity moveDragEntity = activity.currentSticker.moveDragList.get(0);
                    // A time at or before the first segment's start edits the first point, and a
                    // time at or after the last segment's end edits the last point, so dragging
                    // outside the path's span moves its ends.
                    if (offsetTime <= moveDragEntity.startTime) {
                        moveDragEntity.posX = centerX;
                        moveDragEntity.posY = centerY;
                    } else {
                        FxMoveDragEntity lastMoveDragEntity = activity.currentSticker.moveDragList.get(positionIndex - 1);
                        if (offsetTime >= lastMoveDragEntity.endTime) {
                            lastMoveDragEntity.posX = centerX;
                            lastMoveDragEntity.posY = centerY;
                        } else {
                            // Otherwise each segment whose half-open range [startTime, endTime)
                            // holds the time gets the center, and the scan stops at the first
                            // segment that starts later, relying on time order. For example, with
                            // segments 0–1 s and 1–2 s, a time of 1.5 updates only the second.
                            Iterator it = activity.currentSticker.moveDragList.iterator();
                            while (it.hasNext()) {
                                moveDragEntity = (FxMoveDragEntity) it.next();
                                if (moveDragEntity.startTime > offsetTime) {
                                    break;
                                } else if (offsetTime >= moveDragEntity.startTime && offsetTime < moveDragEntity.endTime) {
                                    moveDragEntity.posX = centerX;
                                    moveDragEntity.posY = centerY;
                                }
                            }
                        }
                    }
                }
            } else {
                // In recording mode, the first callback opens a segment from touchDownX to the
                // current time. Later callbacks chain a segment from the previous segment's end to
                // the current time, so neighbouring segments share boundaries.
                if (activity.moveDragList.size() == 0) {
                    activity.moveDragDraft = new FxMoveDragEntity(activity.touchDownX, activity.player.getCurrentTime(), centerX, centerY);
                    activity.moveDragList.add(activity.moveDragDraft);
                } else {
                    float offsetTime = activity.player.getCurrentTime();
                    // A play time of zero adds no segment.
                    if (offsetTime > 0.0f) {
                        activity.moveDragDraft = new FxMoveDragEntity(activity.moveDragList.get(activity.moveDragList.size() - 1).endTime, offsetTime, centerX, centerY);
                        activity.moveDragList.add(activity.moveDragDraft);
                        // The segment is copied into the sticker's own path only if that path
                        // already has points; an empty path is filled with the whole recorded list
                        // in onTransformEnd.
                        if (activity.currentSticker.moveDragList.size() > 0) {
                            activity.currentSticker.moveDragList.add(activity.moveDragDraft);
                        }
                    }
                }
            }
            // In every mode-1 branch the sticker's position and transform matrix follow the
            // finger, and message 34 goes to the main handler; the database is written only in
            // onTransformEnd.
            activity.currentSticker.stickerPosX = centerX;
            activity.currentSticker.stickerPosY = centerY;
            touchMatrix.getValues(activity.currentSticker.matrix_value);
            Message message = new Message();
            message.what = 34;
            if (activity.mainHandler != null) {
                activity.mainHandler.sendMessage(message);
            }
            // Playback is marked paused only when lockFinish is false and the player is running.
            if (!lockFinish && activity.player.isPlaying()) {
                activity.player.markPaused();
            }
        } else if (gestureMode == 3) {
            // The size is the gesture's initial size times the scale factors. onTransformEnd
            // copies the current size back into the initial fields, so each scale gesture starts
            // from the previous result; for example, an initial width of 200 at scale 1.5 gives
            // 300.
            activity.currentSticker.stickerWidth = activity.currentSticker.stickerInitWidth * scaleSx;
            activity.currentSticker.stickerHeight = activity.currentSticker.stickerInitHeight * scaleSy;
            // rotate_init follows the touched cell's rotation when a cell is touched.
            if (activity.puzzleView.getTokenList() != null) {
                PuzzleItem puzzleItem = activity.puzzleView.getTokenList().touchedCell;
                if (puzzleItem != null) {
                    activity.currentSticker.rotate_init = puzzleItem.rotation;
                }
            }
            if (gestureMode == 3) {
                Logger.logInfo("Sticker", "rotationChange-1:" + rotationChange);
                // rotationChange becomes the stored rotation: negative values flip their sign and
                // the others become 360 minus the value. For example, -30 gives 30 and 30 gives
                // 330.
                if (rotationChange < 0.0f) {
                    rotationChange = -rotationChange;
                } else {
                    rotationChange = 360.0f - rotationChange;
                }
                Logger.logInfo("Sticker", "rotationChange-2:" + rotationChange);
                activity.currentSticker.stickerRotation = rotationChange;
            }
            Logger.logInfo("Sticker", "freePuzzleView_sticker.OnCellDateListener oldRotation:" + activity.currentSticker.stickerInitRotation + " curRot:" + activity.currentSticker.stickerRotation + " changeRot:" + rotationDeg);
            touchMatrix.getValues(activity.currentSticker.matrix_value);
            // Scale and rotation are saved to the database on every callback, while moves are
            // saved once in onTransformEnd.
            activity.mediaDatabase.updateDrawStickerEntity(activity.currentSticker);
            Message message = new Message();
            message.what = 34;
            if (activity.mainHandler != null) {
                activity.mainHandler.sendMessage(message);
            }
        }
    }

    /**
     * Picks the sticker cell at the tap point and the current time in milliseconds, excluding the
     * current sticker's id, and makes a different hit the new selection.
     */
    @Override
    public void onEmptyTap(float x, float y) {
        if (activity.currentSticker != null && activity.player != null && activity.puzzleView.getTokenList() != null) {
            PuzzleItem puzzleEvent = activity.puzzleView.getTokenList().pickCell(2, activity.currentSticker.id, (int) (activity.player.getCurrentTime() * 1000.0f), x, y);
            // Only a hit on another sticker switches the selection (the cell's flags hold that
            // sticker's id); the hit cell's handles are hidden and the timeline is locked until
            // onCellTap.
            if (puzzleEvent != null && activity.currentSticker.id != puzzleEvent.flags) {
                if (activity.puzzleView != null) {
                    activity.puzzleView.setTouchDrag(true);
                }
                puzzleEvent.hideHandles = true;
                activity.timeline.setLock(true);
                activity.timeline.invalidate();
                // Look up the tapped sticker by its id in the timeline's media database
                BaseTimelineView timelineView = activity.timeline;
                int stickerId = puzzleEvent.flags;
                MediaDatabase database = timelineView.mediaDatabase;
                FxStickerEntity tappedSticker = null;
                if (database != null && database.getDrawStickerList() != null) {
                    for (FxStickerEntity sticker : timelineView.mediaDatabase.getDrawStickerList()) {
                        if (sticker.id == stickerId) {
                            tappedSticker = sticker;
                            break;
                        }
                    }
                }
                // If the id is not in the draw sticker list, currentSticker becomes null and the
                // selection steps below are skipped.
                activity.currentSticker = tappedSticker;
                if (activity.currentSticker != null) {
                    activity.timeline.setCurStickerEntity(activity.currentSticker);
                    activity.puzzleView.getTokenList().selectCell(2, activity.currentSticker.id);
                    if (!activity.timelinePaused && (activity.currentSticker.stickerModifyViewWidth != ConfigDrawActivity.glWidth || activity.currentSticker.stickerModifyViewHeight != ConfigDrawActivity.glHeight)) {
                        activity.updateStickerPositions(false);
                    }
                    activity.updateStickerPositions(false);
                    // After the positions refresh, timelinePaused is set, the draw overlay is
                    // shown and the database sort order is updated for the newly selected sticker.
                    activity.timelinePaused = true;
                    activity.puzzleView.setIsDrawShow(true);
                    activity.mediaDatabase.updateStickerSort(activity.currentSticker);
                }
            }
        }
    }

    /**
     * Undoes what onEmptyTap set: it restores the touched cell's handles, turns touch-drag off,
     * unlocks the timeline and shows the duration selection button.
     */
    @Override
    public void onCellTap() {
        if (activity.puzzleView != null) {
            PuzzleItem puzzleItem = activity.puzzleView.getTokenList().touchedCell;
            if (puzzleItem != null) {
                puzzleItem.hideHandles = false;
            }
            activity.puzzleView.setTouchDrag(false);
        }
        activity.timeline.setLock(false);
        activity.timeline.invalidate();
        activity.durationSelectionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once a gesture finishes. It flags the project as modified, finalizes either the
     * recording or the point at the play time, saves a moved sticker, and makes the current size
     * and rotation the base for the next gesture.
     */
    @Override
    public void onTransformEnd(int gestureMode, Matrix touchMatrix, float translateDx, float translateDy, float scale, float centerX, float centerY, boolean lockFinish, boolean finishUp) {
        activity.isModifiedFlag = true;
        if (activity.currentSticker == null && activity.player != null) {
            activity.currentSticker = activity.findStickerAtTime(activity.player.getCurrentTime() + 0.01f);
            if (activity.currentSticker == null) {
                return;
            }
        }
        if (activity.player == null) {
            return;
        }

        // Mode 3 skips the move handling, because onTransform already saved scale and rotation.
        if (gestureMode != 3) {
            // Ends recording: it clears the flag, turns off the timeline's drag-select and pauses
            // playback.
            if (activity.moveDragMode) {
                activity.moveDragMode = false;
                activity.timeline.setIsDragSelect(false);

                if (activity.player.isPlaying()) {
                    activity.player.markPaused();
                }
                // With recorded segments, a closing segment runs from the last segment's end to
                // the current time at the final center. Its end is pushed to at least 0.5 s after
                // the sticker's start; for example, a start of 2.0 and a time of 2.3 give an end
                // of 2.5. At time zero, the last recorded segment is used instead.
                if (activity.moveDragList != null && activity.moveDragList.size() > 0) {
                    float time = activity.player.getCurrentTime();
                    if (time > 0.0f) {
                        activity.moveDragDraft = new FxMoveDragEntity(0, time, centerX, centerY);
                        activity.moveDragDraft.startTime = activity.moveDragList.get(activity.moveDragList.size() - 1).endTime;
                        if (activity.moveDragDraft.endTime - activity.currentSticker.startTime < 0.5f) {
                            activity.moveDragDraft.endTime = activity.currentSticker.startTime + 0.5f;
                        }
                        activity.moveDragList.add(activity.moveDragDraft);
                    } else {
                        activity.moveDragDraft = activity.moveDragList.get(activity.moveDragList.size() - 1);
                    }

                    // The sticker's end becomes the later of the path end and touchDownY, the end
                    // saved at touch-down, so recording never shortens the sticker; gVideoEndTime
                    // holds the same value in whole milliseconds.
                    if (activity.moveDragDraft.endTime >= activity.touchDownY) {
                        activity.currentSticker.endTime = activity.moveDragDraft.endTime;
                    } else {
                        activity.currentSticker.endTime = activity.touchDownY;
                    }
                    activity.currentSticker.gVideoEndTime = (int) (activity.currentSticker.endTime * 1000);
                    // A path kept from before the touch gets only the closing segment, since
                    // onTransform already appended the others; an empty path receives every
                    // recorded segment.
                    if (activity.currentSticker.moveDragList.size() > 0) {
                        activity.currentSticker.moveDragList.add(activity.moveDragDraft);
                    } else {
                        activity.currentSticker.moveDragList.addAll(activity.moveDragList);
                    }
                } else {
                    // With nothing recorded, the end time saved at touch-down is restored, undoing
                    // the extension made in onTouchDown.
                    activity.currentSticker.endTime = activity.touchDownY;
                    activity.currentSticker.gVideoEndTime = (int) (activity.currentSticker.endTime * 1000);
                }
                // The recording list and draft are cleared; onTouchDown creates a fresh list for
                // the next recording.
                activity.puzzleView.resetTouchState();
                activity.moveDragList = null;
                activity.moveDragDraft = null;
                if (activity.mainHandler != null) {
                    // After 100 ms, it seeks the player and timeline to 1 ms before the sticker's
                    // end, updates the time label, copies the sticker's start and end in
                    // milliseconds into the touched cell's reserved and extra fields, and
                    // refreshes positions. It returns early if the selection was cleared in the
                    // meantime.
                    activity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.currentSticker == null) {
                                return;
                            }
                            float time = activity.currentSticker.endTime - 1.0E-03f;

                            activity.seekToTime(time);
                            activity.timeline.setTimelinePosition((int) (time * 1000), false);
                            activity.seekText.setText(SystemUtility.getTimeMinSecFormt((int) (time * 1000)));
                            PuzzleItem puzzleItem = activity.puzzleView.getTokenList().touchedCell;
                            if (puzzleItem != null) {
                                int gVideoStartTime = activity.currentSticker.gVideoStartTime;
                                int gVideoEndTime = activity.currentSticker.gVideoEndTime;
                                puzzleItem.reserved = gVideoStartTime;
                                puzzleItem.extra = gVideoEndTime;
                            }
                            activity.updateStickerPositions(false);
                        }
                    }, 100L);
                }
            } else {
                // Without recording, the final center goes to the stored path point for the
                // current time, using the same rule as onTransform: a time before the first
                // segment edits the first point, a time at or after the last end edits the last
                // point, and null entries are skipped.
                int size = activity.currentSticker.moveDragList.size();
                if (size > 0) {
                    float time = activity.player.getCurrentTime();
                    FxMoveDragEntity moveDragEntity = activity.currentSticker.moveDragList.get(0);
                    if (time <= moveDragEntity.startTime) {
                        moveDragEntity.posX = centerX;
                        moveDragEntity.posY = centerY;
                    } else {
                        FxMoveDragEntity moveDragEntity2 = activity.currentSticker.moveDragList.get(size - 1);
                        if (moveDragEntity2 != null && time >= moveDragEntity2.endTime) {
                            moveDragEntity2.posX = centerX;
                            moveDragEntity2.posY = centerY;
                        } else {
                            for (FxMoveDragEntity moveDragEntity3 : activity.currentSticker.moveDragList) {
                                if (moveDragEntity3 == null) {
                                    continue;
                                }
                                if (time >= moveDragEntity3.startTime && time < moveDragEntity3.endTime) {
                                    moveDragEntity3.posX = centerX;
                                    moveDragEntity3.posY = centerY;
                                } else if (moveDragEntity3.startTime > time) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Position and matrix are written to the database for every move, but message 34 is
            // sent only when lockFinish is false.
            activity.currentSticker.stickerPosX = centerX;
            activity.currentSticker.stickerPosY = centerY;
            touchMatrix.getValues(activity.currentSticker.matrix_value);
            activity.mediaDatabase.updateDrawStickerEntity(activity.currentSticker);
            if (!lockFinish) {
                Message message = new Message();
                message.what = 34;
                if (activity.mainHandler != null) {
                    activity.mainHandler.sendMessage(message);
                }
            }
        }
        // For every mode that gets past the player checks, the current size and rotation become
        // the base that the next scale gesture multiplies.
        activity.currentSticker.stickerInitWidth = activity.currentSticker.stickerWidth;
        activity.currentSticker.stickerInitHeight = activity.currentSticker.stickerHeight;
        activity.currentSticker.stickerInitRotation = activity.currentSticker.stickerRotation;
    }

    /**
     * Only a touch with lockFinish true starts a recording, and only when a sticker, a player and
     * a render helper all exist.
     */
    @Override
    public void onTouchDown(boolean lockFinish) {
        if (lockFinish) {
            if (activity.currentSticker == null || activity.player == null || activity.renderHelper == null) {
                return;
            }
            activity.moveDragList = new ArrayList<>();
            // touchDownX becomes the recording's start time, and touchDownY keeps the sticker's
            // end before recording, which onTransformEnd restores or compares against.
            activity.touchDownX = activity.player.getCurrentTime();
            activity.touchDownY = activity.currentSticker.endTime;
            // The existing path is cut at the touch time. Segments starting at or before it are
            // kept, the scan stops at the first later segment that ends after it, and recording
            // resumes from the last kept end. For example, with segments 0–1, 1–2 and 2–3 s
            // touched at 1.5, the first two are kept and recording starts at 2 s.
            if (activity.currentSticker.moveDragList.size() > 0) {
                ArrayList<FxMoveDragEntity> moveDragList = new ArrayList<>();
                for (FxMoveDragEntity moveDragEntity : activity.currentSticker.moveDragList) {
                    if (moveDragEntity.startTime <= activity.touchDownX) {
                        moveDragList.add(moveDragEntity);
                    } else if (moveDragEntity.endTime > activity.touchDownX) {
                        break;
                    }
                }
                if (moveDragList.size() > 0) {
                    activity.touchDownX = ((FxMoveDragEntity) ListUtil.getFromEnd(moveDragList, 1)).endTime;
                } else if (activity.puzzleView.getTokenList() != null && activity.puzzleView.getTokenList().touchedCell != null) {
                    PointF initCenter = activity.puzzleView.getTokenList().touchedCell.getCenter();
                    activity.currentSticker.stickerPosX = initCenter.x;
                    activity.currentSticker.stickerPosY = initCenter.y;
                }
                activity.currentSticker.moveDragList = moveDragList;
            }

            // While recording, the sticker is stretched to 0.01 s short of the timeline's total
            // duration; onTransformEnd later sets its real end.
            activity.currentSticker.endTime = activity.renderHelper.getTimelineData().totalDuration - 1.0E-02f;
            Message message = new Message();
            message.what = 34;
            if (activity.mainHandler != null) {
                activity.mainHandler.sendMessage(message);
            }
            // Playback is started so the play time advances as the finger moves, and moveDragMode
            // makes onTransform record segments.
            if (!activity.player.isPlaying()) {
                activity.player.startPlayback();
            }
            activity.moveDragMode = true;
        }
    }

    /**
     * Copies the toggle into the timeline's drag-select flag and logs a debug event when it turns
     * on.
     */
    @Override
    public void onSelectToggle(boolean lockFinish) {
        activity.timeline.setIsDragSelect(lockFinish);
        if (lockFinish) {
            ConfigDrawActivity selfActivity = activity.selfActivity;
            DebugLog.log("CLICK_TOUCH_EVENT_DRAW_DRAG_POINT");
        }
    }
}
