/*
 * Keeps one in-memory DraftBoxEntity for the current edit session, writes it with Java object
 * serialization to a .xvid file under FileManager's draft directory, and reads such files back.
 * Loading checks clips, sounds and voices against the file system, drops the missing ones, then
 * copies the draft file to a backup directory and deletes the original if the copy succeeded.
 * draftSerialToJson runs on a background thread. It first imports .xprj files into
 * DraftBoxManager's DAO, then turns the legacy drafts returned by loadDate into
 * draft.DraftBoxEntity records, moving per-clip text, sticker and voice timing onto a project-wide
 * timeline. The file lists are filled by getDraftBoxAllFilesName(true) and read by
 * getdDraftBoxEntities, while init clears the session fields at the start and end of editing.
 */
package org.dradelor.videoeditor.database;

import android.os.Build;
import android.os.Environment;

import com.obsavel.videoeditor.VideoEditorApplication;

import draft.DraftBoxManager;

import app.util.StringUtils;

import app.premium.PathBuilder;

import app.audio.FileManager;

import media.util.BitmapRotator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.material.update.ResultCallback;

import app.capture.ui.Logger;

import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.FxTransEntity;

import app.fx.FxConfig;

import app.util3.FileUtils;
import app.util3.TimeUtil;

/**
 * Session state lives in plain instance fields. loadDate and the migration thread go through the
 * handler returned by VideoEditorApplication, which need not be the instance whose lists they
 * read.
 */
public class DraftBoxHandler {
    private final boolean DRAFTBOX_ALWAYS_SAVE_LAST_WORKS = true;
    private final boolean DRAFTBOX_ONLY_SAVE_ONE_WORKS = false;
    private final String AUTO_SAVE_DRAFT_NAME = "AutoDraft";
    private final String SOLE_SAVE_DRAFT_NAME = "SoleEditorWorks";
    /**
     * Suffix kept by filterDraftBoxFile, and appended by the save, load and delete methods when
     * their isFullPath or useAbsolute flag says the name lacks it.
     */
    public static final String DRAFTBOX_FILE_EXT = ".xvid";
    public static final String DRAFTBOX_DIR = "DraftBox";
    /**
     * Entity that saveDraftBoxData serializes. It is null after init until setDraftBoxData or
     * setDraftBoxEntity supplies one.
     */
    private DraftBoxEntity draftBoxEntity = null;
    /**
     * Full path of an earlier timestamped save. saveDraftBoxData deletes the file at this path
     * when a later timestamped save lands at a different path, so only the newest copy remains.
     */
    private String lastSaveFullPath = null;
    /**
     * Base name used by getDraftBoxData when it gets a null name, and by saveDraftBoxData when it
     * gets no name. loadDate sets it once per listed file.
     */
    private String projectDraftName = null;
    /**
     * Paired lists filled by FileUtils.listFiles. fileNameList is filtered in place and returned
     * as the same object, so callers hold a live view that later refills change.
     */
    private ArrayList<String> filePathList = new ArrayList<String>();
    private ArrayList<String> fileNameList = new ArrayList<String>();
    /**
     * Makes draftSerialToJson start its background work at most once per instance. It is set to
     * true and never set back to false here.
     */
    private boolean isSerialToJson = false;

    public static String getDraftBoxExt() {
        return DRAFTBOX_FILE_EXT;
    }

    public DraftBoxHandler() {
        init();
    }

    /**
     * 过滤多余文件(仅保留.xvid文件)
     *
     * @Title: filterDraftBoxFile
     */
    private void filterDraftBoxFile(ArrayList<String> list) {
        // A null or empty list is left as it is. Otherwise every name without the .xvid suffix is
        // removed in place.
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        // Removal goes through the iterator because calling list.remove inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (!path.endsWith(DRAFTBOX_FILE_EXT)) {
                iterator.remove();
            }
        }
    }

    private void getDraftBoxAllFilesInfo() {
        // Both lists are cleared first, so a refill replaces the previous listing instead of
        // adding to it.
        this.filePathList.clear();
        this.fileNameList.clear();
        String path = FileManager.getDraftBoxDir();
        FileUtils.listFiles(this.filePathList, this.fileNameList, path, true);
    }

    /**
     * 获取草稿箱文件列表
     *
     * @Title: getDraftBoxAllFilesName
     */
    public ArrayList<String> getDraftBoxAllFilesName(boolean isSave) {
        // With isSave false nothing is listed, and the list from the last fill is filtered and
        // returned. That list is empty if no fill has happened yet.
        if (isSave) {
            getDraftBoxAllFilesInfo();
        }
        // Only fileNameList is filtered, so after this call filePathList can hold entries that
        // fileNameList no longer has, and the two lists may not match index by index.
        filterDraftBoxFile(this.fileNameList);
        return this.fileNameList;
    }

    /**
     * 获取历史草稿箱目录的文件列表
     *
     * @Title: getDraftBoxAllFilesInfoHist
     */
    private void getDraftBoxAllFilesInfoHist() {
        // Unlike getDraftBoxAllFilesInfo, this does not clear the lists, so entries from the
        // hidden directory are appended after whatever the lists already hold.
        String path = FileManager.getHiddenDraftBoxDir();
        FileUtils.listFiles(this.filePathList, this.fileNameList, path, true);
    }

    /**
     * 初始化草稿箱
     *
     * @Title: init
     */
    private void init() {
        // With lastSaveFullPath null, the next save has no earlier file to delete. With
        // projectDraftName null, getDraftBoxData(null, …) returns null.
        this.draftBoxEntity = null;
        this.lastSaveFullPath = null;
        this.projectDraftName = null;
    }

    /**
     * 将草稿箱DraftBoxEntity写入文件 填充全路径
     *
     * @param filePath 全路径
     * @return boolean
     * @Title: saveDraftBoxDataFullPath
     */
    private boolean saveDraftBoxDataFullPath(final String filePath) {
        // Returns false without touching the disk when there is no entity to write or no path.
        if (this.draftBoxEntity == null || filePath == null) {
            return false;
        }
        FileOutputStream fos;
        ObjectOutputStream oos;
        try {
            long time = System.currentTimeMillis();
            // 覆写方式写文件
            fos = new FileOutputStream(filePath, false);
            // 建立对象输出流
            oos = new ObjectOutputStream(fos);
            // Java serialization writes the whole object graph of the entity. Anything reachable
            // that is not Serializable makes writeObject throw NotSerializableException, an
            // IOException, which this method reports as false.
            oos.writeObject(this.draftBoxEntity);
            // 先刷新文件
            fos.flush();
            // 关闭对象流
            oos.close();
            // 关闭文件流
            fos.close();
            // Logs how long the write took, in milliseconds.
            Logger.logDebug("DraftBoxEntity", "saveDraftBoxDataFullPath: " + (System.currentTimeMillis() - time));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // True only after writeObject and both close calls finished without an exception.
        return true;
    }

    /**
     * 导出后结束草稿箱保存
     *
     * @Title: deleteDraftBoxAfterExport
     */
    public void deleteDraftBoxAfterExport() {
        // Only resets the in-memory session through setSaveDraftBoxEnd. No file on disk is
        // removed.
        setSaveDraftBoxEnd();
    }

    /**
     * 删除草稿箱文件 filePath仅填充名称
     *
     * @param filePath 文件名
     * @param isFullPath true:名称已含扩展名 false:需补上扩展名
     * @return boolean
     * @Title: deleteDraftBoxData
     */
    public boolean deleteDraftBoxData(String filePath, boolean isFullPath) {
        // A null name returns false here, while deleteDraftBoxDataFullPath treats a null path as
        // success.
        if (filePath == null) {
            return false;
        }
        // The name is appended to the directory string as it is, with no separator added here. For
        // example, name "a" with isFullPath false becomes the draft directory string followed by
        // "a.xvid".
        filePath = FileManager.getDraftBoxDir()
                + filePath;
        if (!isFullPath) {
            filePath = StringUtils.concat(filePath, DRAFTBOX_FILE_EXT);
        }
        return this.deleteDraftBoxDataFullPath(filePath);
    }

    /**
     * 删除草稿箱文件 filePath填充全路径
     *
     * @param filePath 文件路径
     * @return boolean
     * @Title: deleteDraftBoxDataFullPath
     */
    public boolean deleteDraftBoxDataFullPath(final String filePath) {
        // A null path or a file that does not exist counts as success. Only a failed File.delete
        // returns false.
        if (filePath == null) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * 草稿箱序列化为xprj
     *
     * @Title: draftSerialToJson
     */
    public void draftSerialToJson() {
        // The flag is set before the thread starts, so a second call returns at once even if the
        // first run later fails.
        if (isSerialToJson) {
            return;
        }
        isSerialToJson = true;
        // All work below runs on this new thread. loadDate calls its callback before returning, so
        // the conversion in onSuccess also runs here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //把draft.xprj序列化到本地
                DraftBoxManager mDraftBoxManager = VideoEditorApplication.getInstance().getDraftBoxManager();
                try {
                    // The .xprj import runs only when draftDao.count3() returns 0. Otherwise the
                    // code goes straight on to the .xvid conversion.
                    if (mDraftBoxManager.draftDao.count3() == 0) {
                        ArrayList<String> nameList = new ArrayList<>();
                        ArrayList<String> pathList = new ArrayList<>();
                        FileUtils.listFiles(pathList, nameList, mDraftBoxManager.getDraftDir(), true);
                        //仅保留.xprj文件
                        if (pathList.size() > 0) {
                            // Only paths ending in .xprj are kept for loading.
                            Iterator<String> it = pathList.iterator();
                            while (it.hasNext()) {
                                if (!it.next().endsWith(".xprj")) {
                                    it.remove();
                                }
                            }
                        }
                        for (String path : pathList) {
                            // Each file is loaded and inserted in its own try block, so an
                            // unreadable file or a failed insert skips only that file. A null load
                            // result is skipped without inserting.
                            try {
                                draft.DraftBoxEntity projectDraft = mDraftBoxManager.loadDraft(path);
                                if (projectDraft == null) {
                                    continue;
                                }
                                mDraftBoxManager.draftDao.insertDraft(projectDraft);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from the count or the listing is logged, and the legacy
                    // conversion below still runs.
                    e.printStackTrace();
                }

                //把xvid映射成draft.xprj
                File file = new File(FileManager.getDraftBoxDir());
                // Without the legacy draft directory there is nothing to convert, and the thread
                // ends.
                if (!file.exists()) { //没有草稿箱目录
                    return;
                }
                //老版本草稿箱xvid映射草稿
                loadDate(new ResultCallback() {
                    @Override
                    public void onSuccess(Object list_DraftBoxEntity) {
                        // Unchecked cast. loadDate passes an ArrayList of DraftBoxEntity, so the
                        // cast holds for callbacks coming from it.
                        List<DraftBoxEntity> list = (List<DraftBoxEntity>) list_DraftBoxEntity;
                        if (list != null) {
                            DraftBoxManager pDraftBoxManager = VideoEditorApplication.getInstance()
                                    .getDraftBoxManager();
                            for (int i = 0; i < list.size(); i++) {
                                // Only entries whose list position is below FxConfig.qualityA are
                                // converted. Later entries are passed over.
                                if (i < FxConfig.qualityA) {
                                    DraftBoxEntity draftBoxEntity = list.get(i);

                                    MediaDatabase addProjectDatabase = draftBoxEntity.getPreviewProjectDatabase();
                                    // The preview database is marked as an unfinished draft before
                                    // its timing is rebuilt.
                                    addProjectDatabase.isComplete = false;
                                    addProjectDatabase.isDraft = true;
                                    try {
                                        ArrayList<MediaClip> mediaClips = addProjectDatabase.getClipArray();
                                        if (mediaClips != null) {
                                            ArrayList<MediaClip> mediaClipArray = mediaClips;
                                            int len = mediaClipArray.size();
                                            // Running start of the current clip on the project
                                            // timeline, in the units of the text and voice start
                                            // and end times; those times are divided by 1000 to
                                            // give seconds. Each clip adds getClipDuration at the
                                            // end of its turn. For example, two clips of 3000 and
                                            // 2000 with no transitions start at 0 and 3000.
                                            int showTime = 0;
                                            // A single FxTransEntityNew instance is assigned to
                                            // every clip of a non-Opgl draft. A later change made
                                            // through one clip therefore shows on all of them.
                                            FxTransEntityNew defaultTrans = new FxTransEntityNew();
                                            for (int j = 0; j < len; j++) {
                                                MediaClip item = mediaClipArray.get(j);
                                                // An image clip with index above 0 and a positive
                                                // transId adds its transition duration, in seconds
                                                // times 1000, to the offset. This reads the clip's
                                                // transition before the non-Opgl branch below
                                                // replaces it.
                                                if (item.index > 0) {
                                                    if (item.mediaType == VideoEditData.IMAGE_TYPE
                                                            && item.fxTransEntityNew.transId > 0) {
                                                        showTime += (int) (item.fxTransEntityNew.duration * 1000);
                                                    }
                                                }
                                                // For drafts without isDraftNewOpgl, video clips
                                                // (mediaType 1) take their real width, height and
                                                // rotation from BitmapRotator.getVideoSize, in array
                                                // order 0, 1 and 2. Every clip gets the shared
                                                // default transition, and every text is flagged
                                                // isNotOpgl.
                                                if (addProjectDatabase.isDraftNewOpgl == false) {
                                                    //transValueNew
                                                    if (item.mediaType == 1) {
                                                        int[] transInfo = BitmapRotator
                                                                .getVideoSize(item.path);
                                                        item.video_w_real = transInfo[0];
                                                        item.video_h_real = transInfo[1];
                                                        item.video_rotate = transInfo[2];
                                                    }
                                                    item.fxTransEntityNew = defaultTrans;
                                                    //textList
                                                    if (item.getTextList() != null) {
                                                        Iterator<TextEntity> it = item.getTextList().iterator();
                                                        while (it.hasNext()) {
                                                            TextEntity textEntity = it.next();
                                                            textEntity.isNotOpgl = true;
                                                        }
                                                    }
                                                }
                                                // A clip with no filter gets a new default
                                                // FxFilterEntity, so later code can read it without
                                                // a null check.
                                                if (item.fxFilterEntity == null) {
                                                    item.fxFilterEntity = new FxFilterEntity();
                                                }
                                                //时长格式化为gVideoTime
                                                if (addProjectDatabase.isDraftMultEditor == false) {
                                                    if (item.textList != null) {
                                                        Iterator<TextEntity> item_textList_it = item.getTextList()
                                                                .iterator();
                                                        while (item_textList_it.hasNext()) {
                                                            TextEntity textEntity = item_textList_it.next();
                                                            Logger
                                                                    .logDebug("ShotsFragment",
                                                                            "TextEntity start_time: "
                                                                                    + textEntity.start_time + " | end_time: " + textEntity.end_time);
                                                            // Texts spanning less than 500 are skipped. The
                                                            // clip's list is set to null afterwards, so skipped
                                                            // texts are dropped.
                                                            if (textEntity.end_time
                                                                    - textEntity.start_time < 500) {
                                                                continue;
                                                            }
                                                            // For example, start_time 1000 and end_time 4000
                                                            // with showTime 3000 give startTime 4.0 and endTime
                                                            // 6.999 seconds. The gVideo fields are these values
                                                            // times 1000, cast to int, and the cast truncates.
                                                            textEntity.startTime = (textEntity.start_time
                                                                    + showTime) / 1000f;
                                                            textEntity.endTime = (textEntity.end_time
                                                                    + showTime) / 1000f - 0.001f;

                                                            textEntity.gVideoStartTime = (int) (textEntity.startTime * 1000);
                                                            textEntity.gVideoEndTime = (int) (textEntity.endTime * 1000);

                                                            // The current offset and size are copied into the
                                                            // config_ fields, so the moved text starts from its
                                                            // saved placement.
                                                            textEntity.config_offset_x = textEntity.offset_x;
                                                            textEntity.config_offset_y = textEntity.offset_y;
                                                            textEntity.config_size = textEntity.size;

                                                            addProjectDatabase.getTextList().add(textEntity);
                                                        }
                                                        // The per-clip list is cleared once its texts have
                                                        // moved, so each kept text appears only in the
                                                        // project list.
                                                        item.textList = null;
                                                    }
                                                    if (item.stickerList != null) {
                                                        Iterator<FxStickerEntity> item_stickerList_it = item.getStickerList()
                                                                .iterator();
                                                        while (item_stickerList_it.hasNext()) {
                                                            FxStickerEntity FxStickerEntity = item_stickerList_it.next();
                                                            Logger.logInfo("ShotsFragment",
                                                                    "FxStickerEntity start_time: "
                                                                            + FxStickerEntity.startTime + " | end_time: " + FxStickerEntity.endTime);
                                                            // Sticker times are already in seconds, so the
                                                            // threshold is 0.5. For example, 1.0 to 3.0 with
                                                            // showTime 2000 becomes 3.0 to 4.999.
                                                            if (FxStickerEntity.endTime
                                                                    - FxStickerEntity.startTime < 0.5f) {
                                                                continue;
                                                            }
                                                            FxStickerEntity.startTime = FxStickerEntity.startTime + (showTime / 1000f);
                                                            FxStickerEntity.endTime = FxStickerEntity.endTime + (showTime / 1000f) - 0.001f;

                                                            FxStickerEntity.gVideoStartTime = (int) (FxStickerEntity.startTime * 1000);
                                                            FxStickerEntity.gVideoEndTime = (int) (FxStickerEntity.endTime * 1000);

                                                            // The current position and size are copied into the
                                                            // config fields, as is done for texts.
                                                            FxStickerEntity.configStickerPosX = FxStickerEntity.stickerPosX;
                                                            FxStickerEntity.configStickerPosY = FxStickerEntity.stickerPosY;
                                                            FxStickerEntity.configStickerWidth = FxStickerEntity.stickerWidth;
                                                            FxStickerEntity.configStickerHeight = FxStickerEntity.stickerHeight;
                                                            addProjectDatabase.getStickerList().add(FxStickerEntity);
                                                        }
                                                        item.stickerList = null;
                                                    }
                                                    if (item.voiceList != null) {
                                                        // The project voice list is created when missing, so
                                                        // addVoiceEntity has a list to add to.
                                                        if (addProjectDatabase.getVoiceList() == null) {
                                                            ArrayList<SoundEntity> voiceList = new ArrayList<SoundEntity>();
                                                            addProjectDatabase
                                                                    .setVoiceList(voiceList);
                                                        }
                                                        Iterator<VoiceEntity> item_voiceList_it = item.getVoiceList().iterator();
                                                        while (item_voiceList_it.hasNext()) {
                                                            VoiceEntity item_voiceList_item = item_voiceList_it.next();
                                                            Logger
                                                                    .logDebug("ShotsFragment",
                                                                            "VoiceEntity starttime: "
                                                                                    + item_voiceList_item.starttime + " | endtime: " + item_voiceList_item.endtime);
                                                            // Voices whose file is missing, or that span less
                                                            // than 500, are skipped and dropped along with the
                                                            // per-clip list.
                                                            if (!FileUtils.fileExists(item_voiceList_item.path)) {
                                                                continue;
                                                            }
                                                            if (item_voiceList_item.endtime
                                                                    - item_voiceList_item.starttime < 500) {
                                                                continue;
                                                            }
                                                            // This mutates the source VoiceEntity, shortening
                                                            // its end by 1 before the shifted values are built
                                                            // from it.
                                                            item_voiceList_item.endtime = item_voiceList_item.endtime - 1;
                                                            // The shifted start is passed twice and the shifted
                                                            // end once, followed by the unshifted endtime. The
                                                            // last argument is f_voice times 100 cast to int, so
                                                            // 0.8 gives 80.
                                                            SoundEntity soundList = SoundEntity
                                                                    .createSoundEntity(
                                                                            "",
                                                                            item_voiceList_item.path,
                                                                            false,
                                                                            false,
                                                                            "",
                                                                            item_voiceList_item.starttime + showTime,
                                                                            item_voiceList_item.starttime + showTime,
                                                                            item_voiceList_item.endtime + showTime,
                                                                            item_voiceList_item.endtime,
                                                                            false,
                                                                            (int) (item.f_voice * 100));
                                                            // The project-timeline start and end are set from
                                                            // the shifted times.
                                                            soundList.gVideoStartTime = item_voiceList_item.starttime
                                                                    + showTime;
                                                            soundList.gVideoEndTime = item_voiceList_item.endtime
                                                                    + showTime;
                                                            addProjectDatabase
                                                                    .addVoiceEntity(soundList);
                                                        }
                                                        item.voiceList = null;
                                                    }
                                                }
                                                // Advances the offset so the next clip's items are
                                                // shifted past this clip.
                                                showTime += item.getClipDuration();
                                            }
                                            //修复单段时间轴
                                            if (addProjectDatabase.isDraftMultEditor == false) {
                                                if (addProjectDatabase.getSoundList() != null
                                                        && addProjectDatabase.getSoundList().size() == 1) {
                                                    SoundEntity soundEntity = addProjectDatabase.getSoundList().get(0);
                                                    if (soundEntity.gVideoEndTime == 0 &&
                                                            soundEntity.end_time - soundEntity.start_time >= 500) {
                                                        Logger.logInfo("ShotsFragment",
                                                                "SoundEntity start_time: "
                                                                        + soundEntity.start_time + " | end_time: " + soundEntity.end_time);
                                                        soundEntity.gVideoStartTime = 0;
                                                        // A looping sound spans the whole rebuilt timeline,
                                                        // showTime. Otherwise it spans its own length, so
                                                        // start_time 2000 and end_time 10000 give
                                                        // gVideoEndTime 8000. Either way it is then marked
                                                        // as looping.
                                                        if (soundEntity.isLoop) {
                                                            soundEntity.gVideoEndTime = showTime;
                                                        } else {
                                                            soundEntity.gVideoEndTime = soundEntity.end_time - soundEntity.start_time;
                                                        }
                                                        soundEntity.end_time = soundEntity.end_time;
                                                        soundEntity.start_time = soundEntity.start_time;
                                                        soundEntity.isLoop = true;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception while converting one draft skips that
                                        // draft, so no record is created for it.
                                        e.printStackTrace();
                                        continue;
                                    }
                                    draft.DraftBoxEntity newDraft = new draft.DraftBoxEntity();
                                    // getDraftBoxData returned null for drafts with no existing
                                    // clip, so index 0 exists here. The first clip's path becomes
                                    // the thumbnail path.
                                    newDraft.showPicPath = addProjectDatabase.getClipArray()
                                            .get(0).path;
                                    newDraft.editorTime = draftBoxEntity.getTime();
                                    newDraft.showTime = draftBoxEntity.getShowtime();
                                    newDraft.previewProjectDatabase = addProjectDatabase;
                                    // The name is built from the editing time, and the file path
                                    // is the draft directory, that name, and .xprj.
                                    newDraft.drafName = pDraftBoxManager.createDraftName(newDraft.editorTime);
                                    newDraft.filePath = new StringBuilder().append(pDraftBoxManager.getDraftDir())
                                            .append(newDraft.drafName).append(".xprj").toString();
                                    pDraftBoxManager.draftDao.insertDraft(newDraft);
                                    // The new row's id is taken as the DAO's highest id right
                                    // after the insert. If writing the .xprj file fails, that row
                                    // is deleted again, so no database entry is left without a
                                    // file.
                                    newDraft.draftId = pDraftBoxManager.draftDao.maxId();
                                    boolean saved = pDraftBoxManager.saveDraft(newDraft);
                                    if (!saved) {
                                        pDraftBoxManager.draftDao.deleteById(newDraft.draftId);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Only logged. Nothing is converted when loadDate fails.
                        Logger.logError("ShotsFragment", message);
                    }
                });
            }
        }).start();

    }

    /**
     * 获取草稿箱数据 draftName填充名称
     *
     * @param draftName 草稿名称 为null时使用projectDraftName
     * @param isFullPath true:名称已含扩展名 false:需补上扩展名
     * @return DraftBoxEntity
     * @Title: getDraftBoxData
     */
    public DraftBoxEntity getDraftBoxData(String draftName, boolean isFullPath) {
        // A null name falls back to projectDraftName. If both are null, the result is null.
        if (draftName == null) {
            if (this.projectDraftName == null) {
                return null;
            } else {
                draftName = this.projectDraftName;
            }
        }
        String filePath = FileManager.getDraftBoxDir()
                + draftName;
        if (!isFullPath) {
            filePath = StringUtils.concat(filePath, DRAFTBOX_FILE_EXT);
        }
        DraftBoxEntity draftBoxEntity = getDraftBoxDataFullPath(filePath);

        // When the draft directory gives nothing, the hidden directory is tried, but the load
        // there only runs when isFullPath is false. filePath then refers to the hidden location
        // for the checks below.
        if (draftBoxEntity == null) {
            filePath = FileManager.getHiddenDraftBoxDir() + draftName;
            if (!isFullPath) {
                filePath = StringUtils.concat(filePath, DRAFTBOX_FILE_EXT);
                draftBoxEntity = getDraftBoxDataFullPath(filePath);
            }
        }
        // Becomes true only when the backup copy succeeds, and only then is the source file
        // deleted.
        boolean moveFile = false;
        if (draftBoxEntity != null) {
            MediaDatabase pdata = draftBoxEntity
                    .getPreviewProjectDatabase();
            // With no preview database the validation is skipped, but the backup and delete below
            // still run.
            if (pdata != null) {
                // 检测底层数据是否存在
                ArrayList<MediaClip> mediaClips = pdata.getClipArray();
                // A missing or empty clip array returns null and leaves the file in place.
                if (mediaClips == null) {
                    return null;
                } else {
                    if (mediaClips.size() <= 0) {
                        return null;
                    }
                }
                // Clips whose files still exist are kept. index is reset to the clip's original
                // position, so gaps remain: with clips 0, 1 and 2 where 1 is missing, the kept
                // indexes are 0 and 2.
                ArrayList<MediaClip> checkClipList = new ArrayList<>();
                for (int i = 0; i < mediaClips.size(); i++) {
                    MediaClip tempMediaClip = mediaClips.get(i);
                    String checkPath = tempMediaClip.path;
                    if (FileUtils.fileExists(checkPath)) {
                        tempMediaClip.index = i;
                        checkClipList.add(tempMediaClip);
                    }
                }
                //音乐
                if (pdata.getSoundList() != null) {
                    ArrayList<SoundEntity> musicList = new ArrayList<SoundEntity>();
                    for (SoundEntity item : pdata.getSoundList()) {
                        if (!FileUtils.fileExists(item.path)) {
                            continue;
                        }
                        musicList.add(item);
                    }
                    pdata.setSoundList(musicList);
                }
                //语音
                if (pdata.getVoiceList() != null) {
                    ArrayList<SoundEntity> musicList = new ArrayList<SoundEntity>();
                    for (SoundEntity item : pdata.getVoiceList()) {
                        if (!FileUtils.fileExists(item.path)) {
                            continue;
                        }
                        musicList.add(item);
                    }
                    pdata.setVoiceList(musicList);
                }
                // When no clip file exists, the draft file itself is deleted and null is returned,
                // so the draft disappears from later listings.
                if (checkClipList.size() == 0) {
                    FileUtils.deleteFile(filePath);
                    return null;
                }
                pdata.setClipArray(checkClipList);
            }
            String saveBackupDir;
            // From Android Q on, the backup directory sits under the app working directory. Before
            // that, it sits under external storage plus the hidden folder. Both end in workspace,
            // DraftBox, Backup and a separator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveBackupDir = PathBuilder.build(new StringBuilder().append(FileManager.getWorkingDir())
                                .append("workspace"), File.separator, "DraftBox",
                        "Backup", File.separator);
            } else {
                saveBackupDir = PathBuilder.build(new StringBuilder().append(Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath())
                                .append(FileManager.hiddenFolderDir)
                                .append("workspace"), File.separator, "DraftBox",
                        "Backup", File.separator);
            }
            File file = new File(filePath);
            // A plain file is copied and a directory is copied recursively. If the path is absent
            // or neither kind, moveFile stays false and nothing is deleted.
            if (file.exists()) {
                //判断是文件还是目录
                if (file.isFile()) {
                    moveFile = FileUtils.copyFile(filePath,
                            saveBackupDir);
                } else if (file.isDirectory()) {// 否则如果它是一个目录
                    moveFile = FileUtils.copyDirectory(filePath,
                            saveBackupDir, true);
                }
            }
            if (moveFile) {
                FileUtils.deleteFile(filePath);
            }
        }
        // The entity is returned whether or not the backup copy worked.
        return draftBoxEntity;
    }

    /**
     * 获取草稿箱数据 draftName填充全路径
     *
     * @param filePath 文件路径
     * @return DraftBoxEntity
     * @Title: getDraftBoxDataFullPath
     */
    public DraftBoxEntity getDraftBoxDataFullPath(final String filePath) {
        // A null path or a missing file returns null without opening anything.
        if (filePath == null) {
            return null;
        }
        boolean isExist = FileUtils.fileExists(filePath);
        if (!isExist) {
            return null;
        }
        DraftBoxEntity draftBoxEntity = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            long time = System.currentTimeMillis();
            // 从文件中取得输入流
            fis = new FileInputStream(filePath);
            // 从输入流中读取DraftBoxEntity实体类
            ois = new ObjectInputStream(fis);
            // The stored class must match DraftBoxEntity, or the cast throws ClassCastException.
            // That exception, like any read failure, is caught below and leaves the result null.
            draftBoxEntity = (DraftBoxEntity) ois.readObject();
            // 关闭对象流
            ois.close();
            // 关闭文件流
            fis.close();
            Logger.logDebug("DraftBoxEntity", filePath);
            Logger.logDebug("DraftBoxEntity", "getDraftBoxDataFullPath: " + (System.currentTimeMillis() - time));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever was read, or null, and no exception
            // leaves this method.
            return draftBoxEntity;
        }
    }


    /**
     * 加载草稿箱草稿列表
     *
     * @Title: getdDraftBoxEntities
     */
    public ArrayList<DraftBoxEntity> getdDraftBoxEntities() {
        // Uses fileNameList as last filled, with isFullPath true because those names still carry
        // .xvid. Each successful load also copies that file to backup, as getDraftBoxData does.
        ArrayList<DraftBoxEntity> draftBoxEntities_hist = new ArrayList<DraftBoxEntity>();
        for (String draftName : this.fileNameList) {
            DraftBoxEntity draftBoxEntity = getDraftBoxData(draftName, true);
            if (draftBoxEntity != null) {
                draftBoxEntities_hist.add(draftBoxEntity);
            }
        }
        return draftBoxEntities_hist;
    }

    /**
     * 加载草稿箱草稿到列表
     *
     * @param callback 结果回调
     * @Title: loadDate
     */
    public void loadDate(ResultCallback callback) {
        try {
            List<DraftBoxEntity> tempList = new ArrayList<>();
            // The project name and the load go through the application's handler, while the file
            // list comes from this instance, refreshed by passing true.
            DraftBoxHandler mDraftBoxHandler = VideoEditorApplication.getInstance().getDraftBoxHandler();
            ArrayList<String> filePathListhist = getDraftBoxAllFilesName(true);
            if (filePathListhist != null && filePathListhist.size() > 0) {
                // Iterates from the end, so drafts are added in reverse listing order.
                for (int i = filePathListhist.size() - 1; i >= 0; i--) {
                    mDraftBoxHandler
                            .setProjectDraftName(FileUtils.removeExtension(filePathListhist.get(i)));
                    DraftBoxEntity draftBoxEntity = mDraftBoxHandler.getDraftBoxData(
                            null, false);
                    // Only drafts that loaded, have a preview database and a nonzero time are
                    // considered. Of those, only ones not marked isComplete are returned.
                    if (draftBoxEntity != null && draftBoxEntity.getPreviewProjectDatabase() != null
                            && draftBoxEntity.getTime() > 0) {
                        MediaDatabase addProjectDatabase = draftBoxEntity.getPreviewProjectDatabase();
                        if (addProjectDatabase.isComplete == false) {
                            // New-Opgl drafts not yet migrated get a fresh FxTransEntityNew per
                            // clip, copying index and transId from the old FxTransEntity when
                            // present. isNotMixFx is then set, so a later pass over the same
                            // object skips this step.
                            if (draftBoxEntity.isNotMixFx == false
                                    && addProjectDatabase.isDraftNewOpgl == true) {
                                try {
                                    Logger.logInfo("ShotsFragment",
                                            "draftBoxEntity.isNotMixFx:" + draftBoxEntity.isNotMixFx);
                                    ArrayList<MediaClip> mediaClips = addProjectDatabase.getClipArray();
                                    if (mediaClips != null) {
                                        ArrayList<MediaClip> mediaClipArray = mediaClips;
                                        int len = mediaClipArray.size();
                                        for (int j = 0; j < len; j++) {
                                            MediaClip item = mediaClipArray.get(j);
                                            FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
                                            FxTransEntity fxTransEntity = item.fxTransEntity;
                                            if (fxTransEntity != null) {
                                                fxTransEntityNew.index = fxTransEntity.index;
                                                fxTransEntityNew.transId = fxTransEntity.transId;
                                            }
                                            item.fxTransEntityNew = fxTransEntityNew;
                                        }
                                    }
                                    draftBoxEntity.isNotMixFx = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Added even if the migration above threw, since that exception is
                            // caught inside.
                            tempList.add(draftBoxEntity);
                        }
                    }
                }
            }
            // The callback runs on the caller's thread before loadDate returns. If onSuccess
            // itself throws, the catch below also calls onFailed.
            callback.onSuccess(tempList);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed("ERROR");
        }
    }

    /**
     * Requires a non-null draftBoxEntity, which is dereferenced below. An explicit name keeps the
     * flags as passed. Otherwise projectDraftName is used with no timestamp and with .xvid added,
     * or, failing that, AutoDraft with .xvid added. For example, name Trip, time 0,
     * ignoreTimeString false and useAbsolute false save as Trip_ plus TimeUtil.formatTime(now)
     * plus .xvid.
     */
    public boolean saveDraftBoxData(String draftName,
                                    boolean ignoreTimeString, boolean useAbsolute) {
        String draftboxDir = FileManager.getDraftBoxDir();
        // Makes sure the draft directory exists before any write.
        FileUtils.makeDirs(draftboxDir);
        long time = 0;
        if (draftName != null && draftName.length() > 0) {
            draftName = StringUtils.concat("", draftName);
        } else if (this.projectDraftName != null) {
            draftName = new StringBuilder("").append(this.projectDraftName).toString();
            useAbsolute = false;
            ignoreTimeString = true;
        } else {
            useAbsolute = false;
            draftName = "AutoDraft";
        }
        if (!ignoreTimeString) {
            // A draft with no stored time is stamped with the current time. Otherwise its first
            // time is reused, so repeated saves keep the same file name.
            if (this.draftBoxEntity.getTime() == 0) {
                time = System.currentTimeMillis();
                draftName = new StringBuilder().append(draftName).append("_")
                        .append(TimeUtil.formatTime(time, false)).toString();
            } else {
                draftName = new StringBuilder().append(draftName).append("_").append(
                        TimeUtil.formatTime(this.draftBoxEntity.getTime(),
                                false)).toString();
                this.lastSaveFullPath = StringUtils.concat(draftboxDir,
                        draftName);
            }
        }
        if (!useAbsolute) {
            draftName = StringUtils.concat(draftName, DRAFTBOX_FILE_EXT);
        }
        draftName = StringUtils.concat(draftboxDir, draftName);

        // Stores the creation time only once. With ignoreTimeString true, time is still 0 here, so
        // the stored time does not change.
        if (this.draftBoxEntity != null && this.draftBoxEntity.getTime() == 0) {
            this.draftBoxEntity.setTime(time);
        }
        // showtime is refreshed on every save, and the entity records its own full path before it
        // is written.
        this.draftBoxEntity.setShowtime(System.currentTimeMillis());
        this.draftBoxEntity.setPath(draftName);
        // 只保存最后一次内容
        boolean saveResult = this.saveDraftBoxDataFullPath(draftName);
        // The first successful save records its path, so a later timestamped save has something to
        // compare against.
        if (saveResult && this.lastSaveFullPath == null) {
            this.lastSaveFullPath = draftName;
        }

        // Only successful timestamped saves remove the earlier file, and only when its path
        // differs, ignoring case, from the new one.
        if (saveResult && !ignoreTimeString) {// 保存成功，则需要删除上一次保存的文件 && 保存时需要带上时间戳才需要删除上次保存的文件
            if (this.lastSaveFullPath != null
                    && !this.lastSaveFullPath.equalsIgnoreCase(draftName)) {
                this.deleteDraftBoxDataFullPath(this.lastSaveFullPath);
                this.lastSaveFullPath = draftName;
            }
        }
        return saveResult;
    }

    public void setDraftBoxData(DraftBoxEntity editorDataDraftBoxItem) {
        this.draftBoxEntity = editorDataDraftBoxItem;
    }

    /**
     * 获得草稿箱DraftBoxEntity
     */
    public DraftBoxEntity getDraftBoxEntity() {
        return this.draftBoxEntity;
    }

    /**
     * 设置草稿箱DraftBoxEntity
     *
     * @param draftBoxEntity
     */
    public void setDraftBoxEntity(DraftBoxEntity draftBoxEntity) {
        this.draftBoxEntity = draftBoxEntity;
    }

    /**
     * 获得编辑草稿名称
     */
    public String getProjectDraftName() {
        return this.projectDraftName;
    }

    /**
     * 设置编辑草稿名称
     *
     * @param draftName
     */
    public void setProjectDraftName(String draftName) {
        this.projectDraftName = draftName;
    }

    /**
     * 在编辑页面开始时，需要做的事情
     *
     * @Title: setSaveDraftBoxBegin
     */
    public void setSaveDraftBoxBegin() {
        init();
    }

    /**
     * 在编辑页面结束时，需要做的事情
     *
     * @Title: setSaveDraftBoxEnd
     */
    public void setSaveDraftBoxEnd() {
        init();
    }

    /**
     * 草稿箱添加编辑数据
     *
     * @param previewProjectDatabase 预览草稿箱草稿
     * @param addProjectDatabase     添加草稿箱草稿
     * @param editProjectDatabase    编辑草稿箱草稿
     * @param isOpgl                 是否为Opgl草稿
     */
    public void setDraftBoxData(final MediaDatabase previewProjectDatabase,
                                ProjectDatabase addProjectDatabase, SerializeEditData editProjectDatabase, boolean isOpgl) {
        // The entity is created on first use. Later calls update the same entity.
        if (this.draftBoxEntity == null) {
            this.draftBoxEntity = new DraftBoxEntity();
        }
        // With isOpgl true, the preview database must not be null, and all three databases replace
        // the stored ones even when null. Otherwise only non-null arguments replace them. Both
        // branches set isDraftNewOpgl and isDraftMultEditor to true on the caller's preview
        // object.
        if (isOpgl) {
            previewProjectDatabase.isDraftNewOpgl = true;
            if (previewProjectDatabase.isDraftMultEditor == false) {
                previewProjectDatabase.isDraftMultEditor = true;
            }
            this.draftBoxEntity
                    .setPreviewProjectDatabase(previewProjectDatabase);
            this.draftBoxEntity.setAddProjectDatabase(addProjectDatabase);
            this.draftBoxEntity.setTrimProjectDatabase(editProjectDatabase);
        } else {
            if (previewProjectDatabase != null) {
                if (previewProjectDatabase.isDraftMultEditor == false) {
                    previewProjectDatabase.isDraftMultEditor = true;
                }
                previewProjectDatabase.isDraftNewOpgl = true;
                this.draftBoxEntity
                        .setPreviewProjectDatabase(previewProjectDatabase);
            }
            if (addProjectDatabase != null) {
                this.draftBoxEntity.setAddProjectDatabase(addProjectDatabase);
            }
            if (editProjectDatabase != null) {
                this.draftBoxEntity.setTrimProjectDatabase(editProjectDatabase);
            }
        }
    }
}
