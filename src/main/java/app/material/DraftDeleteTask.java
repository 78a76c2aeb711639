/*
 * Deletes one draft off the main thread, then either recomputes the owning fragment's page count
 * or fetches the next page of drafts to refill its adapter. The fetched page reaches the fragment
 * through loadHandler as message 100. Any exception is printed and ends the run.
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.Logger;
import draft.DraftBoxEntity;
import draft.DraftBoxManager;

import java.util.List;

public class DraftDeleteTask implements Runnable {
    public final DraftBoxFragment owner;
    public final DraftBoxEntity draft;

    public DraftDeleteTask(DraftBoxFragment owner, DraftBoxEntity draft) {
        this.owner = owner;
        this.draft = draft;
    }

    @Override
    public void run() {
        List<DraftBoxEntity> list;
        try {
            DraftBoxManager manager = VideoEditorApplication.getInstance().getDraftBoxManager();
            manager.loadDraft(draft.filePath);
            Logger.logDebug("ShotsFragment", "deleteDraftBoxDataFile: " + manager.deleteDraft(draft));
            // The adapter's count plus one is the position of the next draft to fetch. Once it
            // reaches pageSize, only totalPages is recomputed and nothing is fetched. Example:
            // pageSize 10 with 9 shown gives startIndex 10, so the recount branch runs.
            int startIndex = owner.adapter.getCount() + 1;
            int endIndex = owner.pageSize;
            if (startIndex >= endIndex) {
                int size = manager.getDraftCount();
                // This is a ceiling division. Example: 21 drafts with pageSize 10 gives 21 % 10 =
                // 1, so 21 / 10 + 1 = 3 pages, while 20 drafts give exactly 2.
                owner.totalPages = size % owner.pageSize == 0 ? size / owner.pageSize : size / owner.pageSize + 1;
            } else {
                startIndex = owner.adapter.getCount() + 1;
                list = manager.getDraftList(startIndex, owner.pageSize);
                if (list.size() > 0) {
                    // An empty page sends no message, so the adapter is left as it is.
                    owner.loadHandler.sendMessage(owner.loadHandler.obtainMessage(100, list));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
