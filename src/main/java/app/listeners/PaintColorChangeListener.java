/*
 * Colour slider listener for the paint screen. While the user drags, it only records the colour
 * and previews it on the panel; when the drag ends, it rebuilds the paint view's background.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

public class PaintColorChangeListener implements ColorPickerSeekBar.ColorSeekbarChangeListener {
    public final PaintNewClipActivity activity;

    public PaintColorChangeListener(PaintNewClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        activity.bgColor = color;
        activity.colorPanel.setColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A square bitmap, screenWidth on each side, is scaled from the transparent pad drawable
        // and set as the background. Only after that is the stored colour passed to
        // setBackGroundColor.
        Bitmap paintBg = ((BitmapDrawable) activity.getResources()
                .getDrawable(R.drawable.paintpad_bg_transparent))
                .getBitmap();
        int screenWidth = activity.screenWidth;
        Bitmap newBmp = Bitmap.createScaledBitmap(paintBg, screenWidth, screenWidth, false);
        activity.paintView.setBackgroundBitmap(newBmp);
        newBmp.recycle();
        activity.paintView.setBackGroundColor(activity.bgColor);
    }
}
