/*
 * Stores two kinds of per-id history in SQLite: music material rows with an is_new flag in
 * material_music_history, and sound category rows with a ver_code in sound_category. Each save
 * method creates its table on demand from DDL kept in AppPrefs, inserts or updates the row, and
 * returns the value the row held before, so callers can compare old and new state. The get methods
 * only read and fall back to null or 0. Every method opens the database through the inherited
 * helper and closes it with its cursor in finally.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.tool.AppPrefs;

public class MusicMaterialDao extends VideoShowDbHelper {
    public MusicMaterialDao(Context context, int i) {
        super(context);
    }

    /**
     * Always writes is_new as 0, so saving clears the flag whatever the Material's own value is.
     */
    public ContentValues toMaterialValues(Material material) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(material.getId()));
        contentValues.put("is_new", Integer.valueOf(0));
        return contentValues;
    }

    /**
     * Unlike the material row, the category row stores the category's own ver_code, so the table
     * holds the latest version saved.
     */
    public ContentValues toCategoryValues(MaterialCategory materialCategory) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(materialCategory.getId()));
        contentValues.put("ver_code", Integer.valueOf(materialCategory.getVer_code()));
        return contentValues;
    }

    public Material readMaterial(Cursor cursor) {
        Material material = new Material();
        material.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        material.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));
        return material;
    }

    /**
     * Expects a cursor positioned on a sound_category row with _id and ver_code columns.
     */
    public MaterialCategory readCategory(Cursor cursor) {
        MaterialCategory materialCategory = new MaterialCategory();
        materialCategory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        materialCategory.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return materialCategory;
    }

    /**
     * Returns the is_new stored before this save, or 0 for a new row or on any failure; a stored 1
     * is returned once and then overwritten by 0.
     */
    public int saveMusicMaterial(Material material) {
        SQLiteDatabase openDatabase = openDatabase();
        String format = String.format("select * from %s where _id='%s'", new Object[]{"material_music_history", Integer.valueOf(material.getId())});
        Cursor cursor = null;
        try {
            try {
                cursor = openDatabase.rawQuery(format, null);
            } catch (SQLiteException unused) {
                // Table is missing: create it and query again
                openDatabase.execSQL(AppPrefs.getProperty("material_music_history"));
                cursor = openDatabase.rawQuery(format, null);
            }
            ContentValues values = toMaterialValues(material);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Material savedMaterial = readMaterial(cursor);
                openDatabase.update("material_music_history", values, " _id = ? ", new String[]{"" + material.getId()});
                // The value is read from the cursor before finally closes it, so returning from
                // inside the try is fine.
                return savedMaterial.getIs_new();
            }
            openDatabase.insert("material_music_history", null, values);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDatabase(openDatabase, cursor);
        }
    }

    /**
     * Inserts or updates the category and returns the ver_code stored before, or 0 on a first
     * save. For example, with 3 stored, saving a category with ver_code 5 returns 3 and leaves 5
     * in the row; saving 5 again returns 5.
     */
    public int saveSoundCategory(MaterialCategory materialCategory) {
        SQLiteDatabase openDatabase = openDatabase();
        String format = String.format("select * from %s where _id='%s'", new Object[]{"sound_category", Integer.valueOf(materialCategory.getId())});
        Cursor cursor = null;
        try {
            try {
                cursor = openDatabase.rawQuery(format, null);
            } catch (SQLiteException unused) {
                // Table is missing: create it and query again
                openDatabase.execSQL(AppPrefs.getProperty("sound_category"));
                cursor = openDatabase.rawQuery(format, null);
            }
            ContentValues values = toCategoryValues(materialCategory);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                MaterialCategory savedCategory = readCategory(cursor);
                openDatabase.update("sound_category", values, " _id = ? ", new String[]{"" + materialCategory.getId()});
                return savedCategory.getVer_code();
            }
            openDatabase.insert("sound_category", null, values);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDatabase(openDatabase, cursor);
        }
    }

    /**
     * Reads the stored ver_code for a category id. A missing row, a table not yet created or any
     * other error all give 0, so that result cannot be told apart from a stored 0.
     */
    public int getSoundCategoryVersion(int i) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery(String.format("select * from %s where _id='%s'", new Object[]{"sound_category", Integer.valueOf(i)}), null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return readCategory(cursor).getVer_code();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDatabase(database, cursor);
        }
    }

    /**
     * Returns the stored music row, or null. It does not create the table, so it returns null
     * until the table exists or when no row matches.
     */
    public Material getMusicMaterial(int i) {
        SQLiteDatabase database = null;
        String format = String.format("select * from %s where _id='%s'", new Object[]{"material_music_history", Integer.valueOf(i)});
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery(format, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return readMaterial(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(database, cursor);
        }
        return null;
    }
}
