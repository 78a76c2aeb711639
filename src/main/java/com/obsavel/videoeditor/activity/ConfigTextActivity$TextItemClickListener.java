/*
 * Click listener for one ConfigTextActivity and one PuzzleItem that never deletes directly: it
 * posts a DeleteTask to the activity's handler, which runs the checks later. Nothing is posted if
 * the handler is null.
 */
package com.obsavel.videoeditor.activity;

import android.os.Handler;
import android.view.View;

import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigTextActivity$TextItemClickListener implements View.OnClickListener {

    public final ConfigTextActivity activity;
    public final PuzzleItem item;

    public ConfigTextActivity$TextItemClickListener(ConfigTextActivity activity, PuzzleItem item) {
        this.activity = activity;
        this.item = item;
    }


    @Override
    public void onClick(View view) {
        Handler handler = activity.handler;
        if (handler != null) {
            handler.post(new ConfigTextActivity$TextItemClickListener$DeleteTask(this));
        }
    }
}
