/*
 * Runs as an RxJava map function that saves a text watermark and returns an Integer, ignoring its
 * input. In update-or-insert mode it updates through the DAO when the item's id is stored.
 * Otherwise it inserts a customwatermark row with position, size ratios, alpha and text settings.
 * Its type numbering is the reverse of ImageWatermarkSaver.
 */
package app.watermark.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import analytics3.DebugLog;
import com.obsavel.cstwtmk.CustomWatermarkActivity.TextWatermarkItem;
import com.obsavel.cstwtmk.LoadWatermarksTask;
import com.obsavel.cstwtmk.WatermarkDao;

public final class TextWatermarkSaver
implements io.reactivex.functions.Function {

	// 0: update or insert, otherwise update only
	public final int type;
	public final LoadWatermarksTask repository;
	public final Context context;
	public final TextWatermarkItem item;

	public TextWatermarkSaver(LoadWatermarksTask repository, Context context, TextWatermarkItem item, int type) {

		this.type = type;
		this.repository = repository;
		this.context = context;
		this.item = item;
	}

	@Override
	public final Object apply(Object object) {
		switch (type) {
			case 0: {
				Integer id;
				if (repository.getDao().exists(context, item.id)) {
					id = repository.getDao().updateText(context, item);
				} else {
					// not stored yet: insert a new row
					SQLiteDatabase writableDatabase = WatermarkDao.getHelper(context).getWritableDatabase();
					// This stays 0 when no writable database is returned, so nothing is written.
					int rowId = 0;
					if (writableDatabase != null) {
						ContentValues values = new ContentValues();
						values.put("hCenterX", Float.valueOf(item.hCenterX));
						values.put("hCenterY", Float.valueOf(item.hCenterY));
						values.put("vCenterX", Float.valueOf(item.vCenterX));
						values.put("vCenterY", Float.valueOf(item.vCenterY));
						values.put("widthRatio", Float.valueOf(item.widthRatio));
						values.put("heightRatio", Float.valueOf(item.heightRatio));
						values.put("alpha", Float.valueOf(item.alpha));
						values.put("titleName", item.titleName);
						values.put("textColor", Integer.valueOf(item.textColor));
						values.put("textSize", Float.valueOf(item.textSize));
						// Type 0 marks a text row, while image rows use 1.
						values.put("type", Integer.valueOf(0));
						long insert = writableDatabase.insert("customwatermark", null, values);
						DebugLog.log("add:" + insert);
						writableDatabase.close();
						// SQLiteDatabase.insert returns the new row id, or -1 on failure, narrowed
						// here to int.
						rowId = (int) insert;
					}
					id = rowId;
				}
				return id;
			}
			default:
				return repository.getDao().updateText(context, item);
		}
	}

}
