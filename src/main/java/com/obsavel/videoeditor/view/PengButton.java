package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A clip tool button (icon over label) in Roboto Medium; its selected state marks the active tool. */
public class PengButton extends AppCompatButton {
    public PengButton(Context context) {
        super(context);
        init();
    }

    public PengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PengButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
