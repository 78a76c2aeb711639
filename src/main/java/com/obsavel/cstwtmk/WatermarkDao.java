/*
 * SQLite storage for custom watermarks, kept in a single customwatermark table where type 0 rows
 * are text watermarks and any other type is an image watermark. One SQLiteOpenHelper is created
 * lazily and shared statically by every method. Each call opens the database, runs one query or
 * update, and closes it. loadAll rebuilds typed items from the rows, exists checks for an id, and
 * the two update methods rewrite the columns that apply to each kind, matching rows by the item's
 * id.
 */
package com.obsavel.cstwtmk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import analytics3.DebugLog;

import com.obsavel.cstwtmk.CustomWatermarkActivity.ImageWatermarkItem;
import com.obsavel.cstwtmk.CustomWatermarkActivity.TextWatermarkItem;
import com.obsavel.cstwtmk.CustomWatermarkActivity.WatermarkItem;

import java.util.ArrayList;
import java.util.List;

public class WatermarkDao {

    /**
     * Built from the context of the first call, then reused whatever context later calls pass.
     */
    public static SQLiteOpenHelper helper;

    public static SQLiteOpenHelper getHelper(Context context) {
        if(helper == null){
            // The database is named "db" at version 1. onUpgrade does nothing, so the table is
            // only ever created by onCreate.
            helper = new SQLiteOpenHelper(context, "db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // onCreate runs when the database file is first created. Column order matters,
                    // because loadAll reads columns by position 0 to 13 in exactly this order.
                    // Adding or reordering a column here must be matched there.
                    if (db != null) {
                        //filePath:图片水印使用,文本水印-null，图片水印-路径
                        db.execSQL("CREATE TABLE IF NOT EXISTS customwatermark(" +
                                "_id INTEGER primary key autoincrement, " +
                                "type INTEGER," +
                                "hCenterX float, " +
                                "hCenterY float, " +
                                "vCenterX float," +
                                "vCenterY float," +
                                "widthRatio float," +
                                "heightRatio float," +
                                "scaleProgress INTEGER," +
                                "alpha float," +
                                "filePath text," +
                                "titleName text," +
                                "textColor INTEGER," +
                                "textSize float" +
                                ")");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                      int newVersion) {
                }
            };
        }
        return helper;
    }

    /**
     * 获取已设置的图片或者文字水印
     */
    public static List<WatermarkItem> loadAll(Context context) {
        SQLiteOpenHelper helper = WatermarkDao.getHelper(context);
        List<WatermarkItem> slots = new ArrayList<>();
        // Opening the database is what triggers onCreate on first use.
        SQLiteDatabase database = helper.getReadableDatabase();
        if (database != null) {
            String table = "customwatermark";
            // Null columns select every column in table order, which is what the positional reads
            // below rely on.
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            // Autoincrement ids only grow, so ascending id returns items in the order they were
            // inserted.
            String orderBy = "_id ASC";
            Cursor cursor = database.query(table, columns, selection,
                    selectionArgs, groupBy,
                    having, orderBy);
            if (cursor != null) {
                // The count check keeps moveToFirst and the do-while from reading an empty cursor.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        int _id = cursor.getInt(0);
                        int type = cursor.getInt(1);
                        float hCenterX = cursor.getFloat(2);
                        float hCenterY = cursor.getFloat(3);
                        float vCenterX = cursor.getFloat(4);
                        float vCenterY = cursor.getFloat(5);
                        float widthRatio = cursor.getFloat(6);
                        float heightRatio = cursor.getFloat(7);
                        int scaleProgress = cursor.getInt(8);
                        float alpha = cursor.getFloat(9);
                        String filePath = cursor.getString(10);
                        String titleName = cursor.getString(11);
                        int textColor = cursor.getInt(12);
                        float textSize = cursor.getFloat(13);

                        // Only type 0 becomes a text item. Any other value, such as 1, becomes an
                        // image item, and the columns of the other kind are read but dropped.
                        if (type == 0) {
                            //Text Watermark
                            TextWatermarkItem item = new TextWatermarkItem();
                            item.setBaseValues(_id,type,hCenterX,hCenterY,vCenterX,vCenterY,
                                    widthRatio,heightRatio,scaleProgress,alpha);
                            item.titleName = titleName;
                            item.textColor = textColor;
                            item.textSize = textSize;
                            slots.add(item);
                        } else {
                            //Image Watermark
                            ImageWatermarkItem item = new ImageWatermarkItem();
                            item.setBaseValues(_id,type,hCenterX,hCenterY,vCenterX,vCenterY,
                                    widthRatio,heightRatio,scaleProgress,alpha);
                            item.filePath = filePath;
                            slots.add(item);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            database.close();
        }
        return slots;
    }

    /**
     * Selects only _id for the given pid and reports true when at least one row matches.
     */
    public boolean exists(Context context, int pid) {
        SQLiteOpenHelper helper = WatermarkDao.getHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("customwatermark", new String[] {"_id"},
                "_id=?", new String[] {String.valueOf(pid)}, null, null, null);
        boolean data = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = true;
            }
            cursor.close();
        }
        database.close();
        return data;
    }

    /**
     * Rewrites position, size ratios, alpha and filePath for the row whose _id equals the item's
     * id. type, scaleProgress and the text columns are left unchanged. Returns the number of rows
     * changed: 1 when the id exists, and 0 when it does not or no database was opened.
     */
    public int updateImage(Context context, ImageWatermarkItem watermarkItem) {
        SQLiteOpenHelper helper = WatermarkDao.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("hCenterX", watermarkItem.hCenterX);
            values.put("hCenterY", watermarkItem.hCenterY);
            values.put("vCenterX", watermarkItem.vCenterX);
            values.put("vCenterY", watermarkItem.vCenterY);
            values.put("widthRatio", watermarkItem.widthRatio);
            values.put("heightRatio", watermarkItem.heightRatio);
            values.put("alpha", watermarkItem.alpha);
            values.put("filePath", watermarkItem.filePath);

            // The id is bound as a selection argument instead of being joined into the SQL.
            int row = db.update("customwatermark", values, "_id=?",
                    new String[] {String.valueOf(watermarkItem.id)});
            DebugLog.log("update:" + row);
            db.close();
            return row;
        }
        return 0;
    }


    /**
     * Like updateImage, but writes the title, colour and size in place of filePath. type,
     * scaleProgress and filePath are left unchanged. Returns the number of rows changed, or 0.
     */
    public int updateText(Context context, TextWatermarkItem watermarkItem) {
        SQLiteOpenHelper helper = WatermarkDao.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("hCenterX", watermarkItem.hCenterX);
            values.put("hCenterY", watermarkItem.hCenterY);
            values.put("vCenterX", watermarkItem.vCenterX);
            values.put("vCenterY", watermarkItem.vCenterY);
            values.put("widthRatio", watermarkItem.widthRatio);
            values.put("heightRatio", watermarkItem.heightRatio);
            values.put("alpha", watermarkItem.alpha);
            values.put("titleName", watermarkItem.titleName);
            values.put("textColor", watermarkItem.textColor);
            values.put("textSize", watermarkItem.textSize);
            int row = db.update("customwatermark", values, "_id=?",
                    new String[] {String.valueOf(watermarkItem.id)});
            db.close();
            return row;
        }
        return 0;
    }
}
