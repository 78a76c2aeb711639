/*
 * Downloads one material file over HTTP on its own thread, resuming from bytes already on disk,
 * then unpacks and registers it. The constructor inspects the data file and its companion .size
 * file. A missing file starts fresh, a file already as long as the stored size is finished
 * immediately, and a shorter one is resumed. run() fetches the total length, records it in the
 * .size file, requests the remaining byte range, writes chunks through FileAccess and reports
 * progress through the SiteInfoBean listener. On completion finishDownload, or addGifMaterial for
 * a non-zero materialCategory, saves the record through MaterialDao and updates the application's
 * state map and task list; failures are retried up to MAX_RETRY_COUNT consecutive times before
 * onError notifies listeners.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSCommunityUtils;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.gsonentity.FileAccess;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import analytics3.DebugLog;
import app.util.CommonUtils;
import app.data.MaterialDao;
import event.EventBus;
import app.http.HttpClient;
import app.capture.ui.Logger;
import app.audio.FileManager;
import app.audio.FxManager;
import app.material.update.ResultCallback;
import app.material.update.ServerApi;
import media.util.FileTextUtils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.NetworkUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

/**
 * 从一个站点请求一个文件，支持断点下载
 */
public class SiteFileFetch extends Thread {
    /**
     * User-facing messages resolved once in the static initializer from the application's
     * resources, so the application instance must exist before this class is loaded.
     * getErrorMessage picks downloadSdFullFailMsg when external storage reports no free space;
     * downloadFailRetryMsg is the default failure text.
     */
    public static final String downloadSdFullFailMsg;
    public static final String downloadFailRetryMsg;
    public SiteInfoBean siteInfo = null;
    /**
     * Total size in bytes as returned by fetchFileLength: -1 means not yet known or the request
     * threw, and -2 means the server answered with status 400 or higher. run() treats -1, 0 and -2
     * alike as a failure it does not retry.
     */
    public long fileLength = -1; // 文件长度
    /**
     * True until the constructor finds an existing data file. While it is true, run() fetches the
     * length and writes it to the .size file, and it stays true if that write fails so the next
     * loop pass tries again.
     */
    public boolean newDownload = true;
    public DataOutputStream fileOutput;
    /**
     * Set when the content is treated as complete, or when onError runs with a listener present.
     * run() checks it before starting and after every written chunk, so setting it from another
     * thread stops the transfer at the next chunk.
     */
    public boolean cancelled = false; // 停止标志
    /**
     * Set only when the constructor finds the download already complete and finishes it on the
     * spot; run() does not read it.
     */
    public boolean completed = false;
    public FileAccess fileAccess = null;
    public File dataFile, sizeFile;
    /**
     * Consecutive failed attempts in run(). It is reset to 0 whenever a chunk is written, and it
     * is compared with MAX_RETRY_COUNT by the loop condition and by the error paths in
     * fetchFileLength and writeSizeFile.
     */
    public int retryCount = 0;
    /**
     * Decided at the start of run(). When it is false, reportData is null, so every access to
     * reportData is guarded by this flag.
     */
    public boolean reportEnabled = false;

    static {
        Context context = VideoEditorApplication
                .getInstance();
        downloadSdFullFailMsg = context.getResources().getString(
                R.string.download_sd_full_fail);
        downloadFailRetryMsg = context.getResources().getString(
                R.string.download_fail_try_again);
    }

    /**
     * Links itself into the bean through siteFileFecth and sorts out the state on disk. Example:
     * with a 5000-byte data file and a .size file holding 8000, downloadedBytes and downloadLength
     * become 5000 and run() later resumes. With 8000 bytes on disk, the archive is unpacked and
     * finished here and completed is set.
     */
    public SiteFileFetch(SiteInfoBean siteInfoBean) {
        new Handler();
        this.siteInfo = siteInfoBean;
        siteInfoBean.siteFileFecth = this;
        // place 1 selects the application's private storage; openFileOutput creates the data file
        // and its .size companion there.
        if (siteInfoBean.place == 1) {
            try {
                VideoEditorApplication app = VideoEditorApplication.getInstance();
                String str = siteInfoBean.sFileName;
                // Private mode is passed to openFileOutput. The returned streams are not kept.
                app.openFileOutput(str, Context.MODE_PRIVATE);
                VideoEditorApplication.getInstance().openFileOutput(str + ".size", Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        Logger.logInfo("SiteFileFetch", "tmpFile" + siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
        Logger.logInfo("SiteFileFetch", "sizeFile" + siteInfoBean.sFilePath + File.separator
                + siteInfoBean.sFileName + ".size");
        // Both paths are built from sFilePath and sFileName whatever the value of place. The .size
        // file holds the expected length as written by writeSizeFile.
        this.dataFile = new File(siteInfoBean.sFilePath + File.separator
                + siteInfoBean.sFileName);
        this.sizeFile = new File(siteInfoBean.sFilePath + File.separator
                + siteInfoBean.sFileName + ".size");
        // 如果相关文件存在
        if (this.dataFile.exists()) {
            newDownload =false;
            // The byte count on disk becomes the resume offset. downloadLength is an int, so the
            // long value is narrowed.
            this.downloadedBytes = dataFile.length();
            this.siteInfo.downloadLength = (int) downloadedBytes;
            int fiszie;
            try {
                // A stored size of zero or less means the length was never recorded.
                fiszie = StorageUtils.readSizeFile(siteInfoBean.sFilePath + File.separator
                        + siteInfoBean.sFileName);
                Logger.logInfo("SiteFileFetch", "fiszie为" + fiszie);
                // An incomplete file is normally kept for resuming. Only when the bean already
                // shows progress of 100 or more, which contradicts the short file, are both files
                // recreated empty and the counters reset, so the download starts again from byte
                // zero.
                if (fiszie <= 0 || this.dataFile.length() < fiszie) {
                    if (siteInfoBean.getProgressText() >= 100) {
                        this.dataFile.delete();
                        this.sizeFile.delete();
                        try {
                            this.dataFile.createNewFile();
                            this.sizeFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        this.downloadedBytes = 0L;
                        this.siteInfo.downloadLength = 0;
                    }
                } // 如果下载确实已经完成
                else {
                    // The data file is at least as long as the stored size, so the download is
                    // treated as done. The archive is unpacked into a sibling directory named
                    // after it plus material, and the record is finished without any transfer.
                    String str2 = this.siteInfo.sFilePath + File.separator
                            + this.siteInfo.sFileName;
                    try {
                        String str4 = str2 + "material";
                        // For types 5, 6 and 14 the previously unpacked directory is removed
                        // first, so no file from an earlier unpack remains beside the new ones.
                        if (siteInfoBean.materialType == 5
                                || siteInfoBean.materialType == 6
                                || this.siteInfo.materialType == 14) {
                            try {
                                FileUtils.deleteFile(str4);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        // An unpack failure is only logged. finishDownload still runs, so the
                        // record is marked finished even if extraction threw.
                        NetworkUtils.unzip(str2, str4, true);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }

                    finishDownload(this.siteInfo, str2);
                    this.completed = true;
                }
            } catch (Exception e6) {
                // Any exception thrown while checking or finishing is logged, and the counters
                // keep the values already assigned above.
                e6.printStackTrace();
            }

        } else { // 文件不存在

            // With no data file, a leftover .size file is discarded because its length describes a
            // file that no longer exists. Both files are then recreated empty, so run() starts at
            // byte 0.
            if (this.sizeFile.exists())
                this.sizeFile.delete();
            try {
                this.dataFile.createNewFile();
                this.sizeFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            this.downloadedBytes = 0L;
            this.siteInfo.downloadLength = 0;

        }
    }

    /**
     * Picks the failure text from the storage location in place. Place 0 checks the SD card and
     * place 1 checks the data partition; any other value, or storage that still has free space,
     * falls back to the retry message.
     */
    public String getErrorMessage() {
        String msg = downloadFailRetryMsg;

        // check sd card
        if (this.siteInfo.place == 0) {
            long sdcardAvailableSize = StorageUtils
                    .getSdcardAvailableSize();
            if (sdcardAvailableSize <= 0) {
                msg = downloadSdFullFailMsg;
                return msg;
            }
        } else if (siteInfo.place == 1 && StorageUtils.getDataAvailableSize() <= 0) {
            msg = "下载失败，手机存储空间已满";
        }

        return msg;
    }

    /**
     * Reports a failure to the notification and to the listener. Only when a listener exists is
     * the material's entry removed from the state map and cancelled set, so run() stops at its
     * next check. The key is materialID for category 0 and materialGiphyId otherwise, as in every
     * state map and task list access in this class.
     */
    public void onError(final Exception e, final String msg) {
        if (siteInfo.notification != null) {
            siteInfo.notification.onError2(e, msg, siteInfo);
        }
        if (siteInfo.listener != null) {
            siteInfo.listener.onError2(e, msg, siteInfo);
            VideoEditorApplication
                    .getInstance()
                    .getMaterialStateMap()
                    .remove(
                            siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId);
            cancelled = true;
        }
    }

    /**
     * 完成下载任务
     */
    public final void finishDownload(SiteInfoBean siteInfoBean, String str2) {
        // Marks the bean finished with state 3, drops its link to this fetcher and sets isFirstUrl
        // back to 1, the value fetchFileLength checks before assigning a logId. It then saves the
        // record, notifies the listener, handles theme music, sends the success report and finally
        // deletes the archive and its .size file, leaving only the unpacked directory.
        siteInfoBean.state = 3;
        siteInfoBean.siteFileFecth = null;
        siteInfoBean.isFirstUrl = 1;
        // A sort of 0 is treated as unset and replaced by the order MaterialDao gives for this
        // material type. GIF-category beans keep their own sort.
        if (siteInfoBean.materialSort == 0 && (siteInfoBean.materialCategory == 0)) {
            siteInfoBean.materialSort = ((MaterialDao) VideoEditorApplication
                    .getInstance()
                    .getDownloadManager().materialDao)
                    .getMaterialSort(
                            siteInfoBean.materialType);
        }

        ((MaterialDao) VideoEditorApplication.getInstance()
                .getDownloadManager().materialDao)
                .saveMaterial(siteInfoBean);
        // State 3 in the state map and task list marks the material as downloaded. updateProgress
        // writes 1 during the transfer, and onError removes the entry.
        VideoEditorApplication.getInstance().getMaterialStateMap()
                .put(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId, 3);
        if (VideoEditorApplication
                .getInstance()
                .getTaskList().get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId) != null) {
            VideoEditorApplication
                    .getInstance()
                    .getTaskList()
                    .get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId).state = 3;
        }
        // onFinish runs before the music copy and the archive deletion below, so the listener sees
        // the record while the archive still exists.
        if (siteInfoBean.listener != null) {
            siteInfoBean.listener.onFinish(siteInfoBean);
            siteInfoBean.siteFileFecth = null;
        }
        if (siteInfoBean.materialType == 5
                || siteInfoBean.materialType == 6
                || siteInfoBean.materialType == 14) {
            // Theme types need a numeric materialID. A non-numeric one throws
            // NumberFormatException out of this method after the record has been saved, and the
            // music step, the reports and the archive deletion are skipped.
            int inttemp = Integer.parseInt(siteInfoBean.materialID);

            String materialDir = null;

            // FxManager supplies the directory for themes whose value for key 1 is non-zero. Other
            // themes use the theme directory plus the id plus material/. A null directory ends
            // finishDownload here, which also skips the success report and the archive deletion
            // below.
            if (FxManager.getThemeIntValue(inttemp, 1) != 0) {
                materialDir = FxManager.getThemeResourceString(inttemp, 6);
            } else {
                materialDir = FileManager.getThemeDir() + inttemp + "material/";
            }

            if (materialDir == null) {
                return;
            }

            // Only themes that reference a music track are processed. musicConfig in config.json
            // must be a JSON object stored as a string; any other value skips the copy.
            if (siteInfoBean.musicID > 0) {
                try {
                    String resourceJson = FileTextUtils.readFileText(materialDir
                            + "config.json");

                    JSONObject resJson = new JSONObject(
                            resourceJson);
                    String musicConfigStr = "";
                    if (resJson.has("musicConfig")) {
                        musicConfigStr = resJson.getString("musicConfig");
                    }
                    if (musicConfigStr.startsWith("{")
                            && musicConfigStr.endsWith("}")) {
                        JSONObject augjson = new JSONObject(musicConfigStr);

                        String fromMusicUrl = augjson.getString("path");
                        String ext = FileUtils
                                .getExtension(fromMusicUrl);
                        String fromMusicPath = materialDir + fromMusicUrl;
                        File fromMusic = new File(fromMusicPath);
                        // The path comes from the downloaded config.json, so it must resolve
                        // inside materialDir. A path such as ../../x escapes it, and the
                        // IOException thrown here is caught below: the music step is skipped but
                        // the rest of finishDownload still runs.
                        if (!isInsideDir(materialDir, fromMusic)) {
                            throw new IOException("Invalid music path: " + fromMusicUrl);
                        }
                        // When the theme carries the music file, it is exported to the music
                        // download directory as musicID plus material/music.ext and registered as
                        // a type 7 material. An existing target is left untouched, so a second
                        // theme with the same musicID neither copies nor registers it again.
                        if (fromMusic.exists()) {
                            String toDir = FileManager.getMusicDownloadDir() + File.separator +
                                    siteInfoBean.musicID + "material/";
                            String toMusicName = toDir + "music."
                                    + ext;
                            File toMusic = new File(toMusicName);
                            if (!toMusic.exists()) {
                                String musicResName = "";
                                FileUtils.copyFile(fromMusicPath, toMusicName);
                                String country = DeviceUtil.getLocaleTag();
                                String language = DeviceUtil.getLanguage();

                                // The display name is looked up by the full locale tag, then the
                                // language, then en. isNull is also true for absent keys, so a
                                // missing translation falls through to the next key.
                                if (augjson.isNull(country) == false) {
                                    musicResName = augjson.getString(country);
                                } else if (augjson.isNull(language) == false) {
                                    musicResName = augjson.getString(language);
                                } else if (augjson.isNull("en") == false) {
                                    musicResName = augjson.getString("en");
                                }
                                // Without a localized name, the name is derived from the path.
                                // Example with separator /: audio/song.mp3 gives splitPos 10 and
                                // namePos 5, so substring(6, 10) yields song. audio/song has no
                                // dot and takes the second branch, also yielding song. A trailing
                                // dot, as in song., matches neither branch and keeps the name
                                // unchanged.
                                if (TextUtils.isEmpty(musicResName) == true) {
                                    musicResName = fromMusicUrl;
                                    if (musicResName != null
                                            && musicResName.length() > 0) {
                                        try {
                                            int splitPos = musicResName.lastIndexOf('.');
                                            int namePos = musicResName.lastIndexOf(File.separator);

                                            if (splitPos > -1
                                                    && splitPos < musicResName.length() - 1) {
                                                musicResName = musicResName.substring(namePos + 1,
                                                        splitPos);
                                            } else if (namePos > -1
                                                    && namePos < musicResName.length()) {
                                                musicResName = musicResName.substring(namePos + 1,
                                                        musicResName.length());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The exported track is stored as an already finished music
                                // material with state 3, so it appears as downloaded without a
                                // separate transfer. materialPic is the server's music package URL
                                // built from musicID and the file extension.
                                SiteInfoBean extMusicSiteInfoBean = new SiteInfoBean();
                                extMusicSiteInfoBean.zipUrl = "";
                                extMusicSiteInfoBean.sFilePath =
                                        FileManager.getMusicDownloadDir();

                                extMusicSiteInfoBean.materialIcon = "";
                                extMusicSiteInfoBean.sFileName = "";

                                extMusicSiteInfoBean.materialName = musicResName;
                                extMusicSiteInfoBean.materialID = siteInfoBean.musicID
                                        + "";
                                extMusicSiteInfoBean.musicID = siteInfoBean.musicID;
                                extMusicSiteInfoBean.materialType = 7;
                                extMusicSiteInfoBean.materialVerCode = 0;
                                extMusicSiteInfoBean.materialPrice = 0.0;
                                extMusicSiteInfoBean.materialPaper = "";
                                extMusicSiteInfoBean.materialTag = siteInfoBean.materialTag;
                                extMusicSiteInfoBean.materialDetail = "";
                                extMusicSiteInfoBean.materialPubTime = "";
                                extMusicSiteInfoBean.materialIsNew = 0;
                                extMusicSiteInfoBean.materialPic = ConfigServer.getZoneFileUrl()
                                        + "music_package/"
                                        + siteInfoBean.musicID
                                        + "/music_"
                                        + siteInfoBean.musicID
                                        + "."
                                        + ext;
                                extMusicSiteInfoBean.materialSort = ((MaterialDao) VideoEditorApplication
                                        .getInstance()
                                        .getDownloadManager().materialDao)
                                        .getMaterialSort(7);
                                extMusicSiteInfoBean.itemList = "";
                                extMusicSiteInfoBean.fileSize = 0;
                                extMusicSiteInfoBean.downloadLength = 0;
                                extMusicSiteInfoBean.state = 3;
                                extMusicSiteInfoBean.downloadstateHeader = 1;
                                extMusicSiteInfoBean.isFirstUrl = 1;
                                extMusicSiteInfoBean.logId = "";
                                ((MaterialDao) VideoEditorApplication
                                        .getInstance()
                                        .getDownloadManager().materialDao)
                                        .saveMaterial(
                                                extMusicSiteInfoBean);
                                // These updates use the theme's key again rather than the music's,
                                // so the theme entry is set to 3 and the new music record gets no
                                // state map entry here.
                                VideoEditorApplication.getInstance().getMaterialStateMap()
                                        .put(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId, 3);
                                if (VideoEditorApplication
                                        .getInstance()
                                        .getTaskList().get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId) != null) {
                                    VideoEditorApplication
                                            .getInstance()
                                            .getTaskList()
                                            .get(siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId).state = 3;
                                }
                            }
                        } else {
                            // The theme does not ship the music file, so it is filled from the
                            // other direction: the music path of an already downloaded music
                            // material with the same musicID is copied into the theme's expected
                            // location. Nothing happens when no such record exists or its path is
                            // empty.
                            SiteInfoBean extMusicSiteInfoBean = ((MaterialDao) VideoEditorApplication
                                    .getInstance()
                                    .getDownloadManager().materialDao)
                                    .findMusicMaterial(
                                            siteInfoBean.musicID);
                            if (null != extMusicSiteInfoBean) {
                                // 从已下载的音乐包里拷贝配乐文件
                                String fromMusicUrl2 = extMusicSiteInfoBean
                                        .getMusicPath();
                                if (fromMusicUrl2 != null
                                        && fromMusicUrl2.length() > 0) {
                                    FileUtils.copyFile(fromMusicUrl2,
                                            fromMusicPath);
                                }
                            }
                        }
                    }
                } catch (Exception localExceptuon) {
                    localExceptuon.printStackTrace();
                }
            }
        }

        // Success is reported only for the listed types. Types 5 and 14 also post event 6 and type
        // 1 posts event 1 on the EventBus, while 6, 7, 4, 8 and 10 only report. Every one of them
        // parses materialID as an int.
        if (siteInfoBean.materialType == 5
                || siteInfoBean.materialType == 7
                || siteInfoBean.materialType == 1
                || siteInfoBean.materialType == 14
                || siteInfoBean.materialType == 6
                || siteInfoBean.materialType == 4
                || siteInfoBean.materialType == 8
                || siteInfoBean.materialType == 10) {
            if (siteInfoBean.materialType == 5
                    || siteInfoBean.materialType == 14) {
                EventBus
                        .getInstance().post(6,
                        null);
                reportDownloadSuccess(siteInfoBean.materialType,
                        siteInfoBean.logId, Integer.parseInt(siteInfoBean.materialID),
                        siteInfoBean.materialName);
            } else if (siteInfoBean.materialType == 1) {
                EventBus
                        .getInstance().post(1,
                        null);
                reportDownloadSuccess(siteInfoBean.materialType,
                        siteInfoBean.logId, Integer.parseInt(siteInfoBean.materialID),
                        siteInfoBean.materialName);
            } else {
                reportDownloadSuccess(siteInfoBean.materialType,
                        siteInfoBean.logId, Integer.parseInt(siteInfoBean.materialID),
                        siteInfoBean.materialName);
            }
        }

        switch (siteInfoBean.materialType) {
            case 1:
                VideoEditorApplication
                        .getInstance();
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                } else {
                    VideoEditorApplication
                            .getInstance();
                }
                break;
            case 10:
                VideoEditorApplication
                        .getInstance();
                break;
            case 5:
            case 6:
            case 14:
                VideoEditorApplication
                        .getInstance();
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                } else {
                    VideoEditorApplication
                            .getInstance();
                }
                break;
            case 4:
                VideoEditorApplication
                        .getInstance();
                break;
            case 7:
                VideoEditorApplication
                        .getInstance();
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                } else {
                    VideoEditorApplication
                            .getInstance();
                }
                // For music downloads, a tag name takes precedence over a category name when both
                // are set; with neither set, nothing is logged.
                if (!TextUtils.isEmpty(
                        siteInfoBean.musicTagName)) {
                    VideoEditorApplication
                            .getInstance();
                    CommonUtils.logPair(
                            "TAG_MUSIC_DOWNLOAD_SUCCESS",
                            siteInfoBean.musicTagName);
                } else if (!TextUtils.isEmpty(
                        siteInfoBean.musicCategoryName)) {
                    VideoEditorApplication
                            .getInstance();
                    CommonUtils.logPair(
                            "CATEGORY_MUSIC_DOWNLOAD_SUCCESS",
                            siteInfoBean.musicCategoryName);
                }
                break;
            case 8:
                VideoEditorApplication
                        .getInstance();
                break;
        }
        VideoEditorApplication
                .getInstance();

        // The archive and its .size file are deleted last, after unpacking and registration. A
        // later constructor call for the same path therefore finds no data file and starts a fresh
        // download.
        String version_info_path = str2
                + ".size";
        File file = new File(str2);
        if (file.exists()) {
            file.delete();
        }
        File sizefile = new File(version_info_path);
        if (sizefile.exists()) {
            sizefile.delete();
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and adds a separator
     * to the base so that a sibling sharing a prefix is rejected. Example: base /data/t/5material
     * accepts /data/t/5material/a.mp3 but rejects /data/t/5material2/a.mp3 and
     * /data/t/5material/../x.mp3.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Logs a failure event chosen by material type and by whether the URL was recognized as
     * CloudFront through isCdn. Types other than 5, 6, 14, 7 and 1 log nothing, and a null
     * siteInfo is ignored.
     */
    public final void reportFailure() {
        if (this.siteInfo == null) {
            return;
        }
        switch (this.siteInfo.materialType) {
            case 5:
            case 6:
            case 14:
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_THEME_DOWNLOAD_FAILED_CDN");
                } else {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_THEME_DOWNLOAD_FAILED_NORMAL");
                }

                break;
            case 7:
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_MUSIC_DOWNLOAD_FAILED_CDN");
                } else {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_MUSIC_DOWNLOAD_FAILED_NORMAL");
                }

                break;
            case 1:
                if (isCdn) {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_STICKER_DOWNLOAD_FAILED_CDN");
                } else {
                    VideoEditorApplication
                            .getInstance();
                    DebugLog.log("UBA_STICKER_DOWNLOAD_FAILED_NORMAL");
                }
                break;
        }
    }

    /**
     * Registers a finished GIF-category download. The new record copies the source's location,
     * size, sort, picture and Giphy id, takes the source's materialID as its name, leaves its own
     * materialID empty and is saved with state 3; the original bean then goes to onFinish, so the
     * listener must be set, which run() ensures before the transfer.
     */
    public final void addGifMaterial() {
        SiteInfoBean gifSiteInfo = new SiteInfoBean();
        gifSiteInfo.materialCategory = this.siteInfo.materialCategory;
        gifSiteInfo.zipUrl = this.siteInfo.zipUrl;
        gifSiteInfo.sFilePath = this.siteInfo.sFilePath;

        gifSiteInfo.materialIcon = "";
        gifSiteInfo.sFileName = this.siteInfo.sFileName;

        gifSiteInfo.materialName = this.siteInfo.materialID;
        gifSiteInfo.materialID = "";
        gifSiteInfo.musicID = this.siteInfo.musicID;
        gifSiteInfo.materialType = this.siteInfo.materialType;
        gifSiteInfo.materialVerCode = 0;
        gifSiteInfo.materialPrice = 0.0;
        gifSiteInfo.materialPaper = "";
        gifSiteInfo.materialTag = "";
        gifSiteInfo.materialDetail = "";
        gifSiteInfo.materialPubTime = "";
        gifSiteInfo.materialIsNew = 0;
        gifSiteInfo.materialPic = this.siteInfo.materialPic;
        gifSiteInfo.materialSort = this.siteInfo.materialSort;
        gifSiteInfo.itemList = "";
        gifSiteInfo.fileSize = this.siteInfo.fileSize;
        gifSiteInfo.downloadLength = this.siteInfo.downloadLength;
        gifSiteInfo.state = 3;
        gifSiteInfo.downloadstateHeader = 1;
        gifSiteInfo.isFirstUrl = 1;
        gifSiteInfo.logId = "";

        gifSiteInfo.materialGiphyId = this.siteInfo.materialGiphyId;
        // materialIcon was cleared above and is overwritten here, so the source's icon is the
        // value that gets saved.
        gifSiteInfo.materialIcon = this.siteInfo.materialIcon;
        ((MaterialDao) VideoEditorApplication
                .getInstance().getDownloadManager().materialDao)
                .saveMaterial(gifSiteInfo);
        this.siteInfo.listener.onFinish(this.siteInfo);
    }

    /**
     * Asks the server for the total size over a plain connection. It returns -2 for status 400 or
     * above, the length otherwise, and -1 when anything throws. It is synchronized on this
     * fetcher, as updateProgress is.
     */
    public synchronized long fetchFileLength(final Map reportData) {
        int nFileLength = -1;
        try {
            URL url = null;

            String siteurl = "";
            // Every branch requests zipUrl. The first request of a category 0 download also
            // assigns a request id as logId when none is set, and that id later identifies the
            // download in the success report.
            if (siteInfo.materialCategory == 0) {
                if (siteInfo.isFirstUrl == 1) {

                    siteurl = siteInfo.zipUrl;
                    if (siteInfo.logId == null
                            || siteInfo.logId.equals("")) {
                        siteInfo.logId = VSCommunityUtils.getRequestID();
                    }
                } else {

                    siteurl = siteInfo.zipUrl;
                }
            } else {
                siteurl = siteInfo.zipUrl;
            }
            url = new URL(siteurl);

            HttpURLConnection httpConnection = (HttpURLConnection) url
                    .openConnection();
            httpConnection.setConnectTimeout(20000);
            // getResponseCode performs the request. The connect timeout is 20 s, and no read
            // timeout is set on this connection.
            int responseCode = httpConnection.getResponseCode();
            if (reportEnabled) {
                reportData.put("responseCode", responseCode);
            }
            Logger.logInfo("SiteFileFetch", "responseCode为" + responseCode);
            // 返回码错误,结束下载
            if (responseCode >= 400) {
                this.logErrorCode(responseCode);
                return -2;
            } else {
                // After any response below 400, isFirstUrl drops to 0, so the logId step above is
                // skipped on later calls.
                siteInfo.isFirstUrl = 0;
                if (siteInfo.materialCategory == 0) {
                    // Category 0 prefers the custom ContentLengths header over Content-Length.
                    // getContentLength gives -1 when the length is unknown, and a non-numeric
                    // custom header throws NumberFormatException, which is caught below so -1 is
                    // returned. GIF-category downloads take the size already stored on the bean
                    // instead.
                    String ContentLengths = httpConnection.getHeaderField("ContentLengths");
                    if (ContentLengths == null) {
                        nFileLength = httpConnection.getContentLength();
                    } else {
                        nFileLength = Integer.parseInt(ContentLengths);
                    }
                } else {
                    nFileLength = siteInfo.fileSize;
                }
                if (reportEnabled) {
                    reportData.put("responseLength", nFileLength);
                }
                httpConnection.disconnect();
                Logger.logInfo("SiteFileFetch", "nFileLength为" + nFileLength);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // This holds only once retryCount has reached MAX_RETRY_COUNT. run() calls this method
            // while the count is below that, so there a failure shows up only as the -1 return.
            if (retryCount >= MAX_RETRY_COUNT) {
                onError(e, downloadFailRetryMsg);
            }
        }
        Logger.logInfo("SiteFileFetch", "getFileSize" + nFileLength);
        return nFileLength;
    }

    public final void logErrorCode(int error_code) {
        Logger.logError("SiteFileFetch", "Error Code : " + error_code);
    }

    /**
     * MAX_RETRY_COUNT bounds consecutive failures in run(). LISTEN_RANGE is a 400 ms interval
     * compared against the time of the last progress update, and BUFFER_SIZE is the most a single
     * read returns.
     */
    private final static int MAX_RETRY_COUNT = 3;
    private static final int LISTEN_RANGE = 400;
    private static final int BUFFER_SIZE = 1024; // 每次读取流的缓存大小

    /**
     * Adds length to the running byte count and mirrors it into the bean as an int. run() calls it
     * with each chunk size, and with 0 to send a progress event for a file that is already
     * complete.
     */
    public synchronized void updateProgress(final int length) {
        downloadedBytes += length;
        siteInfo.downloadLength = (int) downloadedBytes;
        if (siteInfo.listener != null) {


            // Progress always goes to the application-wide downloadListener, which replaces
            // whatever listener the bean carried; the state map entry is then set to 1 to mark the
            // material as downloading.
            if (siteInfo.listener != VideoEditorApplication.getInstance().downloadListener) {
                siteInfo.listener = VideoEditorApplication.getInstance().downloadListener;
            }

            siteInfo.listener.onProgress(siteInfo);
            VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId, 1);
        }

    }

    /**
     * Bytes counted so far, starting from the data file length in the constructor. The 10-byte
     * step back in run() does not reduce it, so after a resumed transfer it ends 10 above
     * fileSize, which is what the completion check in the read loop tests for.
     */
    public long downloadedBytes;

    /**
     * startTime is set in run() when reporting is on. isCdn is true only for CloudFront URLs,
     * while cdnType tells plain (0), CloudFront (1) and the dynamic CDN hosts (2) apart and is the
     * value the report sends.
     */
    public long startTime = 0;
    public boolean isCdn = false;
    public int cdnType = 0;

    /**
     * Fills in downDuration only when it is absent, so a duration recorded earlier on the success
     * path is kept, then sends the report on a new thread. The map must already hold downSize and
     * downStatus; a missing key throws inside the thread, is logged, and nothing is sent.
     */
    public final void reportDownloadData(final Map reportData) {

        if (reportEnabled) {
            if (!reportData.containsKey("downDuration")) {
                reportData.put("downDuration", System.currentTimeMillis()
                        - startTime);
            }

            Thread reportThread = new Thread() {
                public void run() {
                    try {
                        int intDownDuration = Integer.valueOf(reportData.get("downDuration").toString()).intValue();
                        int intDownSize = Integer.valueOf(reportData.get("downSize").toString()).intValue();
                        int intDownStatus = Integer.valueOf(reportData.get("downStatus").toString()).intValue();

                        // Durations over 20000 ms, the same length as the connect and read
                        // timeouts, are flagged as timeouts.
                        if (intDownDuration > 20000) {
                            reportData.put("isTimeout", 1);
                        } else {
                            reportData.put("isTimeout", 0);
                        }
                        if (intDownStatus == 1) {
                            // Speed in KB per second, computed for successful downloads only.
                            // Example: downSize 2048000 bytes over 4000 ms gives 2000 KB / 4 s =
                            // 500. A duration of 0 ms is treated as 1 ms so the division is never
                            // by zero.
                            reportData.put("downSpeed", Math.round(intDownSize / 1024.0f / ((intDownDuration == 0 ? 1 : intDownDuration) / 1000.0f)));
                        } else {
                            reportData.put("downSpeed", 0);
                        }
                        String networkType = NetworkUtils
                                .getNetworkType();
                        reportData.put("networkType", networkType);

                        if (networkType == "WIFI") {
                            reportData.put("network", 1);
                        } else if (networkType == "4G") {
                            reportData.put("network", 2);
                        } else if (networkType == "3G") {
                            reportData.put("network", 3);
                        } else if (networkType == "2G") {
                            reportData.put("network", 4);
                        } else {
                            reportData.put("network", 0);
                        }
                        reportData.put("lang",
                                DeviceUtil.getLocaleTagFor(VideoEditorApplication.getInstance()));
                        VideoEditorApplication.getInstance();
                        int toolsMode = Tools.debugFlag;
                        String jsonBodyStr = null;
                        try {
                            // The map entries become JSON fields, and the app version, version
                            // code, package name and osType 1 are added. If building fails, the
                            // body stays null and the post is still attempted.
                            JSONObject jsonObject = new JSONObject(reportData);
                            jsonObject.put("appVersion",
                                    VideoEditorApplication.versionName);
                            jsonObject.put("appVerCode",
                                    VideoEditorApplication.versionCode);
                            jsonObject.put("pkgName", VideoEditorApplication.packageName);
                            jsonObject.put("osType", 1);
                            jsonBodyStr = jsonObject.toString();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // The response is only logged; a null result from readStream is logged as
                        // a failed request.
                        String response = ServerApi.readStream(HttpClient.post(
                                ConfigServer.getZoneUrl(Boolean.TRUE) +
                                        "/themeClient/downMaterialReport.htm"
                                , jsonBodyStr));
                        if (response != null) {
                            Logger.logInfo("SiteFileFetch", "reqDownMaterialDataReport=" + response);
                        } else {
                            Logger.logInfo("SiteFileFetch", "reqDownMaterialDataReport="
                                    + "Http request fail");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            reportThread.start();
        }
    }

    /**
     * 下载成功上报
     *
     * @param materialType 素材类型
     * @param logId        LOG_ID
     * @param materialId   素材ID
     * @param materialName 素材名称
     */
    public final void reportDownloadSuccess(final int materialType, final String logId,
                                            final int materialId, final String materialName) {
        // Builds the body and calls ServerApi on a new thread, so finishDownload returns without
        // waiting for the network. A fresh request id is made for each report, while logId ties it
        // to the download's first request.
        Thread reportThread = new Thread() {
            public void run() {
                String jsonbody;
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("appVersion",
                            VideoEditorApplication.versionName);
                    postData.put("appVerCode",
                            VideoEditorApplication.versionCode);
                    postData.put("lang",
                            VideoEditorApplication.language);
                    postData.put("logId",
                            logId);
                    postData.put("requestId",
                            VSCommunityUtils.getRequestID());
                    postData.put("materialId", materialId);
                    postData.put("pkgName", VideoEditorApplication.packageName);
                    postData.put("osType", 1);
                    jsonbody = postData.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonbody = null;
                }
                try {
                    // Both callbacks only log, and a failed report is not retried.
                    ServerApi.reportDownloadSuccess(materialType, materialName, jsonbody, new ResultCallback() {
                        @Override
                        public void onSuccess(Object resultObject) {
                            Logger.logInfo("SiteFileFetch", "reqReportThemeDownSuccess=" + resultObject);
                            VideoEditorApplication
                                    .getInstance();
                            DebugLog.log("MATERIAL_DOWNLOAD_SUC_REPORT_OK");
                        }

                        @Override
                        public void onFailed(String result) {

                            Logger.logInfo("SiteFileFetch", "reqReportThemeDownSuccess=" + result);
                            VideoEditorApplication
                                    .getInstance();
                            DebugLog.log("MATERIAL_DOWNLOAD_SUC_REPORT_ERROR");
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        reportThread.start();
    }

    /**
     * Stores fileLength as a four-byte big-endian int in the .size file, replacing its content. A
     * failure returns false so that run() keeps newDownload set. onError is raised only after the
     * retry budget is spent: with the storage-aware message for general I/O errors and the generic
     * one when the file cannot be opened.
     */
    public final boolean writeSizeFile() {
        try {
            fileOutput = new DataOutputStream(new FileOutputStream(this.sizeFile));
            fileOutput.writeInt((int) fileLength);
            fileOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (retryCount >= MAX_RETRY_COUNT) {
                onError(e, downloadFailRetryMsg);
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (retryCount >= MAX_RETRY_COUNT) {
                onError(e, getErrorMessage());
            }
            return false;
        }

        return true;
    }

    /**
     * Download loop. Each pass makes sure fileLength is known and stops at once if the length is
     * unusable. It then requests the range from downloadLength to fileSize, writes chunks and
     * finishes when the data is complete; an exception uses up one of MAX_RETRY_COUNT attempts and
     * the loop runs again.
     */
    @Override
    public void run() {
        // A cancelled fetcher, or a bean already finished with state 3 (for example one the
        // constructor finished), does no work.
        if (cancelled || siteInfo.state == 3) {
            try {
                stop();
            } catch (Throwable t) {
            }
            return;
        }
        // 如果是新下载文件，获取文件长度写入对应的.size文件中，如果已经下载完毕，直接返回
        reportEnabled = siteInfo.materialType != 12 && VideoEditorApplication.isReportEnabled();
        isCdn = false;
        // URLs are sorted by substring. CloudFront gives cdnType 1 and sets isCdn; the two dynamic
        // hosts give cdnType 2 but leave isCdn false, so reportFailure and finishDownload treat
        // them as normal downloads.
        if (siteInfo.zipUrl.contains(".cloudfront")) {
            isCdn = true;
            cdnType = 1;
        } else if (siteInfo.zipUrl.contains("cdnzonedynamic")
                || siteInfo.zipUrl.contains("cdnconfdynamic")) {
            cdnType = 2;
        } else {
            cdnType = 0;
        }

        final Map reportData;
        if (reportEnabled) {
            reportData = new ArrayMap();
            reportData.put("materialType", siteInfo.materialType);
            reportData.put("materialId", siteInfo.materialID);
            reportData.put("isCdn", cdnType);
            // isRange records whether the transfer resumes from a non-zero offset.
            if (siteInfo.downloadLength > 0) {
                reportData.put("isRange", 1);
            } else {
                reportData.put("isRange", 0);
            }
            startTime = System.currentTimeMillis();
        } else {
            reportData = null;
        }

        while (retryCount < MAX_RETRY_COUNT) {
            InputStream inputStream = null;
            try {

                if (newDownload) {
                    Logger.logInfo("SiteFileFetch", "siteInfoBean.fileSize" + siteInfo.fileSize);
                    fileLength = fetchFileLength(reportData);
                    Logger.logInfo("SiteFileFetch", "nFileLength" + fileLength);
                    newDownload = !writeSizeFile();
                } else {
                    // A resumed download starts with fileLength at -1 because the constructor does
                    // not load it from the .size file, so the first pass fetches it. When the file
                    // already holds exactly that many bytes, only a progress event is sent and the
                    // thread ends.
                    if (fileLength == -1 || fileLength == 0) {
                        fileLength = fetchFileLength(reportData);
                    }
                    if (downloadedBytes == fileLength) {
                        updateProgress(0);
                        return;
                    }
                }
                // An unknown, empty or HTTP-error length ends the download at once with a failure
                // report, without using the retry budget.
                if ((fileLength == -1 || fileLength == 0 || fileLength == -2)) {
                    if (reportEnabled) {
                        reportData.put("downStatus", 0);
                        reportData.put("downSize", siteInfo.downloadLength);
                        reportDownloadData(reportData);
                    }
                    reportFailure();
                    onError(null, downloadFailRetryMsg);
                    return;
                }
                final SiteInfoBean siteInfoBean = siteInfo;
                siteInfoBean.fileSize = (int) fileLength;
                // A bean in state 1 ends the thread before any transfer; otherwise the bean moves
                // to state 0 for the download.
                if (siteInfoBean.state == 1) {
                    return;
                }
                siteInfoBean.state = 0;
                if (siteInfoBean.listener == null) {
                    siteInfoBean.listener = VideoEditorApplication.getInstance().downloadListener;
                }
                // Steps the resume offset back 10 bytes, so the range starts just before the end
                // of the data on disk; downloadedBytes is not changed. Example: 5000 bytes on disk
                // and a fileSize of 8000 give the range bytes=4990-8000. Receiving the remaining
                // 3010 bytes raises downloadedBytes to 8010, so downloadLength - 10 equals
                // fileSize.
                if (siteInfoBean.downloadLength > 10) {
                    siteInfo.downloadLength -= 10;
                }
                // GIF-category downloads are written to sFileName plus .gif, and any existing file
                // at that path is deleted before FileAccess opens it.
                if(siteInfoBean.materialCategory != 0){
                    File tempFile = new File(siteInfoBean.sFilePath,siteInfo.sFileName +".gif");
                    if(tempFile.exists()){
                        try{
                            FileUtils.deleteFile(tempFile);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                fileAccess = new FileAccess(siteInfoBean.sFilePath + File.separator + (siteInfo.materialCategory == 0 ? siteInfo.sFileName : siteInfo.sFileName + ".gif"),
                        siteInfoBean.downloadLength);
                // 打开URL链接
                URL url = null;
                url = siteInfo.materialCategory == 0 ? new URL(siteInfo.zipUrl) : new URL(siteInfo.zipUrl);
                HttpURLConnection httpConnection = (HttpURLConnection) url
                        .openConnection();

                // A NetFox user agent, a timestamp and the bean's downloadstateHeader go with
                // every request. The RANGE header asks for bytes from downloadLength to fileSize.
                httpConnection.setRequestMethod("GET");
                httpConnection.setRequestProperty("User-Agent", "NetFox");
                httpConnection.setRequestProperty("Timestamp", System.currentTimeMillis() + "");
                httpConnection.setRequestProperty("Downloadstate", this.siteInfo.downloadstateHeader + "");
                // 设置文件流读取的指针位置，即读取从指定位置开始
                String sProperty = "bytes=" + siteInfo.downloadLength + "-"
                        + siteInfo.fileSize;
                httpConnection.setRequestProperty("RANGE", sProperty);

                // Both timeouts are 20 s. A stalled read throws SocketTimeoutException, an
                // IOException that is handled below as a retry.
                httpConnection.setConnectTimeout(20000);
                httpConnection.setReadTimeout(20000);
                Logger.logInfo("SiteFileFetch", "sProperty为" + sProperty);

                inputStream = httpConnection.getInputStream();
                this.siteInfo.setFlagProcess(1);
                byte[] buffer = new byte[BUFFER_SIZE];
                int offset = 0;
                // The retry budget is reset each time a chunk is received, so MAX_RETRY_COUNT
                // limits consecutive failures, not total failures.
                long preTime = System.currentTimeMillis();
                // If the offset already passes fileSize, nothing is read and the checks after the
                // loop decide the outcome.
                if (siteInfo.downloadLength <= siteInfo.fileSize) {
                    while ((offset = inputStream.read(buffer, 0,
                            BUFFER_SIZE)) != -1) {

                        Logger.logInfo("SiteFileFetch", "nRead" + offset);
                        Logger.logInfo("SiteFileFetch", ("fileSize:" + siteInfo.fileSize + "  downloadLength:" + siteInfo.downloadLength));

                        fileAccess.write(buffer, 0, offset);
                        retryCount = 0;
                        // Cancellation is checked after each chunk is written, so at most one more
                        // buffer reaches the file after cancelled is set.
                        if (cancelled) {
                            try {
                                inputStream.close();
                                stop();
                            } catch (Throwable t) {
                            }
                            return;
                        }
                        long currTime = System.currentTimeMillis();
                        if (currTime - preTime > LISTEN_RANGE) {
                            updateProgress(offset);
                            preTime = currTime;
                        } else {
                            updateProgress(offset);
                        }
                        // Completion test for resumed downloads, where downloadedBytes runs 10
                        // ahead. A fresh download never meets it; it reaches end of stream instead
                        // and is settled by the checks below.
                        if (siteInfo.fileSize == siteInfo.downloadLength - 10) {
                            // Setting cancelled here also makes any later run() call return at
                            // once.
                            cancelled = true;
                            String str2 = siteInfo.sFilePath + File.separator
                                    + siteInfo.sFileName;
                            if (siteInfo.materialCategory == 0) {
                                try {
                                    String str3 = str2 + "material";
                                    if (siteInfo.materialType == 5
                                            || siteInfo.materialType == 6
                                            || siteInfo.materialType == 14) {
                                        try {
                                            FileUtils.deleteFile(str3);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    NetworkUtils.unzip(str2, str3, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (siteInfo.materialCategory == 0) {
                                finishDownload(siteInfo, str2);
                            } else {
                                addGifMaterial();
                            }
                            return;
                        }
                    }
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                httpConnection.disconnect();
                // End of stream before fileSize bytes counts as one failed attempt, and the loop
                // reconnects from the current downloadLength. On the third consecutive shortfall
                // the download is abandoned with onError; reportFailure and the data report are
                // not sent on this path.
                if (siteInfo.fileSize > siteInfo.downloadLength) {
                    if (++retryCount < MAX_RETRY_COUNT) {
                        continue;
                    }
                    onError(null, downloadFailRetryMsg);
                    return;
                }
                // On the success path the duration is recorded here, and reportDownloadData keeps
                // it instead of computing its own.
                if (reportEnabled) {
                    reportData.put("downDuration", System.currentTimeMillis() - startTime);
                    reportData.put("downSize", siteInfo.downloadLength);
                }
                String str2 = siteInfo.sFilePath + File.separator
                        + siteInfo.sFileName;
                // The same unpack step as in the constructor: a category 0 archive is extracted
                // next to itself before finishDownload registers it and deletes the archive.
                if (siteInfo.materialCategory == 0) {
                    try {
                        String str3 = str2 + "material";
                        if (siteInfo.materialType == 5
                                || siteInfo.materialType == 6
                                || siteInfo.materialType == 14) {
                            try {
                                FileUtils.deleteFile(str3);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        NetworkUtils.unzip(str2, str3, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // GIF-category downloads are not unpacked; addGifMaterial registers the finished
                // file directly.
                if (siteInfo.materialCategory == 0) {
                    finishDownload(siteInfo, str2);
                } else {
                    addGifMaterial();
                }
                if (reportEnabled) {
                    reportData.put("downStatus", 1);
                    reportDownloadData(reportData);
                }
                return;
            } catch (ProtocolException e) {
                // cancelled is set only when the content is treated as complete.
                e.printStackTrace();
                // The stored size is read with the same helper the constructor uses, from the same
                // data file path.
                int error = StorageUtils.readSizeFile(siteInfo.sFilePath
                        + File.separator + siteInfo.sFileName);
                Logger.logInfo("SiteFileFetch", "fiszie为" + error);
                // The data file already reaches the length stored in the .size file, so the
                // content is treated as complete and finished here instead of retried. Otherwise
                // the failure is counted as a retry, like other errors.
                if (!(error <= 0 || dataFile.length() < error)) {
                    cancelled = true;
                    if (reportEnabled) {
                        reportData.put("downDuration", System.currentTimeMillis() - startTime);
                        reportData.put("downSize", siteInfo.downloadLength);
                    }
                    String str2 = siteInfo.sFilePath + File.separator
                            + siteInfo.sFileName;
                    if (siteInfo.materialCategory == 0) {
                        try {
                            String str3 = str2 + "material";
                            if (siteInfo.materialType == 5
                                    || siteInfo.materialType == 6
                                    || siteInfo.materialType == 14) {
                                try {
                                    FileUtils.deleteFile(str3);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            NetworkUtils.unzip(str2, str3, true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Only category 0 is finished on this path; a GIF-category download that ends
                    // here returns without calling addGifMaterial.
                    if (siteInfo.materialCategory == 0) {
                        finishDownload(siteInfo, str2);
                    }

                    if (reportEnabled) {
                        reportData.put("downStatus", 1);
                        reportDownloadData(reportData);
                    }
                    return;
                }
                // A short file makes the failure count as one attempt. When the budget runs out
                // the error is raised, and the loop condition then ends run().
                if (retryAfterFailure(inputStream, reportData)) {
                    onError(e, downloadFailRetryMsg);
                }
            } catch (IOException e) {
                // ProtocolException extends IOException, so it goes to the clause above. Other I/O
                // failures, such as timeouts or a full disk, use up one attempt while the data
                // file still exists, and the loop reconnects. If the data file has gone there is
                // nothing to resume, and the download fails at once.
                e.printStackTrace();
                if (dataFile != null && dataFile.exists()) {
                    if (retryAfterFailure(inputStream, reportData)) {
                        onError(e, getErrorMessage());
                    }
                    continue;
                }
                onError(e, downloadFailRetryMsg);
                return;
            } catch (Exception e) {
                // Any other exception, such as a runtime exception thrown while handling chunks,
                // also uses up one attempt and the loop tries again.
                if (retryAfterFailure(inputStream, reportData)) {
                    onError(e, downloadFailRetryMsg);
                }
            }
        }
    }

    /**
     * Waits 200 ms, counts one retry and closes the stream. Once MAX_RETRY_COUNT is reached the
     * failure is reported and true is returned, so the caller raises the error.
     */
    private boolean retryAfterFailure(InputStream inputStream, Map reportData) {
        try {
            // The pause spaces out reconnect attempts; an interrupt only cuts it short.
            Thread.sleep(200L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        retryCount++;
        // The stream is closed here because the next pass opens a new connection and stream.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (retryCount >= MAX_RETRY_COUNT) {
            if (reportEnabled) {
                reportData.put("downStatus", 0);
                reportData.put("downSize", siteInfo.downloadLength);
                reportDownloadData(reportData);
            }
            reportFailure();
            return true;
        }
        return false;
    }
}
