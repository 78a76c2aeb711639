package app.premium;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.data.ProjectStore;
import app.video.VideoInfo;
import app.zalderia.SpriteAttribute;

/**
 * One name for two things the callers use: the My Videos list (the myvideo_prj table through a
 * ProjectStore, with the name-clash lookup used when a draft or video is named) and, for the
 * theme engine, one animation curve read from a theme file (an attribute and one value per frame).
 */
public class DraftNameChecker {

    // ---- My Videos list ----

    public ProjectStore dao;

    public DraftNameChecker(Context context, int type) {
        dao = new ProjectStore(context, type);
    }

    public List<VideoInfo> queryPage(int firstResult, int maxResult) {
        return dao.queryPage(firstResult, maxResult);
    }

    public int count() {
        return dao.count3();
    }

    public void insert(VideoInfo info) {
        dao.insertVideo(info);
    }

    public void removeVideo(VideoInfo info) {
        dao.deleteById(info.videoId);
    }

    /**
     * The row that already uses this name, the one with the highest ordinal, or null when the
     * name is free. newName holds the base name and ordinal the last number given to it.
     */
    public VideoInfo check(String name) {
        SQLiteDatabase db = dao.helper.openDatabase();
        Cursor cursor = db.rawQuery(
                "select * from myvideo_prj where video_new_name = ? order by video_ordinal desc limit 1",
                new String[]{name});
        VideoInfo info = null;
        if (cursor.moveToFirst()) {
            info = new VideoInfo();
            info.videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
            info.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            info.fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
            info.videoName = cursor.getString(cursor.getColumnIndex("video_name"));
            info.showTime = cursor.getLong(cursor.getColumnIndex("show_time"));
            info.videoDuration = cursor.getString(cursor.getColumnIndex("video_duration"));
            info.isShowName = cursor.getInt(cursor.getColumnIndex("is_show_name"));
            info.newName = cursor.getString(cursor.getColumnIndex("video_new_name"));
            info.ordinal = cursor.getInt(cursor.getColumnIndex("video_ordinal"));
        }
        cursor.close();
        db.close();
        return info;
    }

    // ---- theme animation curve ----

    public SpriteAttribute attribute = SpriteAttribute.Unkown;
    /** One value per frame at the theme's frame rate. */
    public float[] values;

    public DraftNameChecker(int unused) {
    }

    /** The value at t seconds, linear between the two frames around it, held at the ends. */
    public float valueAt(float t, float frameRate) {
        if (values == null || values.length == 0) {
            return 0f;
        }
        float frame = t * frameRate;
        if (frame <= 0f) {
            return values[0];
        }
        int i = (int) frame;
        if (i >= values.length - 1) {
            return values[values.length - 1];
        }
        float f = frame - i;
        return values[i] + (values[i + 1] - values[i]) * f;
    }
}
