/*
 * Stores the version codes of material categories in one of two SQLite tables, fx_category or
 * music_category, chosen once by categoryKind when the object is built. save upserts a category
 * keyed by _id and reports the version code the row held before. getVerCode reads a stored code
 * back. Both open a database through the helper base and close it together with the cursor in a
 * finally block. toValues and the two cursor readers convert between MaterialCategory and rows
 * that hold only _id and ver_code.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obsavel.videoeditor.gsonentity.MaterialCategory;
import com.obsavel.videoeditor.tool.AppPrefs;

public class CategoryDao extends VideoShowDbHelper {

    // 0 selects the fx category table, any other value the music category table
    public final int categoryKind;

    /**
     * The kind is fixed for the life of the instance, so one instance works on only one table; fx
     * and music categories need separate instances.
     */
    public CategoryDao(Context context, int inCategoryKind) {
        super(context);
        categoryKind = inCategoryKind;
    }

    /**
     * Builds the row for insert or update from the id and version code only, so no other field of
     * the category is stored. Both kinds produce the same two columns.
     */
    public ContentValues toValues(MaterialCategory entity) {
        ContentValues values;
        switch (categoryKind) {
            case 0:
                values = new ContentValues();

                values.put("_id", entity.getId());
                values.put("ver_code", entity.getVer_code());
                return values;

            default:
                values = new ContentValues();

                values.put("_id", entity.getId());
                values.put("ver_code", entity.getVer_code());
                return values;
        }
    }

    /**
     * Expects the cursor to be positioned on a row that has _id and ver_code columns; callers call
     * moveToFirst before this.
     */
    public MaterialCategory fromCursor(Cursor cursor) {
        MaterialCategory category = new MaterialCategory();
        category.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        category.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return category;
    }

    public MaterialCategory fromMusicCursor(Cursor cursor) {
        MaterialCategory category = new MaterialCategory();
        category.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        category.setVer_code(cursor.getInt(cursor.getColumnIndex("ver_code")));
        return category;
    }

    /**
     * Upserts the category and returns the ver_code the row had before this call, or 0 when the
     * row is new or a step throws. Example: with ver_code 3 stored, saving ver_code 5 returns 3
     * and leaves 5 in the table, so the caller can compare old and new values to see whether the
     * category changed.
     */
    public int save(MaterialCategory category) {
        Cursor cursor = null;
        int oldVerCode = 0;
        switch (categoryKind) {
            case 0: {
                SQLiteDatabase db = openDatabase();
                String sql = String.format("select * from %s where _id='%s'",
                        "fx_category", category.getId());
                try {
                    try {
                        // A failing query is taken to mean the table does not exist yet. The
                        // statement AppPrefs returns for the table name is run as SQL and the
                        // query is retried once; a second failure goes to the outer catch.
                        cursor = db.rawQuery(sql, null);
                    } catch (SQLiteException e) {
                        // Table is missing: create it and query again
                        db.execSQL(AppPrefs.getProperty("fx_category"));
                        cursor = db.rawQuery(sql, null);
                    }

                    ContentValues values = toValues(category);
                    // The old row is read before the update so that oldVerCode holds the stored
                    // value, not the one just written.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        MaterialCategory material = fromCursor(cursor);
                        db.update("fx_category", values, " _id = ? ",
                                new String[]{category.getId() + ""});
                        oldVerCode = material.getVer_code();
                    } else {
                        db.insert("fx_category", null, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after a caught exception, so the connection
                    // and cursor are released before the method returns.
                    closeDatabase(db, cursor);
                }
                return oldVerCode;
            }
            default: {
                SQLiteDatabase db = openDatabase();

                String sql = String.format("select * from %s where _id='%s'",
                        "music_category", category.getId());

                try {
                    try {
                        cursor = db.rawQuery(sql, null);
                    } catch (SQLiteException e) {
                        // Table is missing: create it and query again
                        db.execSQL(AppPrefs.getProperty("music_category"));
                        cursor = db.rawQuery(sql, null);
                    }

                    ContentValues values = toValues(category);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        MaterialCategory material = fromMusicCursor(cursor);
                        db.update("music_category", values, " _id = ? ",
                                new String[]{category.getId() + ""});
                        oldVerCode = material.getVer_code();
                    } else {
                        db.insert("music_category", null, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase(db, cursor);
                }
                return oldVerCode;
            }
        }
    }

    /**
     * Returns the stored ver_code of the row whose _id equals fatherId, or 0 when no row matches.
     * Unlike save, it does not create a missing table; the failed query is caught and 0 is
     * returned.
     */
    public int getVerCode(int fatherId) {

        Cursor cursor = null;
        SQLiteDatabase db = null;
        switch (categoryKind) {
            case 0: {
                int verCode = 0;
                try {
                    db = openDatabase();
                    String sql = String.format("select * from %s where _id='%s'",
                            "fx_category", fatherId);
                    cursor = db.rawQuery(sql, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        MaterialCategory material = fromCursor(cursor);
                        verCode = material.getVer_code();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase(db, cursor);
                }
                return verCode;
            }
            default: {
                int verCode = 0;
                try {
                    db = openDatabase();

                    String sql = String.format("select * from %s where _id='%s'",
                            "music_category", fatherId);
                    cursor = db.rawQuery(sql, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        MaterialCategory material = fromMusicCursor(cursor);
                        verCode = material.getVer_code();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase(db, cursor);
                }
                return verCode;
            }
        }
    }
}
