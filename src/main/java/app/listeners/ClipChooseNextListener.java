/*
 * Handles the next step from the clip chooser. It stops on an empty selection, counts image and
 * video clips, and in gif_photo mode blocks more than 50 photos. If the picture cache is still
 * being built, it shows a progress dialog, and a background thread polls the cache and then
 * messages the activity's handler. In gif_photo mode it gives each image a 200 ms duration and
 * sends the media database and GL size to ConfigTextActivity; in other modes it either exits or
 * applies the choice. The listener reads and changes fields of the passed tab directly.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import org.json.JSONException;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.VideoEditData;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;

/**
 * 素材选择页 -> 下一步按钮
 */
public class ClipChooseNextListener implements View.OnClickListener {
    /**
     * The chooser activity whose media database, progress dialog, handler and change flag the
     * click reads and changes.
     */
    public final EditorChooseActivityTab tab;

    public ClipChooseNextListener(EditorChooseActivityTab act) {
        this.tab = act;
    }

    @Override
    public void onClick(View v) {
        int size = tab.mediaDatabase.getClipArray().size();
        // With no clips there is nothing to edit, so only a toast is shown.
        if (size == 0) {
            ToastHelper.showToastWithOptions(tab.getResources().getString(R.string.addimg_ok_info), -1, 1);
            return;
        }

        int photoCode = 0;
        int videoCode = 0;
        // Any clip whose mediaType is not IMAGE_TYPE counts as video, so every non-image type adds
        // to videoCode.
        for (int i = 0; i < tab.mediaDatabase.getClipArray().size(); i++) {
            MediaClip clip = tab.mediaDatabase.getClipArray().get(i);
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                photoCode++;
            } else {
                videoCode++;
            }
        }

        // 照片数量上限限制
        if (EditorChooseActivityTab.editorType.equals("gif_photo") && photoCode > 50) {
            // The cap applies only in gif_photo mode: 51 images stop the flow there, but the same
            // 51 images pass in other modes.
            ToastHelper.showToastResGravity(R.string.add_more_than_50, -1, 1);
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("照片片段数", photoCode);
            jsonObj.put("视频片段数", videoCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The analytics event is logged only for the editor_video flow.
        if ("editor_video".equals(EditorChooseActivityTab.editorType)) {
            DebugLog.log("CLIPCHOOSE_PAGE_NEXT_CLICK");
        }

        if (!tab.mediaDatabase.isCachePictrueFinished()) {
            // The dialog is created once and reused on later clicks; show() is skipped while the
            // tab is finishing.
            if (tab.progressDialog == null) {
                tab.progressDialog = WheelProgressDialog.show(tab);
            }
            if (tab != null && !tab.isFinishing() && tab.progressDialog != null) {
                tab.progressDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 最多等待约20秒，然后通知页面
                    int time = 0;
                    // The counter goes up once per 100 ms sleep and the loop breaks at 200, so the
                    // wait ends on completion or after about 200 × 100 ms. An interrupt returns
                    // without messaging the handler.
                    while (!tab.mediaDatabase.isCachePictrueFinished()) {
                        time++;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (time == 200) {
                            break;
                        }
                    }
                    // Message 2 is sent after a timeout as well as after completion, so the
                    // handler cannot assume the cache is ready.
                    if (tab.handler != null) {
                        tab.handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }

        // This branch runs as soon as the polling thread starts; it does not wait for the thread.
        if (EditorChooseActivityTab.editorType != null && EditorChooseActivityTab.editorType.equals("gif_photo")) {
            Logger.logInfo("ConfigTextActivity11111", "11111111ConfigTextActivity");
            Intent intent = new Intent(tab.context, ConfigTextActivity.class);
            Bundle extra = new Bundle();

            // 每张图默认200ms
            for (MediaClip obj : tab.mediaDatabase.getClipArray()) {
                // Only image clips get the 200 ms duration, and isUpDurtion is set only when at
                // least one image exists.
                if (obj.mediaType == VideoEditData.IMAGE_TYPE) {
                    obj.duration = 200;
                    tab.mediaDatabase.isUpDurtion = true;
                }
            }

            extra.putSerializable("serializableImgData", tab.mediaDatabase);
            intent.putExtra("editorRenderTime", 0.0F);

            intent.putExtra("editorClipIndex", 0);
            // computeGlSize is called twice; index 1 of its result is passed as the width and
            // index 2 as the height.
            intent.putExtra("glWidthEditor", tab.computeGlSize(tab.mediaDatabase)[1]);
            intent.putExtra("glHeightEditor", tab.computeGlSize(tab.mediaDatabase)[2]);
            intent.putExtra("editor_type", "gif_photo_activity");
            intent.putExtras(extra);
            tab.startActivity(intent);
            // finish() removes the chooser from the back stack once the text editor has been
            // started.
            tab.finish();
        } else {
            // If nothing changed, exitEditing leaves the page; otherwise applyChoice runs with
            // false.
            if (!tab.hasChanged) {
                tab.exitEditing();
            } else {
                EditorChooseActivityTab.applyChoice(tab, false);
            }
        }
    }
}
