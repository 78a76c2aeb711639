/*
 * Applies a choice from the media chooser's sort popup. The clicked item selects name or date, or
 * ascending or descending. The two selections are then mapped to a stored sort type and saved per
 * folder. The list is re-sorted and the adapter refreshed only when the type changed.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.List;

public class EditorChooseSortClickListener implements View.OnClickListener {

    public final EditorChooseActivityTab tab;
    public final List list;

    public EditorChooseSortClickListener(EditorChooseActivityTab tab, List list) {
        this.tab = tab;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_item_name:
                tab.sortNameItem.setSelected(true);
                tab.sortDateItem.setSelected(false);
                break;

            case R.id.sort_item_date:
                tab.sortNameItem.setSelected(false);
                tab.sortDateItem.setSelected(true);
                break;

            case R.id.sort_item_ascending:
                tab.ascendingItem.setSelected(true);
                tab.descendingItem.setSelected(false);
                break;
                
            case R.id.sort_item_dscending:
                tab.ascendingItem.setSelected(false);
                tab.descendingItem.setSelected(true);
                break;
                
            default:
                break;
        }
        // The loading dialog is shown before sorting, and onSortFinished runs afterwards whether
        // or not the type changed.
        if (!tab.isFinishing() && tab.loadingDialog != null) {
            tab.loadingDialog.show();
        }
        tab.invalidateOptionsMenu();

        int oldSortType = tab.sortType;
        // Mapping: ascending with name gives 2, ascending with date 1, descending with name 3, and
        // descending with date 0. For example, choosing descending while name is selected stores
        // 3.
        if (tab.ascendingItem.isSelected()) {
            if (tab.sortNameItem.isSelected()) {
                AppPrefs.setSortType(tab, 2);
            } else {
                AppPrefs.setSortType(tab, 1);
            }
        } else if (tab.sortNameItem.isSelected()) {
            AppPrefs.setSortType(tab, 3);
        } else {
            AppPrefs.setSortType(tab, 0);
        }

        // The type is read back from AppPrefs, so tab.sortType matches the stored value.
        tab.sortType = AppPrefs.getSortType(tab);

        String savePath = tab.folderInfo.folderPath;
        int sortType = tab.sortType;
        // The sort type is also stored in the imageinfo preferences, keyed by the folder path.
        // commit writes it synchronously.
        SharedPreferences settings = tab.getSharedPreferences("imageinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putInt(savePath, sortType);
        settingsEditor.commit();

        if (tab.sortType != oldSortType) {
            tab.sortList(list);
            tab.updateAdapter(list);
        }
        tab.onSortFinished();

        tab.sortPopup = null;
    }
}
