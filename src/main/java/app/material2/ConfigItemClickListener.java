/*
 * Forwards a click on a font row to the host FontAdapter's fontSelectListener, passing the
 * position and label captured at construction; the click is ignored while no listener is set.
 */
package app.material2;

import android.view.View;


public class ConfigItemClickListener implements View.OnClickListener {
    public final FontAdapter host;
    public final int position;
    public final String label;

    public ConfigItemClickListener(FontAdapter fontAdapter, int position, String str) {
        host = fontAdapter;
        this.position = position;
        label = str;
    }

    @Override
    public void onClick(View view) {
        FontAdapter.FontSelectListener listener = host.fontSelectListener;
        if (listener != null) {
            listener.onFontSelected(position, label);
        }
    }
}
