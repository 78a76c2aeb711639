/*
 * Binds the draw-config activity to the puzzle view's draw-mirror listener interface, keeping only
 * a final reference to that activity.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;

public class ConfigDrawListener2 implements FreePuzzleView.DrawMirrorListener {

    public final ConfigDrawActivity activity;

    public ConfigDrawListener2(ConfigDrawActivity activity) {
        this.activity = activity;
    }
}
