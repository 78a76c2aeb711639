/*
 * Polls the choose-clips screen until its media data's isPrcVideoRel flag reads 0, then hands the
 * selection to the editor. While the flag is non-zero, this runnable reposts itself every 250 ms
 * and posts a LoadingToastTask once, when the tab's poll counter reaches 2. Once the flag is 0, it
 * posts a task that builds the editor intent and finishes the tab. On the current thread it also
 * reports one analytics event for each clip path that appears more than once.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import analytics3.DebugLog;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import java.util.ArrayList;
import java.util.Map;

import org.dradelor.videoeditor.database.MediaClip;

public class ChooseTabRunnable implements Runnable {

    public final EditorChooseActivityTab tab;

    public ChooseTabRunnable(EditorChooseActivityTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        // Only a zero flag launches the editor; any other value takes the polling branch, which
        // schedules this same runnable again.
        if (tab.mediaDatabase.isPrcVideoRel == 0) {
            if (tab.handler != null) {
                // The launch is posted, so it runs after this method returns, while the duplicate
                // check below runs right away; with no handler nothing is launched, but the check
                // still runs.
                tab.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(tab.context, EditorActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("load_type", tab.loadType);
                        bundle.putString("editor_type", EditorChooseActivityTab.editorType);
                        bundle.putString("editor_mode", EditorChooseActivityTab.editorMode);
                        bundle.putInt("contest_id", tab.contestId);
                        bundle.putInt("apply_new_theme_id", tab.newThemeId);
                        bundle.putSerializable("serializableImgData", tab.mediaDatabase);
                        intent1.putExtras(bundle);

                        // The playlist holds at most one entry, the first clip's path, and is
                        // empty when no clip is chosen; the full selection travels in the
                        // serialized media data.
                        ArrayList<String> lstVideosUrl = new ArrayList<>();
                        if (tab.mediaDatabase.getClipArray().size() > 0) {
                            lstVideosUrl.add(tab.mediaDatabase.getClipArray().get(0).path);
                        }

                        intent1.putExtra("selected", 0);
                        intent1.putExtra("playlist", lstVideosUrl);
                        intent1.putExtra("is_from_editor_choose", true);
                        tab.startActivity(intent1);
                        tab.finish();
                    }
                });
            }

            MediaClip clip;
            // 判断是否选中重复的素材上报重复的video_edit_choose_repeated_clip埋点
            try {
                if (tab.mediaDatabase != null) {
                    // Each path maps to 1 on first sight and 2 on any repeat, so paths a, a, b
                    // leave a=2 and b=1 and log one event, while a, a, b, b log two.
                    ArrayMap<String, Integer> hashMap = new ArrayMap<>();
                    for (int i = 0; i < tab.mediaDatabase.getClipArray().size(); i++) {
                        clip = tab.mediaDatabase.getClipArray().get(i);
                        if (hashMap.containsKey(clip.path)) {
                            hashMap.put(clip.path, 2);
                        } else {
                            hashMap.put(clip.path, 1);
                        }
                    }

                    for (Map.Entry entry : hashMap.entrySet()) {
                        if (entry != null && (int) entry.getValue() > 1) {
                            // The event name depends only on whether the load type is exactly
                            // "image".
                            if (tab.loadType != null && tab.loadType.equals("image")) {
                                VideoEditorApplication.initAnalytics();
                                DebugLog.log("SLIDESHOW_EDIT_CHOOSE_REPEATED_CLIP");
                            } else {
                                VideoEditorApplication.initAnalytics();
                                DebugLog.log("VIDEO_EDIT_CHOOSE_REPEATED_CLIP");
                            }
                        }
                    }
                    hashMap.clear();
                }
            } catch (Exception e) {
                // A failure while counting is only printed, and it cannot undo the launch already
                // posted above.
                e.printStackTrace();
            }

        } else {
            // Each busy poll bumps the counter kept on the tab and reschedules this runnable 250
            // ms later; without a handler the polling stops.
            tab.pollCount++;
            if (tab.handler != null) {
                tab.handler.postDelayed(this, 250);
            }
            // Equality rather than a threshold makes the loading toast get posted only once, on
            // the poll where the counter becomes 2.
            if (tab.pollCount == 2) {
                if (tab.handler != null) {
                    tab.handler.post(new LoadingToastTask(tab));
                }
            }
        }
    }
}
