/*
 * Saves, loads, lists and deletes editing drafts. Each draft is a DraftBoxEntity written as JSON
 * text inside an object stream to a .xprj file under the draft directory, with a matching row kept
 * through ProjectStore. createDraft builds the entity from a project and saves it, and updateDraft
 * refreshes the current draft or creates one; both write the file before touching the database.
 * Loading reads the file back, falling back to its .tmp copy, and sanitizeDraft or
 * loadAndRepairDraft then drop clips, audio and overlays whose files are gone. The current draft
 * and the cached directory are instance state shared across these calls.
 */
package draft;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import app.audio.FileManager;
import app.capture.ui.Logger;
import app.data.ProjectStore;
import app.data.VideoShowDbHelper;
import app.imageloader2.ImageLoader;
import app.material.update.MediaLoader;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.TimeUtil;
import media.util.FileTextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * 草稿箱管理的类 用于保存 编辑合成总的项目工程数据 到数据库中 用于草稿箱数据的显示 草稿箱的编辑
 *
 */
public class DraftBoxManager {

    /**
     * Set by sanitizeDraft when any clip was dropped or its video changed size, cleared at the
     * start of each call and again when nothing usable is left; being static, it holds the result
     * of the latest call on any manager.
     */
    public static boolean hasInvalidClip = false;
    /**
     * Draft being edited by this manager; null until createDraft succeeds, and set back to null
     * when its save fails, so the next updateDraft creates a new one.
     */
    public DraftBoxEntity draft = null;
    /**
     * Cache for getDraftDir, built on the first call.
     */
    public String draftDir = null;
    public Context context; // 上下文对象
    public Gson gson; // json对象

    /**
     * Database access for draft rows: insert, update, delete, count, max id and paging.
     */
    public ProjectStore draftDao; // dao 层 用于增删改查

    public DraftBoxManager(Context context) {
        draft = null;
        this.context = context;

        gson = new Gson();

        draftDao = new ProjectStore(this.context, 1);
    }

    /**
     * 创建草稿箱基础数据对象
     *
     * @param previewProjectDatabase 从预览界面获取到的总工程对象
     */
    public boolean createDraft(MediaDatabase previewProjectDatabase, boolean isSpotLight) {
        // Fields are filled only for a new draft; for an existing draft only the project and id
        // below change before the file is saved and a row inserted again.
        if (draft == null) {
            long currentTime = System.currentTimeMillis();
            draft = new DraftBoxEntity();
            // The clip array must not be empty, and needs a second clip when the first is an
            // append clip, because the append clip is skipped for the thumbnail.
            if (previewProjectDatabase.getClipArray().get(0).isAppendClip) {
                draft.showPicPath = previewProjectDatabase.getClipArray().get(1).path;
            } else {
                draft.showPicPath = previewProjectDatabase.getClipArray().get(0).path;
            }
            // Returns false without saving or inserting when the thumbnail clip is a video in a
            // format the device cannot play.
            if (SystemUtility.isSupVideoFormatPont(draft.showPicPath)
                    && !DeviceUtil.isVideoSupported(draft.showPicPath)) {
                return false;
            }
            draft.drafDuration = previewProjectDatabase.getTotalDuration();
            draft.isShowName = 0;
            draft.ordinal = 0;
            draft.editorTime = currentTime;
            draft.showTime = currentTime;
            // Name and file path both come from the creation time, giving AutoDraft_<formatted
            // time>.xprj in the draft directory.
            draft.drafName = createDraftName(currentTime);
            draft.ordinalName = draft.drafName;
            draft.filePath = getDraftDir() + draft.drafName + ".xprj";
            draft.versionCode = DeviceUtil.getVersionCode(context);
            previewProjectDatabase.isEditorClipUI = true;
        }

        draft.previewProjectDatabase = previewProjectDatabase;
        // The id is one more than the largest id in the table at this moment.
        draft.draftId = draftDao.maxId() + 1;
        boolean saveResult = saveDraft(draft);
        // On a failed file write the entity is dropped so the next call starts fresh, and no row
        // is inserted.
        if (!saveResult) {
            draft = null;
            // Only spotlight saves report the failure, by posting a message with code 2 to the
            // application's handler.
            if (isSpotLight) {
                // 通过应用的 Handler 发送保存失败消息
                VideoEditorApplication application = (VideoEditorApplication) context.getApplicationContext();
                Message message = new Message();
                message.what = 2;
                application.handler.sendMessage(message);
            }
            return saveResult;
        }

        // A failed insert is retried once after upgrading the draft tables from version 0 to 21;
        // if that also fails the error is only printed and the method still returns true, since
        // the file was saved.
        try {
            draftDao.insertDraft(draft);
        } catch (Exception e) {
            try {
                // 升级数据库表后重新插入
                VideoShowDbHelper helper = new VideoShowDbHelper(VideoEditorApplication.getInstance());
                helper.upgradeTables(helper.openDatabase(), 0, 21);
                draftDao.insertDraft(draft);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
        return saveResult;
    }

    /**
     * draft sanitize.
     *
     * @param draft DraftBoxEntity
     * @return DraftBoxEntity
     */
    public DraftBoxEntity sanitizeDraft(DraftBoxEntity draft) {
        // The flag is reset first so it reflects only this call; a null draft or a draft without a
        // project is returned as is.
        hasInvalidClip = false;
        if (draft != null && draft.previewProjectDatabase != null) {
            MediaDatabase project = draft.previewProjectDatabase;

            ArrayList<MediaClip> clips = project.getClipArray();
            ArrayList<MediaClip> keepedClips = new ArrayList<>();
            // An empty or missing clip list returns null before anything in the project is
            // changed.
            if (clips == null || clips.size() <= 0) return null;
            // Counts the kept non-append clips and gives each its new position; append clips are
            // kept without checks and without a new index.
            int index = 0;

            // A theme with id above 1 whose config.json is missing is reset and removed from the
            // project.
            if (project.getFxThemeU3DEntity() != null
                    && project.getFxThemeU3DEntity().fxThemeId > 1) {
                String u3dConfig = project.getFxThemeU3DEntity().u3dThemePath + "config.json";
                if (!FileUtils.fileExists(u3dConfig)) {
                    project.initThemeU3D(null, true, false, false);
                    project.setThemeU3dEntity(null);
                }
            }

            for (int i = 0; i < clips.size(); i++) {
                MediaClip clip = clips.get(i);
                if (!clip.isAppendClip) {
                    // A clip with no path is dropped and marks the draft as having invalid clips.
                    if (clip.path != null) {
                        File file = new File(clip.path);
                        if (!file.exists()) {
                            hasInvalidClip = true;
                            continue;
                        }
                        // A recorded size of 0 skips the size check; otherwise a size different
                        // from the file now on disk drops the clip after its cached thumbnail is
                        // deleted.
                        if (clip.mediaType == VideoEditData.VIDEO_TYPE && clip.fileSize > 0) {
                            // 视频素材已被修改 删除其缓存缩略图
                            if (clip.fileSize != file.length()) {
                                hasInvalidClip = true;
                                String filePath = clip.path;
                                ImageLoader imageCache = ImageLoader.instance;
                                try {
                                    Logger.logInfo(null, "Optimize imgcache delCacheBitmap filePath:" + filePath);
                                    int width = VideoEditorApplication.screenWidth;
                                    int maxWidth = ImageLoader.thumbWidth;
                                    if (width > maxWidth) {
                                        width = maxWidth;
                                    }
                                    // The thumbnail size is a quarter of the screen width capped
                                    // at ImageLoader.thumbWidth. For example, width 1080 with a cap
                                    // of 480 gives 120, so a video's file is "<cache path without
                                    // extension>_120_120_0.<extension>.jpg".
                                    int size = width / 4;
                                    // Guards against a width below 4, which would give a size of
                                    // 0.
                                    if (size != 0) {
                                        String cacheImgPath = FileManager.getImageCachePath(filePath);
                                        Logger.logInfo(null, "Optimize imgcache delCacheBitmap selectCacheImgPath:" + cacheImgPath);
                                        String thumbnailImgPath;
                                        // Videos and images use different thumbnail names: videos
                                        // add a _0 suffix and .jpg after the cache file's
                                        // extension, images keep their extension.
                                        if (MediaLoader.isVideoFile(filePath)) {
                                            thumbnailImgPath = FileUtils.removeExtension(cacheImgPath) + "_" + size + "_" + size
                                                    + "_0." + FileUtils.getExtension(cacheImgPath) + ".jpg";
                                        } else {
                                            thumbnailImgPath = FileUtils.removeExtension(cacheImgPath) + "_" + size + "_" + size
                                                    + "." + FileUtils.getExtension(cacheImgPath);
                                        }
                                        Logger.logInfo(null, "Optimize imgcache delCacheBitmap thumbnailImgPath:" + thumbnailImgPath);
                                        if (FileUtils.fileExists(thumbnailImgPath)) {
                                            FileUtils.deleteFile(thumbnailImgPath);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The clip is dropped even when deleting the thumbnail failed.
                                continue;
                            }
                        }
                        // Example: with clips [missing, ok, ok] the two kept clips get indexes 0
                        // and 1.
                        clip.index = index++;//截取没有问题的clip
                    } else {
                        hasInvalidClip = true;
                        continue;
                    }
                }
                keepedClips.add(clip);
            }

            // Sound, voice, text and sticker lists are replaced by filtered copies even when the
            // method later returns null, so the project object is changed either way.
            if (project.getSoundList() != null && project.getSoundList().size() > 0) {
                ArrayList<SoundEntity> list = new ArrayList<>();
                for (SoundEntity sound : project.getSoundList()) {
                    if (FileUtils.fileExists(sound.path)) {
                        list.add(sound);
                    }
                }
                project.setSoundList(list);
            }

            if (project.getVoiceList() != null && project.getVoiceList().size() > 0) {
                ArrayList<SoundEntity> list = new ArrayList<>();
                for (SoundEntity sound : project.getVoiceList()) {
                    if (FileUtils.fileExists(sound.path)) {
                        list.add(sound);
                    }
                }
                project.setVoiceList(list);
            }

            if (project.getTextList() != null && project.getTextList().size() > 0) {
                ArrayList<TextEntity> list = new ArrayList<>();
                for (TextEntity textDraft : project.getTextList()) {
                    // Only text with effect mode 1 depends on files; it is dropped unless both its
                    // effect package config.json and its style file under the subtitle style
                    // directory exist, and other text is always kept.
                    if (textDraft.effectMode == 1) {
                        if (!FileUtils.fileExists(textDraft.subtitleU3dPath + "config.json")
                                || !FileUtils.fileExists(FileManager.getSubtitleStyleDir() + textDraft.subtitleTextPath)) continue;//特效包或样式不存在
                    }
                    list.add(textDraft);
                }
                project.setTextList(list);
            }
            if (project.getStickerList() != null && project.getStickerList().size() > 0) {
                ArrayList<FxStickerEntity> list = new ArrayList<>();
                for (FxStickerEntity sticker : project.getStickerList()) {
                    // A sticker is kept if it has a resource id, a non-empty path, or a path that
                    // exists.
                    if (sticker.resId != 0 || !TextUtils.isEmpty(sticker.path) || FileUtils.fileExists(sticker.path)) {
                        list.add(sticker);
                    }
                }
                project.setStickerList(list);
            }
            if (project.getDrawStickerList() != null && project.getDrawStickerList().size() > 0) {
                ArrayList<FxStickerEntity> list = new ArrayList<>();
                for (FxStickerEntity sticker : project.getDrawStickerList()) {
                    // Drawn stickers are kept only when their file exists.
                    if (FileUtils.fileExists(sticker.path)) {
                        list.add(sticker);
                    }
                }
                project.setDrawStickerList(list);
            }

            // No usable main clip: returns null and clears the flag, leaving the clip array
            // unreplaced.
            if (index == 0) {
                hasInvalidClip = false;
                return null;
            }

            // The clip array is replaced only here, after all filtering, and the kept clips stay
            // in their original order.
            project.setClipArray(keepedClips);
        }
        return draft;
    }


    /**
     * 根据确定实体对象 删除草稿箱
     *
     * @param entity 草稿箱所需删除的实体
     * @return 是否删除成功 默认删除失败
     */
    public boolean deleteDraft(DraftBoxEntity entity) {
        // The row is removed first and the result reports only whether the .xprj file was deleted,
        // so false can still mean the row is gone; any exception also gives false.
        boolean result = false;
        if (entity == null) return result;
        try {
            draftDao.deleteById(entity.draftId);
            result = FileUtils.deleteFile(entity.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据文件全路径名加载保存在本地的草稿箱数据实体对象
     *
     * @param filePath 文件全路径
     * @return 草稿箱实体对象
     */
    public DraftBoxEntity loadDraft(String filePath) {
        // Reads the .xprj file, or the .tmp copy that saveDraft leaves after a failed write, and
        // parses the JSON back into an entity; returns null when neither yields one.
        if (filePath == null) return null;
        boolean isFirstfile = true;

        File saveFile = new File(filePath);
        String path = filePath;
        // Goes to the .tmp copy at once when the main file does not exist, since a missing file
        // reports length 0.
        if (!saveFile.exists() && saveFile.length() <= 0) {//可能为副本数据文件
            isFirstfile = false;
            path = filePath + ".tmp";
            if (!app.util3.FileUtils.fileExists(path)) {//无副本 草稿箱读取错误
                return null;
            }
        }

        DraftBoxEntity draft = null;
        try {
            long currentTime = System.currentTimeMillis();
            // The stream format must match saveDraft, which writes the JSON bytes through an
            // ObjectOutputStream; read or parse errors are printed and leave draft null.
            FileInputStream is = new FileInputStream(path); //读取文件
            ObjectInputStream ois = new ObjectInputStream(is); //读取对象
            String jsyonResult = FileTextUtils.readStream(ois);
            Type type = new TypeToken<DraftBoxEntity>() {
            }.getType();
            draft = gson.fromJson(jsyonResult, type);
            ois.close(); //关闭对象流
            is.close(); //关闭文件流
            Logger.logDebug("DraftBoxEntity", path);
            Logger.logDebug("DraftBoxEntity",
                    "getDraftBoxDataFullPathJson: "
                            + (System.currentTimeMillis() - currentTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A main file that exists but fails to read or parse is retried from its .tmp copy; when
        // the .tmp was already the first choice, no second attempt is made.
        if (draft == null && isFirstfile) {
            path = filePath + ".tmp";
            if (!app.util3.FileUtils.fileExists(path)) {//无副本 草稿箱读取错误
                return null;
            }


            try {
                long currentTime = System.currentTimeMillis();
                FileInputStream is = new FileInputStream(path); //读取文件
                ObjectInputStream ois = new ObjectInputStream(is); //读取对象
                String jsyonResult = FileTextUtils.readStream(ois);
                Type type = new TypeToken<DraftBoxEntity>() {
                }.getType();
                draft = gson.fromJson(jsyonResult, type);
                ois.close(); //关闭对象流
                is.close(); //关闭文件流

                Logger.logDebug("DraftBoxEntity", path);
                Logger.logDebug("DraftBoxEntity",
                        "getDraftBoxDataFullPathJson: "
                                + (System.currentTimeMillis() - currentTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return draft;
    }

    /**
     * 获取制定的本地缓存文件夹
     *
     * @return 草稿箱文件夹路径
     */
    public String getDraftDir() {
        // From Android Q on, the directory sits under FileManager's working dir, before that under
        // a hidden folder in external storage, giving <root>workspace/DraftBoxPrj/ with a trailing
        // separator.
        if (draftDir == null) {

            String appRootDir = FileManager.basePath;

            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.Q) {
                appRootDir = FileManager.getWorkingDir();
            } else {
                appRootDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + FileManager.hiddenFolderDir;
            }

            draftDir = appRootDir + "workspace" + File.separator + "DraftBoxPrj" + File.separator;
        }
        // Directories are created on every call, not just the first, so a folder removed later is
        // made again.
        FileUtils.makeDirs(draftDir);
        return draftDir;
    }

    /**
     * 获得当前草稿箱的数据实体
     *
     * @return 草稿箱的数据实体
     */
    public DraftBoxEntity getDraft() {
        return draft;
    }

    /**
     * get draft name.
     *
     * @param currentTime long
     * @return String
     */
    public String createDraftName(long currentTime) {
        // This name also forms the draft's file name in createDraft.
        return "AutoDraft_" + TimeUtil.formatTime(currentTime, false);
    }

    public int getDraftCount() {
        // Returns 0 when the count query throws.
        int count = 0;
        try {
            count = draftDao.count3();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Loads a draft and drops clips and audio whose files are missing; unlike sanitizeDraft,
     * append clips are checked too, no sizes are compared, and text and stickers are left as they
     * are.
     */
    public DraftBoxEntity loadAndRepairDraft(String filePath) {
        DraftBoxEntity draft = loadDraft(filePath);
        if (draft == null) return null;

        MediaDatabase project = draft.previewProjectDatabase;

        if (project != null) {
            ArrayList<MediaClip> clips = project.getClipArray();
            ArrayList<MediaClip> keepedClips = new ArrayList<>();
            if (clips == null || clips.size() <= 0) return null;
            for (int i = 0; i < clips.size(); i++) {
                MediaClip clip = clips.get(i);
                // A kept non-append clip gets its original position as index, not a compacted one:
                // with clips [missing, ok] the kept clip gets index 1.
                if (FileUtils.fileExists(clip.path)) {
                    if (!clip.isAppendClip) {
                        clip.index = i;//截取没有问题的clip
                    }

                    keepedClips.add(clip);
                }
            }

            //sound filter
            if (project.getSoundList() != null) {
                ArrayList<SoundEntity> list = new ArrayList<>();
                for (SoundEntity sound : project.getSoundList()) {
                    if (FileUtils.fileExists(sound.path)) {
                        list.add(sound);
                    }
                }
                project.setSoundList(list);
            }

            //voice filter
            if (project.getVoiceList() != null) {
                ArrayList<SoundEntity> list = new ArrayList<>();
                for (SoundEntity sound : project.getVoiceList()) {
                    if (FileUtils.fileExists(sound.path)) {
                        list.add(sound);
                    }
                }
                project.setVoiceList(list);
            }

            // With no clips left the draft file is deleted from disk and null is returned; no
            // database row is removed here.
            if (keepedClips.size() == 0) {
                FileUtils.deleteFile(filePath);
                return null;
            }

            project.setClipArray(keepedClips);
        }

        // The thumbnail becomes the first kept clip, which may be an append clip.
        draft.showPicPath = project.getClipArray().get(0).path;
        return draft;
    }

    public List<DraftBoxEntity> getDraftList(int curpage, int number) {
        // Paging is done by ProjectStore; page number and page size are passed as given.
        return draftDao.queryPage(curpage, number);
    }

    /**
     * 视频编辑界面-更新草稿箱数据
     */
    public boolean updateDraft(MediaDatabase previewProjectDatabase) {
        // Returns false without saving when there is no project or the application has a pending
        // task.
        boolean result = false;
        if (previewProjectDatabase == null
                || VideoEditorApplication.getInstance().pendingTask != null) {
            return result;
        }
        try {
            // Without a current draft this creates one, which inserts a row; an existing draft
            // instead gets its row updated.
            if (draft == null) {
                result = createDraft(previewProjectDatabase, false);
            } else {
                // Same thumbnail rule as createDraft: the second clip when the first is an append
                // clip.
                if (previewProjectDatabase.getClipArray().get(0).isAppendClip) {
                    draft.showPicPath = previewProjectDatabase.getClipArray().get(1).path;
                } else {
                    draft.showPicPath = previewProjectDatabase.getClipArray().get(0).path;
                }
                draft.drafDuration = previewProjectDatabase.getTotalDuration();
                draft.showTime = System.currentTimeMillis();
                draft.previewProjectDatabase = previewProjectDatabase;
                draft.versionCode = DeviceUtil.getVersionCode(context);
                // The database row is updated only when the file write succeeded.
                if (saveDraft(draft)) {
                    draftDao.updateDraft(draft);
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from an empty clip array, gives false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存草稿数据导出文件
     *
     * @param draft DraftBoxEntity
     * @return boolean
     */
    public final boolean saveDraft(DraftBoxEntity draft) {
        // Backs up the current file to .tmp, overwrites the file with the entity's JSON, restores
        // the backup on failure and removes it on success.
        if (draft == null) return false;

        String bakDraftPath = draft.filePath + ".tmp";

        boolean saveTmpBackUp = false;
        try {
            // saveTmpBackUp stays false when the copy fails, and then a failed write is not rolled
            // back.
            saveTmpBackUp = FileUtils.copyFile(draft.filePath, bakDraftPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            long currentTime = System.currentTimeMillis();
            FileOutputStream fos = new FileOutputStream(draft.filePath, false); //创建写入文件的输出流
            ObjectOutputStream oos = new ObjectOutputStream(fos); //创建对象流
            // The whole entity, nested project included, is written as UTF-8 JSON inside the
            // object stream that loadDraft reads back.
            oos.write(gson.toJson(draft).getBytes("UTF-8"));
            fos.flush();
            oos.close(); //关闭流
            fos.close();
            Logger.logDebug("DraftBoxEntity",
                    "saveDraftBoxDataFullPathJson: "
                            + (System.currentTimeMillis() - currentTime));
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write copies the backup back over the partly written file; the .tmp stays,
            // so loadDraft can still fall back to it.
            if (saveTmpBackUp) {
                try {
                    FileUtils.copyFile(bakDraftPath, draft.filePath);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }

        // The backup is removed only after a successful write.
        if (saveTmpBackUp) {
            try {
                File tmpfile = new File(bakDraftPath);
                if (tmpfile.exists()) {
                    tmpfile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return true;

    }
}
