/*
 * Focus listener that, on every focus change of the watched view, gives accentView the accent
 * colour and uncheckView the unchecked colour. Neither the view nor hasFocus changes the result,
 * so gaining and losing focus look the same.
 */
package app.util3;

import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

public class FocusHighlightListener implements View.OnFocusChangeListener {
    public final ImageView accentView;
    public final ImageView uncheckView;

    public FocusHighlightListener(ImageView accentView, ImageView uncheckView) {
        this.accentView = accentView;
        this.uncheckView = uncheckView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        accentView.setBackgroundResource(R.color.colorAccent);
        uncheckView.setBackgroundResource(R.color.colorUncheck);
    }
}
