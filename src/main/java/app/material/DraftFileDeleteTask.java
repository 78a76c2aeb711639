/*
 * Runs off the UI thread. It deletes the draft's row by draftId through the manager's DAO, inserts
 * the same entity again, logs whether both steps finished, and then stores the draft on the
 * manager.
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;

import draft.DraftBoxEntity;
import draft.DraftBoxManager;

import app.capture.ui.Logger;

public class DraftFileDeleteTask implements Runnable {

    public final DraftBoxEntity draft;

    public DraftFileDeleteTask(DraftBoxFragment fragment, DraftBoxEntity draft){
        this.draft = draft;
    }

    @Override
    public void run() {
        try {
            DraftBoxManager manager = VideoEditorApplication.getInstance().getDraftBoxManager();
            DraftBoxEntity entity = this.draft;

            // Stays false when the entity is null or either DAO call throws; it is used only in
            // the debug log line.
            boolean deleteDraftBoxData = false;
            if (entity != null) {
                try {
                    manager.draftDao.deleteById(entity.draftId);
                    // The renamed draft is stored again under its id.
                    manager.draftDao.insertDraft(entity);
                    deleteDraftBoxData = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.logDebug("ShotsFragment", "deleteDraftBoxDataFile: " + deleteDraftBoxData);
            // This assignment runs whether or not the DAO calls succeeded, and also when draft is
            // null.
            manager.draft = this.draft;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
