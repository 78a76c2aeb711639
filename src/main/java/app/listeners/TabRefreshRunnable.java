/*
 * Runnable wrapper that lets a refresh of the editor choose tabs be posted or scheduled; each run
 * calls refreshTabs.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class TabRefreshRunnable implements Runnable {

    public final EditorChooseActivityTab tab;

    public TabRefreshRunnable(EditorChooseActivityTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        tab.refreshTabs();
    }
}
