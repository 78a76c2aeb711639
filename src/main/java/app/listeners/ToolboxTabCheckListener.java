/*
 * Switches the editor's toolbox tab when a radio button is checked. Each known id highlights its
 * own radio in the theme colour and resets the others, opens the matching toolbox panel, and picks
 * a mode index. The index is stored in lastEncodeMode and used to slide the preview image to the
 * matching child of modeRadioGroup. currentClipIndex carries the previous slide position between
 * calls, so each animation starts where the last one ended.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

public class ToolboxTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final EditorActivity editor;

    public ToolboxTabCheckListener(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Starts at 0, so the edit tab and any unmatched id both resolve to index 0.
        int whichCurrMode = 0;
        // Every tab change clears the restoring flag before the panel switch.
        this.editor.isRestoring = false;

        // The ids map as follows: setting opens panel 8 at index 3, theme opens panel 0 at index
        // 2, preset music opens panel 2 at index 1, and edit opens panel 3 at index 0. The
        // highlighted radio is aspectRadio5, aspectRadio4, aspectRadio3 or aspectRadio2
        // respectively.
        switch (checkedId) {
            case R.id.toolbox_setting_cloud_eye:
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio4);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio3);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio2);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.theme_color, this.editor.aspectRadio5);
                this.editor.showToolboxPanel(8, true);
                whichCurrMode = 3;
                break;
            case R.id.toolbox_theme_cloud_eye:
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.theme_color, this.editor.aspectRadio4);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio3);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio5);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio2);
                this.editor.showToolboxPanel(0, true);
                Context themeContext = this.editor.context;
                whichCurrMode = 2;
                break;
            case R.id.toolbox_preset_music_cloud_eye:
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio4);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.theme_color, this.editor.aspectRadio3);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio5);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio2);
                this.editor.showToolboxPanel(2, true);
                whichCurrMode = 1;
                break;
            case R.id.toolbox_edit_cloud_eye:
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio4);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio3);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.theme_color, this.editor.aspectRadio2);
                RadioTextColorUtil.setRadioTextColor(this.editor, R.color.toolbox_edit_text_color, this.editor.aspectRadio5);
                this.editor.showToolboxPanel(3, true);
                Context editContext = this.editor.context;
                break;
        }

        // The chosen index is saved even for an unmatched id, where it is 0.
        this.editor.lastEncodeMode = whichCurrMode;
        // whichCurrMode is always between 0 and 3 at this point, so the slide animation runs on
        // every change.
        if (whichCurrMode != -1) {
            View currrentModeRB = this.editor.modeRadioGroup.getChildAt(whichCurrMode);
            // The slide goes horizontally from the previous x offset to the left edge of the
            // selected child. For example, a previous offset of 0 and a child left of 240 give a
            // slide from 0 to 240.
            TranslateAnimation anim = new TranslateAnimation(this.editor.currentClipIndex, currrentModeRB.getLeft(), 0, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(this.editor.getResources().getInteger(R.integer.slider_anim_duration));
            // fillAfter keeps the image at the end position after the animation stops.
            anim.setFillAfter(true);
            this.editor.previewImage.startAnimation(anim);
            // The child's left edge is stored as the start point for the next animation.
            this.editor.currentClipIndex = this.editor.modeRadioGroup.getChildAt(whichCurrMode).getLeft();
        }
    }
}
