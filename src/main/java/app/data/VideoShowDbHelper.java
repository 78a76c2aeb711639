/*
 * Creates, opens and migrates one SQLite database file whose path and version key are static
 * fields set by the first constructor call. openDatabase makes the file and its folder when they
 * are missing. When the filedownlog table lacks material_id, openDatabase builds the whole schema
 * through createTables and then reopens the file, because createTables closes the handle.
 * upgradeTables runs numbered steps, each gated by oldVersion < n, then closes the handle and
 * records the new version. createTables records 21 directly, so that number and the last upgrade
 * step must move together. Several table definitions are SQL text read from AppPrefs properties
 * rather than literals, and tableHasColumn backs the create-or-alter checks.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.util3.FileUtils;
import analytics3.DebugLog;

import com.obsavel.videoeditor.tool.AppPrefs;

public class VideoShowDbHelper {

    public static VideoShowDbHelper instance;

    /**
     * Key under which FileUtils.saveInt stores the schema version; set once by the constructor and
     * written by both createTables and upgradeTables.
     */
    public static String dbVersionKey;
    /**
     * Full path of the database file, static so every helper opens the same file; it stays null
     * until a constructor runs with a non-null context.
     */
    public static String dbPath;

    /**
     * The context is not kept. The first helper made with one sets dbPath to the app's database
     * folder and the key the schema version is saved under.
     */
    public VideoShowDbHelper(Context context) {
        // With a null context dbPath stays null; openDatabase then throws inside its try on new
        // File(null) and returns null.
        if (dbPath == null && context != null) {
            dbPath = FileManager.getDatabaseDir(context) + "videoshow.db";
        }
        if (dbVersionKey == null) {
            dbVersionKey = "videoshow_db_version";
        }
    }

    /**
     * Finds the table's row in sqlite_master and tests whether its stored CREATE text contains
     * columnName anywhere, as LIKE '%name%' does. SQLite's LIKE ignores ASCII case. Returns false
     * when no row matches or the query throws, and closes the cursor in every case.
     */
    public boolean tableHasColumn(SQLiteDatabase db, String tableName,String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = db.rawQuery(
                    "select * from sqlite_master where name = ? and sql like ?",
                    new String[] { tableName, "%" + columnName + "%" });

            // moveToFirst is true only when at least one row matched, so a missing table also
            // yields false.
            result = null != cursor && cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("VideoShowDBOpenHelper", "checkColumnExists..."
                    + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Ends any pending transaction before closing; the failure endTransaction raises when none is
     * open is swallowed. Errors from close are printed, not thrown. Synchronized on this helper,
     * like openDatabase.
     */
    public synchronized void closeDatabase(SQLiteDatabase db,Cursor cursor){
        try {
            if(db!=null){
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // ignored: there may be no open transaction
                }
                db.close();
            }
            if(cursor!=null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full current schema with IF NOT EXISTS statements, so running it on an existing
     * database adds only missing tables and indexes. It closes db when done, so callers must
     * reopen it.
     */
    public void createTables(SQLiteDatabase db){
        if(db==null){
            return;
        }
        // Same definition as the oldVersion <= 0 step in upgradeTables; a column change here
        // should be mirrored there and given its own ALTER step.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (material_id INTEGER PRIMARY KEY not null, music_id INTEGER,"
                + "downpath VARCHAR(256), savepath VARCHAR(256), log_id VARCHAR(50), icon VARCHAR(256),"
                + "savename VARCHAR(256), material_name VARCHAR(256), material_type INTEGER,material_vercode INTEGER,material_price DOUBLE,"
                + "material_paper VARCHAR(256),material_tag VARCHAR(256),material_detail VARCHAR(2000),material_pub_time VARCHAR(100),"
                + "material_is_new INTEGER,material_pic VARCHAR(256),material_sort INTEGER,item_list VARCHAR(3000),is_first_url INTEGER,"
                + "filesize INTEGER, downlength INTEGER, material_giphy VARCHAR(256) default '', music_time_stamp VARCHAR(2000) default '', "
                + "is_music INTEGER,is_pro INTEGER,"
                + "downstate INTEGER,downstateheader INTEGER"
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS drafbox_prj (draf_id INTEGER primary key autoincrement, "
                + "file_path VARCHAR(256), "
                + "draf_name VARCHAR(256), "
                + "editor_time BIGINT(30),"
                + "show_pic_path VARCHAR(256), show_time BIGINT(30), "
                + "show_duration INTEGER, "
                + "is_show_name INTEGER,"
                + " ordinal INTEGER,ordinal_name VARCHAR(256)"
                + ")");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_drafboxprj_showtime on drafbox_prj (show_time)");

        // Each of these nine properties must hold a complete statement. Unlike in upgradeTables,
        // these calls are not wrapped, so a failing one stops createTables before the later
        // tables, the close and the version save.
        db.execSQL(AppPrefs.getProperty("music_history"));
        db.execSQL(AppPrefs.getProperty("music_category"));
        db.execSQL(AppPrefs.getProperty("sound_category"));
        db.execSQL(AppPrefs.getProperty("sounds_history"));
        db.execSQL(AppPrefs.getProperty("material_music_history"));
        db.execSQL(AppPrefs.getProperty("fx_category"));
        db.execSQL(AppPrefs.getProperty("fx_history"));
        db.execSQL(AppPrefs.getProperty("material_theme_history"));
        db.execSQL(AppPrefs.getProperty("material_text_style_history"));
        db.execSQL("CREATE TABLE IF NOT EXISTS userlike (video_id INTEGER primary key not null, "
                + "youtube_video_id VARCHAR(100),user_id INTEGER,like_time BIGINT(30)"
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS myvideo_prj (video_id INTEGER primary key autoincrement, "
                + "file_path VARCHAR(256), file_size VARCHAR(256), "
                + "video_name VARCHAR(256), show_time BIGINT(30),"
                + "video_duration VARCHAR(256), is_show_name INTEGER,"
                + " video_new_name VARCHAR(50), video_ordinal INTEGER"
                + ") ");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_myvideo_prj_showtime on myvideo_prj (show_time)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videodetails("
                + "recordvideo_id INTEGER primary key autoincrement, "
                + "videoName VARCHAR(256),videoPath VARCHAR(256)," +
                " videoTime VARCHAR(256)," +
                " videoDate VARCHAR(256)," +
                " videoSize VARCHAR(256),videoIsMp3 INTEGER,uri VARCHAR(256)"
                + ") ");
        db.execSQL("CREATE TABLE IF NOT EXISTS imagedetails("
                + "recordimage_id INTEGER primary key autoincrement, "
                + "imageName VARCHAR(256),imagePath VARCHAR(256)," +
                " imageDate VARCHAR(256)," +
                " imageSize VARCHAR(256), uri VARCHAR(256)"
                + ") ");
        // Because the handle is closed here, openDatabase reopens the file after calling this.
        db.close();
        // 21 matches the highest step in upgradeTables; a new schema version means raising both.
        FileUtils.saveInt(dbVersionKey, 21);
    }

    public void upgradeTables(SQLiteDatabase db,int oldVersion,int newVersion){
        if(db==null){
            return;
        }
        // When no upgrade is needed the method returns with db still open and the stored version
        // unchanged; only a real upgrade reaches the close and save at the end.
        if (oldVersion >= newVersion) {
            return;
        }
        // Steps are cumulative and run in order: from oldVersion 17 to 21, blocks 18 through 21
        // run. From 0, this CREATE already holds every filedownlog column, so the later ALTERs
        // adding log_id, music_id and the rest fail as duplicate columns and are caught and
        // printed, and the chain continues.
        if (oldVersion <= 0) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (material_id INTEGER PRIMARY KEY not null, music_id INTEGER,"
                        + "downpath VARCHAR(256), savepath VARCHAR(256), log_id VARCHAR(50), icon VARCHAR(256),"
                        + "savename VARCHAR(256), material_name VARCHAR(256), material_type INTEGER,material_vercode INTEGER,material_price DOUBLE,"
                        + "material_paper VARCHAR(256),material_tag VARCHAR(256),material_detail VARCHAR(2000),material_pub_time VARCHAR(100),"
                        + "material_is_new INTEGER,material_pic VARCHAR(256),material_sort INTEGER,item_list VARCHAR(3000),is_first_url INTEGER,"
                        + "filesize INTEGER, downlength INTEGER, material_giphy VARCHAR(256) default '', music_time_stamp VARCHAR(2000) default '', "
                        + "is_music INTEGER,is_pro INTEGER,"
                        + "downstate INTEGER,downstateheader INTEGER"
                        + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 1) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS drafbox_prj (draf_id INTEGER primary key autoincrement, "
                        + "file_path VARCHAR(256), "
                        + "draf_name VARCHAR(256), "
                        + "editor_time BIGINT(30),"
                        + "show_pic_path VARCHAR(256), show_time BIGINT(30), "
                        + "show_duration INTEGER, "
                        + "is_show_name INTEGER,"
                        + " ordinal INTEGER,ordinal_name VARCHAR(256)"
                        + ")");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_drafboxprj_showtime on drafbox_prj (show_time)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 2) {
            try {
                db.execSQL(AppPrefs.getProperty("music_history"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each step has its own try so that an expected duplicate-column failure does not abort
        // the remaining steps.
        if (oldVersion < 3) {
            try {
                db.execSQL("alter table filedownlog add log_id varchar(50) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 4) {
            try {
                db.execSQL(AppPrefs.getProperty("music_category"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 5) {
            try {
                db.execSQL("alter table filedownlog add music_id integer default '0'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 6) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS userlike (video_id INTEGER primary key not null, "
                        + "youtube_video_id VARCHAR(100),user_id INTEGER,like_time BIGINT(30)"
                        + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 7) {
            try {
                db.execSQL(AppPrefs.getProperty("sound_category"));
                db.execSQL(AppPrefs.getProperty("sounds_history"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 8) {
            try {
                db.execSQL("alter table drafbox_prj add draf_name VARCHAR(256) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion < 9) {
            try {
                db.execSQL(AppPrefs.getProperty("material_music_history"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The two ALTERs share one try, so if the first throws the second is skipped; the
        // myvideo_prj creation still runs in its own try.
        if(oldVersion < 10) {
            try {
                db.execSQL("alter table drafbox_prj add show_duration INTEGER default '0'");
                db.execSQL("alter table drafbox_prj add is_show_name INTEGER default '0'");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS myvideo_prj (video_id INTEGER primary key autoincrement, "
                        + "file_path VARCHAR(256), file_size VARCHAR(256), "
                        + "video_name VARCHAR(256), show_time BIGINT(30),"
                        + "video_duration VARCHAR(256), is_show_name INTEGER,"
                        + " video_new_name VARCHAR(50), video_ordinal INTEGER"
                        + ") ");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_myvideo_prj_showtime on myvideo_prj (show_time)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion < 11) {
            try {
                db.execSQL(AppPrefs.getProperty("fx_category"));
                db.execSQL(AppPrefs.getProperty("fx_history"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // As in step 10, a failure of the first ALTER skips the video_ordinal ALTER.
        if(oldVersion < 12) {
            try {
                db.execSQL("alter table myvideo_prj add video_new_name VARCHAR(20) default ''");
                db.execSQL("alter table myvideo_prj add video_ordinal INTEGER default '0'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 13) {
            try {
                db.execSQL(AppPrefs.getProperty("material_theme_history"));
                db.execSQL(AppPrefs.getProperty("material_text_style_history"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 14) {
            try {
                db.execSQL("alter table drafbox_prj add ordinal INTEGER default '0'");
                db.execSQL("alter table drafbox_prj add ordinal_name VARCHAR(256) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 15) {
            try {
                db.execSQL("alter table filedownlog add material_giphy VARCHAR(256) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion<16){
            try {
                db.execSQL("alter table filedownlog add material_tag varchar(256) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // music_history comes from the property run at step 2; its ALTER has its own try, so it
        // runs whether or not the filedownlog ALTER succeeds.
        if(oldVersion<17){
            try {
                db.execSQL("alter table filedownlog add music_time_stamp VARCHAR(2000) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("alter table music_history add music_time_stamp VARCHAR(2000) default ''");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(oldVersion<18){
            try {
                db.execSQL("alter table filedownlog add is_music INTEGER default '0'");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("alter table filedownlog add is_pro INTEGER default '0'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This CREATE is not inside a try, so an error here leaves upgradeTables before the close
        // and version save.
        if(oldVersion<19){
            db.execSQL("CREATE TABLE IF NOT EXISTS videodetails("
                    + "recordvideo_id INTEGER primary key autoincrement, "
                    + "videoName VARCHAR(256),videoPath VARCHAR(256)," +
                    " videoTime VARCHAR(256)," +
                    " videoDate VARCHAR(256)," +
                    " videoSize VARCHAR(256),videoIsMp3 INTEGER,uri VARCHAR(256)" +
                    ") ");
            // an existing table may predate the videoIsMp3 column
            if(!tableHasColumn(db, "videodetails", "videoIsMp3")){
                try {
                    db.execSQL("alter table videodetails add videoIsMp3 INTEGER default '0'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        if(oldVersion<20){
            db.execSQL("CREATE TABLE IF NOT EXISTS imagedetails("
                    + "recordimage_id INTEGER primary key autoincrement, "
                    + "imageName VARCHAR(256),imagePath VARCHAR(256)," +
                    " imageDate VARCHAR(256)," +
                    " imageSize VARCHAR(256), uri VARCHAR(256)"
                    + ") ");
        }
        // Both current CREATE statements already include uri, so these checks add it only to
        // tables made before it was part of the definition, and the ALTERs run without a try.
        if(oldVersion<21){
            if(!tableHasColumn(db, "imagedetails", "uri")){
                db.execSQL("alter table imagedetails add uri varchar(256) default ''");
            }
            if(!tableHasColumn(db, "videodetails", "uri")){
                db.execSQL("alter table videodetails add uri varchar(256) default ''");
            }
            DebugLog.log("alterColumnUri");
            // rewrite stored save paths that point into the old directory
            Cursor cursor = db.query("filedownlog", new String[]{"material_id", "savepath"}, null, null, null, null, null);
            // An empty table skips the rewrite; moveToFirst is needed because a new cursor sits
            // before its first row.
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                // src is what getWorkingDir(true) returns and dst what getWorkingDir() returns;
                // every occurrence of src in a matching path is replaced by dst.
                String src = FileManager.getWorkingDir(true);
                String dst = FileManager.getWorkingDir();
                // One ContentValues is reused; put overwrites the savepath entry on each row, so
                // each update writes only that row's new path.
                ContentValues cv = new ContentValues();
                do{
                    String material_id = cursor.getString(0);
                    String savepath = cursor.getString(1);
                    DebugLog.log(savepath);
                    if(savepath.contains(src)){
                        cv.put("savepath", savepath.replace(src, dst));
                        // material_id is the primary key, so each update changes at most one row,
                        // and up logs that count.
                        int up = db.update("filedownlog", cv, "material_id=?", new String[]{material_id});
                        DebugLog.log("up:"+up);
                    }

                }while (cursor.moveToNext());
                cursor.close();
            }
        }
        // Closes the handle passed in, so the caller cannot keep using db after an upgrade; the
        // version reached is then saved under dbVersionKey.
        db.close();
        FileUtils.saveInt(dbVersionKey, newVersion);
    }
    /**
     * Returns an open handle that the caller owns and should release, for instance through
     * closeDatabase. Returns null when anything throws, such as when dbPath is still null.
     */
    public synchronized SQLiteDatabase openDatabase(){
        try {
            SQLiteDatabase db = null;
            File dbFile = new File(dbPath);
            File dbDir = dbFile.getParentFile();
            // Creates the parent folder and an empty file first; mkdirs returns false when the
            // folder already exists, and that result is only logged.
            if(!dbFile.exists()&&dbDir!=null){
                boolean isSucc = dbDir.mkdirs();
                boolean isNewFile = dbFile.createNewFile();
                DebugLog.log(isSucc+" newFile:"+isNewFile);
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
            // A new database file gets the whole schema; createTables closes its handle.
            if (!tableHasColumn(db, "filedownlog", "material_id")) {
                createTables(db);
                db = SQLiteDatabase.openOrCreateDatabase(dbFile,null);
            }
            return db;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
