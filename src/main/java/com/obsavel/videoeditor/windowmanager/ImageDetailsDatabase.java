/*
 * Stores and reads rows of the imagedetails table through the helper inherited from ProjectStore,
 * opening and closing the database in every call. All methods are synchronized on the instance.
 * Errors are logged rather than thrown, so callers see a failure only as a missing effect or a
 * null result.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.capture.ui.Logger;
import app.data.ProjectStore;

import java.util.ArrayList;
import java.util.List;

/**
 * '录制image信息表'的数据访问对象
 */
public class ImageDetailsDatabase extends ProjectStore {


    public ImageDetailsDatabase(Context ctx) {
        super(ctx, 0);
    }

    /**
     * 插入一条录制image信息
     */
    public synchronized void insertImage(ImageDetails imageDetails) {

        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            ContentValues vals = new ContentValues();
            // These keys must match the imagedetails column names. The section field is not
            // stored.
            vals.put("imageName", imageDetails.imageName);
            vals.put("imagePath", imageDetails.imagePath);
            vals.put("imageDate", imageDetails.imageDate);
            vals.put("imageSize", imageDetails.imageSize);
            vals.put("uri", imageDetails.uri);
            // Success is marked before the insert, so the new row is committed when endTransaction
            // runs.
            db.setTransactionSuccessful();
            db.insert("imagedetails", null, vals);
            db.endTransaction();
        } catch (Exception e) {
            Logger.logInfo("j0",e.toString());

            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据path,删除image数据库信息
     */
    public synchronized void deleteImage(String path) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            // Deletes every row whose imagePath equals path. No match is not an error.
            db.delete("imagedetails", "imagePath=?",
                    new String[]{path});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.logInfo("j0",e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized List<ImageDetails> queryAllImages() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            // Columns are read by position in this projection order. Index 0, recordimage_id, is
            // fetched but not mapped, and section stays 0.
            cursor = db.query("imagedetails", new String[]{"recordimage_id", "imageName", "imagePath", "imageDate", "imageSize", "uri"},
                    null, null, null, null, null, null);
            ArrayList<ImageDetails> imageList = new ArrayList<ImageDetails>();
            while (cursor.moveToNext()) {
                ImageDetails imageDetails = new ImageDetails();
                imageDetails.imageName = cursor.getString(1);
                imageDetails.imagePath = cursor.getString(2);
                imageDetails.imageDate = cursor.getString(3);
                imageDetails.imageSize = cursor.getString(4);
                imageDetails.uri = cursor.getString(5);
                imageList.add(imageDetails);
            }
            cursor.close();
            db.close();
            return imageList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            Logger.logInfo("j0",e.toString());

            e.printStackTrace();
        }
        // A failed query returns null, while an empty table returns an empty list.
        return null;
    }
}
