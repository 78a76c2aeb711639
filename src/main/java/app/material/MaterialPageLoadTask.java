/*
 * Runs on a worker thread: it fetches drafts from offset 0 up to the owner's pageSize and hands
 * them to the callback. When that page is full, it recalculates owner.totalPages from the total
 * draft count. Any exception, including one thrown inside the callback, is printed and reported as
 * onFailed("ERROR").
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.List;

import draft.DraftBoxEntity;
import draft.DraftBoxManager;
import app.material.update.ResultCallback;

/**
 * Loads the first page of drafts
 */
public class MaterialPageLoadTask implements Runnable{
    public final DraftBoxFragment owner;
    public final ResultCallback callback;

    public MaterialPageLoadTask(DraftBoxFragment fragment,ResultCallback cb) {
        owner = fragment;
        callback = cb;
    }

    @Override
    public void run() {
        try {
            DraftBoxManager database = VideoEditorApplication.getInstance().getDraftBoxManager();
            List<DraftBoxEntity> items = database.getDraftList(0,owner.pageSize);
            // totalPages is set only after onSuccess returns, so the callback sees the value from
            // before this load.
            callback.onSuccess(items);
            // A short page leaves totalPages unchanged. Example: pageSize 10 and 23 drafts give
            // 23%10 = 3, not 0, so 23/10+1 = 3 pages.
            if (items.size() >= owner.pageSize){
                //retrive draft count and divide by pageSize
                int draftCount = database.getDraftCount();
                owner.totalPages = (draftCount % owner.pageSize) == 0 ? draftCount / owner.pageSize : draftCount
                / owner.pageSize + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed("ERROR");
        }
    }
}
