package app.material2;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

/**
 * Reports a font choice to the host's listener, using the position and label captured at
 * construction.
 */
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
        // The listener is cast to ConfigTextActivity.TextConfigListener. Any other implementation
        // throws ClassCastException.
        FontAdapter.TextEntity listener = host.fontSelectListener;
        if (listener != null) {
            ((ConfigTextActivity.TextConfigListener) listener).onFontSelected(position, label);
        }
    }
}
