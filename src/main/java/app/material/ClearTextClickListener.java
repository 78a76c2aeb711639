/*
 * Click listener that empties the given edit text. The fragment argument is accepted but not kept.
 */
package app.material;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearTextClickListener implements View.OnClickListener{
    public final AppCompatEditText input;

    public ClearTextClickListener(DiscoverFragment fragment, AppCompatEditText text) {
        input = text;
    }

    @Override
    public void onClick(View view) {
        input.setText("");
    }
}
