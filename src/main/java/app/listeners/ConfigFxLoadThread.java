/*
 * Builds the effect material list on a background thread, then posts work to the activity's main
 * handler. That work hands the list to the effect adapter and selects an item. Nothing happens
 * unless the activity's pendingSave flag is set.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

import java.util.List;

public class ConfigFxLoadThread extends Thread {
    public final ConfigFxActivity activity;

    public ConfigFxLoadThread(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pendingSave) {
            List themeList = activity.buildMaterialList();

            activity.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (activity.effectAdapter != null && activity.effectRecycler != null) {

                        activity.effectAdapter.replaceItems(themeList);

                        if (activity.curFx != null && activity.curFx.u3dFxPath != null) {

                            // Selects the index of the current effect's path in fxPathList; a path
                            // missing from that list gives indexOf's -1.
                            activity.effectAdapter.selectPosition(activity.fxPathList.indexOf(activity.curFx.u3dFxPath));
                        } else {

                            activity.effectAdapter.selectPosition(0x1);
                        }
                    }
                }
            });
        }
    }
}
