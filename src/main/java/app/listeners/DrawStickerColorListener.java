/*
 * Keeps the sticker drawing pen and the colour preview panel in step with the colour picker seek
 * bar, and logs the pen colour read back after each change.
 */
package app.listeners;

import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.DrawStickerActivity;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

import app.capture.ui.Logger;

public class DrawStickerColorListener implements ColorPickerSeekBar.ColorSeekbarChangeListener {

    public final DrawStickerActivity activity;

    public DrawStickerColorListener(DrawStickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Touch start and stop need no handling, because colour updates arrive only through
     * onColorChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        // Applied whatever fromUser is, so programmatic colour changes also update the pen and
        // panel.
        activity.paintView.setPenColor(color);
        activity.colorPanel.setColor(color);
        Logger.logInfo("pencolor", activity.paintView.getPenColor() + "onColorChanged");
    }
}
