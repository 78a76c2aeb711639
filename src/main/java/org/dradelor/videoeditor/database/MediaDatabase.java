/*
 * Holds one editing project: the clip list, the music, voice and effect sounds laid over it, and
 * the texts, stickers and theme on top. Files come in through the addClip overloads, which refuse
 * missing, unknown, over-limit or over-size input, read the file's metadata in createClip and
 * place the clip before the add-button placeholder through insertBeforePlaceholder. Methods that
 * add or remove clips renumber them with updateIndex, and durations and start times are sums of
 * clip play lengths. Applying a theme first rebuilds the appended title clips and then marks
 * filters and transitions on the clips. Text, effect and sticker counters only grow, so ids and
 * sort values stay unique for the object's life.
 */
package org.dradelor.videoeditor.database;

import android.graphics.BitmapFactory;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.MediaClip2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.fx.FxConfig;
import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.SoundEntity2;

/**
 * The project being edited: its clips and everything laid over them (music, voices, texts,
 * stickers, effects, theme). Times are in milliseconds unless a field says otherwise. A project is
 * passed between screens as a Serializable extra and stored in drafts, so everything it holds must
 * be Serializable.
 */
public class MediaDatabase implements Serializable {
    /**
     * Serialized drafts carry this value, so changing it makes Java serialization reject projects
     * saved before the change.
     */
    private static final long serialVersionUID = 1L;

    /** Most clips one project takes, and most video clips among them. */
    public static final int MAX_CLIP_NUM = 100;
    /**
     * Both limits are checked only when addClip runs with checkLimit; addClip(path, position,
     * mediaType) checks MAX_CLIP_NUM but not this one.
     */
    public static final int MAX_VIDEO_CLIP_NUM = 50;
    /** Shortest span a new item needs on the timeline. */
    public static final int MIN_SPACE_MSEC = 500;

    /** The clip array may hold at most one add-button placeholder, always last. */
    private ArrayList<MediaClip> clipArray = new ArrayList<MediaClip>();
    /**
     * Music tracks, including camera sounds flagged isCamera, which addCameraClipAudio rebuilds
     * and hasFreeSpan ignores.
     */
    private ArrayList<SoundEntity> soundList = new ArrayList<SoundEntity>();
    /**
     * Recorded voices, checked for room by requestAudioSpace.
     */
    private ArrayList<SoundEntity> voiceList = new ArrayList<SoundEntity>();
    private ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
    /**
     * Each sticker list numbers its own ids in addStickerTo, but all four share stickerSort;
     * getStickerList(int) picks a list by effect type.
     */
    private ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();
    private ArrayList<FxStickerEntity> gifStickerList = new ArrayList<FxStickerEntity>();
    private ArrayList<FxStickerEntity> drawStickerList = new ArrayList<FxStickerEntity>();
    private ArrayList<FxStickerEntity> waterMarkStickerList = new ArrayList<FxStickerEntity>();
    /**
     * Effects, each with its own sounds in u3dFxSoundArr; findFxCell reads startTime and endTime
     * in seconds, requestFxU3DSpace reads gVideoStartTime and gVideoEndTime in milliseconds.
     */
    private ArrayList<SoundEntity2> fxU3DEntityList = new ArrayList<SoundEntity2>();
    private FxThemeU3DEntity fxThemeU3DEntity;
    /**
     * Not checked when set or moved when clips are deleted, so getCurrentClip can return null or a
     * different clip after the array changes.
     */
    private int currentClipIndex = 0;
    /**
     * Grows by one on every sticker add or raise, so the sticker touched last holds the highest
     * sort.
     */
    private int stickerSort = 0;
    private int trCurrentValues = 0;
    private int fxCurrentValues = 0;
    private int mFilterMode = 0;

    public String outputFilePath;
    public String tempDir;
    public String load_type;

    public FxTitleEntity titleEntity;
    public String themeTitle;
    public String themeTail;

    /** -1 follows the clips, 0 landscape, 1 square, 2 portrait. */
    public int videoMode = -1;
    public boolean squareModeEnabled;
    public int background_color;
    public float f_music = 1.0f;
    public boolean isVideosMute;
    public boolean isVideosMuteExceptSoundArea;
    public boolean isVideosMuteAdjustVolume;
    public boolean isCameraAudio;
    public int durationBatchType;
    public boolean isUpDurtion;
    public int transPosition;

    /**
     * Last text id handed out; addText increments before use, so the first text gets id 1, and
     * deleting a text never frees its id.
     */
    public int textCount;
    /**
     * Next sort value for texts; findTextByTime prefers the highest.
     */
    public int textSort;
    public int fxCount;
    /**
     * Next sort value for effects, used by updateFxSort.
     */
    public int fxSort;

    public boolean hasMosaic;
    public float[] matrix_value_mosaic;
    public float mosaicCurrentWidth;
    public float mosaicCurrentHeight;
    public float mosaicTopleftX;
    public float mosaicTopleftY;

    public boolean isSWEncodeMode;
    public boolean isSWDecodeMode;
    public boolean isExecution;
    /** Videos still being prepared (reversed, transcoded) before the editor can open; 0 when none. */
    public int isPrcVideoRel;
    public boolean isEditorClip;
    public boolean isEditorClipUI;
    public boolean isEditorModeEasy;

    /** Draft state: whether the project came from a draft and which draft format it was saved in. */
    public boolean isDraft;
    public boolean isComplete = true;
    public boolean isDraftNewOpgl = true;
    public boolean isDraftMultEditor = true;
    public int isDraftExportSuccessful;

    /**
     * The clip array starts empty and without a placeholder; onAddMediaClip adds one.
     */
    public MediaDatabase(String outputFilePath, String tempDir) {
        this.outputFilePath = outputFilePath;
        this.tempDir = tempDir;
    }

    // ---- clips ----

    public ArrayList<MediaClip> getClipArray() {
        // Returns the live list, so changes made through it skip updateIndex and the caller must
        // renumber.
        return clipArray;
    }

    public void setClipArray(ArrayList<MediaClip> clipArray) {
        // Adopts the caller's list rather than copying it, then renumbers it so each clip's index
        // matches its slot.
        this.clipArray = clipArray;
        updateIndex();
    }

    public MediaClip getClip(int index) {
        // Out-of-range or stale indexes give null instead of an IndexOutOfBoundsException.
        if (clipArray == null || index < 0 || index >= clipArray.size()) {
            return null;
        }
        return clipArray.get(index);
    }

    public MediaClip getCurrentClip() {
        return getClip(currentClipIndex);
    }

    public void setCurrentClip(int index) {
        currentClipIndex = index;
    }

    /** Numbers the clips by their place in the array. */
    public void updateIndex() {
        // Null entries keep their slot, so the clips after them still get their array position,
        // not a count of non-null clips.
        if (clipArray == null) {
            return;
        }
        for (int i = 0; i < clipArray.size(); i++) {
            MediaClip clip = clipArray.get(i);
            if (clip != null) {
                clip.index = i;
            }
        }
    }

    /** Clips of the given kind: "image", "video", or "image/video" for all. */
    public int getClipsSize(String type) {
        if (clipArray == null) {
            return 0;
        }
        if ("image".equals(type) || "video".equals(type)) {
            int wanted = "image".equals(type) ? VideoEditData.IMAGE_TYPE : VideoEditData.VIDEO_TYPE;
            int count = 0;
            for (MediaClip clip : clipArray) {
                if (clip != null && clip.addMadiaClip != 1 && clip.mediaType == wanted) {
                    count++;
                }
            }
            return count;
        }
        return clipArray.size();
    }

    public void deleteClip(int index) {
        // An index out of range is ignored; currentClipIndex is not adjusted.
        if (clipArray != null && index >= 0 && index < clipArray.size()) {
            clipArray.remove(index);
            updateIndex();
        }
    }

    public void resetClip(int index, MediaClip clip) {
        // Only one slot changes, so the clip's index is set directly instead of renumbering the
        // whole array; clip must not be null, or setting its index throws.
        if (clipArray != null && index >= 0 && index < clipArray.size()) {
            clipArray.set(index, clip);
            clip.index = index;
        }
    }

    /** Puts the add-button placeholder at the end of the clip array when it is not there. */
    public void onAddMediaClip() {
        if (clipArray == null) {
            clipArray = new ArrayList<MediaClip>();
        }
        // Walking backwards lets removal go on without skipping the entry that slides into the
        // removed slot; every placeholder anywhere is dropped before one is appended.
        for (int i = clipArray.size() - 1; i >= 0; i--) {
            if (clipArray.get(i) != null && clipArray.get(i).addMadiaClip == 1) {
                clipArray.remove(i);
            }
        }
        // The placeholder has no path and is told apart only by addMadiaClip being 1.
        MediaClip addClip = new MediaClip(null, null);
        addClip.addMadiaClip = 1;
        clipArray.add(addClip);
        updateIndex();
    }

    /**
     * Reads a file into a clip without adding it: its kind, size, rotation and length. Returns null
     * when the file is missing, a video that cannot be read, or of no kind the editor takes.
     */
    public MediaClip createClip(String path) {
        // A video Tools cannot read is caught and gives null as well.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        int kind = mediaKind(path);
        if (kind < 0) {
            return null;
        }
        MediaClip clip = new MediaClip(path, null);
        clip.fileSize = new File(path).length();
        if (kind == VideoEditData.VIDEO_TYPE) {
            clip.mediaType = VideoEditData.VIDEO_TYPE;
            try {
                // The array is read as width, height, rotation, duration; any exception while
                // reading it, a short array included, makes the file count as unreadable.
                int[] info = Tools.getVideoInfo(path);
                clip.video_w = info[0];
                clip.video_h = info[1];
                clip.video_w_real = info[0];
                clip.video_h_real = info[1];
                clip.video_rotate = info[2];
                clip.duration = info[3];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // A new video clip plays its whole length until trimmed.
            clip.startTime = 0;
            clip.endTime = clip.duration;
        } else {
            clip.mediaType = VideoEditData.IMAGE_TYPE;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            clip.video_w = options.outWidth;
            clip.video_h = options.outHeight;
            clip.video_w_real = options.outWidth;
            clip.video_h_real = options.outHeight;
            // The default image length is multiplied by 1000 to turn seconds into milliseconds and
            // then truncated.
            clip.duration = (int) (MediaClip2.IMAGE_DEFAULT_DURATION * 1000);
        }
        return clip;
    }

    /** VideoEditData.VIDEO_TYPE, VideoEditData.IMAGE_TYPE, or -1 for a file the editor does not take. */
    private static int mediaKind(String path) {
        // Tools.getMediaType is asked first, and only a result of 0 marks a video; everything else
        // falls to the extension check.
        if (Tools.getMediaType(path) == 0) {
            return VideoEditData.VIDEO_TYPE;
        }
        // Lower-casing makes the extension check ignore case, so "A.JPG" counts as a picture.
        String lower = path.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".bmp") || lower.endsWith(".gif") || lower.endsWith(".webp")) {
            return VideoEditData.IMAGE_TYPE;
        }
        return -1;
    }

    public int addClip(String path) {
        // The short overloads all check limits; only this three-argument path keeps "image/video",
        // so no kind is refused.
        return addClip(path, "image/video", true);
    }

    public int addClip(String path, String loadType) {
        return addClip(path, loadType, true);
    }

    /** Adds a file of either kind and marks the new clip with clipType. */
    public int addClip(String path, int clipType) {
        int result = addClip(path, "image/video", true);
        // The new clip was put just before the placeholder, so lastRealClip finds it; on any
        // refusal clipType is left alone.
        if (result == 0) {
            MediaClip clip = lastRealClip();
            if (clip != null) {
                clip.clipType = clipType;
            }
        }
        return result;
    }

    public int addClip(String path, String loadType, boolean checkLimit) {
        return addClip(path, loadType, checkLimit, null);
    }

    public int addClip(String path, String loadType, boolean checkLimit, int[] videoInfo) {
        // Kind checking is always on here, and the clip is given mediaStoreId 0.
        return addClip(null, path, 0, loadType, checkLimit, true, videoInfo);
    }

    /**
     * Adds a file as a clip before the add-button placeholder. Result: 0 added, 1 video too big,
     * 2 no file, 3 unknown kind of file, 4 too many clips, 5 too many video clips, 6 the file is not
     * of the kind loadType asks for ("image", "video", or "image/video" for both), 7 a 4K video that
     * needs the paid version. videoInfo, when given, holds width, height and rotation and spares
     * reading them from the file. mediaUri stands for the file when path is null.
     */
    public int addClip(String mediaUri, String path, int mediaStoreId, String loadType, boolean checkLimit,
            boolean checkKind, int[] videoInfo) {
        if (path == null) {
            // A null path falls back to mediaUri, which is then tested as a file path.
            path = mediaUri;
        }
        if (path == null || !new File(path).exists()) {
            return 2;
        }
        int kind = mediaKind(path);
        if (kind < 0) {
            return 3;
        }
        // A null loadType or "image/video" skips the kind check, so both kinds pass.
        if (checkKind && loadType != null) {
            if ("image".equals(loadType) && kind != VideoEditData.IMAGE_TYPE) {
                return 6;
            }
            if ("video".equals(loadType) && kind != VideoEditData.VIDEO_TYPE) {
                return 6;
            }
        }
        if (checkLimit) {
            // The counts exclude the placeholder; with 50 videos already, another video gives 5
            // while pictures are still taken until 100 clips in all.
            if (getClipsSize("image") + getClipsSize("video") >= MAX_CLIP_NUM) {
                return 4;
            }
            if (kind == VideoEditData.VIDEO_TYPE && getClipsSize("video") >= MAX_VIDEO_CLIP_NUM) {
                return 5;
            }
        }
        // The file was judged a video by kind but may still fail to read, which reports 3 like an
        // unknown kind.
        MediaClip clip = createClip(path);
        if (clip == null) {
            return 3;
        }
        // Only the real size and rotation are replaced; video_w and video_h keep what createClip
        // read.
        if (videoInfo != null && videoInfo.length >= 3 && kind == VideoEditData.VIDEO_TYPE) {
            clip.video_w_real = videoInfo[0];
            clip.video_h_real = videoInfo[1];
            clip.video_rotate = videoInfo[2];
        }
        if (kind == VideoEditData.VIDEO_TYPE) {
            // Comparing short side with maxWidthK and long side with maxHeightL makes the limits
            // ignore orientation: 3840x2160 and 2160x3840 give the same sides, and if within the
            // limits, a short side of 2160 asks for the paid version and returns 7.
            int shortSide = Math.min(clip.video_w_real, clip.video_h_real);
            int longSide = Math.max(clip.video_w_real, clip.video_h_real);
            if (shortSide > FxConfig.maxWidthK || longSide > FxConfig.maxHeightL) {
                return 1;
            }
            if (shortSide >= 2160 && !VideoEditorApplication.isVip()) {
                return 7;
            }
        }
        clip.mediaStoreId = mediaStoreId;
        // Position -1 means right before the placeholder, or at the end when there is none.
        insertBeforePlaceholder(clip, -1);
        return 0;
    }

    /** Adds a file at the given place, as a clip of the given kind (VideoEditData type). */
    public int addClip(String path, int position, int mediaType) {
        // Unlike the main overload this one checks neither kind, video count nor resolution, and
        // the caller's mediaType replaces the kind read from the file.
        if (path == null || !new File(path).exists()) {
            return 2;
        }
        if (getClipsSize("image") + getClipsSize("video") >= MAX_CLIP_NUM) {
            return 4;
        }
        MediaClip clip = createClip(path);
        if (clip == null) {
            return 3;
        }
        clip.mediaType = mediaType;
        insertBeforePlaceholder(clip, position);
        return 0;
    }

    public void addClip(MediaClip clip) {
        // No checks at all: any clip, null included, goes before the placeholder.
        insertBeforePlaceholder(clip, -1);
    }

    /** Adds the file at path as a clip and returns it, or null when it is refused. */
    public MediaClip addClipEntity(String path) {
        // Uses the checking overload and, on success, the clip it just put before the placeholder.
        if (addClip(path, "image/video", true) != 0) {
            return null;
        }
        return lastRealClip();
    }

    private MediaClip lastRealClip() {
        // Steps over a trailing placeholder only; gives null when the array is empty or holds just
        // the placeholder.
        int last = clipArray.size() - 1;
        if (last >= 0 && clipArray.get(last).addMadiaClip == 1) {
            last--;
        }
        return last >= 0 ? clipArray.get(last) : null;
    }

    private void insertBeforePlaceholder(MediaClip clip, int position) {
        if (clipArray == null) {
            clipArray = new ArrayList<MediaClip>();
        }
        // The insert point is capped at the placeholder: for [A, B, +], -1 or 5 put C at 2 to give
        // [A, B, C, +], and 0 puts it first.
        int end = clipArray.size();
        if (end > 0 && clipArray.get(end - 1) != null && clipArray.get(end - 1).addMadiaClip == 1) {
            end--;
        }
        if (position < 0 || position > end) {
            position = end;
        }
        clipArray.add(position, clip);
        updateIndex();
    }

    public boolean hasVideo() {
        return getClipsSize("video") > 0;
    }

    /** Whether anything besides the clips' own sound plays: music, voice or effect sound. */
    public boolean hasAudio() {
        // The clips' own sound is not counted; effect sounds come from a fresh list each call, so
        // that part is never null.
        return (soundList != null && soundList.size() > 0) || (voiceList != null && voiceList.size() > 0)
                || getFxSoundEntityList().size() > 0;
    }

    /** Whether every picture clip given a cache picture path has its cache picture written. */
    public boolean isCachePictrueFinished() {
        // Picture clips without a cache path count as done, and a null array means nothing is
        // pending.
        if (clipArray == null) {
            return true;
        }
        for (MediaClip clip : clipArray) {
            if (clip != null && clip.addMadiaClip != 1 && clip.mediaType == VideoEditData.IMAGE_TYPE
                    && clip.cacheImagePath != null && !new File(clip.cacheImagePath).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Whether any video clip is 1080p or larger. */
    public boolean isClip1080PExist() {
        if (clipArray == null) {
            return false;
        }
        for (MediaClip clip : clipArray) {
            // The short side is compared, so 1920x1080 and 1080x1920 both count as 1080p.
            if (clip != null && clip.addMadiaClip != 1 && clip.mediaType == VideoEditData.VIDEO_TYPE
                    && Math.min(clip.video_w_real, clip.video_h_real) >= 1080) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shape of the project's clips and their sizes: {Integer type, ArrayList of MediaClipBean,
     * Boolean 1080p}. Type 0 all landscape, 1 mixed, 2 all portrait, 3 all square.
     */
    public Object[] getClipType() {
        // Each non-placeholder clip becomes one bean with its real size and an orientation of 0
        // landscape, 1 portrait, 2 square.
        ArrayList<MediaClipBean> beans = new ArrayList<MediaClipBean>();
        int landscape = 0;
        int portrait = 0;
        int square = 0;
        if (clipArray != null) {
            for (MediaClip clip : clipArray) {
                if (clip == null || clip.addMadiaClip == 1) {
                    continue;
                }
                MediaClipBean bean = new MediaClipBean();
                bean.width = clip.getWidthReal();
                bean.height = clip.getHeightReal();
                if (bean.width > bean.height) {
                    bean.orientationType = 0;
                    landscape++;
                } else if (bean.width < bean.height) {
                    bean.orientationType = 1;
                    portrait++;
                } else {
                    bean.orientationType = 2;
                    square++;
                }
                beans.add(bean);
            }
        }
        int type;
        // Two landscape and one portrait clip give 1, square clips alone give 3, and no clips at
        // all fall through to 0.
        if (portrait > 0 && landscape == 0 && square == 0) {
            type = 2;
        } else if (square > 0 && landscape == 0 && portrait == 0) {
            type = 3;
        } else if (portrait > 0 || square > 0) {
            type = 1;
        } else {
            type = 0;
        }
        return new Object[]{Integer.valueOf(type), beans, Boolean.valueOf(isClip1080PExist())};
    }

    /** Forgets the zoom and crop of every clip. */
    public void clearClipZoomValue() {
        // The placeholder is reset along with the real clips.
        if (clipArray == null) {
            return;
        }
        for (MediaClip clip : clipArray) {
            if (clip == null) {
                continue;
            }
            clip.isZoomClip = false;
            clip.lastMatrixValue = null;
            clip.topleftXLoc = 0;
            clip.topleftYLoc = 0;
            clip.adjustWidth = 0;
            clip.adjustHeight = 0;
            clip.picWidth = 0;
            clip.picHeight = 0;
        }
    }

    // ---- durations ----

    /** Length of the project: the play lengths of its clips added up. */
    public int getTotalDuration() {
        // Appended theme title clips are in the array and so add to the total; transition time is
        // not taken off here.
        int total = 0;
        if (clipArray != null) {
            for (MediaClip clip : clipArray) {
                if (clip != null && clip.addMadiaClip != 1) {
                    total += clip.getClipDuration();
                }
            }
        }
        return total;
    }

    /** Time of all transitions between clips. */
    public int getTotalTransDuration() {
        int total = 0;
        if (clipArray != null) {
            // Starting at 1 leaves out any transition set on the first clip; a transition counts
            // only with transId above 0, its seconds turned to milliseconds, so 0.5 adds 500.
            for (int i = 1; i < clipArray.size(); i++) {
                MediaClip clip = clipArray.get(i);
                if (clip != null && clip.addMadiaClip != 1 && clip.fxTransEntityNew != null
                        && clip.fxTransEntityNew.transId > 0) {
                    total += (int) (clip.fxTransEntityNew.duration * 1000);
                }
            }
        }
        return total;
    }

    /** Where the clip at index starts on the project's timeline. */
    public int getClipStartTime(int index) {
        // Adds the play lengths of the clips before index, without transition overlap; an index
        // past the end gives the whole length.
        int start = 0;
        if (clipArray != null) {
            for (int i = 0; i < index && i < clipArray.size(); i++) {
                MediaClip clip = clipArray.get(i);
                if (clip != null && clip.addMadiaClip != 1) {
                    start += clip.getClipDuration();
                }
            }
        }
        return start;
    }

    // ---- theme and filters ----

    public FxThemeU3DEntity getFxThemeU3DEntity() {
        return fxThemeU3DEntity;
    }

    public void setThemeU3dEntity(FxThemeU3DEntity entity) {
        fxThemeU3DEntity = entity;
    }

    /**
     * Applies a theme to the clips, or takes the theme off with null: the theme's filter goes to
     * every clip when setFilter is set, its transitions when setTrans is set, and with
     * imagesOnly only picture clips take them.
     */
    public void initThemeU3D(FxThemeU3DEntity entity, boolean setFilter, boolean imagesOnly, boolean setTrans) {
        // The theme is recorded even when there are no clips to apply it to.
        fxThemeU3DEntity = entity;
        if (clipArray == null) {
            return;
        }
        // Title clips are rebuilt first, so the loop below gives them the theme's filter and
        // transition too, unless imagesOnly skips them as videos.
        initThemeU3DClipTitle(entity, false);
        for (MediaClip clip : clipArray) {
            if (clip == null || clip.addMadiaClip == 1) {
                continue;
            }
            if (imagesOnly && clip.mediaType != VideoEditData.IMAGE_TYPE) {
                continue;
            }
            if (setFilter) {
                if (clip.fxFilterEntity == null) {
                    clip.fxFilterEntity = new FxFilterEntity();
                }
                if (entity != null) {
                    clip.fxFilterEntity.filterId = entity.filterId;
                    clip.fxFilterEntity.isTheme = true;
                } else if (clip.fxFilterEntity.isTheme) {
                    clip.fxFilterEntity.filterId = -1;
                    clip.fxFilterEntity.isTheme = false;
                }
            }
            if (setTrans) {
                if (clip.fxTransEntityNew == null) {
                    clip.fxTransEntityNew = new FxTransEntityNew();
                }
                // Without a theme, a transition the theme marked is swapped for a new one; with a
                // theme, the clip's transition is kept and only marked as the theme's.
                if (entity == null && clip.fxTransEntityNew.isTheme) {
                    clip.fxTransEntityNew = new FxTransEntityNew();
                } else if (entity != null) {
                    clip.fxTransEntityNew.isTheme = true;
                }
            }
        }
    }

    /**
     * Puts the theme's opening title (effect type 3) before the first clip and its closing title
     * (type 4) after the last one, as appended clips, as far as the theme's clipStartFlag and
     * clipEndFlag ask for them; appended clips of an earlier theme go first. An appended clip shows
     * its neighbour's picture for the title's duration.
     */
    public void initThemeU3DClipTitle(FxThemeU3DEntity entity, boolean titleChanged) {
        if (clipArray == null) {
            return;
        }
        // Backward removal of earlier appended clips, so repeated calls never stack titles.
        for (int i = clipArray.size() - 1; i >= 0; i--) {
            MediaClip clip = clipArray.get(i);
            if (clip != null && clip.isAppendClip) {
                clipArray.remove(i);
            }
        }
        if (entity != null && entity.u3dThemeEffectArr != null) {
            for (FxThemeU3DEffectEntity effect : entity.u3dThemeEffectArr) {
                // A type 3 effect counts only when clipStartFlag is set and a type 4 only when
                // clipEndFlag is set; any other effect is skipped.
                boolean start = effect.type == 3 && entity.clipStartFlag;
                boolean end = effect.type == 4 && entity.clipEndFlag;
                if (!start && !end) {
                    continue;
                }
                MediaClip neighbour = start ? getClip(0) : lastRealClip();
                // With no real clips, getClip(0) is the placeholder or null, and no title is made.
                if (neighbour == null || neighbour.addMadiaClip == 1) {
                    continue;
                }
                MediaClip title = new MediaClip(neighbour.path, neighbour.cacheImagePath);
                title.mediaType = neighbour.mediaType;
                title.video_w = neighbour.video_w;
                title.video_h = neighbour.video_h;
                title.video_w_real = neighbour.video_w_real;
                title.video_h_real = neighbour.video_h_real;
                title.video_rotate = neighbour.video_rotate;
                title.isAppendClip = true;
                title.u3dEffectEntityPinP = effect;
                title.duration = (int) (effect.duration * 1000);
                // A video neighbour's title starts at that clip's trim start, a picture's at 0; a
                // 2.5 second effect gives duration 2500 and endTime start plus 2500.
                title.startTime = neighbour.mediaType == VideoEditData.VIDEO_TYPE ? neighbour.startTime : 0;
                title.endTime = title.startTime + title.duration;
                if (start) {
                    clipArray.add(0, title);
                } else {
                    insertBeforePlaceholder(title, -1);
                }
            }
        }
        // Renumbers after the removals and inserts above.
        updateIndex();
    }

    /** Whether the theme offers the given frame size; a theme that lists none takes every size. */
    public boolean getIsThemeSupportSize(int size) {
        // No theme, or a theme with no size list, accepts any size; otherwise only an exact match
        // counts.
        if (fxThemeU3DEntity == null || fxThemeU3DEntity.supportSize == null) {
            return true;
        }
        for (int s : fxThemeU3DEntity.supportSize) {
            if (s == size) {
                return true;
            }
        }
        return false;
    }

    public FxTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public void setmFilterMode(int filterMode) {
        mFilterMode = filterMode;
    }

    public int getTR_CURRENT_VALUES() {
        return trCurrentValues;
    }

    public void setTR_CURRENT_VALUES(int value) {
        trCurrentValues = value;
    }

    public int getFX_CURRENT_VALUES() {
        return fxCurrentValues;
    }

    public void setFX_CURRENT_VALUES(int value) {
        fxCurrentValues = value;
    }

    // ---- music and voice ----

    public ArrayList<SoundEntity> getSoundList() {
        return soundList;
    }

    public void setSoundList(ArrayList<SoundEntity> soundList) {
        this.soundList = soundList;
    }

    public ArrayList<SoundEntity> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(ArrayList<SoundEntity> voiceList) {
        this.voiceList = voiceList;
    }

    /**
     * The list is created lazily; no overlap check is made, so requestMusicSpace is the place to
     * ask for room first.
     */
    public void addSoundEntity(SoundEntity sound) {
        if (soundList == null) {
            soundList = new ArrayList<SoundEntity>();
        }
        soundList.add(sound);
    }

    public void addVoiceEntity(SoundEntity sound) {
        if (voiceList == null) {
            voiceList = new ArrayList<SoundEntity>();
        }
        voiceList.add(sound);
    }

    /**
     * Adds a music track: the part start_time..end_time of a file duration long, played from
     * gVideoStartTime to gVideoEndTime of the project.
     */
    public void addClipAudio(String name, String path, int start_time, int end_time, int duration, boolean isLoop,
            int gVideoStartTime, int gVideoEndTime, boolean isCamera, boolean isTheme) {
        SoundEntity sound = new SoundEntity();
        sound.name = name;
        sound.path = path;
        // The local path is the same as the path given.
        sound.local_path = path;
        sound.start_time = start_time;
        sound.end_time = end_time;
        sound.duration = duration;
        sound.isLoop = isLoop;
        sound.gVideoStartTime = gVideoStartTime;
        sound.gVideoEndTime = gVideoEndTime;
        sound.isCamera = isCamera;
        sound.isTheme = isTheme;
        addSoundEntity(sound);
    }

    /**
     * Rebuilds the camera sounds: every clip that brought its own sound from the camera gets it
     * back, placed where the clip plays; other music stays.
     */
    public void addCameraClipAudio() {
        if (soundList == null) {
            soundList = new ArrayList<SoundEntity>();
        }
        // Backward removal of old camera sounds; music the user added is kept.
        for (int i = soundList.size() - 1; i >= 0; i--) {
            if (soundList.get(i).isCamera) {
                soundList.remove(i);
            }
        }
        if (clipArray == null) {
            return;
        }
        int clipStart = 0;
        // clipStart runs along the clips: with clips of 3000 and 2000 ms and a camera sound on the
        // second, that sound lies from 3000 to 5000; clips without one still move clipStart on.
        for (MediaClip clip : clipArray) {
            if (clip == null || clip.addMadiaClip == 1) {
                continue;
            }
            int length = clip.getClipDuration();
            if (clip.videoSound != null) {
                SoundEntity src = clip.videoSound;
                SoundEntity sound = SoundEntity.createSoundEntity(src.name, src.path, src.isVoice,
                        src.isVoiceChanged, src.local_path, src.start_time, clipStart, clipStart + length,
                        src.end_time, false, src.musicset_video);
                sound.duration = src.duration;
                sound.isCamera = true;
                soundList.add(sound);
            }
            clipStart += length;
        }
    }

    /** Brings the camera sounds back once no other music is left. */
    public void upCameraClipAudio() {
        // Returns on the first sound that is not a camera sound; a null or empty list, or one
        // holding only camera sounds, is rebuilt.
        if (soundList != null) {
            for (SoundEntity sound : soundList) {
                if (!sound.isCamera) {
                    return;
                }
            }
        }
        addCameraClipAudio();
    }

    /** The sounds of every effect, in effect order. */
    public List<SoundEntity> getFxSoundEntityList() {
        // A new list each call, so adding to or removing from it does not reach the effects.
        List<SoundEntity> list = new ArrayList<SoundEntity>();
        if (fxU3DEntityList != null) {
            for (SoundEntity2 fx : fxU3DEntityList) {
                if (fx != null && fx.u3dFxSoundArr != null) {
                    list.addAll(fx.u3dFxSoundArr);
                }
            }
        }
        return list;
    }

    public boolean requestMusicSpace(int position, int totalDuration) {
        return hasFreeSpan(soundList, position, totalDuration);
    }

    public boolean requestAudioSpace(int position, int totalDuration) {
        return hasFreeSpan(voiceList, position, totalDuration);
    }

    private static boolean hasFreeSpan(List<SoundEntity> sounds, int position, int totalDuration) {
        // The free span runs from position to the nearest later sound start or totalDuration: with
        // sounds at 1000..3000 and 5000..8000 and total 10000, position 2000 is taken, 3000 finds
        // 2000 ms free, and 4800 finds only 200, too little.
        int end = totalDuration;
        if (sounds != null) {
            for (SoundEntity sound : sounds) {
                if (sound.isCamera) {
                    continue;
                }
                // Ends are exclusive, so the exact end of a sound is free.
                if (position >= sound.gVideoStartTime && position < sound.gVideoEndTime) {
                    return false;
                }
                if (sound.gVideoStartTime > position && sound.gVideoStartTime < end) {
                    end = sound.gVideoStartTime;
                }
            }
        }
        // A position past totalDuration gives a negative span and fails.
        return end - position >= MIN_SPACE_MSEC;
    }

    // ---- effects ----

    public ArrayList<SoundEntity2> getFxU3DEntityList() {
        return fxU3DEntityList;
    }

    public void setFxU3DEntityList(ArrayList<SoundEntity2> list) {
        fxU3DEntityList = list;
    }

    public void addFxU3DEntity(SoundEntity2 fx) {
        // No overlap check and no sort value is set here; updateFxSort sets one.
        if (fxU3DEntityList == null) {
            fxU3DEntityList = new ArrayList<SoundEntity2>();
        }
        fxU3DEntityList.add(fx);
    }

    /** Puts the effect above the others. */
    public void updateFxSort(SoundEntity2 fx) {
        if (fx != null) {
            // fxSort is public, so this counter is not guarded against being reset.
            fx.sort = fxSort++;
        }
    }

    /** The topmost effect that shows at the given time in seconds, or null. */
    public SoundEntity2 findFxCell(float time) {
        SoundEntity2 found = null;
        if (fxU3DEntityList != null) {
            for (SoundEntity2 fx : fxU3DEntityList) {
                // Strictly greater sort wins, so among equal sorts the earlier effect in the list
                // stays.
                if (time >= fx.startTime && time < fx.endTime && (found == null || fx.sort > found.sort)) {
                    found = fx;
                }
            }
        }
        return found;
    }

    public boolean requestFxU3DSpace(int position, int totalDuration) {
        // Same span rule as hasFreeSpan, but no effect is skipped.
        int end = totalDuration;
        if (fxU3DEntityList != null) {
            for (SoundEntity2 fx : fxU3DEntityList) {
                if (position >= fx.gVideoStartTime && position < fx.gVideoEndTime) {
                    return false;
                }
                if (fx.gVideoStartTime > position && fx.gVideoStartTime < end) {
                    end = fx.gVideoStartTime;
                }
            }
        }
        return end - position >= MIN_SPACE_MSEC;
    }

    /** Texts and stickers may overlap: only the room left before the end counts. */
    public boolean requestMultipleSpace(int position, int totalDuration) {
        return totalDuration - position >= MIN_SPACE_MSEC;
    }

    // ---- texts ----

    public ArrayList<TextEntity> getTextList() {
        return textList;
    }

    public void setTextList(ArrayList<TextEntity> textList) {
        this.textList = textList;
    }

    /**
     * Adds a text shown from startTime to endTime (seconds) at offset_x, offset_y of a view
     * viewWidth x viewHeight placed at viewPosX, viewPosY. Returns null when the span is empty.
     */
    public TextEntity addText(int effectMode, String title, float size, int clipIndex, float offset_x, float offset_y,
            float rotate, float startTime, float endTime, String fontType, float viewPosX, float viewPosY,
            float viewWidth, float viewHeight, boolean isBold, boolean isShadow, boolean isSkew, int textAlpha,
            int minAlpha) {
        // Equal start and end are refused too.
        if (endTime <= startTime) {
            return null;
        }
        if (textList == null) {
            textList = new ArrayList<TextEntity>();
        }
        TextEntity text = new TextEntity();
        // Ids come from the counter, so they never repeat even after deletes; the string id
        // mirrors the number.
        text.TextId = ++textCount;
        text.id = String.valueOf(text.TextId);
        text.sort = textSort++;
        text.effectMode = effectMode;
        text.title = title;
        text.size = size;
        // The config copies keep the first size and offset alongside the values that later edits
        // change.
        text.config_size = size;
        text.offset_x = offset_x;
        text.offset_y = offset_y;
        text.config_offset_x = offset_x;
        text.config_offset_y = offset_y;
        text.rotate_init = rotate;
        text.startTime = startTime;
        text.endTime = endTime;
        // Seconds become whole milliseconds by truncation, so 1.2345 s gives 1234.
        text.gVideoStartTime = (int) (startTime * 1000);
        text.gVideoEndTime = (int) (endTime * 1000);
        text.font_type = fontType;
        text.textModifyViewPosX = viewPosX;
        text.textModifyViewPosY = viewPosY;
        text.textModifyViewWidth = viewWidth;
        text.textModifyViewHeight = viewHeight;
        text.isBold = isBold;
        text.isShadow = isShadow;
        text.isSkew = isSkew;
        // Alpha is raised to at least minAlpha: textAlpha 10 with minAlpha 50 stores 50.
        text.textAlpha = Math.max(minAlpha, textAlpha);
        textList.add(text);
        return text;
    }

    /** Puts the given text, by its id, in the place of the stored one. */
    public void updateText(TextEntity text) {
        if (textList == null || text == null) {
            return;
        }
        for (int i = 0; i < textList.size(); i++) {
            // Matched by TextId; a text with no match is neither stored nor added.
            if (textList.get(i).TextId == text.TextId) {
                textList.set(i, text);
                return;
            }
        }
    }

    public void updateTextSort(TextEntity text) {
        if (text != null) {
            // Raising the sort puts the text above the others in findTextByTime.
            text.sort = textSort++;
        }
    }

    public void deleteText(TextEntity text) {
        if (textList != null) {
            // Removal uses equals; the id counter is not rewound.
            textList.remove(text);
        }
    }

    /** The topmost text that shows at the given time in seconds, or null. */
    public TextEntity findTextByTime(float time) {
        TextEntity found = null;
        if (textList != null) {
            for (TextEntity text : textList) {
                // Same choice rule as findFxCell: the highest sort among texts whose seconds span
                // holds time.
                if (time >= text.startTime && time < text.endTime && (found == null || text.sort > found.sort)) {
                    found = text;
                }
            }
        }
        return found;
    }

    // ---- stickers ----

    public ArrayList<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    /** Stickers of a kind, by the engine's effect type: 5 stickers, 48 GIFs, 20 drawings, 21 watermarks. */
    public ArrayList<FxStickerEntity> getStickerList(int type) {
        // Any other type, 5 included, gets the plain sticker list.
        switch (type) {
            case 48:
                return gifStickerList;
            case 20:
                return drawStickerList;
            case 21:
                return waterMarkStickerList;
            default:
                return stickerList;
        }
    }

    public void setStickerList(ArrayList<FxStickerEntity> list) {
        stickerList = list;
    }

    public ArrayList<FxStickerEntity> getGifStickerList() {
        return gifStickerList;
    }

    public void setGifStickerList(ArrayList<FxStickerEntity> list) {
        gifStickerList = list;
    }

    public ArrayList<FxStickerEntity> getDrawStickerList() {
        return drawStickerList;
    }

    public void setDrawStickerList(ArrayList<FxStickerEntity> list) {
        drawStickerList = list;
    }

    public ArrayList<FxStickerEntity> getWaterMarkStickerList() {
        return waterMarkStickerList;
    }

    public FxStickerEntity addSticker(String path, int resId, String resName, float startTime, float endTime,
            int posX, int posY, float width, float height, int rotation, int[] border, float viewPosX,
            float viewPosY, int viewWidth, int viewHeight) {
        if (stickerList == null) {
            stickerList = new ArrayList<FxStickerEntity>();
        }
        return addStickerTo(stickerList, path, resId, resName, startTime, endTime, posX, posY, width, height,
                rotation, border, viewPosX, viewPosY, viewWidth, viewHeight);
    }

    public FxStickerEntity addGifSticker(String path, int resId, String resName, float startTime, float endTime,
            int posX, int posY, float width, float height, int rotation, int[] border, float viewPosX,
            float viewPosY, int viewWidth, int viewHeight) {
        if (gifStickerList == null) {
            gifStickerList = new ArrayList<FxStickerEntity>();
        }
        return addStickerTo(gifStickerList, path, resId, resName, startTime, endTime, posX, posY, width, height,
                rotation, border, viewPosX, viewPosY, viewWidth, viewHeight);
    }

    public FxStickerEntity addDrawSticker(String path, int resId, String resName, float startTime, float endTime,
            int posX, int posY, float width, float height, int rotation, int[] border, float viewPosX,
            float viewPosY, int viewWidth, int viewHeight) {
        if (drawStickerList == null) {
            drawStickerList = new ArrayList<FxStickerEntity>();
        }
        return addStickerTo(drawStickerList, path, resId, resName, startTime, endTime, posX, posY, width, height,
                rotation, border, viewPosX, viewPosY, viewWidth, viewHeight);
    }

    private FxStickerEntity addStickerTo(ArrayList<FxStickerEntity> list, String path, int resId, String resName,
            float startTime, float endTime, float posX, float posY, float width, float height, int rotation,
            int[] border, float viewPosX, float viewPosY, int viewWidth, int viewHeight) {
        // Only a null path is refused, so an empty path passes; an empty span is refused as for
        // texts.
        if (path == null || endTime <= startTime) {
            return null;
        }
        FxStickerEntity sticker = new FxStickerEntity();
        int id = 0;
        // Ids are one above the list's highest, so ids 1 and 4 give 5 and an empty list gives 1;
        // removing the top id lets it be handed out again.
        for (FxStickerEntity s : list) {
            id = Math.max(id, s.id);
        }
        sticker.id = id + 1;
        sticker.sort = stickerSort++;
        sticker.path = path;
        sticker.resId = resId;
        sticker.resName = resName;
        sticker.startTime = startTime;
        sticker.endTime = endTime;
        // Seconds become whole milliseconds by truncation, as for texts.
        sticker.gVideoStartTime = (int) (startTime * 1000);
        sticker.gVideoEndTime = (int) (endTime * 1000);
        sticker.stickerPosX = posX;
        sticker.stickerPosY = posY;
        sticker.stickerWidth = width;
        sticker.stickerHeight = height;
        // The init and config copies keep the first size, place and rotation next to the values
        // edits change.
        sticker.stickerInitWidth = width;
        sticker.stickerInitHeight = height;
        sticker.configStickerPosX = posX;
        sticker.configStickerPosY = posY;
        sticker.configStickerWidth = width;
        sticker.configStickerHeight = height;
        sticker.stickerRotation = rotation;
        sticker.stickerInitRotation = rotation;
        sticker.border = border;
        sticker.stickerModifyViewPosX = viewPosX;
        sticker.stickerModifyViewPosY = viewPosY;
        sticker.stickerModifyViewWidth = viewWidth;
        sticker.stickerModifyViewHeight = viewHeight;
        list.add(sticker);
        return sticker;
    }

    /** The watermark shown at the end of an export; path may be empty when resId names the picture. */
    public FxStickerEntity addWaterMarkSticker(String path, int resId, String resName, float startTime, float endTime,
            float posX, float posY, float width, float height, int rotation, int[] border, float viewPosX,
            float viewPosY, int viewWidth, int viewHeight) {
        if (waterMarkStickerList == null) {
            waterMarkStickerList = new ArrayList<FxStickerEntity>();
        }
        return addStickerTo(waterMarkStickerList, path, resId, resName, startTime, endTime, posX, posY, width, height,
                rotation, border, viewPosX, viewPosY, viewWidth, viewHeight);
    }

    public void updateStickerSort(FxStickerEntity sticker) {
        if (sticker != null) {
            // Raising the sort puts the sticker above all stickers of every kind, since the
            // counter is shared.
            sticker.sort = stickerSort++;
        }
    }

    public void updateStickerEntity(FxStickerEntity sticker) {
        // The watermark list has no update method of its own.
        replaceById(stickerList, sticker);
    }

    public void updateGifStickerEntity(FxStickerEntity sticker) {
        replaceById(gifStickerList, sticker);
    }

    public void updateDrawStickerEntity(FxStickerEntity sticker) {
        replaceById(drawStickerList, sticker);
    }

    private static void replaceById(ArrayList<FxStickerEntity> list, FxStickerEntity sticker) {
        if (list == null || sticker == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // The first sticker with the same id is replaced; with no match the list stays as it
            // is.
            if (list.get(i).id == sticker.id) {
                list.set(i, sticker);
                return;
            }
        }
    }

    public void deleteSticker(FxStickerEntity sticker) {
        if (stickerList != null) {
            // Removal by equals; ids of the others are unchanged.
            stickerList.remove(sticker);
        }
    }

    public void deleteGifSticker(FxStickerEntity sticker) {
        if (gifStickerList != null) {
            gifStickerList.remove(sticker);
        }
    }

    public void deleteDrawSticker(FxStickerEntity sticker) {
        if (drawStickerList != null) {
            drawStickerList.remove(sticker);
        }
    }

    /** Removes the stickers of the given kind (see getStickerList(int)) named resName. */
    public void deleteSticker(String resName, int type) {
        ArrayList<FxStickerEntity> list = getStickerList(type);
        if (list == null || resName == null) {
            return;
        }
        // Backward removal so every sticker with the name goes; entries with a null resName never
        // match.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (resName.equals(list.get(i).resName)) {
                list.remove(i);
            }
        }
    }

    public void deleteWaterMarkSticker(String resName) {
        // 21 picks the watermark list in getStickerList(int).
        deleteSticker(resName, 21);
    }

    @Override
    public String toString() {
        // The GIF, drawing and watermark lists and the effects are left out; the total duration is
        // worked out on each call.
        return "MediaDatabase Object Info:\n"
                + "outputFilePath:" + outputFilePath + "\n"
                + "clipArray:" + clipArray + "\n"
                + "soundList:" + soundList + "\n"
                + "voiceList:" + voiceList + "\n"
                + "textList:" + textList + "\n"
                + "stickerList:" + stickerList + "\n"
                + "totalDuration:" + getTotalDuration() + "\n";
    }
}
