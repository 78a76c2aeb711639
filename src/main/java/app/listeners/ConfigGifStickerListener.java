/*
 * Applies finger gestures on a GIF sticker to the activity's current sticker entity, and can
 * record a path of timed positions while the video plays. onTouchDown starts a recording.
 * onTransform adds one segment per translate step, or resizes and rotates on zoom steps.
 * onTransformEnd closes the recording, settles the sticker's end time and writes the sticker to
 * the media database. All state lives in ConfigGifActivity fields such as currentSticker,
 * moveDragList, isMoveDragging, lastTouchX and lastTouchY, so a recording closes cleanly only when
 * calls come in touch-down, transform, transform-end order.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.BaseTimelineView;
import app.capture.ui.Logger;
import analytics3.DebugLog;
import app.listeners.ListUtil;

import java.util.ArrayList;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * Callback for sticker modify of puzzle item transformation
 * <p>
 * Mode 1: translate
 * Mode 3: zoom and rotate
 * Refreshes sticker matrix and database when modify sticker
 */
public class ConfigGifStickerListener implements FreePuzzleView.GestureListener {
    /**
     * The listener keeps no state of its own; every handler reads and writes the editing state
     * directly on this activity.
     */
    public final ConfigGifActivity mActivity;

    public ConfigGifStickerListener(ConfigGifActivity activity) {
        mActivity = activity;
    }

    /**
     * Finishes a gesture. Mode 3 only carries the new size and rotation forward. Other modes
     * either close a running recording or move the path point in effect at the playhead, then
     * store the position and matrix and save the sticker.
     */
    @Override
    public void onTransformEnd(int mode, Matrix matrix, float scale, float tx, float ty, float centerX, float centerY, boolean touchEnd, boolean transformEnd) {
        mActivity.hasUnsavedChanges = true;
        // With nothing selected, the sticker shown 10 ms after the playhead is taken instead; if
        // there is none, the gesture is dropped.
        if (mActivity.currentSticker == null) {
            /** 获取空白处,即无id不点击的状态下 */
            mActivity.currentSticker = mActivity.findStickerAtTime(mActivity.videoPlayer.getCurrentTime() + 0.010f);
            if (mActivity.currentSticker == null) {
                return;
            }
        }
        if (mode == 3) {
            // handled at end by width/height fix-up

        } else {
            // Closes the recording begun in onTouchDown: dragging mode and drag-select are
            // switched off and playback is paused before the path is settled.
            if (mActivity.isMoveDragging) {
                mActivity.isMoveDragging = false;
                mActivity.timelineView.setIsDragSelect(false);
                if (mActivity.videoPlayer.isPlaying()) {
                    mActivity.videoPlayer.markPaused();
                }
                if (mActivity.moveDragList != null && mActivity.moveDragList.size() > 0) {
                    float curTime = mActivity.videoPlayer.getCurrentTime();
                    // A closing segment is only added when the playhead is past zero; otherwise
                    // the last recorded segment is reused as the closing one.
                    if (curTime > 0) {
                        mActivity.curMoveDragEntity = new FxMoveDragEntity(0, curTime, centerX, centerY);
                        // The new segment starts where the last recorded one ends, so the path has
                        // no gaps.
                        mActivity.curMoveDragEntity.startTime = mActivity.moveDragList.get(mActivity.moveDragList.size() - 1).endTime;
                        float temp = mActivity.curMoveDragEntity.endTime - mActivity.currentSticker.startTime;
                        // Keeps the sticker at least half a second long: with startTime 2.0 and
                        // the playhead at 2.3, the difference 0.3 is below 0.5, so the segment's
                        // end becomes 2.5.
                        if (temp < 0.500f) {
                            mActivity.curMoveDragEntity.endTime = mActivity.currentSticker.startTime + 0.500f;
                        }
                        mActivity.moveDragList.add(mActivity.curMoveDragEntity);
                    } else {
                        mActivity.curMoveDragEntity = mActivity.moveDragList.get(mActivity.moveDragList.size() - 1);
                    }
                    // lastTouchY holds the end time the sticker had at touch-down, so the later of
                    // the two wins: a recording stopped at 5.0 on a sticker that ended at 8.0
                    // keeps 8.0.
                    if (mActivity.curMoveDragEntity.endTime >= mActivity.lastTouchY) {
                        mActivity.currentSticker.endTime = mActivity.curMoveDragEntity.endTime;
                    } else {
                        mActivity.currentSticker.endTime = mActivity.lastTouchY;
                    }
                    mActivity.currentSticker.gVideoEndTime = (int) (mActivity.currentSticker.endTime * 1000);
                    // If the sticker already had points, onTransform has been adding each segment
                    // to that list live, so only the closing segment is missing; otherwise the
                    // whole recorded list is copied in.
                    if (mActivity.currentSticker.moveDragList.size() > 0) {
                        mActivity.currentSticker.moveDragList.add(mActivity.curMoveDragEntity);
                    } else {
                        mActivity.currentSticker.moveDragList.addAll(mActivity.moveDragList);
                    }
                } else {
                    // Nothing was recorded, so the end time from before touch-down is put back.
                    mActivity.currentSticker.endTime = mActivity.lastTouchY;
                    mActivity.currentSticker.gVideoEndTime = (int) (mActivity.currentSticker.endTime * 1000);
                }
                mActivity.freePuzzleView.resetTouchState();
                mActivity.moveDragList = null;
                mActivity.curMoveDragEntity = null;
                /** 将播放头定位到中段动画之后的精确位置 */
                if (mActivity.playHandler != null) {
                    // After 100 ms the playhead moves 1 ms before the new end time. The time label
                    // and the touched cell's start and end milliseconds are updated, and sticker
                    // positions are redrawn; the sticker is checked again because it may have been
                    // cleared during the delay.
                    mActivity.playHandler.postDelayed(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            if (mActivity.currentSticker == null) {
                                return;
                            }
                            float seekTime = mActivity.currentSticker.endTime - 0.001f;
                            mActivity.seekToTime(seekTime);
                            mActivity.timelineView.seekTo((int) (seekTime * 1000), false);
                            mActivity.seekText.setText(SystemUtility.getTimeMinSecFormt((int) (seekTime * 1000)));
                            PuzzleItem puzzleView = mActivity.freePuzzleView.getTokenList().touchedCell;
                            if (puzzleView != null) {
                                puzzleView.reserved = mActivity.currentSticker.gVideoStartTime;
                                puzzleView.extra = mActivity.currentSticker.gVideoEndTime;
                            }
                            mActivity.refreshStickerPositions(false);
                        }
                    }, 100);
                }
            } else {
                // Not recording, so the drag moves the path point in effect at the playhead.
                // Before the first segment the first point moves, and at or after the last
                // segment's end the last one does. In between, the segment with start ≤ time < end
                // moves. The scan stops at the first segment starting later, which relies on the
                // list being in time order.
                int moveListSize = mActivity.currentSticker.moveDragList.size();
                if (moveListSize > 0) {
                    float curTime = mActivity.videoPlayer.getCurrentTime();
                    FxMoveDragEntity moveDragFirst = mActivity.currentSticker.moveDragList.get(0);
                    if (curTime <= moveDragFirst.startTime) {
                        moveDragFirst.posX = centerX;
                        moveDragFirst.posY = centerY;
                    } else {
                        FxMoveDragEntity moveDragLast = mActivity.currentSticker.moveDragList.get(moveListSize - 1);
                        if (moveDragLast != null && curTime >= moveDragLast.endTime) {
                            moveDragLast.posX = centerX;
                            moveDragLast.posY = centerY;
                        } else {
                            for (FxMoveDragEntity moveDragEntity : mActivity.currentSticker.moveDragList) {
                                if (moveDragEntity == null) {
                                    continue;
                                }
                                if (curTime >= moveDragEntity.startTime && curTime < moveDragEntity.endTime) {
                                    moveDragEntity.posX = centerX;
                                    moveDragEntity.posY = centerY;
                                } else if (moveDragEntity.startTime > curTime) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // On this path the base position and matrix always follow the gesture, and the whole
            // entity is saved before the handler message.
            mActivity.currentSticker.stickerPosX = centerX;
            mActivity.currentSticker.stickerPosY = centerY;
            matrix.getValues(mActivity.currentSticker.matrix_value);
            mActivity.mediaDatabase.updateGifStickerEntity(mActivity.currentSticker);
            if (!touchEnd) {
                Message msg = new Message();
                msg.what = 34;
                if (mActivity.playHandler != null) {
                    mActivity.playHandler.sendMessage(msg);
                }
            }
        }

        /** 每次更新记录的宽高以保证宽高始终为最大值 */
        mActivity.currentSticker.stickerInitWidth = mActivity.currentSticker.stickerWidth;
        // Runs for every mode, so the next zoom in onTransform scales from the size this gesture
        // left. An init width of 100 at scale 1.5 gives 150, which becomes the new init, and a
        // later scale of 2 then gives 300 rather than 200.
        mActivity.currentSticker.stickerInitHeight = mActivity.currentSticker.stickerHeight;
        mActivity.currentSticker.stickerInitRotation = mActivity.currentSticker.stickerRotation;
    }

    /**
     * Handles each step of a gesture. Mode 1 moves the sticker and, while recording, appends a
     * path segment. Mode 3 resizes from the stored init size, takes the rotation from the touched
     * cell and saves to the database on every step. Other modes do nothing.
     */
    @Override
    public void onTransform(int mode, Matrix matrix, float translate_dx, float translate_dy, float scale_sx, float scale_sy, float rotate_degrees, float[] values, float centerX, float centerY, float rotationDifference, double cosDegree, float scaleFactor, boolean ignoreOffset) {
        Logger.logInfo(
                "Sticker",
                "freePuzzleView_sticker.OnCellDateListener mode:" + mode
                        + " translate_dx:" + translate_dx
                        + " translate_dy:" + translate_dy
                        + " scale_sx:" + scale_sx
                        + " scale_sy:" + scale_sy
                        + " rotate_degrees:" + rotate_degrees
                        + " centerX:" + centerX
                        + " centerY:" + centerY
                        + " rotationChange:" + rotationDifference
                        + " cosDegree:" + cosDegree
        );

        // Same fallback as in onTransformEnd: with nothing selected, the sticker 10 ms past the
        // playhead is used, or else the step is ignored.
        if (mActivity.currentSticker == null) {
            /** 获取空白处,即无id不点击的状态下 */
            mActivity.currentSticker = mActivity.findStickerAtTime(mActivity.videoPlayer.getCurrentTime() + 0.010f);
            if (mActivity.currentSticker == null) {
                return;
            }
        }
        if (mActivity.videoPlayer == null) {
            return;
        }

        switch (mode) {
            case 1:
                // Recording: each translate step adds one segment holding the sticker centre at
                // that moment, the first one starting at the lastTouchX time chosen in
                // onTouchDown.
                if (mActivity.isMoveDragging) {
                    int moveDragRecordingSize = mActivity.moveDragList.size();
                    if (moveDragRecordingSize == 0) {
                        mActivity.curMoveDragEntity = new FxMoveDragEntity(mActivity.lastTouchX, mActivity.videoPlayer.getCurrentTime(), centerX, centerY);
                        mActivity.moveDragList.add(mActivity.curMoveDragEntity);
                    } else {
                        float curTime = mActivity.videoPlayer.getCurrentTime();
                        if (curTime > 0) {
                            // Later segments start at the previous segment's endTime and carry the
                            // current time, chaining the path; steps at time zero or below add
                            // nothing.
                            mActivity.curMoveDragEntity = new FxMoveDragEntity(mActivity.moveDragList.get(moveDragRecordingSize - 1).endTime, curTime, centerX, centerY);
                            mActivity.moveDragList.add(mActivity.curMoveDragEntity);
                            // Mirrored into the sticker's own list only when that list already has
                            // points; an empty list is filled in one go by onTransformEnd.
                            if (mActivity.currentSticker.moveDragList.size() > 0) {
                                mActivity.currentSticker.moveDragList.add(mActivity.curMoveDragEntity);
                            }
                        }
                    }
                } else {
                    // Not recording: the point in effect at the playhead takes the new centre,
                    // chosen the same way as in onTransformEnd.
                    int moveListSize = mActivity.currentSticker.moveDragList.size();
                    if (moveListSize > 0) {
                        float curTime = mActivity.videoPlayer.getCurrentTime();
                        FxMoveDragEntity moveDragFirst = mActivity.currentSticker.moveDragList.get(0);
                        if (curTime <= moveDragFirst.startTime) {
                            moveDragFirst.posX = centerX;
                            moveDragFirst.posY = centerY;
                        } else {
                            FxMoveDragEntity moveDragLast = mActivity.currentSticker.moveDragList.get(moveListSize - 1);
                            if (curTime >= moveDragLast.endTime) {
                                moveDragLast.posX = centerX;
                                moveDragLast.posY = centerY;
                            } else {
                                for (FxMoveDragEntity moveDragEntity : mActivity.currentSticker.moveDragList) {
                                    if (curTime >= moveDragEntity.startTime && curTime < moveDragEntity.endTime) {
                                        moveDragEntity.posX = centerX;
                                        moveDragEntity.posY = centerY;
                                    } else if (moveDragEntity.startTime > curTime) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                mActivity.currentSticker.stickerPosX = centerX;
                mActivity.currentSticker.stickerPosY = centerY;
                matrix.getValues(mActivity.currentSticker.matrix_value);
                Message puzzlePointMsg = new Message();
                puzzlePointMsg.what = 34;
                if (mActivity.playHandler != null) {
                    mActivity.playHandler.sendMessage(puzzlePointMsg);
                }
                // A plain drag pauses playback unless ignoreOffset is set; during a recording
                // playback is left running, since segment times are read from the advancing
                // playhead.
                if (!mActivity.isMoveDragging && !ignoreOffset) {
                    if (mActivity.videoPlayer.isPlaying()) {
                        mActivity.videoPlayer.markPaused();
                    }
                }
                break;
            case 3:
                // Size is scaled from the init values rather than the current ones, so scale_sx
                // and scale_sy are relative to the size at the start of the gesture.
                mActivity.currentSticker.stickerWidth = mActivity.currentSticker.stickerInitWidth * scale_sx;
                mActivity.currentSticker.stickerHeight = mActivity.currentSticker.stickerInitHeight * scale_sy;
                if (mActivity.freePuzzleView.getTokenList() != null) {
                    PuzzleItem puzzleView = mActivity.freePuzzleView.getTokenList().touchedCell;
                    if (puzzleView != null) {
                        mActivity.currentSticker.rotate_init = puzzleView.rotation;
                    }
                }
                if (mode == 3) {
                    Logger.logInfo("Sticker", "rotationChange-1:" + rotationDifference);
                    float stickerRotation = 0;
                    // Converts rotationDifference into the sticker's rotation in degrees: -30
                    // gives 30, 45 gives 315, and 0 gives 360.
                    if (rotationDifference < 0) {
                        stickerRotation = -rotationDifference;
                    } else {
                        stickerRotation = 360 - rotationDifference;
                    }
                    Logger.logInfo("Sticker", "rotationChange-2:" + stickerRotation);
                    mActivity.currentSticker.stickerRotation = stickerRotation;
                }
                Logger.logInfo(
                        "Sticker",
                        "freePuzzleView_sticker.OnCellDateListener oldRotation:" + mActivity.currentSticker.stickerInitRotation
                                + " curRot:" + mActivity.currentSticker.stickerRotation
                                + " changeRot:" + rotate_degrees
                );
                matrix.getValues(mActivity.currentSticker.matrix_value);
                mActivity.mediaDatabase.updateGifStickerEntity(mActivity.currentSticker);
                Message p2pMsg = new Message();
                p2pMsg.what = 34;
                if (mActivity.playHandler != null) {
                    mActivity.playHandler.sendMessage(p2pMsg);
                }
                break;
            default:
        }
    }

    @Override
    public void onGestureEnd() {
    }

    /**
     * Switches the selection to another sticker under the tap. A cell is picked at the tap point
     * and at the playhead time in milliseconds, and the tap stops if none is found or if it is the
     * sticker already selected.
     */
    @Override
    public void onEmptyTap(float x, float y) {
        if (mActivity.currentSticker == null || mActivity.videoPlayer == null || mActivity.freePuzzleView.getTokenList() == null)
            return;
        float curTime = mActivity.videoPlayer.getCurrentTime();
        PuzzleItem token = mActivity.freePuzzleView.getTokenList().pickCell(4, mActivity.currentSticker.id, (int) (curTime * 1000), x, y);
        if (token == null || mActivity.currentSticker.id == token.flags) return;
        if (mActivity.freePuzzleView != null) {
            mActivity.freePuzzleView.setTouchDrag(true);
        }
        // The picked cell hides its handles, touch drag is turned on and the timeline is locked;
        // onCellTap undoes these.
        token.hideHandles = true;
        mActivity.timelineView.setLock(true);
        mActivity.timelineView.invalidate();
        // Look up the sticker of the tapped token in the timeline's database
        BaseTimelineView timelineView = mActivity.timelineView;
        // token.flags is matched against sticker ids in a linear scan of the timeline database's
        // GIF sticker list.
        int entityId = token.flags;
        MediaDatabase database = timelineView.mediaDatabase;
        FxStickerEntity foundSticker = null;
        if (database != null && database.getGifStickerList() != null) {
            for (FxStickerEntity sticker : timelineView.mediaDatabase.getGifStickerList()) {
                if (sticker.id == entityId) {
                    foundSticker = sticker;
                    break;
                }
            }
        }
        // If no id matches, currentSticker becomes null and the next gesture falls back to the
        // sticker at the playhead.
        mActivity.currentSticker = foundSticker;
        if (mActivity.currentSticker != null) {
            mActivity.timelineView.setCurStickerEntity(mActivity.currentSticker);
            mActivity.freePuzzleView.getTokenList().selectCell(4, mActivity.currentSticker.id);
            if (!mActivity.isPreviewLocked) {
                if (mActivity.currentSticker.stickerModifyViewWidth != ConfigGifActivity.glWidth
                        || mActivity.currentSticker.stickerModifyViewHeight != ConfigGifActivity.glHeight) {
                    mActivity.refreshStickerPositions(false);
                }
            }
            mActivity.refreshStickerPositions(false);
            mActivity.isPreviewLocked = true;
            mActivity.freePuzzleView.setIsDrawShow(true);
            mActivity.mediaDatabase.updateStickerSort(mActivity.currentSticker);
        }
    }

    /**
     * Undoes onEmptyTap: handles are shown again, touch drag is off and the timeline is unlocked;
     * the duration button is also shown and the out-of-timeline flag is cleared.
     */
    @Override
    public void onCellTap() {
        if (mActivity.freePuzzleView != null) {
            PuzzleItem token = mActivity.freePuzzleView.getTokenList().touchedCell;
            if (token != null) token.hideHandles = false;
            mActivity.freePuzzleView.setTouchDrag(false);
        }
        mActivity.timelineView.setLock(false);
        mActivity.timelineView.invalidate();
        mActivity.durationButton.setVisibility(View.VISIBLE);
        mActivity.isDragOutOfTimeline = false;
    }

    /**
     * Copies the selection state into the timeline's drag-select and logs a debug event each time
     * it turns on.
     */
    @Override
    public void onSelectToggle(boolean selected) {
        mActivity.timelineView.setIsDragSelect(selected);
        if (selected) {
            ConfigGifActivity context = mActivity.activityInstance;
            DebugLog.log("CLICK_TOUCH_EVENT_STICKER_DRAG_POINT");
        }
    }

    /**
     * Starts a recording only when recordMoveDrag is true and a sticker, player and render
     * controller exist; otherwise the touch changes nothing.
     */
    @Override
    public void onTouchDown(boolean recordMoveDrag) {
        if (!recordMoveDrag) {
            return;
        }
        if (mActivity.currentSticker == null || mActivity.videoPlayer == null || mActivity.renderController == null) {
            return;
        }
        // A fresh buffer for each touch; onTransform appends to it and onTransformEnd moves it
        // into the sticker.
        mActivity.moveDragList = new ArrayList<FxMoveDragEntity>();
        // lastTouchX becomes the recording start time and lastTouchY the sticker's end time before
        // recording; onTransformEnd uses lastTouchY so that a recording never shortens the
        // sticker.
        mActivity.lastTouchX = mActivity.videoPlayer.getCurrentTime();
        mActivity.lastTouchY = mActivity.currentSticker.endTime;
        if (mActivity.currentSticker.moveDragList.size() > 0) {
            /** 若已经存在移动点，则接着移动点继续编辑*/
            ArrayList<FxMoveDragEntity> tempMoveDragList = new ArrayList<FxMoveDragEntity>();
            // Keeps the points whose start is at or before the playhead and drops the rest, so the
            // new recording replaces the later part of the path. For points 0-1, 1-2 and 2-3
            // touched at 1.5, the first two are kept; the loop stops at 2-3 because it starts and
            // ends after 1.5.
            for (FxMoveDragEntity moveDrag : mActivity.currentSticker.moveDragList) {
                if (moveDrag.startTime <= mActivity.lastTouchX) {
                    tempMoveDragList.add(moveDrag);
                } else if (moveDrag.endTime > mActivity.lastTouchX) {
                    break;
                }
            }
            if (tempMoveDragList.size() > 0) {
                // The recording then starts at the endTime of the kept entry returned by
                // ListUtil.getFromEnd(…, 1).
                mActivity.lastTouchX = ((FxMoveDragEntity) ListUtil.getFromEnd(tempMoveDragList, 1)).endTime;
            } else {
                // With no point kept, the sticker's base position is reset to the touched cell's
                // centre.
                if (mActivity.freePuzzleView.getTokenList() != null && mActivity.freePuzzleView.getTokenList().touchedCell != null) {
                    PointF stickerPoint = mActivity.freePuzzleView.getTokenList().touchedCell.getCenter();
                    mActivity.currentSticker.stickerPosX = stickerPoint.x;
                    mActivity.currentSticker.stickerPosY = stickerPoint.y;
                }
            }
            mActivity.currentSticker.moveDragList = tempMoveDragList;
        }
        // The sticker is stretched to 10 ms before the timeline end, so its range covers a
        // recording of any length; onTransformEnd sets the final end.
        mActivity.currentSticker.endTime = mActivity.renderController.getTimelineData().totalDuration - 0.010f;

        Message msg = new Message();
        msg.what = 34;
        if (mActivity.playHandler != null) {
            mActivity.playHandler.sendMessage(msg);
        }
        // Playback is started because segment end times are read from the playhead as it advances.
        if (!mActivity.videoPlayer.isPlaying()) {
            mActivity.videoPlayer.startPlayback();
        }
        mActivity.isMoveDragging = true;

    }
}
