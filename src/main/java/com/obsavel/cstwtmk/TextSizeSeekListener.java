/*
 * Edits the text watermark's size in three steps. Touch start seeds the value from textData, user
 * drags resize the preview view, and touch stop writes the last value back to textData. The stored
 * data therefore changes only when a drag ends, while the preview follows every move.
 */
package com.obsavel.cstwtmk;

import android.widget.SeekBar;

import app.watermark.view.TextWatermarkView;

/**
 * 文字大小
 */
public class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditTextWatermarkActivity activity;

    public TextSizeSeekListener(EditTextWatermarkActivity activity) {
        this.activity = activity;
    }

    public float textSize;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            // maps progress 0..500 onto a text size of 13..80
            textSize = (int) (progress * 1.0F / 500.0F * 67.0F + 13.0F);
            new StringBuilder("textSize:").append(textSize);
            // The view is looked up once and cached on the activity for later moves.
            if(activity.textWatermarkView == null){
                activity.textWatermarkView = activity.findTextWatermarkView();
            }
            TextWatermarkView view = activity.textWatermarkView;
            if(view != null){
                // The item info is applied first, so the dragged size is the last size set on the
                // view.
                view.setItemInfo(activity.textData);
                activity.textWatermarkView.setTextSize(textSize);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Seeding from textData means a touch with no movement writes back the size that was
        // already stored.
        textSize = activity.textData.textSize;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.textData.textSize = textSize;
    }
}
