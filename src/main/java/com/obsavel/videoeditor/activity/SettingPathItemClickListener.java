package com.obsavel.videoeditor.activity;

import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Settings path list item click handler in {@link SettingPathActivity}.
 * Selects the chosen storage path and persists the change.
 */
public class SettingPathItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingPathActivity activity;

    public SettingPathItemClickListener(SettingPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking an item whose "ispress" is "false" returns at once. No item is unchecked,
        // and the refresh and save are skipped.
        if (((ArrayMap<String, String>) activity.pathAdapter.getItemMap(position)).get("ispress").equals("false")) {
            return;
        }
        for (int i = 0; i < activity.pathItems.size(); i++) {
            ArrayMap<String, String> map = (ArrayMap<String, String>) activity.pathAdapter.getItemMap(i);
            if (position == i) {
                map.put("check", "true");
                activity.pageIndex = position;
            } else {
                map.put("check", "false");
            }
        }
        activity.pathAdapter.notifyDataSetChanged();

        // commit() stores the new path type synchronously before initPaths runs.
        VideoEditorApplication.getAppPreferences().edit()
                .putInt("output_path_type", activity.pageIndex)
                .commit();
        VideoEditorApplication.initPaths();
    }
}
