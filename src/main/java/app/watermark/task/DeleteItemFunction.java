package app.watermark.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obsavel.cstwtmk.CustomWatermarkActivity.WatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkDao;

/**
 * Deletes the stored row of one custom watermark (run off the main thread through map). The
 * result is the number of rows removed, 0 when the database is unavailable.
 */
public final class DeleteItemFunction implements io.reactivex.functions.Function {

    public final LoadWatermarksTask presenter;
    public final Context context;
    public final WatermarkItem item;

    public DeleteItemFunction(LoadWatermarksTask presenter, Context context, WatermarkItem item) {
        this.presenter = presenter;
        this.context = context;
        this.item = item;
    }

    @Override
    public Object apply(Object object) {
        SQLiteDatabase db = WatermarkDao.getHelper(context).getWritableDatabase();
        if (db == null) {
            return 0;
        }
        int rows = db.delete("customwatermark", "_id=?", new String[] {String.valueOf(item.id)});
        db.close();
        return rows;
    }
}
