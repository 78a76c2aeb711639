/*
 * Maps download records between SiteInfoBean and rows of filedownlog, and turns finished rows into
 * Material objects. Every write and lookup finds its row through rowId or giphyRowId. So a bean
 * must keep the same materialID, or the same category and GIPHY id, between saveMaterial,
 * updateSiteInfo and the getters. All reads go through querySiteInfos and readSiteInfo, which
 * rebuild the bean from the stored columns. Each method opens the database itself, closes it in a
 * finally block, and prints and swallows SQL errors.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The downloaded materials: one row of the filedownlog table per download, kept from its start
 * (state 1, 2, ...) to the end (state 3) and after it. A download is keyed by its material id, or,
 * for a GIPHY item (materialCategory not 0), by its GIPHY id; such a row stores a negative
 * material_id made from that id.
 */
public class MaterialDao extends VideoShowDbHelper {
    private static final String TABLE = "filedownlog";
    /** SiteInfoBean.state of a finished download. */
    public static final int STATE_DOWNLOADED = 3;
    /** materialType of a music package; its material id is its music id. */
    public static final int MUSIC_TYPE = 7;

    public MaterialDao(Context context) {
        super(context);
    }

    // ---- writing ----

    private static int rowId(SiteInfoBean bean) {
        // The GIPHY branch needs both a nonzero category and a non-empty GIPHY id; a category-1
        // bean with an empty id falls through to parsing materialID.
        if (bean.materialCategory != 0 && !TextUtils.isEmpty(bean.materialGiphyId)) {
            return giphyRowId(bean.materialGiphyId);
        }
        // A materialID that is null or not an integer makes parseInt throw, giving row id 0.
        try {
            return Integer.parseInt(bean.materialID);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int giphyRowId(String giphyId) {
        // The result is always negative, so it cannot equal a non-negative material id. The mask
        // clears the sign bit, giving 0 to 2147483647, and +1 shifts that to 1 to 2147483648.
        // Example: hashCode -5 masks to 2147483643, giving -2147483644. At the top end the +1
        // overflows to Integer.MIN_VALUE, whose negation is itself and still negative.
        return -((giphyId.hashCode() & 0x7fffffff) + 1);
    }

    private static ContentValues toValues(SiteInfoBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("material_id", rowId(bean));
        cv.put("music_id", bean.musicID);
        cv.put("downpath", bean.zipUrl);
        cv.put("savepath", bean.sFilePath);
        cv.put("log_id", bean.logId);
        cv.put("icon", bean.materialIcon);
        cv.put("savename", bean.sFileName);
        cv.put("material_name", bean.materialName);
        cv.put("material_type", bean.materialType);
        cv.put("material_vercode", bean.materialVerCode);
        cv.put("material_price", bean.materialPrice);
        cv.put("material_paper", bean.materialPaper);
        cv.put("material_tag", bean.materialTag);
        cv.put("material_detail", bean.materialDetail);
        cv.put("material_pub_time", bean.materialPubTime);
        cv.put("material_is_new", bean.materialIsNew);
        cv.put("material_pic", bean.materialPic);
        cv.put("material_sort", bean.materialSort);
        cv.put("item_list", bean.itemList);
        cv.put("is_first_url", bean.isFirstUrl);
        cv.put("filesize", bean.fileSize);
        cv.put("downlength", bean.downloadLength);
        // Null GIPHY ids and time stamps are stored as empty strings. The queries pick GIPHY rows
        // by material_giphy != '' and plain ones by material_giphy = '', and a NULL would match
        // neither.
        cv.put("material_giphy", bean.materialGiphyId == null ? "" : bean.materialGiphyId);
        cv.put("music_time_stamp", bean.music_timeStamp == null ? "" : bean.music_timeStamp);
        cv.put("is_music", bean.materialType == MUSIC_TYPE ? 1 : 0);
        cv.put("downstate", bean.state);
        cv.put("downstateheader", bean.downloadstateHeader);
        return cv;
    }

    /** Stores the download, replacing a stored one of the same material. */
    public void saveMaterial(SiteInfoBean bean) {
        if (bean == null) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        try {
            // With CONFLICT_REPLACE, SQLite first deletes any row this insert would clash with on
            // a UNIQUE or PRIMARY KEY constraint of the table, then inserts.
            db.insertWithOnConflict(TABLE, null, toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, null);
        }
    }

    /** Writes the download's progress and state into its row. */
    public void updateSiteInfo(SiteInfoBean bean) {
        if (bean == null) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("filesize", bean.fileSize);
            cv.put("downlength", bean.downloadLength);
            cv.put("downstate", bean.state);
            cv.put("downstateheader", bean.downloadstateHeader);
            cv.put("savepath", bean.sFilePath);
            cv.put("is_first_url", bean.isFirstUrl);
            // Only the progress columns change. The row is found by the same rowId that
            // saveMaterial used, so if the bean's id fields have changed since, no row matches and
            // nothing is written.
            db.update(TABLE, cv, "material_id = ?", new String[]{String.valueOf(rowId(bean))});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, null);
        }
    }

    // ---- deleting ----

    public void deleteSiteInfo(int materialId) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        try {
            // materialId is the stored row id: the material id itself, or the negative value
            // giphyRowId makes for a GIPHY item.
            db.delete(TABLE, "material_id = ?", new String[]{String.valueOf(materialId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, null);
        }
    }

    public void deleteSiteInfo(String giphyId) {
        if (giphyId != null) {
            deleteSiteInfo(giphyRowId(giphyId));
        }
    }

    // ---- reading downloads ----

    private static SiteInfoBean readSiteInfo(Cursor c) {
        SiteInfoBean bean = new SiteInfoBean();
        // The stored row id is kept in a local: for a plain row it becomes materialID below, and
        // for a GIPHY row it is dropped.
        int id = c.getInt(c.getColumnIndex("material_id"));
        bean.musicID = c.getInt(c.getColumnIndex("music_id"));
        bean.zipUrl = c.getString(c.getColumnIndex("downpath"));
        bean.sFilePath = c.getString(c.getColumnIndex("savepath"));
        bean.logId = c.getString(c.getColumnIndex("log_id"));
        bean.materialIcon = c.getString(c.getColumnIndex("icon"));
        bean.sFileName = c.getString(c.getColumnIndex("savename"));
        bean.materialName = c.getString(c.getColumnIndex("material_name"));
        bean.materialType = c.getInt(c.getColumnIndex("material_type"));
        bean.materialVerCode = c.getInt(c.getColumnIndex("material_vercode"));
        bean.materialPrice = c.getDouble(c.getColumnIndex("material_price"));
        bean.materialPaper = c.getString(c.getColumnIndex("material_paper"));
        bean.materialTag = c.getString(c.getColumnIndex("material_tag"));
        bean.materialDetail = c.getString(c.getColumnIndex("material_detail"));
        bean.materialPubTime = c.getString(c.getColumnIndex("material_pub_time"));
        bean.materialIsNew = c.getInt(c.getColumnIndex("material_is_new"));
        bean.materialPic = c.getString(c.getColumnIndex("material_pic"));
        bean.materialSort = c.getInt(c.getColumnIndex("material_sort"));
        bean.itemList = c.getString(c.getColumnIndex("item_list"));
        bean.isFirstUrl = c.getInt(c.getColumnIndex("is_first_url"));
        bean.fileSize = c.getInt(c.getColumnIndex("filesize"));
        bean.downloadLength = c.getInt(c.getColumnIndex("downlength"));
        bean.materialGiphyId = c.getString(c.getColumnIndex("material_giphy"));
        bean.music_timeStamp = c.getString(c.getColumnIndex("music_time_stamp"));
        bean.state = c.getInt(c.getColumnIndex("downstate"));
        bean.downloadstateHeader = c.getInt(c.getColumnIndex("downstateheader"));
        // Whether a row is a GIPHY item comes only from the GIPHY id column, and any nonzero
        // category that was saved comes back as 1. A GIPHY bean's materialID comes back empty, so
        // rowId must take its GIPHY branch for it.
        if (TextUtils.isEmpty(bean.materialGiphyId)) {
            bean.materialCategory = 0;
            bean.materialID = String.valueOf(id);
        } else {
            bean.materialCategory = 1;
            bean.materialID = "";
        }
        return bean;
    }

    /**
     * A null where clause reads every row. Rows come back in ascending material_sort. If reading
     * fails midway, the rows read so far are returned; a database that cannot be opened gives an
     * empty list, never null.
     */
    private List<SiteInfoBean> querySiteInfos(String where, String[] args) {
        List<SiteInfoBean> list = new ArrayList<SiteInfoBean>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.query(TABLE, null, where, args, null, null, "material_sort ASC");
            while (c.moveToNext()) {
                list.add(readSiteInfo(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return list;
    }

    public SiteInfoBean getSiteInfo(int materialId) {
        List<SiteInfoBean> list = querySiteInfos("material_id = ?", new String[]{String.valueOf(materialId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public SiteInfoBean getSiteInfo(String giphyId) {
        return giphyId == null ? null : getSiteInfo(giphyRowId(giphyId));
    }

    /** The finished download of the music package with the given music id, or null. */
    public SiteInfoBean findMusicMaterial(int musicId) {
        // Relies on a music package's row id being its music id (see MUSIC_TYPE); unfinished
        // downloads of it are not returned.
        List<SiteInfoBean> list = querySiteInfos("material_id = ? and material_type = ? and downstate = ?",
                new String[]{String.valueOf(musicId), String.valueOf(MUSIC_TYPE), String.valueOf(STATE_DOWNLOADED)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<SiteInfoBean> getSiteInfoList() {
        // Selects only rows with a non-empty GIPHY id, that is, the GIPHY downloads; plain
        // materials are stored with '' and are left out.
        return querySiteInfos("material_giphy != ?", new String[]{""});
    }

    /** Every download, keyed by material id, or by GIPHY id for a GIPHY item. */
    public Hashtable<String, SiteInfoBean> getAllSiteInfo() {
        Hashtable<String, SiteInfoBean> table = new Hashtable<String, SiteInfoBean>();
        for (SiteInfoBean bean : querySiteInfos(null, null)) {
            // Neither key can be null, which Hashtable forbids: a plain row's materialID is
            // String.valueOf its id, and a GIPHY row has a non-empty GIPHY id. When rows share a
            // key, the last one in sort order wins.
            table.put(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId, bean);
        }
        return table;
    }

    /** The sort number for a new material of the type: one past the highest stored. */
    public int getMaterialSort(int materialType) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 1;
        }
        Cursor c = null;
        try {
            // max() over no matching rows still yields one row, holding NULL. The type is bound as
            // an argument, while the table name is joined in from the constant.
            c = db.rawQuery("select max(material_sort) from " + TABLE + " where material_type = ?",
                    new String[]{String.valueOf(materialType)});
            if (c.moveToFirst()) {
                // A stored maximum of 4 gives 5. The finally block still closes the cursor after
                // this return.
                return c.getInt(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        // Also reached when the database cannot be opened or the query throws, so callers get 1 on
        // any failure.
        return 1;
    }

    // ---- reading materials ----

    private static Material toMaterial(SiteInfoBean bean) {
        Material m = new Material();
        try {
            // A GIPHY row's materialID is empty, so its Material gets id 0.
            m.setId(Integer.parseInt(bean.materialID));
        } catch (Exception e) {
            m.setId(0);
        }
        m.setMaterial_name(bean.materialName);
        m.setMaterial_icon(bean.materialIcon);
        m.setMaterial_pic(bean.materialPic);
        m.setMaterial_detail(bean.materialDetail);
        m.setMaterial_paper(bean.materialPaper);
        m.setDown_zip_url(bean.zipUrl);
        m.setPub_time(bean.materialPubTime);
        m.setMaterial_sort(bean.materialSort);
        m.setIs_new(bean.materialIsNew);
        m.setVer_code(bean.materialVerCode);
        m.setMusic_id(bean.musicID);
        m.setMaterial_type(bean.materialType);
        m.setPrice(bean.materialPrice);
        m.setItemlist_str(bean.itemList);
        // A material's files are the download unpacked beside it, in "<save name>material".
        m.setSave_path(bean.sFilePath + java.io.File.separator + bean.sFileName + "material");
        m.setMusic_timeStamp(bean.music_timeStamp);
        m.setFile_size(bean.fileSize);
        return m;
    }

    /** The finished downloads of one material type, in their sort order. */
    public List<Material> getMaterialsByType(int materialType) {
        List<Material> list = new ArrayList<Material>();
        // Only finished downloads, with GIPHY rows left out by their non-empty GIPHY id; the order
        // is ascending material_sort from querySiteInfos.
        for (SiteInfoBean bean : querySiteInfos("material_type = ? and downstate = ? and material_giphy = ''",
                new String[]{String.valueOf(materialType), String.valueOf(STATE_DOWNLOADED)})) {
            list.add(toMaterial(bean));
        }
        return list;
    }
}
