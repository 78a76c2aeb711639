/*
 * Lowers the number in an EditText by 1 on each click, treating empty text as 10. Values below 1.2
 * are left unchanged, so 2.5 becomes 1.5 while 1.1 stays 1.1.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class ValueDecrementClickListener implements View.OnClickListener {

    public final EditText input;

    public ValueDecrementClickListener(final EditorClipActivity activity, final EditText input) {
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Float value;
        if (!TextUtils.isEmpty(input.getText().toString())) {
            // Non-numeric text throws NumberFormatException here. Empty text skips parsing and
            // becomes 9.0 after one click.
            value = Float.parseFloat(input.getText().toString());
        } else {
            value = 10.0f;
        }
        if (value >= 1.2f) {
            value -= 1;
            input.setText(String.valueOf(value));
        }
    }
}
