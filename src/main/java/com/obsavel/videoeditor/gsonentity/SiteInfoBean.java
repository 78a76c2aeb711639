/*
 * Carries one downloadable material through a download: its catalog metadata, file size and bytes
 * downloaded, thread count, and the callbacks and Handler for updates. getProgress and
 * getProgressText derive per-mille and percent progress from downloadLength over fileSize, and
 * setFlagProcess buckets the per-mille value. compareTo orders instances by state alone.
 * getMusicPath finds the downloaded music file, trying the extension from materialPic first and
 * then the fallbacks. Each instance gets a request id from VSCommunityUtils when constructed.
 */
package com.obsavel.videoeditor.gsonentity;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.obsavel.VsCommunity.Api.VSCommunityUtils;

import app.download.DownloadCallback;
import app.download.SiteFileFetch;
import app.audio.FileManager;
import app.premium.PathBuilder;
import app.util3.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 网站文件的一些属性
 */
public class SiteInfoBean implements Comparable, Serializable {
    public SiteFileFetch siteFileFecth;


    private static final long serialVersionUID = 1L;
    public int page_position;

    /**
     * Buckets the current per-mille progress into step numbers starting at 1. For example,
     * progress 450 with flagProcess 100 gives 450/100 + 1 = 5. A flagProcess of 0 throws
     * ArithmeticException from the integer division.
     */
    public void setFlagProcess(int flagProcess) {
        this.flagprocess = getProgress() / flagProcess + 1;

    }


    /**
     * Returns progress in thousandths. For example, downloadLength 250 with fileSize 1000 gives
     * 250. A fileSize of 0 or less returns 0 without dividing, and a downloadLength above fileSize
     * is clamped to 1000.
     */
    public int getProgress() {
        int progress = 0;
        if (fileSize > 0) {
            float fProgress = (float) downloadLength / fileSize;
            progress = (int) (fProgress * 1000);
            if (progress > 1000) {
                progress = 1000;
            }
        }
        return progress;
    }

    //下载状态
    public int downloadstateHeader = 1;
    //下载文件需要线程个数
    public int nSplitter;
    //文件大小
    public int fileSize;
    //已下载的长度;
    public int downloadLength;
    //是否显示
    public boolean isShowNotification = true;
    //是否为第一次下载地址
    public int isFirstUrl = 1;
    public int materialCategory = 0;
    public String materialGiphyId = "";


    /**
     * Same ratio as getProgress, scaled to a percent: 250 of 1000 bytes gives 25, clamped to 100,
     * and 0 when fileSize is not positive.
     */
    public int getProgressText() {
        int progress = 0;
        if (fileSize > 0) {
            float fProgress = (float) downloadLength / fileSize;
            progress = (int) (fProgress * 100);
            if (progress > 100) {
                progress = 100;
            }
        }
        return progress;
    }

    /**
     * Starts at 1 and changes only through setFlagProcess.
     */
    public int flagprocess = 1;


    /**
     * The only key compareTo uses.
     */
    public int state;


    public String musicTagName;
    public String musicCategoryName;
    //排序
    public int place;
    public String sFileName;
    public String sFilePath;
    public String zipUrl;
    public String materialTag;
    public String materialName;
    public String materialID;
    public String materialPic;
    public String materialIcon;
    public String materialDetail;
    public String materialPubTime;
    public String materialPaper;
    public double materialPrice;
    public int materialSort;
    public int materialVerCode;
    public int materialOldVerCode;
    public int musicID;

    public int materialType;


    public int materialIsNew;
    public String music_timeStamp;//下载音乐时间戳
    public String itemList;
    public DownloadCallback listener;
    //通知回调
    public DownloadCallback notification;
    public Handler handler;
    //图片
    public Drawable dicon;
    public String logId;

    @Override
    public int compareTo(Object anotherInstance) {
        if (anotherInstance == null) {
            return 0;
        } else {
            int state1 = ((SiteInfoBean) anotherInstance).state;
            if (state1 > this.state) {
                return -1;
            } else if (state1 < this.state) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    /**
     * Takes the extension from materialPic using the same rules as Material: null or "" gives
     * ".aac", no dot gives ".aac", and otherwise everything from the last dot.
     */
    public String getMusicExtension() {
        String path = materialPic;
        if (path == null || "".equals(path)) {
            return ".aac";
        } else {
            int dot = path.lastIndexOf(".");
            return dot > -1 ? path.substring(dot) : ".aac";
        }
    }

    /**
     * Tries two alternate extensions in a fixed order for each known extension and returns the
     * first that exists. Otherwise, and for any unknown extension, it returns "".
     */
    public String getMusicOrAudioPath(String basePath, String extension) {
        String path = "";
        if (".aac".equals(extension)) {
            path = StringUtils.concat(basePath, ".m4a");
            if (!FileUtils.fileExists(path)) {  // base + .mp3
                path = StringUtils.concat(basePath, ".mp3");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        } else if (".mp3".equals(extension)) {
            path = StringUtils.concat(basePath, ".m4a");
            if (!FileUtils.fileExists(path)) {  // base + .aac
                path = StringUtils.concat(basePath, ".aac");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        } else if (".m4a".equals(extension)) {
            path = StringUtils.concat(basePath, ".aac");
            if (!FileUtils.fileExists(path)) {  // base + .mp3
                path = StringUtils.concat(basePath, ".mp3");
                if (!FileUtils.fileExists(path)) {
                    return "";
                }
            }
        }
        return path;
    }

    // 音乐素材路径，各种后缀
    public String getMusicPath() {
        String extension = getMusicExtension();
        StringBuilder builder = new StringBuilder().append(FileManager.getMusicDownloadDir());
        // materialID is a String here, and it is passed with the "material" and "music" segments
        // to PathBuilder.build to form the base path before the extension is added.
        String basePath = PathBuilder.build(builder.append(File.separator), materialID, "material", File.separator, "music");
        String path = StringUtils.concat(basePath, extension);
        if (FileUtils.fileExists(path)) {  // base + extension
            return path;
        }
        // Returns "" when neither the preferred file nor either fallback exists.
        return getMusicOrAudioPath(basePath, extension);
    }

    public SiteInfoBean(int materialCategory, String materialGiphyId, String s, String sPath, String sName,
                        int siteindex, String title, String materialIcon, String materialID,
                        int musicID, int material_type,
                        int materialOldVerCode,
                        int materialVerCode,
                        double paidPrice, String paperName,
                        String materialTag, String materialDetail,
                        String materialPubTime, int materialIsNew,
                        String materialPic, int materialSort, String music_timeStamp,
                        String itemList, int fileSize,
                        int state, String musicTagName,
                        String musicCategoryName, int nSplitter,
                        DownloadCallback listener, DownloadCallback notification,
                        Handler handler, String... args) {
        // Some parameters map to fields under other names: s sets zipUrl, siteindex sets place,
        // title sets materialName, paidPrice sets materialPrice and paperName sets materialPaper.
        this.materialCategory = materialCategory;
        this.materialGiphyId = materialGiphyId;
        this.zipUrl = s;
        this.sFilePath = sPath;
        this.sFileName = sName;
        this.place = siteindex;
        this.materialName = title;
        this.materialIcon = materialIcon;
        this.materialID = materialID;
        this.musicID = musicID;
        this.materialType = material_type;
        this.materialOldVerCode = materialOldVerCode;
        this.materialVerCode = materialVerCode;
        this.materialPrice = paidPrice;
        this.materialPaper = paperName;
        this.materialTag = materialTag;
        this.materialDetail = materialDetail;
        this.materialPubTime = materialPubTime;
        this.materialIsNew = materialIsNew;
        this.materialPic = materialPic;
        this.materialSort = materialSort;
        this.music_timeStamp = music_timeStamp;
        this.itemList = itemList;
        this.fileSize = fileSize;
        this.state = state;
        this.musicTagName = musicTagName;
        this.musicCategoryName = musicCategoryName;
        this.nSplitter = nSplitter;
        this.listener = listener;
        this.notification = notification;
        this.handler = handler;
        // Each instance fetches its own request id once, at construction.
        this.logId = VSCommunityUtils.getRequestID();
    }

    public SiteInfoBean() {
        // Defaults: materialType 1 and nSplitter 1; callbacks and handler null; all other numbers
        // 0 and all other strings empty. Because fileSize is 0, both progress methods return 0
        // until fileSize is set.
        this(0, "", "", "", "", 0, "", "", "", 0, 1, 0, 0, 0, "", "", "", "", 0, "", 0, "", "", 0, 0, "", "", 1, null, null, null);

    }
}
