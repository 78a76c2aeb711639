/*
 * Applies a colour picked on the colour bar to the text watermark being edited. The panel swatch,
 * the preview text view and textData.textColor change together, and only for changes the user
 * makes. The preview view is looked up once and cached on the activity.
 */
package com.obsavel.cstwtmk;

import android.widget.SeekBar;

import analytics3.DebugLog;

import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

/**
 * 文字颜色
 */
public class TextColorSeekListener implements ColorPickerSeekBar.ColorSeekbarChangeListener {
    public final EditTextWatermarkActivity activity;

    public TextColorSeekListener(EditTextWatermarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int colorInt, boolean fromUser) {
        // Changes made from code are ignored, so setting the bar's position programmatically does
        // not overwrite the stored colour.
        if (fromUser) {
            activity.mColorPanel.setColor(colorInt);
            // The lookup runs only while no view is cached. After it succeeds, later changes reuse
            // the cached view.
            if(activity.textWatermarkView == null){
                activity.textWatermarkView = activity.findTextWatermarkView();
            }
            // The lookup can still fail. In that case only the preview is skipped, and the swatch
            // and textData are still updated.
            if(activity.textWatermarkView != null){
                activity.textWatermarkView.setTextColor(colorInt);
            }
            activity.textData.textColor = colorInt;
            DebugLog.log("colorInt:" + colorInt+" -1");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }
}
