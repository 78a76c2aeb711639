/*
 * Checked-state listener that switches one text field between editable and locked, with an image
 * view whose background follows the same state. Checking enables and focuses the field, fills it
 * with the default text only if it is empty, and puts the cursor at its end. Unchecking clears
 * focus, disables the field and greys both views.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

/**
 * 可以用于复选框监听事件
 * <p>
 * 根据小勾勾是否打开，提供 editText 是否可输入
 */
public class EditTextToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    /**
     * 默认文本
     */
    private final String defaultText;
    private final EditText editText;
    private final Context context;
    private final ImageView imageView;

    public EditTextToggleListener2(String defaultText, EditText editText, Context context, ImageView iv_input) {
        this.defaultText = defaultText;
        this.editText = editText;
        this.context = context;
        this.imageView = iv_input;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // With a null default text, checking does nothing, so the field stays locked.
            if (defaultText != null) {
                this.editText.setEnabled(true);
                this.editText.setFocusable(true);
                this.editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.requestFocusFromTouch();
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(defaultText);
                }
                editText.setTextColor(context.getResources().getColor(R.color.white));
                // The selection is set after any fill so the cursor sits after the last character,
                // for example at index 5 for a five-character default.
                editText.setSelection(editText.getText().length());
                imageView.setBackgroundResource(R.color.colorAccent);
            }
        } else {
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setEnabled(false);
            editText.setTextColor(context.getResources().getColor(R.color.bottom_pop_text_color_uncheck));
            imageView.setBackgroundResource(R.color.colorUncheck);
        }
    }
}
