/*
 * Runnable that asks the download manager's material DAO for materials of type 1 and hands the
 * list to the callback. When the query returns null, it reports failure with the message "error".
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EmojiSettingActivity;
import com.obsavel.videoeditor.gsonentity.Material;

import app.material.update.ResultCallback;
import app.data.MaterialDao;

import java.util.List;

public class MaterialLoadRunnable implements Runnable {
    public final ResultCallback resultCallback;

    public MaterialLoadRunnable(EmojiSettingActivity emojiSettingActivity, ResultCallback resultCallback2) {
        this.resultCallback = resultCallback2;
    }

    public void run() {
        List<Material> r = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(1);

        // An empty list is not null, so it still goes to onSuccess.
        if (r != null) {
            // search from database
            this.resultCallback.onSuccess(r);
        } else {
            // failed
            this.resultCallback.onFailed("error");
        }
    }
}
