/*
 * Ties a check box to an editable text field. Checking it enables and focuses the field, fills in
 * defaultText when the field is empty, and paints the field and indicator in active colours.
 * Unchecking disables the field and switches both to unchecked colours.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

public class EditTextToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final String defaultText;
    public final EditText editText;
    public final Context context;
    public final ImageView indicatorView;

    public EditTextToggleListener(String defaultText, EditText editText, Context context, ImageView indicatorView) {
        this.defaultText = defaultText;
        this.editText = editText;
        this.context = context;
        this.indicatorView = indicatorView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // A null defaultText makes checking do nothing at all, so the field stays disabled.
            if (defaultText != null) {
                editText.setEnabled(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.requestFocusFromTouch();
                // Text the user already typed is kept, and the default only fills an empty field.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setText(defaultText);
                }
                editText.setTextColor(context.getResources().getColor(R.color.white));
                EditText editText = this.editText;
                // Puts the cursor after the last character, for example at position 5 for "hello".
                editText.setSelection(editText.getText().length());
                indicatorView.setBackgroundResource(R.color.colorAccent);
            }
        } else {
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setEnabled(false);
            editText.setTextColor(context.getResources().getColor(R.color.bottom_pop_text_color_uncheck));
            indicatorView.setBackgroundResource(R.color.colorUncheck);
        }
    }
}
