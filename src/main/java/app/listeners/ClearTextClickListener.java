/*
 * Replaces the given edit text's content with an empty string each time the bound view is clicked.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.obsavel.videoeditor.activity.DiscoverActivity;

public class ClearTextClickListener implements View.OnClickListener {

    private final AppCompatEditText editText;

    public ClearTextClickListener(DiscoverActivity activity, AppCompatEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
