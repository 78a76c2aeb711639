package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

import app.timeline.entity.FxFilterEntity;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.timeline.entity.FxTransEntity;

/**
 * One clip of a project: a video or a picture. Times are in milliseconds. duration is the length
 * of the whole file (for a picture, how long it shows); startTime and endTime cut it.
 */
public class MediaClip implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Position of the clip in its project. */
    public int index;
    public String path;
    public long mediaStoreId;
    public long fileSize;
    /** VideoEditData.VIDEO_TYPE or VideoEditData.IMAGE_TYPE. */
    public int mediaType = VideoEditData.VIDEO_TYPE;
    public int clipType;
    /** 1 marks a clip added from the chooser after the project was opened. */
    public int addMadiaClip;
    public boolean isAppendClip;

    public int duration;
    public int durationTmp;
    public int startTime;
    public int endTime;
    public int trimTempstartTime;
    public int trimTempendTime;
    public int ffmpegStartTime;
    /** Speed index the clip is exported at, 0 for normal speed. */
    public int ffVideoRate;
    public boolean isVideoReverse;
    public boolean isMute;

    /** Size of the video frames as the file stores them, and the rotation the file asks for. */
    public int video_w;
    public int video_h;
    public int video_w_real;
    public int video_h_real;
    public int video_rotate;
    public int video_w_real_cache_image;
    public int video_h_real_cache_image;
    public String cacheImagePath;

    /** Rotation the user gave the clip. */
    public int rotation;
    public int lastRotation;
    public boolean rotate_changed;
    public boolean isFFRotation;

    /** Zoom and crop of the clip. */
    public boolean isZoomClip;
    public float[] lastMatrixValue;
    public int topleftXLoc;
    public int topleftYLoc;
    public int adjustWidth;
    public int adjustHeight;
    public int picWidth;
    public int picHeight;
    public boolean isOperateZoneClip;
    public int clipOldVideoWidth;
    public int clipOldVideoHeight;
    public int clipVideoWidth;
    public int clipVideoHeight;

    public FxFilterEntity fxFilterEntity = new FxFilterEntity();
    public FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
    public FxThemeU3DEffectEntity u3dEffectEntityPinP;
    public int filterMode;

    /** The clip's own sound, for a clip brought from the camera. */
    public SoundEntity videoSound;

    /**
     * Per-clip effects of drafts saved before effects were placed on the whole timeline. Loading
     * such a draft moves them to the project and clears these.
     */
    public FxTransEntity fxTransEntity;
    public ArrayList<TextEntity> textList;
    public ArrayList<FxStickerEntity> stickerList;
    public ArrayList<VoiceEntity> voiceList;
    public float f_voice = 1.0f;

    public MediaClip(String path, String cacheImagePath) {
        this.path = path;
        this.cacheImagePath = cacheImagePath;
    }

    public ArrayList<TextEntity> getTextList() {
        return textList;
    }

    public ArrayList<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    public ArrayList<VoiceEntity> getVoiceList() {
        return voiceList;
    }

    public int getTrimStartTime() {
        return startTime;
    }

    /** The cut end, or the end of the file when no cut is set. */
    public int getTrimEndTime() {
        return endTime > 0 ? endTime : duration;
    }

    /** How long the clip plays: the cut part of a video, the whole time of a picture. */
    public int getClipDuration() {
        if (mediaType == VideoEditData.VIDEO_TYPE) {
            int end = getTrimEndTime();
            if (end > startTime) {
                return end - startTime;
            }
        }
        return duration;
    }

    public int getVideoRotation() {
        return video_rotate;
    }

    /** Width of the frames as shown, with a quarter-turn rotation taken into account. */
    public int getWidthReal() {
        return (video_rotate == 90 || video_rotate == 270) ? video_h_real : video_w_real;
    }

    public int getHeightReal() {
        return (video_rotate == 90 || video_rotate == 270) ? video_w_real : video_h_real;
    }

    public int getCachePictrueRealWidth() {
        return video_w_real_cache_image;
    }

    public int getCachePictrueRealHeight() {
        return video_h_real_cache_image;
    }

    public void setFxFilter(FxFilterEntity fxFilterEntity) {
        this.fxFilterEntity = fxFilterEntity;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public String toString() {
        return "MediaClip Object Info:\n"
                + "index:" + index + "\n"
                + "path:" + path + "\n"
                + "mediaType:" + mediaType + "\n"
                + "duration:" + duration + "\n"
                + "startTime:" + startTime + "\n"
                + "endTime:" + endTime + "\n"
                + "video_w_real:" + video_w_real + "\n"
                + "video_h_real:" + video_h_real + "\n"
                + "video_rotate:" + video_rotate + "\n";
    }
}
