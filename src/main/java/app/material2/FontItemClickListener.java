/*
 * Handles taps on a plain font-name row: it passes the stored position and font string to the
 * adapter's FontSelectListener, and does nothing when none is set.
 */
package app.material2;

import android.view.View;


public class FontItemClickListener implements View.OnClickListener {

    public final FontAdapter owner;
    public final int position;
    public final String text;

    public FontItemClickListener(FontAdapter adapter, int position, String text) {
        this.owner = adapter;
        this.position = position;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        if (owner.fontSelectListener != null) {
            String fontText = text;
            owner.fontSelectListener.onFontSelected(position, fontText);
        }
    }
}
