/*
 * Keeps two history tables in SQLite: fx_history, which holds material ids with a version code,
 * and music_history, which holds full track records. Writes first select and then update or
 * insert, keyed by _id or song_id. A missing table is created from a statement fetched through
 * AppPrefs, and the query is then retried. Reads map rows back through materialFromCursor and
 * musicFromCursor. Each query method opens its own connection and releases it with the cursor in
 * finally. Caught exceptions are printed, and the method falls back to a default result.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

import app.timeline.entity.MusicInfoEntity;

import app.util3.Md5Utils;

public class HistoryDao extends VideoShowDbHelper {

    public HistoryDao(Context context, int handlerType) {
        super(context);
    }


    /**
     * Deletes every music_history row whose path equals the argument; the select only checks that
     * a match exists before the delete runs. An exception from the select itself reaches the
     * caller, because the select is issued before the try.
     */
    public void removeMusicPath(String path) {

        SQLiteDatabase db = openDatabase();

        String sql = String.format("select * from %s where path=?",
                "music_history");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(path)});
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.delete("music_history", " path = ? ",
                        new String[]{path});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
    }

    /**
     * Builds an fx_history row from the material id only. ver_code is always written as 0, so rows
     * saved through saveMaterial hold 0 whatever version the material has.
     */
    public ContentValues toValues(Material entity) {
        ContentValues values = new ContentValues();

        values.put("_id", entity.getId());
        values.put("ver_code", 0);
        return values;
    }

    /**
     * Maps a track to a music_history row. isplay is reset to 0 on every save, and the boolean
     * type is stored as 1 or 0.
     */
    public ContentValues toMusicValues(MusicInfoEntity entity) {
        ContentValues values = new ContentValues();

        values.put("name", entity.name);
        values.put("artist", entity.artist);
        values.put("time", entity.time);
        values.put("duration", entity.duration);
        values.put("album_artist", entity.albumArtist);
        values.put("express", entity.express);
        values.put("music_name", entity.musicName);
        values.put("music_express", entity.musicExpress);
        // A songId of 0 means the track has no numeric id, so the MD5 hex of its path becomes the
        // key. saveMusic looks rows up by the same rule, which keeps the lookup key and the stored
        // key in step.
        if (entity.songId == 0) {
            values.put("song_id", Md5Utils.md5Hex(entity.path));
        } else {
            values.put("song_id", entity.songId);
        }
        values.put("album_id", entity.albumId);
        values.put("path", entity.path);
        values.put("type", entity.type ? 1 : 0);
        values.put("isplay", 0);
        values.put("file_state", entity.fileState);
        values.put("last_time", entity.last_time);
        values.put("music_time_stamp", entity.musicTimeStamp);


        return values;
    }


    public Material materialFromCursor(Cursor cursor) {
        Material material = new Material();
        material.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        material.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return material;
    }

    /**
     * Reads a full track from the current cursor row; the type and isplay flags are decoded as
     * true for any non-zero integer.
     */
    public MusicInfoEntity musicFromCursor(Cursor cursor) {
        MusicInfoEntity musicEntity = new MusicInfoEntity();

        musicEntity.name = cursor.getString(cursor.getColumnIndex("name"));
        musicEntity.artist = cursor.getString(cursor.getColumnIndex("artist"));
        musicEntity.time = cursor.getString(cursor.getColumnIndex("time"));
        musicEntity.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        musicEntity.albumArtist = cursor.getString(cursor.getColumnIndex("album_artist"));
        musicEntity.express = cursor.getString(cursor.getColumnIndex("express"));
        musicEntity.musicName = cursor.getString(cursor.getColumnIndex("music_name"));
        musicEntity.musicExpress = cursor.getString(cursor.getColumnIndex("music_express"));
        // song_id may hold a numeric id or a path hash. Only text that Utils.isInteger accepts is
        // parsed, so a hashed key comes back as songId 0, and the next saveMusic computes the same
        // hash again from path.
        String songIdStr = cursor.getString(cursor.getColumnIndex("song_id"));
        if (Utils.isInteger(songIdStr)) {
            musicEntity.songId = Long.parseLong(songIdStr);
        } else {
            musicEntity.songId = 0;
        }
        musicEntity.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        musicEntity.path = cursor.getString(cursor.getColumnIndex("path"));
        musicEntity.type = cursor.getInt(cursor.getColumnIndex("type")) != 0;
        musicEntity.isplay = cursor.getInt(cursor.getColumnIndex("isplay")) != 0;
        musicEntity.fileState = cursor.getInt(cursor.getColumnIndex("file_state"));
        musicEntity.last_time = cursor.getLong(cursor.getColumnIndex("last_time"));
        musicEntity.musicTimeStamp = cursor.getString(cursor.getColumnIndex("music_time_stamp"));
        return musicEntity;
    }

    /**
     * Upserts the material id into fx_history and returns the ver_code stored before the call, or
     * 0 for a new row or on error. Because toValues writes 0, a row written only through this
     * method reports 0.
     */
    public int saveMaterial(Material material) {

        Cursor cursor = null;
        int oldVerCode = 0;
        SQLiteDatabase db = openDatabase();
        String sql = String.format("select * from %s where _id='%s'",
                "fx_history", material.getId());
        try {
            try {
                cursor = db.rawQuery(sql, null);
            } catch (SQLiteException e) {
                // Table is missing: create it and query again
                db.execSQL(AppPrefs.getProperty("fx_history"));
                cursor = db.rawQuery(sql, null);
            }
            ContentValues values = toValues(material);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Material oldMaterial = materialFromCursor(cursor);
                db.update("fx_history", values,
                        " _id = ? ", new String[]{material.getId() + ""});
                oldVerCode = oldMaterial.getVer_code();
            } else {
                db.insert("fx_history", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return oldVerCode;
    }

    public void saveMusic(MusicInfoEntity musicEntity) {
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();

        String sql;
        // The lookup key follows the same rule as toMusicValues: the path hash when songId is 0,
        // otherwise the numeric id. A track saved twice therefore updates its existing row instead
        // of adding a second one.
        if (musicEntity.songId == 0) {
            sql = String.format("select * from %s where song_id='%s'",
                    "music_history", Md5Utils.md5Hex(musicEntity.path));
        } else {
            sql = String.format("select * from %s where song_id='%s'",
                    "music_history", musicEntity.songId);
        }

        try {
            try {
                cursor = db.rawQuery(sql, null);
            } catch (SQLiteException e) {
                // Table is missing: create it and query again
                db.execSQL(AppPrefs.getProperty("music_history"));
                cursor = db.rawQuery(sql, null);
            }

            ContentValues values = toMusicValues(musicEntity);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The update matches on the song_id taken from the built values, which is the same
                // key the select above used.
                db.update("music_history", values,
                        " song_id = ? ", new String[]{values.getAsString("song_id")});
            } else {
                db.insert("music_history", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
    }

    /**
     * Returns tracks newest first by last_time. pageIndex fills the offset slot of SQLite's "limit
     * offset,count", so it counts rows, not pages: pageIndex 20 with pageSize 10 returns the 21st
     * to 30th rows. Locale.US keeps the numbers in ASCII digits. On an exception, the list built
     * so far is returned, and it may be empty.
     */
    public ArrayList<MusicInfoEntity> getMusicList(int pageIndex, int pageSize, String editorType) {

        ArrayList<MusicInfoEntity> musicItems = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = openDatabase();

            String sql;

            // In the easy editor mode, only tracks with a non-empty music_time_stamp are listed;
            // any other editorType lists the whole history. A null editorType throws here, and the
            // method returns an empty list.
            if (editorType.equalsIgnoreCase("editor_mode_easy")) {
                sql = String.format(Locale.US, "select * from %s where (music_time_stamp is not null and music_time_stamp <> '') order by %s desc limit %d,%d",
                        "music_history",
                        "last_time",
                        pageIndex,
                        pageSize);

            } else {
                sql = String.format(Locale.US, "select * from %s order by %s desc limit %d,%d",
                        "music_history",
                        "last_time",
                        pageIndex,
                        pageSize);
            }

            cursor = db.rawQuery(sql, null);


            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                MusicInfoEntity musicEntity = musicFromCursor(cursor);
                musicItems.add(musicEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }

        return musicItems;
    }

    /**
     * Returns the fx_history row with this id, or null when no row exists or the query fails. The
     * finally block still closes the database after the early return.
     */
    public Material getMaterial(int id) {


        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            String sql = String.format("select * from %s where _id='%s'",
                    "fx_history", id);
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Material material = materialFromCursor(cursor);
                return material;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return null;
    }

}
