/*
 * Stores and reads photo-album data in a local SQLite file, album.db, through one shared open
 * helper. The constructor opens a writable database at once, creating the moment and imageDetail
 * tables on first use, and every insert and query afterwards goes through that single db handle.
 * Moment rows summarise one date each; imageDetail rows describe single files and are read back by
 * date, thinned so that files with near-equal modification times appear once. Insert statements
 * are compiled on first use and reused, and every method prints and swallows its exceptions rather
 * than passing them to callers.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.tool.MomentsInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumDbHelper extends SQLiteOpenHelper{

    /**
     * Writable handle opened in the constructor; every method in this class uses it instead of
     * reopening the database.
     */
    public SQLiteDatabase db;
    public static AlbumDbHelper instance;
    /**
     * Compiled on the first insertMoment call and rebound for each later insert;
     * detailInsertStatement follows the same pattern for imageDetail rows.
     */
    public SQLiteStatement momentInsertStatement;
    public SQLiteStatement detailInsertStatement;


    /**
     * Calling getWritableDatabase here runs onCreate when album.db does not exist yet, so both
     * tables are in place before any other method runs.
     */
    public AlbumDbHelper(Context context) {
        super(context,"album.db",null,1);
        db = getWritableDatabase();
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards; the context
     * passed on later calls is ignored.
     */
    public static AlbumDbHelper getInstance(Context context){
        if(instance==null){
            instance = new AlbumDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // dbId is declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when
        // insertMoment leaves it out.
        db.execSQL("create table if not exists moment(dbId INTEGER PRIMARY KEY,dateStr text,imagePath text,pictureCount integer)");
        // imageDetail has no key; insertImageDetail never binds dbId, so that column stays null in
        // the rows it writes.
        db.execSQL("create table if not exists imageDetail (dbId integer,id integer,path text,isSelect integer,time integer,date text,time_modified integer,name text,section integer,mediatype integer,addTime integer,imageType integer,isDelete integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入一条moment
     */
    public void insertMoment(MomentsInfo momentsInfo){
        // Null strings are stored as empty text because bindString does not accept null; a failure
        // is only printed, so the caller cannot tell whether the row was written.
        try {
            if(momentInsertStatement==null){
                momentInsertStatement = db.compileStatement("insert into moment(dateStr,imagePath,pictureCount) values(?,?,?)");
            }
            momentInsertStatement.bindString(1,momentsInfo.dateStr==null?"":momentsInfo.dateStr);
            momentInsertStatement.bindString(2,momentsInfo.imagePath==null?"":momentsInfo.imagePath);
            momentInsertStatement.bindLong(3,momentsInfo.pictureCount);
            momentInsertStatement.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按日期查询moment
     */
    public MomentsInfo getMomentByDate(String dateStr){
        Cursor cursor = null;
        MomentsInfo momentsInfo = null;
        try {
            // Only the first matching row is read; the result stays null when no row has this
            // dateStr or the query fails.
            cursor = db.rawQuery("select dbId,dateStr,imagePath,pictureCount from moment where dateStr=?", new String[]{dateStr});
            if(cursor.moveToNext()){
                momentsInfo = new MomentsInfo();
                momentsInfo.dbId = cursor.getInt(0);
                momentsInfo.dateStr = cursor.getString(1);
                momentsInfo.imagePath = cursor.getString(2);
                momentsInfo.pictureCount = cursor.getInt(3);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return momentsInfo;
    }
    public MomentsInfo getLatestMoment(){
        Cursor cursor = null;
        MomentsInfo momentsInfo = null;
        try {
            // Sorting dateStr as text picks the greatest string, which is the most recent date
            // only when the stored strings sort in date order.
            cursor = db.rawQuery("select dbId,dateStr,imagePath,pictureCount from moment order by dateStr desc limit 1",null);
            if(cursor.moveToNext()){
                momentsInfo = new MomentsInfo();
                momentsInfo.dbId = cursor.getInt(0);
                momentsInfo.dateStr = cursor.getString(1);
                momentsInfo.imagePath = cursor.getString(2);
                momentsInfo.pictureCount = cursor.getInt(3);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return momentsInfo;
    }

    /**
     * 按日期查询图片,time_modified相差不足10的图片只保留一个
     */
    public List<ImageDetailInfo> getImageDetails(String dateStr,boolean isReverse){
        Cursor cursor = null;
        ArrayList<ImageDetailInfo> result = null;
        ArrayList<ImageDetailInfo> temp = null;
        try {
            temp = new ArrayList<>();
            // isReverse only chooses between the fixed keywords desc and asc, putting the newest
            // or the oldest file first; only rows with imageType 1 are read.
            cursor = db.rawQuery("select dbId,id,path,isSelect,time,date,time_modified,name,section,mediatype,addTime,imageType,isDelete from imageDetail where imageType=1 and date=? order by time_modified " + (isReverse?"desc":"asc"), new String[]{dateStr});
            while (cursor.moveToNext()){
                ImageDetailInfo info = new ImageDetailInfo();
                info.dbId = cursor.getInt(0);
                info.id = cursor.getInt(1);
                info.path = cursor.getString(2);
                info.isSelect = cursor.getInt(3);
                info.time = cursor.getInt(4);
                info.imageDate = cursor.getString(5);
                info.time_modified = cursor.getInt(6);
                info.name = cursor.getString(7);
                info.section = cursor.getInt(8);
                info.mediatype = cursor.getInt(9);
                info.addTime = cursor.getInt(10);
                info.imageType = cursor.getInt(11);
                info.isDelete = cursor.getInt(12);
                temp.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        // Null, not an empty list, comes back when no row matched; rows read before a failure are
        // still thinned and returned.
        if(temp!=null&&temp.size()>0){
            result = new ArrayList<>();
            long last = 0;
            for(ImageDetailInfo info : temp){
                // Each row is compared with the last row kept, not the last one seen, so a run of
                // close times collapses into its first entry. Ascending 100, 105, 112, 118, 130:
                // 100 is kept (100 from the starting 0), 105 dropped (5), 112 kept (12), 118
                // dropped (6), 130 kept (12). Because last starts at 0, a first row with
                // time_modified between -9 and 9 is dropped as well.
                if(Math.abs(info.time_modified-last)<10){
                    continue;
                }
                last = info.time_modified;
                result.add(info);
            }
        }

        return result;
    }

    public void insertImageDetail(ImageDetailInfo imageDetailInfo){
        try {
            if(detailInsertStatement==null){
                detailInsertStatement = db.compileStatement("insert into imageDetail(id,path,isSelect,time,date,time_modified,name,section,mediatype,addTime,imageType,isDelete) values(?,?,?,?,?,?,?,?,?,?,?,?)");
            }
            detailInsertStatement.bindLong(1,imageDetailInfo.id);
            detailInsertStatement.bindString(2,imageDetailInfo.path==null?"":imageDetailInfo.path);
            // isSelect is always written as 0, whatever the object holds.
            detailInsertStatement.bindLong(3,0);
            detailInsertStatement.bindLong(4,imageDetailInfo.time);
            // imageDate is bound without a null check; a null makes bindString throw, the
            // exception is printed and no row is inserted.
            detailInsertStatement.bindString(5,imageDetailInfo.imageDate);
            detailInsertStatement.bindLong(6,imageDetailInfo.time_modified);
            detailInsertStatement.bindString(7,imageDetailInfo.name==null?"":imageDetailInfo.name);
            detailInsertStatement.bindLong(8,imageDetailInfo.section);
            detailInsertStatement.bindLong(9,imageDetailInfo.mediatype);
            detailInsertStatement.bindLong(10,imageDetailInfo.addTime);
            detailInsertStatement.bindLong(11,imageDetailInfo.imageType);
            detailInsertStatement.bindLong(12,imageDetailInfo.isDelete);
            detailInsertStatement.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
