/*
 * Maps the pen size seek bar to the drawing view's pen size, and shows a square preview of that
 * size only while the thumb is being dragged.
 */
package app.listeners;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.DrawStickerActivity;

public class StickerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final DrawStickerActivity activity;

    public StickerSeekBarListener(DrawStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size is offset by 6, so progress 0 still gives a 6 pixel pen and progress 20 gives
        // 26.
        activity.penSize = progress + 6;
        activity.paintView.getPenColor();
        activity.paintView.setPenSize(activity.penSize);
        // The preview view is resized to match the pen size in both width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                activity.penSize,
                activity.penSize
        );
        params.addRule(17);
        activity.sizeView.setLayoutParams(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.sizeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.sizeView.setVisibility(View.GONE);
    }
}
