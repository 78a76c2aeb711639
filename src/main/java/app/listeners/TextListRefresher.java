/*
 * Rebuilds the effect list in ConfigTextActivity with buildEffectItems and reselects an item. If
 * the adapter or the recycler is still null, it returns before doing anything.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.entity.SimpleInf;

import java.util.List;

public class TextListRefresher implements Runnable {
    public final ConfigTextActivity activity;

    public TextListRefresher(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.activity.effectAdapter == null || this.activity.effectRecycler == null) {
            return;
        }
        List<SimpleInf> list = this.activity.buildEffectItems();

        this.activity.effectAdapter.replaceItems(list);
        // Selects the index of currentText's subtitleU3dPath in exportPaths, and position 1 when
        // there is no current text or path; a path missing from exportPaths gives indexOf's -1.
        if (this.activity.currentText != null
                && this.activity.currentText.subtitleU3dPath != null) {
            this.activity.effectAdapter.selectPosition(this.activity.exportPaths.indexOf(this.activity.currentText.subtitleU3dPath));
        } else {
            this.activity.effectAdapter.selectPosition(1);
        }
    }
}
