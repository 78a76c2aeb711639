/*
 * Reads and writes saved-project rows through a VideoShowDbHelper, choosing the table by the type
 * fixed at construction. Each method opens a database from the helper for its own work and closes
 * it before returning normally. Types 1 and 2 get their own helper object, while every other type
 * shares one static helper. queryPage turns rows into entity objects newest first, filling blank
 * names from the file path, and the delete, count and max-id calls pick their statement through
 * the same type switch.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.util3.FileUtils;
import draft.DraftBoxEntity;
import app.video.VideoInfo;

/**
 * Type 1 works on drafbox_prj with DraftBoxEntity, and every other type on myvideo_prj with
 * VideoInfo. deleteVideoFileByPath, insertVideo and update always use myvideo_prj, whatever the type.
 */
public class ProjectStore {
    /**
     * Fixed at construction; 1 selects drafbox_prj in every switch below, any other value selects
     * myvideo_prj.
     */
    public final int type;
    /**
     * Source of every database this store opens; it is shared with other stores whose type is
     * neither 1 nor 2.
     */
    public VideoShowDbHelper helper;

    public ProjectStore(Context context, int type){
        this.type = type;
        switch (type){
            case 1:
                helper = new VideoShowDbHelper(context);
                break;
            case 2:
                helper = new VideoShowDbHelper(context);
                break;
            default:
                // 其他类型共用同一个数据库实例
                synchronized (VideoShowDbHelper.class){
                    // Locking on the class means two constructors running at once cannot both see
                    // null here, so only one shared helper is created.
                    if(VideoShowDbHelper.instance==null){
                        VideoShowDbHelper.instance = new VideoShowDbHelper(context);
                    }
                    helper = VideoShowDbHelper.instance;
                }
                break;
        }
    }

    /**
     * The id is passed as a bind argument; when no row matches, the table is left unchanged.
     */
    public void deleteById(Integer id){
        SQLiteDatabase db;
        switch (type){
            case 1:
                db = helper.openDatabase();
                db.execSQL("delete from drafbox_prj where draf_id=?",new Object[]{id});
                db.close();
                break;
            default:
                db = helper.openDatabase();
                db.execSQL("delete from myvideo_prj where video_id=?",new Object[]{id});
                db.close();
                break;
        }
    }

    /**
     * Removes every row whose file_path equals path exactly.
     */
    public void deleteVideoFileByPath(String path){
        SQLiteDatabase db = helper.openDatabase();
        db.execSQL("delete from myvideo_prj where file_path=?",new Object[]{path});
        db.close();
    }

    /**
     * Elements must be DraftBoxEntity when type is 1 and VideoInfo otherwise, or the cast throws
     * ClassCastException.
     */
    public void deleteByIds(List list){
        SQLiteDatabase db ;
        switch (type){
            case 1:
                db = helper.openDatabase();
                boolean first_1 = true;
                // Builds a quoted id list: drafts with ids 3 and 7 give ('3','7'), so the
                // statement becomes delete ... in('3','7'). An empty list gives in(), which SQLite
                // accepts and which deletes nothing.
                StringBuilder stringBuilder_1 = new StringBuilder("(");
                for(Object object : list){
                    DraftBoxEntity draftInfo = (DraftBoxEntity) object;
                    if(first_1){
                        first_1 = false;
                        stringBuilder_1.append("'").append(draftInfo.draftId).append("'");
                    }else{
                        stringBuilder_1.append(",'").append(draftInfo.draftId).append("'");
                    }
                }
                stringBuilder_1.append(")");
                db.execSQL("delete from drafbox_prj where draf_id in" + stringBuilder_1.toString());
                db.close();
                break;
            default:
                db = helper.openDatabase();
                boolean first = true;
                // Same list building as the draft branch, taken from videoId.
                StringBuilder stringBuilder = new StringBuilder("(");
                for(Object object : list){
                    VideoInfo videoInfo = (VideoInfo) object;
                    if(first){
                        first = false;
                        stringBuilder.append("'").append(videoInfo.videoId).append("'");
                    }else{
                        stringBuilder.append(",'").append(videoInfo.videoId).append("'");
                    }
                }
                stringBuilder.append(")");
                db.execSQL("delete from myvideo_prj where video_id in" + stringBuilder.toString());
                db.close();
                break;
        }
    }

    /**
     * Returns the largest id in the type's table, or 0 when the query throws; that exception is
     * printed and not passed on.
     */
    public int maxId(){
        int maxId = 0;
        switch (type){
            case 1:
                try {
                    //查询出当前数据库中草稿ID最大的
                    SQLiteDatabase db = helper.openDatabase();
                    Cursor cursor = db.rawQuery("select max(draf_id) from drafbox_prj", null);
                    cursor.moveToFirst();
                    maxId = cursor.getInt(0);
                    cursor.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    //查询出当前数据库中视频ID最大的
                    SQLiteDatabase db = helper.openDatabase();
                    Cursor cursor = db.rawQuery("select max(video_id) from myvideo_prj", null);
                    cursor.moveToFirst();
                    maxId = cursor.getInt(0);
                    cursor.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return maxId;
    }

    public void insertVideo(VideoInfo info){
        SQLiteDatabase db = helper.openDatabase();
        // A videoId of 0 means no id was assigned yet, so video_id is left out and the table
        // supplies its own value; any other value is written as given.
        if(info.videoId==0){
            db.execSQL(
                    "insert into myvideo_prj(file_path, file_size, video_name, show_time, video_duration, is_show_name, video_new_name,video_ordinal) values(?,?,?,?,?,?,?,?)",
                    new Object[]{info.filePath, info.fileSize, info.videoName, info.showTime,info.videoDuration,info.isShowName,info.newName,info.ordinal});
        }else{
            db.execSQL(
                    "insert into myvideo_prj(video_id, file_path, file_size, video_name, show_time, video_duration, is_show_name, video_new_name,video_ordinal) values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{info.videoId,info.filePath, info.fileSize, info.videoName, info.showTime,info.videoDuration,info.isShowName,info.newName,info.ordinal});
        }

        if (db != null) {
            db.close();
        }
    }

    /**
     * Overwrites every stored column of the row whose video_id matches; if none matches, nothing
     * changes.
     */
    public void update(VideoInfo info) {
        SQLiteDatabase db = helper.openDatabase();
        db.execSQL(
                "update myvideo_prj set file_path=?,file_size=?,video_name=?,show_time=?,video_duration=?,is_show_name=?,video_new_name=?,video_ordinal=? where video_id=?",
                new Object[]{info.filePath, info.fileSize, info.videoName, info.showTime,info.videoDuration,info.isShowName,info.newName,info.ordinal,info.videoId});
        db.close();
    }

    /**
     * Counts all rows of the type's table, without the name filter that queryPage applies.
     */
    public int count3(){
        int size = 0;
        SQLiteDatabase db;
        Cursor cursor;
        switch (type){
            case 1:
                db = helper.openDatabase();
                cursor = db.rawQuery("select count(*) from drafbox_prj", null);
                cursor.moveToFirst();
                size = cursor.getInt(0);
                cursor.close();
                db.close();
                break;
            default:
                db = helper.openDatabase();
                cursor = db.rawQuery("select count(*) from myvideo_prj", null);
                cursor.moveToFirst();
                size = cursor.getInt(0);
                cursor.close();
                db.close();
                break;
        }
        return size;
    }

    /**
     * Mirrors insertVideo: a draftId of 0 leaves out draf_id, any other value is inserted as is.
     */
    public void insertDraft(DraftBoxEntity info){
        SQLiteDatabase db = helper.openDatabase();
        if(info.draftId==0){
            db.execSQL(
                    "insert into drafbox_prj(file_path, draf_name, editor_time, show_pic_path,show_time,show_duration,is_show_name,ordinal,ordinal_name) values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{info.filePath,info.drafName,info.editorTime,info.showPicPath,info.showTime,info.drafDuration,info.isShowName,info.ordinal,info.ordinalName});
        }else{
            db.execSQL(
                    "insert into drafbox_prj(draf_id, file_path, draf_name, editor_time, show_pic_path,show_time,show_duration,is_show_name,ordinal,ordinal_name) values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{info.draftId,info.filePath,info.drafName,info.editorTime,info.showPicPath,info.showTime,info.drafDuration,info.isShowName,info.ordinal,info.ordinalName});
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Rewrites all columns of the draft matching draftId; drafDuration is stored in the
     * show_duration column.
     */
    public void updateDraft(DraftBoxEntity info) {
        SQLiteDatabase db = helper.openDatabase();
        db.execSQL("update drafbox_prj set file_path=?,draf_name=?,editor_time=?,show_pic_path=?,show_time=?,show_duration=?,is_show_name=?,ordinal=?,ordinal_name=? where draf_id=?",new Object[]{info.filePath,info.drafName,info.editorTime,info.showPicPath,info.showTime,info.drafDuration,info.isShowName,info.ordinal,info.ordinalName,info.draftId});
        db.close();
    }

    /**
     * firstResult is the offset and maxResult the row count, newest show_time first: 20 and 10
     * return the 21st to 30th rows. Rows are dropped after paging when FileUtils.isExcludedName
     * accepts their name, so a page can hold fewer than maxResult rows while more rows remain.
     */
    public List queryPage(int firstResult , int maxResult){
        List list;
        Cursor cursor;
        SQLiteDatabase db;
        switch (type){
            case 1:
                list = new ArrayList<DraftBoxEntity>();
                db = helper.openDatabase();
                cursor = db.rawQuery("select * from drafbox_prj order by show_time desc limit ?,?", new String[]{String.valueOf(firstResult), String.valueOf(maxResult)});
                while (cursor.moveToNext()) {
                    DraftBoxEntity draft = new DraftBoxEntity();
                    // Columns are looked up by name, so the order in which select * returns them
                    // does not matter.
                    draft.draftId = cursor.getInt(cursor.getColumnIndex("draf_id"));
                    draft.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    draft.drafName = cursor.getString(cursor.getColumnIndex("draf_name"));
                    if (TextUtils.isEmpty(draft.drafName)) {// 在没有草稿名称的时候,初始化为路径名称
                        try {
                            // Takes the text between the last slash and the last dot:
                            // /a/b/clip.mp4 gives clip. A null path, or one with no dot after its
                            // last slash, throws; that is printed and the name stays as read. The
                            // derived name is not written back to the table.
                            draft.drafName = draft.filePath.substring(
                                    draft.filePath.lastIndexOf("/") + 1,
                                    draft.filePath.lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    draft.editorTime = cursor.getLong(cursor.getColumnIndex("editor_time"));
                    draft.showPicPath = cursor.getString(cursor.getColumnIndex("show_pic_path"));
                    draft.showTime = cursor.getLong(cursor.getColumnIndex("show_time"));
                    draft.drafDuration = cursor.getInt(cursor.getColumnIndex("show_duration"));
                    draft.isShowName = cursor.getInt(cursor.getColumnIndex("is_show_name"));
                    draft.ordinal = cursor.getInt(cursor.getColumnIndex("ordinal"));
                    draft.ordinalName = cursor.getString(cursor.getColumnIndex("ordinal_name"));
                    if (!FileUtils.isExcludedName(draft.drafName)) {
                        list.add(draft);
                    }
                }
                cursor.close();
                db.close();
                break;
            default:
                list = new ArrayList<VideoInfo>();
                db = helper.openDatabase();
                cursor = db.rawQuery("select * from myvideo_prj order by show_time desc limit ?,?", new String[]{String.valueOf(firstResult), String.valueOf(maxResult)});
                while (cursor.moveToNext()) {
                    VideoInfo info = new VideoInfo();
                    info.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                    info.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    info.fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
                    info.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
                    if (TextUtils.isEmpty(info.videoName)) {// 在没有视频名称的时候,初始化为路径名称
                        try {
                            // Same path-based fallback as for drafts, applied to videoName.
                            info.videoName = info.filePath.substring(
                                    info.filePath.lastIndexOf("/") + 1,
                                    info.filePath.lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    info.showTime = cursor.getLong(cursor.getColumnIndex("show_time"));
                    info.videoDuration = cursor.getString(cursor.getColumnIndex("video_duration"));
                    info.isShowName = cursor.getInt(cursor.getColumnIndex("is_show_name"));
                    info.newName = cursor.getString(cursor.getColumnIndex("video_new_name"));
                    info.ordinal = cursor.getInt(cursor.getColumnIndex("video_ordinal"));
                    if (!FileUtils.isExcludedName(info.videoName)) {
                        list.add(info);
                    }
                }
                cursor.close();
                db.close();
                break;
        }

        return list;
    }
}
