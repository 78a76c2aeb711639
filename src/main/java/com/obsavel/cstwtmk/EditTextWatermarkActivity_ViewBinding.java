/*
 * Binds the views of the text-watermark editing layout onto fields of EditTextWatermarkActivity
 * and routes two clicks to its onViewClicked, after the superclass constructor has run the base
 * binding. unbind undoes this in reverse: it clears the activity's fields, detaches both click
 * listeners, and only then runs the base unbind. Because target4 is nulled on the first unbind, a
 * second call throws instead of running twice.
 */
package com.obsavel.cstwtmk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.paintviews.ColorPickerOvalView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;

public class EditTextWatermarkActivity_ViewBinding extends BaseWaterMarkEditActivity_ViewBinding {

    /**
     * The activity being bound. It is null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    public EditTextWatermarkActivity target4;

    /**
     * Both click views are kept so that unbind can remove their listeners later.
     */
    public View textContentView;
    public View okButtonView;

    public EditTextWatermarkActivity_ViewBinding(EditTextWatermarkActivity target, View source) {
        // The base binding runs before any field declared here is assigned.
        super(target, source);
        this.target4 = target;

        // findRequiredView throws IllegalStateException when the id is absent from the layout, and
        // castView throws when the view is not of the given class, so a layout mismatch fails here
        // rather than later as a null field.
        target.mRotationBtn = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.rotationBtn, "field 'mRotationBtn'"), R.id.rotationBtn,
                "field 'mRotationBtn'", ImageView.class);
        target.mEnlargeBtn = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.enlargeBtn, "field 'mEnlargeBtn'"), R.id.enlargeBtn,
                "field 'mEnlargeBtn'", ImageView.class);
        // The text view is both a bound field and a click target, so the raw view is held on its
        // own and then cast for the field.
        textContentView = butterknife.internal.Utils.findRequiredView(source, R.id.textContentTv, "field 'mTextContentTv' and method 'onViewClicked'");
        target.mTextContentTv = butterknife.internal.Utils.castView(textContentView, R.id.textContentTv, "field 'mTextContentTv'", TextView.class);
        // The debouncing listener drops a click that follows another one too quickly, so a double
        // tap reaches the activity once.
        textContentView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on, so a single handler can tell this view and okBtn
                // apart.
                target.onViewClicked(clickedView);
            }
        });
        target.mSizeSeekBar = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.sizeSeekBar, "field 'mSizeSeekBar'"), R.id.sizeSeekBar,
                "field 'mSizeSeekBar'", SeekBar.class);
        target.mAlphaSeekBar = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.alphaSeekBar, "field 'mAlphaSeekBar'"), R.id.alphaSeekBar,
                "field 'mAlphaSeekBar'", SeekBar.class);
        target.mParamEditLayout = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.paramEditLayout, "field 'mParamEditLayout'"),
                R.id.paramEditLayout, "field 'mParamEditLayout'", ViewGroup.class);
        target.mColorPanel = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.color_panel, "field 'mColorPanel'"), R.id.color_panel,
                "field 'mColorPanel'", ColorPickerOvalView.class);
        target.mCpsbColorPickerSeekbar = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(source, R.id.cpsb_color_picker_seekbar,
                "field 'mCpsbColorPickerSeekbar'"), R.id.cpsb_color_picker_seekbar, "field 'mCpsbColorPickerSeekbar'",
                ColorPickerSeekBar.class);

        // okBtn is only a click target and is bound to no field.
        okButtonView = butterknife.internal.Utils.findRequiredView(source, R.id.okBtn, "method 'onViewClicked'");
        okButtonView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        EditTextWatermarkActivity target = this.target4;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target4 = null;

        target.mRotationBtn = null;
        target.mEnlargeBtn = null;
        target.mTextContentTv = null;
        target.mSizeSeekBar = null;
        target.mAlphaSeekBar = null;
        target.mParamEditLayout = null;
        target.mColorPanel = null;
        target.mCpsbColorPickerSeekbar = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // back into the activity.
        textContentView.setOnClickListener(null);
        textContentView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;

        // The base unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
