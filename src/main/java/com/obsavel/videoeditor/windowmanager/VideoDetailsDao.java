/*
 * Stores MediaItem rows in the videodetails table: name, path, duration, date, size, an int type
 * in videoIsMp3, and uri. Rows are keyed by recordvideo_id and looked up by videoPath.
 * insertRecord keeps that path unique by skipping a second insert for the same path. The insert,
 * queryAll and delete methods catch their exceptions, while queryIdByPath and updateRecord let
 * them reach the caller.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.data.ProjectStore;
import analytics3.DebugLog;
import media.MediaItem;

/**
 * Access to the "videodetails" table. Every method opens the database through helper.openDatabase() and
 * closes it before returning. All methods synchronize on this instance.
 */
public class VideoDetailsDao extends ProjectStore {

    public VideoDetailsDao(Context context) {
        super(context, 0);
    }

    /**
     * Looks up the path first; if a row already has it, the method returns without inserting, so
     * duplicates are dropped silently.
     */
    public synchronized void insertRecord(MediaItem media) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            //检测路径是否存在
            Cursor mCursor = db.query("videodetails", new String[]{"videoName",
            }, "videoPath=?", new String[]{media.path}, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                DebugLog.log("exist same path record");
                mCursor.close();
                if (db != null) {
                    db.close();
                }
                return;
            }

            db.beginTransaction();
            ContentValues initialValues = new ContentValues();
            initialValues.put("videoName", media.name);
            initialValues.put("videoPath", media.path);
            initialValues.put("videoTime", media.duration);
            initialValues.put("videoDate", media.date);
            initialValues.put("videoSize", media.size);
            initialValues.put("videoIsMp3", media.type);
            initialValues.put("uri", media.uri);
            db.setTransactionSuccessful();
            // insert returns -1 on failure, which is only logged.
            long rets = db.insert("videodetails", null, initialValues);
            DebugLog.log("insert:" + rets + " " + initialValues.toString());
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns an empty list when the table has no rows and null when an exception is caught, so
     * callers must handle both. The getString and getInt indices 1 to 7 follow the projection
     * order, and the id in column 0 is not copied into MediaItem.
     */
    public synchronized List<MediaItem> queryAll() {
        try {
            SQLiteDatabase db = helper.openDatabase();
            Cursor mCursor = db.query("videodetails", new String[]{"recordvideo_id",
                    "videoName",
                    "videoPath",
                    "videoTime",
                    "videoDate",
                    "videoSize",
                    "videoIsMp3",
                    "uri"}, null, null, null, null, null, null);
            List<MediaItem> mediaList = new ArrayList<MediaItem>();
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    do {
                        MediaItem media = new MediaItem();
                        media.name = mCursor.getString(1);
                        media.path = mCursor.getString(2);
                        media.duration = mCursor.getString(3);
                        media.date = mCursor.getString(4);
                        media.size = mCursor.getString(5);
                        media.type = mCursor.getInt(6);
                        media.uri = mCursor.getString(7);
                        mediaList.add(media);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            return mediaList;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Reads column 0 of select *, taken as the id. With several rows for a path, the last one
     * wins, and 0 comes back when none match; exceptions are not caught.
     */
    public synchronized int queryIdByPath(String path) {
        SQLiteDatabase db = helper.openDatabase();
        int result = 0;
        Cursor cursor = db.rawQuery("select * from videodetails where videoPath=?", new String[]{path});
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        if (db != null) {
            db.close();
        }
        return result;
    }

    /**
     * Only name, path and duration are written; the other columns keep their values. Exceptions
     * propagate, and tryUpdateRecord turns them into false.
     */
    public final synchronized void updateRecord(int intKey, MediaItem media) {
        SQLiteDatabase db = helper.openDatabase();
        ContentValues args = new ContentValues();
        args.put("videoName", media.name);
        args.put("videoPath", media.path);
        args.put("videoTime", media.duration);
        db.update("videodetails", args,
                "recordvideo_id=?",
                new String[]{String.valueOf(intKey)});
        if (db != null) {
            db.close();
        }
    }

    /**
     * Calling the synchronized updateRecord from here is fine, because the monitor on this
     * instance is reentrant.
     */
    public synchronized boolean tryUpdateRecord(int lessonId, MediaItem media) {
        try {
            updateRecord(lessonId, media);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any failure is swallowed, and deleting a path that has no row is a no-op.
     */
    public synchronized void deleteByPath(String path) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            db.delete("videodetails", "videoPath=?",
                    new String[]{path});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ignored) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same query and handling as deleteByPath.
     */
    public synchronized void deleteByVideoPath(String videoPath) {
        SQLiteDatabase db = null;
        try {
            db = helper.openDatabase();
            db.beginTransaction();
            db.delete("videodetails", "videoPath=?",
                    new String[]{videoPath});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ignored) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

}
