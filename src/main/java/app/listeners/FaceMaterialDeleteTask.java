/*
 * Deletes the face materials in the activity's selection and reports the outcome through the
 * activity's deleteHandler. For each selected material it removes its download record, drops its
 * id from the application's material state map and task list, deletes its file and notifies the
 * media scanner, posts a log event, then takes it out of the activity's material list. Message 1
 * is sent when the loop ends. Any exception stops the loop and sends 0 instead, and materials
 * handled before the failure stay deleted.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.FaceMaterialActivity;
import com.obsavel.videoeditor.gsonentity.Material;

import java.io.File;
import java.util.Iterator;

import app.data.MaterialDao;
import app.material.update.MediaScanNotifier;
import app.util.CommonUtils;
import app.util3.FileUtils;

public class FaceMaterialDeleteTask implements Runnable {
    public final FaceMaterialActivity activity;

    public FaceMaterialDeleteTask(FaceMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Iterator<Material> iterator = this.activity.selectedMaterials.iterator();

            while(iterator.hasNext()) {
                Material material = iterator.next();
                // selectedCount is reused here to hold the current material id, which is the
                // record key below and, as a string, the key for both maps.
                this.activity.selectedCount = material.getId();
                ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(this.activity.selectedCount);
                VideoEditorApplication.getInstance().getMaterialStateMap().remove(this.activity.selectedCount + "");
                VideoEditorApplication.getInstance().getTaskList().remove(this.activity.selectedCount + "");
                String faceMaterialPath = material.getFaceMaterialPath();
                File file = new File(faceMaterialPath);
                // The file deletion and the media-scan notice only happen when the path exists;
                // records and map entries are removed either way.
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                    new MediaScanNotifier(BaseActivity.currentActivityContext, file);
                }

                // The log runs later on the handler's thread and reads selectedCount at that time,
                // not at the time it is posted.
                this.activity.deleteHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.logPair("SHOOT_FACE_MY_MANAGE_DELETE_CLICK", (new StringBuilder()).append("素材：").append(FaceMaterialDeleteTask.this.activity.selectedCount).toString());
                    }
                });
                // The material leaves the activity's list only after its record, map entries and
                // file have been handled.
                this.activity.materials.remove(material);
            }

            this.activity.deleteHandler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            // 0 tells the handler the deletion failed partway; the stack trace is only printed.
            this.activity.deleteHandler.sendEmptyMessage(0);
        }

    }
}
