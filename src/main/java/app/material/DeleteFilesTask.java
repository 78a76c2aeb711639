/*
 * Background job that removes the listed drafts from the draft database by id, deletes each
 * draft's file, then recomputes the owning fragment's totalPages. Each file deletion is caught on
 * its own so one failure doesn't stop the rest, while any other exception ends the job and is only
 * printed.
 */
package app.material;

import java.util.List;

import draft.DraftBoxEntity;
import draft.DraftBoxManager;
import app.util3.FileUtils;

public class DeleteFilesTask implements Runnable {
    public final DraftBoxFragment owner;
    public final DraftBoxManager database;
    public final List files;

    public DeleteFilesTask(DraftBoxFragment fragment, DraftBoxManager manager, List entries) {
        owner = fragment;
        database = manager;
        files = entries;
    }

    @Override
    public void run() {
        try {
            database.draftDao.deleteByIds(files);
            for (Object o : files) {
                try {
                    FileUtils.deleteFile(((DraftBoxEntity) o).filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int itemCount = owner.adapter.getCount();

            // Uses the adapter's current count. Example: pageSize 10 and 9 items gives 9+1>=10, so
            // it recounts, and 25 drafts give 25/10+1 = 3 pages. With 5 items, 6<10 and totalPages
            // becomes 1.
            if (itemCount + 1 >= owner.pageSize + 0){
                //retrive draft count and divide by pageSize
                int draftCount = database.getDraftCount();
                owner.totalPages = (draftCount % owner.pageSize) == 0 ? draftCount / owner.pageSize : draftCount
                        / owner.pageSize + 1;
            }else{
                owner.totalPages = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
