/*
 * Keeps a per-id history row for material in one of two SQLite tables, chosen by the variant
 * passed to the constructor. Variant 0 selects material_text_style_history with an is_new column;
 * any other value selects sounds_history with a ver_code column. saveMaterial creates its table on
 * demand, inserts or updates the row, and hands back the value stored before the write, while
 * getMaterial only reads. Both open the database through the inherited helper and close it,
 * together with the cursor, in a finally block.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.AppPrefs;

public class MaterialHistoryDao extends VideoShowDbHelper {
    /**
     * Set once at construction. Every switch in the class treats 0 as the text-style table and any
     * other value, negative ones included, as the sounds table.
     */
    public final int variant;

    public MaterialHistoryDao(Context context, int i) {
        super(context);
        this.variant = i;
    }

    /**
     * Builds the row to write from the material id plus the variant's column set to 0, never the
     * material's own value, so each save resets the stored flag or version.
     */
    public final ContentValues toMaterialValues(Material material) {
        switch (this.variant) {
            case 0:
                ContentValues contentValues = new ContentValues();
                contentValues.put("_id", Integer.valueOf(material.getId()));
                contentValues.put("is_new", Integer.valueOf(0));
                return contentValues;
            default:
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("_id", Integer.valueOf(material.getId()));
                contentValues2.put("ver_code", Integer.valueOf(0));
                return contentValues2;
        }
    }

    /**
     * Expects a cursor already positioned on a row that has _id and is_new columns; within this
     * class it is only called on variant 0 rows.
     */
    public Material readIsNewMaterial(Cursor cursor) {
        Material material = new Material();
        material.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        material.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));
        return material;
    }

    /**
     * Counterpart for sounds_history rows, reading ver_code instead of is_new.
     */
    public Material readVersionMaterial(Cursor cursor) {
        Material material = new Material();
        material.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        material.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return material;
    }

    /**
     * Inserts or updates the material's row and returns the is_new or ver_code value stored before
     * this call, or 0 when the row is new or anything fails. Because the write always stores 0, a
     * stored 1 is returned once and the next save returns 0.
     */
    public int saveMaterial(Material material) {
        SQLiteDatabase openDatabase;
        String format;
        Cursor cursor;
        int i;
        int i2 = 0;
        switch (this.variant) {
            case 0:
                i = 0;
                // Opened before the try, so a failure to open propagates to the caller instead of
                // being caught and turned into 0.
                openDatabase = openDatabase();
                // With id 42 this yields select * from material_text_style_history where _id='42';
                // the id is an int, so only digits and a minus sign reach the quotes.
                format = String.format("select * from %s where _id='%s'", "material_text_style_history", Integer.valueOf(material.getId()));
                cursor = null;
                try {
                    try {
                        cursor = openDatabase.rawQuery(format, null);
                    } catch (SQLiteException unused) {
                        // Table is missing: create it and query again
                        openDatabase.execSQL(AppPrefs.getProperty("material_text_style_history"));
                        // The creation DDL is looked up by table name in AppPrefs. If creating the
                        // table or the second query fails, the outer catch returns 0 without
                        // writing anything.
                        cursor = openDatabase.rawQuery(format, null);
                    }
                    ContentValues materialValues = toMaterialValues(material);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The previous value comes from the row fetched before the update, which
                        // is what makes the return value the old state rather than the 0 just
                        // written.
                        Material readIsNewMaterial = readIsNewMaterial(cursor);
                        // Here the id is passed as a bind argument, turned into a string by
                        // concatenation, unlike the formatted select.
                        openDatabase.update("material_text_style_history", materialValues, " _id = ? ", new String[]{"" + material.getId()});
                        i = readIsNewMaterial.getIs_new();
                    } else {
                        openDatabase.insert("material_text_style_history", null, materialValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the cursor, still null if no query succeeded, is
                    // handed to closeDatabase together with the database.
                    closeDatabase(openDatabase, cursor);
                }
                return i;
            default:
                // Same flow as case 0, but against sounds_history, returning the old ver_code.
                openDatabase = openDatabase();
                format = String.format("select * from %s where _id='%s'", "sounds_history", Integer.valueOf(material.getId()));
                cursor = null;
                try {
                    try {
                        cursor = openDatabase.rawQuery(format, null);
                    } catch (SQLiteException unused2) {
                        // Table is missing: create it and query again
                        openDatabase.execSQL(AppPrefs.getProperty("sounds_history"));
                        cursor = openDatabase.rawQuery(format, null);
                    }
                    ContentValues materialValues2 = toMaterialValues(material);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Material readVersionMaterial = readVersionMaterial(cursor);
                        openDatabase.update("sounds_history", materialValues2, " _id = ? ", new String[]{"" + material.getId()});
                        i2 = readVersionMaterial.getVer_code();
                    } else {
                        openDatabase.insert("sounds_history", null, materialValues2);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    closeDatabase(openDatabase, cursor);
                }
                return i2;
        }
    }

    /**
     * Read-only lookup by id that returns the stored row as a Material, or null when there is no
     * row or the query throws. Unlike saveMaterial it does not create a missing table, so before
     * the first save it returns null.
     */
    public Material getMaterial(int i) {
        Material material = null;
        SQLiteDatabase database = null;
        switch (this.variant) {
            case 0:
                String format = String.format("select * from %s where _id='%s'", new Object[]{"material_text_style_history", Integer.valueOf(i)});
                Cursor cursor = null;
                try {
                    // Opened inside the try here, so a failure to open also yields null.
                    database = openDatabase();
                    cursor = database.rawQuery(format, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        material = readIsNewMaterial(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase(database, cursor);
                }
                return material;
            default:
                String format2 = String.format("select * from %s where _id='%s'", new Object[]{"sounds_history", Integer.valueOf(i)});
                Cursor cursor2 = null;
                try {
                    database = openDatabase();
                    cursor2 = database.rawQuery(format2, null);
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        material = readVersionMaterial(cursor2);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    closeDatabase(database, cursor2);
                }
                return material;
        }
    }
}
