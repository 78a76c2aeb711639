package com.obsavel.cstwtmk;

import android.view.View;
import android.widget.SeekBar;

/**
 * 透明度 (text watermark)
 */
public class TextAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditTextWatermarkActivity activity;

    public TextAlphaSeekListener(EditTextWatermarkActivity activity) {
        this.activity = activity;
    }

    public float alpha;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 50 gives an alpha of 0.5. This is not limited to user moves, so
        // setting the progress in code also changes the preview.
        alpha = progress/100f;
        if(activity.textWatermarkView == null){
            activity.textWatermarkView = activity.findTextWatermarkView();
        }
        View view = activity.textWatermarkView;
        if(view != null){
            view.setAlpha(alpha);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Like text size, alpha is saved to textData only when the drag ends.
        activity.textData.alpha = alpha;
    }
}
