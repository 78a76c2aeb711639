/*
 * Applies a color picked on the text color seek bar to the text being edited. On the calling
 * thread it stores the color in selectedClipIndex and the color panel, then starts a new worker
 * thread. The worker saves the seek bar position as "fontColorProgress" in the "user_info"
 * preferences, writes the color into the current TextEntity, recolors the touched puzzle item,
 * saves the subtitle bitmap again for effect mode 1 and sends message 13 to the activity's
 * handler. Nothing happens unless the popup window is showing.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.tool.PuzzleItem;

import media.util.BitmapUtils;

import org.dradelor.videoeditor.database.TextEntity;

public class TextColorSeekBarListener implements ColorPickerSeekBar.ColorSeekbarChangeListener {
    public final ConfigTextActivity activity;

    private static final Object WORKER_LOCK = new Object();

    public TextColorSeekBarListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        PopupWindow popupWindow = activity.popupWindow;
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }

        // The worker reads the color from this field rather than from the callback argument, so a
        // later pick can replace it before the worker runs.
        activity.selectedClipIndex = color;

        activity.colorPanel.setColor(color);

        Thread playThread = activity.playThread;
        if (playThread != null) {
            activity.playThread = null;
        }

        // A new thread is created for every color change; the field is reassigned, and an earlier
        // thread is not stopped here.
        activity.playThread = new Thread(new Runnable() {
            public void run() {
                // Android requires a Looper on a thread before anything running on it creates a
                // Handler.
                Looper.prepare();

                // Workers run one at a time so each sees the latest picked color.
                synchronized (WORKER_LOCK) {

                Context context = activity.activityContext;
                int progress = activity.colorSeekBar.getProgress();

                SharedPreferences prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("fontColorProgress", progress);
                // commit writes synchronously, here on the worker thread rather than the UI
                // thread.
                editor.commit();

                TextEntity textEntity = activity.currentText;
                if (textEntity != null) {
                    int color = textEntity.color;
                    int selectedColor = activity.selectedClipIndex;

                    // When the entity already has the picked color, the worker returns, so no
                    // repaint, bitmap save or message follows.
                    if (color == selectedColor) {
                        return;
                    }

                    textEntity.color = selectedColor;

                    // Only the cell the puzzle view marks as touched gets its text paint
                    // recolored; postInvalidate is used because this is not the UI thread.
                    if (activity.puzzleView.getTokenList() != null
                            && activity.puzzleView.getTokenList().touchedCell != null) {
                        PuzzleItem selectedItem = activity.puzzleView.getTokenList().touchedCell;
                        color = activity.currentText.color;

                        selectedItem.textPaint.setColor(color);
                        activity.puzzleView.postInvalidate();
                    }

                    color = activity.currentText.effectMode;
                    // For effect mode 1 the subtitle bitmap is saved again at the static glWidth,
                    // and the entity's subtitleTextPath is appended to subtitlePaths, one entry
                    // per applied change.
                    if (color == 1) {
                        TextEntity subtitleText = activity.currentText;
                        int width = ConfigTextActivity.glWidth;

                        BitmapUtils.saveSubtitleBitmap(subtitleText, width);
                        activity.subtitlePaths.add(activity.currentText.subtitleTextPath);
                    }

                    Message message = new Message();
                    color = activity.currentText.effectMode;
                    message.obj = color;
                    // The handler gets what 13, with the effect mode boxed as an Integer in obj;
                    // nothing is sent when the handler is null.
                    message.what = 13;

                    Handler handler = activity.handler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
                }
            }
        });

        Thread playthread = activity.playThread;
        // Started through the field, so the field names the running worker.
        playthread.start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 实现为空
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 实现为空
    }
}
