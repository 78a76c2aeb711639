package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class EditTextIncrementListener implements android.view.View.OnClickListener {
    public final EditText editText;

    public EditTextIncrementListener(GifTrimActivity activity, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        // An empty field or a lone "." counts as 10, so the first click shows "11.0". Other
        // non-numeric text throws NumberFormatException.
        float value = TextUtils.isEmpty(this.editText.getText().toString()) || this.editText.getText().toString().trim().equals(".") ? 10.0F : Float.parseFloat(this.editText.getText().toString());
        this.editText.setText(String.valueOf(value + 1.0F));
    }
}
