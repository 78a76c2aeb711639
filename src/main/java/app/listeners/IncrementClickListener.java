/*
 * Adds one to the number typed in an edit field each time the button is clicked.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsavel.videoeditor.activity.EditorClipActivity;

public class IncrementClickListener implements View.OnClickListener {

    public final EditText editText;

    public IncrementClickListener(EditorClipActivity activity, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        float intervalValue = 10.0f;
        String temp = editText.getText().toString();
        // An empty field counts as 10, so the first click shows "11.0". Otherwise "2.5" becomes
        // "3.5".
        if(!TextUtils.isEmpty(temp)) {
            intervalValue = Float.parseFloat(editText.getText().toString());
        }
        intervalValue = intervalValue + 1.0f;
        // String.valueOf(float) always writes a decimal part, so whole values show as "11.0".
        editText.setText(String.valueOf(intervalValue));
    }
}
