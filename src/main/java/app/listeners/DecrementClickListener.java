package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsavel.videoeditor.activity.GifTrimActivity;

// 输入框数值减一的点击监听器
public class DecrementClickListener implements View.OnClickListener {
    public final EditText editText;

    public DecrementClickListener(GifTrimActivity gifTrimActivity, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        Float initDecrementValue = null;
        if (!TextUtils.isEmpty(editText.getText().toString()) && !editText.getText().toString().trim().equals("."))
            initDecrementValue = Float.parseFloat(editText.getText().toString());
        else
            initDecrementValue = 10f;
        // Only values of 1.2 or more are lowered by 1, so one click never goes below 0.2. An empty
        // box or a lone "." counts as 10, so it shows 9.0. Other text that is not a number makes
        // parseFloat throw.
        if (initDecrementValue >= 1.2f) {
            Float decrementedValue = Float.valueOf(initDecrementValue) - 1f;
            editText.setText(String.valueOf(decrementedValue));
        }
    }
}
