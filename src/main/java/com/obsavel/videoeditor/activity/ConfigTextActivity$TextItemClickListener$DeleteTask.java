/*
 * A handler job that calls ConfigTextActivity.deleteSelectedText with false and true. It does so
 * only when the clicked item's style is 0 and the activity's puzzleView is not null; otherwise it
 * does nothing.
 */
package com.obsavel.videoeditor.activity;

public class ConfigTextActivity$TextItemClickListener$DeleteTask implements Runnable {

    public final ConfigTextActivity$TextItemClickListener listener;

    public ConfigTextActivity$TextItemClickListener$DeleteTask(ConfigTextActivity$TextItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.item.style == 0 && listener.activity.puzzleView != null) {
            ConfigTextActivity.deleteSelectedText(listener.activity,false, true);
        }
    }
}
