/*
 * Tracks an is_new flag per theme material id in the material_theme_history SQLite table.
 * saveThemeMaterial creates the table on demand from DDL in AppPrefs, writes the row with is_new
 * set to 0 and returns the previous flag, while getThemeMaterial only reads it back. Both close
 * the database and cursor through the inherited helper.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.AppPrefs;

public class ThemeHistoryDao extends VideoShowDbHelper {
    public ThemeHistoryDao(Context context) {
        super(context);
    }

    /**
     * The flag is always written as 0, whatever value the Material carries.
     */
    public final ContentValues toThemeValues(Material material) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(material.getId()));
        contentValues.put("is_new", Integer.valueOf(0));
        return contentValues;
    }

    public final Material readThemeMaterial(Cursor cursor) {
        Material material = new Material();
        material.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        material.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));
        return material;
    }

    /**
     * Returns the is_new held before this save, or 0 for a new row or on failure; a stored 1 is
     * returned once, after which the row holds 0.
     */
    public int saveThemeMaterial(Material material) {
        SQLiteDatabase openDatabase = openDatabase();
        String format = String.format("select * from %s where _id='%s'", new Object[]{"material_theme_history", Integer.valueOf(material.getId())});
        Cursor cursor = null;
        try {
            try {
                cursor = openDatabase.rawQuery(format, null);
            } catch (SQLiteException unused) {
                // Table is missing: create it and query again
                openDatabase.execSQL(AppPrefs.getProperty("material_theme_history"));
                cursor = openDatabase.rawQuery(format, null);
            }
            ContentValues values = toThemeValues(material);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Material savedMaterial = readThemeMaterial(cursor);
                // The old flag was already read into savedMaterial above, so overwriting the row
                // here does not change what is returned.
                openDatabase.update("material_theme_history", values, " _id = ? ", new String[]{"" + material.getId()});
                return savedMaterial.getIs_new();
            }
            openDatabase.insert("material_theme_history", null, values);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDatabase(openDatabase, cursor);
        }
    }

    /**
     * Returns null when no row matches, when the table has not been created yet, or on any error.
     */
    public Material getThemeMaterial(int i) {
        SQLiteDatabase database = null;
        String format = String.format("select * from %s where _id='%s'", new Object[]{"material_theme_history", Integer.valueOf(i)});
        Cursor cursor = null;
        try {
            database = openDatabase();
            cursor = database.rawQuery(format, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return readThemeMaterial(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(database, cursor);
        }
        return null;
    }
}
