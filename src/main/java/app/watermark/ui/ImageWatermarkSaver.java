/*
 * Runs as an RxJava map function that saves an image watermark and returns an Integer, ignoring
 * its input. It either updates through the DAO directly or first checks whether the item's id is
 * stored. If the id is not stored, it writes a customwatermark row holding position, size ratios,
 * alpha and file path, and returns the row id.
 */
package app.watermark.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import analytics3.DebugLog;
import com.obsavel.cstwtmk.CustomWatermarkActivity.ImageWatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkDao;

public final class ImageWatermarkSaver
implements io.reactivex.functions.Function {

	// 0: update only, otherwise update or insert
	public final int type;
	public final LoadWatermarksTask repository;
	public final Context context;
	public final ImageWatermarkItem item;

	public ImageWatermarkSaver(LoadWatermarksTask repository, Context context, ImageWatermarkItem item, int type) {

		this.type = type;
		this.repository = repository;
		this.context = context;
		this.item = item;
	}

	@Override
	public final Object apply(Object object) {
		switch (type) {
			case 0:
				return repository.getDao().updateImage(context, item);
			default: {
				Integer id;
				if (repository.getDao().exists(context, item.id)) {
					id = repository.getDao().updateImage(context, item);
				} else {
					// not stored yet: insert a new row
					SQLiteDatabase writableDatabase = WatermarkDao.getHelper(context).getWritableDatabase();
					int rowId;
					if (writableDatabase != null) {
						ContentValues values = new ContentValues();
						values.put("hCenterX", Float.valueOf(item.hCenterX));
						values.put("hCenterY", Float.valueOf(item.hCenterY));
						values.put("vCenterX", Float.valueOf(item.vCenterX));
						values.put("vCenterY", Float.valueOf(item.vCenterY));
						values.put("widthRatio", Float.valueOf(item.widthRatio));
						values.put("heightRatio", Float.valueOf(item.heightRatio));
						values.put("alpha", Float.valueOf(item.alpha));
						values.put("filePath", item.filePath);
						// Type 1 marks an image row, while text rows are written with 0.
						values.put("type", Integer.valueOf(1));
						// insert returns the new row id or -1 on error, and the database is closed
						// right after.
						long insert = writableDatabase.insert("customwatermark", null, values);
						DebugLog.log("add:" + insert);
						writableDatabase.close();
						rowId = (int) insert;
					} else {
						// With no writable database nothing is written and 0 is returned.
						rowId = 0;
					}
					id = rowId;
				}
				return id;
			}
		}
	}

}
