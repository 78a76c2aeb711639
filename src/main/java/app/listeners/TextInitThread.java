/*
 * Creates the puzzle-view cell for the current text and connects the two. A new cell is added at
 * the text's offset and styled from the text's size, colour, font and time range. Tap and mirror
 * handlers are installed on FreePuzzleView's static fields. A transform callback writes the cell's
 * matrix and centre back into the text and notifies the handler with message 13 on every
 * transform.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.Logger;

public class TextInitThread extends Thread {
    public final ConfigTextActivity activity;

    public TextInitThread(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Allocated with 9 slots because Matrix.getValues in the callback fills exactly nine
        // floats into this array.
        activity.currentText.matrix_value = new float[9];

        final PuzzleItem item = activity.puzzleView.addCellAt(
                activity.currentText.title,
                activity.currentText.border,
                0,
                activity.currentText.effectMode,
                activity.currentText.offset_x,
                activity.currentText.offset_y
        );

        // These are static fields, so they replace any listeners set earlier for every
        // FreePuzzleView.
        FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {
            @Override
            public void onTapAction(PuzzleItem mPuzzleItem) {
                activity.showDeleteConfirm(mPuzzleItem);
            }
        };

        FreePuzzleView.mirrorTapListener = new FreePuzzleView.MirrorTapListener() {
            @Override
            public void onMirrorTap(PuzzleItem headToken) {
                Log.d("scl", "-----------1111111-------3183");
                ConfigTextActivity.toggleMirror(activity);
            }
        };

        // item一行文本框高度
        activity.currentText.hightLines = item.lineCount;
        // 设置字体大小
        item.textPaint.setTextSize(activity.currentText.size);
        //设置颜色
        item.textPaint.setColor(activity.currentText.color);

        item.setFont(null, activity.currentText.font_type);

        // The start and end times are scaled by 1000 and truncated into the cell. For example, a
        // startTime of 1.5f becomes 1500.
        item.reserved = (int) (activity.currentText.startTime * 1000.0F);
        item.extra = (int) (activity.currentText.endTime * 1000.0F);
        activity.puzzleView.setVisibility(View.VISIBLE);

        item.locked = false;
        // Links the cell to its text through the text's TextId.
        item.flags = activity.currentText.TextId;

        item.transformCallback = new PuzzleItem.TransformCallback() {
            @Override
            public void applyTransform(float[] floats, Matrix matrix) {
                // Once currentText is cleared, transforms are ignored.
                if (activity.currentText == null) return;
                // 中心位置与文本位置不一致时校正一次
                if (activity.initCellPending) {
                    // The centre y is truncated before comparing. For example, 240.7 becomes 240.0
                    // and counts as equal to an offset_y of 240.0, so no move happens.
                    // initCellPending is cleared only when a correction is made.
                    float centerY = (int) item.getCenter().y;
                    if (centerY != activity.currentText.offset_y) {
                        activity.initCellPending = false;
                        Logger.logDebug("xxw2", "OnInitCell centerY:" + item.getCenter().y
                                + "  | textPosY:" + activity.currentText.offset_y);
                        activity.puzzleView.moveCellTo((int) activity.currentText.offset_x,
                                (int) activity.currentText.offset_y);
                    }
                }
                // The matrix, then the centre, are copied back into the text, so the text follows
                // every drag, scale or rotation.
                item.matrix.getValues(activity.currentText.matrix_value);
                PointF pointF = item.getCenter();

                activity.currentText.offset_x = pointF.x;
                activity.currentText.offset_y = pointF.y;

                Message genMsg = new Message();
                // Message 13 carries the text's effectMode and is sent only if the handler exists.
                genMsg.obj = activity.currentText.effectMode;
                genMsg.what = 13;
                if (activity.handler != null) {
                    activity.handler.sendMessage(genMsg);
                }
            }
        };
    }

}
