/*
 * Exports the project held in the static editData. It works out how much audio work the native
 * muxer will do, splits and merges the clips' original audio, background music, voice-overs and
 * sound effects into single AAC tracks, and passes them with the video to VideoMuxer to produce an
 * MP4; in GIF mode it then converts that MP4 to a GIF. All state lives in static fields shared by
 * exportEntry, the merge helpers and a background polling thread. editData and the export mode
 * must be set before exportEntry runs. Inside it, demuxClips precedes mergeOriginAudio, and each
 * merge helper fills its MergeAudioInfo before muxInfo copies that helper's path and volumes.
 * Progress leaves through sendProgress as Handler messages, fed by a thread that reads the native
 * frame count until muxStatus becomes 1.
 */
package app.export2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.audio.FileManager;
import app.audio.VolumeManager;
import app.capture.ui.Logger;
import app.export.VideoRenderController;
import app.fx.FxConfig;
import app.fx.FxRender;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.SoundEffectEntity;
import app.timeline.entity.VoiceEntity;
import app.util.Utils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.melvetor.danmaku.player.AudioVideoMuxInfo;
import org.melvetor.danmaku.player.DemuxedAVInfo;
import org.melvetor.danmaku.player.MergeAudioInfo;
import org.melvetor.danmaku.player.VideoMuxer;
import org.dradelor.videoeditor.database.SerializeEditData;

public class VideoCreator {
    /**
     * The project being exported. The export and merge methods read its clipList, musicList,
     * voiceList, fxEffectList, isVideosMute and totalDuration (in seconds), so it must be set
     * before exportEntry or any merge helper runs.
     */
    public static MediaDatabase2 editData; //数据对象
    /**
     * Path of the finished file. It is set to muxInfo.outputFilePath after muxing and replaced by
     * the GIF path when a GIF is made. When skipExport is true no mux runs, so it must already
     * name the video to convert.
     */
    public static String outputPath;

    /***音频处理相关**********/

    /***原始音频合并**********/
    public static DemuxedAVInfo demuxInfo; //音视频合并的demux信息
    public static MergeAudioInfo originMergeInfo; //原始音频合并的信息
    public static MergeAudioInfo bgMusicMergeInfo; //背景音乐合并的信息
    public static MergeAudioInfo bgVoiceMergeInfo; //背景配音合并的信息
    public static MergeAudioInfo fxSoundMergeInfo; //音效合并的信息
    public static MergeAudioInfo blankAudioMergeInfo; //默认合并信息（若不进行其它音合并，则进行默认1分钟的音合并）
    public static AudioVideoMuxInfo muxInfo; //音视频合并的信息
    /**
     * Files produced during the export: demuxed audio, merged tracks, the rendered video name and
     * the trimmed clip. exportEntry creates a new list in its full path. demuxClips and the merge
     * helpers append to it without a null check, so it must exist before they are called. Source
     * files reused as-is by the shortcut paths are not added.
     */
    public static ArrayList<String> tempFilePaths; //音视频合并生成的临时文件等路径信息


    /**
     * Chosen through setExportMode. The values 3 and 4 select the full pipeline; any other value
     * selects fast export.
     */
    public static int exportMode = 3;

    /**
     * Last result of computeConquerRatio.
     */
    public static float conquerRatio = 0;

    /**
     * Kept in step with exportMode by setExportMode. When true, the first clip's source file is
     * muxed directly with its trim times, and the original audio is neither split nor merged. The
     * progress frame count then comes from that clip's frame rate.
     */
    public static boolean fastExportMode = false;



    public static boolean exportActive;

    /**
     * Only the mux-only branch of exportEntry waits on this flag, checking it every 100 ms.
     * Nothing here resets it after use.
     */
    public static boolean exportReady = false;

    /**
     * 0 while muxing and 1 once exportEntry has finished the mux step. The polling thread from
     * pollMuxProgress stops when it sees 1, so exportEntry resets this field to 0 before starting
     * that thread.
     */
    public static int muxStatus = 0;
    /**
     * 0 while the GIF conversion runs, 1 after Tools.nativeVideoToGIF returns.
     */
    public static int gifStatus = 0;
    /**
     * Receives the progress messages built by sendProgress. When it is null, sendProgress sends
     * nothing and the poller thread exits at once.
     */
    public static Handler progressHandler;
    //音视频合并播出界面显示导出进度条
    public static long elapsedTime = 0;
    //声明历史累计每步时间
    public static int[] clipRealTimes = new int[60];
    //声明视频片段的实际音视频合并的时长
    public static int[] clipStartCounts = new int[60];
    //声明视频开始的时间戳
    public static int[] clipEndCounts = new int[60];
    //声明视频结束的时间戳
    public static int outputFrameCounter = 0;
    //声明音视频合并的帧数
    public static int clipIndex = 0;
    /**
     * Largest width × height among video clips, recomputed by each hasNoVideoClips call. 8 is both
     * its starting value and its floor, so a single 2×2 clip leaves it at 8.
     */
    public static int maxVideoArea = 8;
    /**
     * Also changes how sendProgress reports an export at 100: it sends what = 22 instead of 24.
     */
    public static boolean gifMode = false;//为true的时候转gif
    /**
     * The GIF frame width and height, set by the export screen and passed as the compress size of
     * the GIF conversion data.
     */
    public static int gifTrimStart = 0;
    /**
     * Passed, together with gifTrimStart, as the last two arguments of Tools.prepareExportData for
     * the GIF conversion. Both default to 0.
     */
    public static int gifTrimEnd = 0;

    /**
     * When true, exportEntry skips every mux step and goes straight to converting the existing
     * outputPath to GIF, even when gifMode is false.
     */
    public static boolean skipExport=false;


    static {
        new Handler() {
            public long startTime = 0;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    startTime = System.currentTimeMillis();
                    //播放时间累计
                }

                elapsedTime = System.currentTimeMillis() - startTime;
                long selfFreeSize = Tools.getSdCardFreeSize(VideoEditorApplication.useSecondaryStorage() ? 2 : 1);
                float speed;

                if (msg.what == 0) {
                    speed = 10 * 1;
                } else {
                    speed = 10 * msg.what;
                }

                speed = speed * (VideoRenderController.totalDuration == 0.0f ? 1 : VideoRenderController.totalDuration);//总时长
                speed = elapsedTime / speed;
                speed = Utils.roundFloat(speed, 2, 0);
                float currentPlaySpeed = elapsedTime / 1000.0f;
                currentPlaySpeed = Utils.roundFloat(currentPlaySpeed, 2, 0);
                float totalPlaySpeed = 0.0f;
                totalPlaySpeed = Utils.roundFloat(totalPlaySpeed, 2, 0);
                float decodeTime = 0.0f;
                decodeTime += ((float) elapsedTime / 1000.0f);
                decodeTime = Utils.roundFloat(decodeTime, 2, 0);

                String availableText =
                        DeviceUtil.getAvailableMemoryText(VideoEditorApplication.getInstance());

                long needDeleteTempDirSize = 1024 * 1024 * 1024;
                boolean isAvailable = FileUtils.ensureFreeSpace(selfFreeSize, needDeleteTempDirSize);

                VideoEditorApplication.getInstance();

                int gpuFilterMode = FxConfig.scaleMode;

                int currentGPUFlagNumber = Tools.cpuArchVersion;
            }
        };
    }

    /**
     * Stores the mode and derives fastExportMode from it: mode 3 or 4 gives false, while mode 1 or
     * 5 gives true. Call it before exportEntry, which reads fastExportMode throughout.
     */
    public static void setExportMode(int exportMode) {
        VideoCreator.exportMode = exportMode;
        if (3 == exportMode || 4 == exportMode) {
            fastExportMode = false;
        } else {
            fastExportMode = true;
        }
    }

    public static int getExportMode() {
        return exportMode;
    }

    /**
     * The ratio is video clip time over the timeline length in totalDuration. A clip with either
     * trim bound set counts only its trim span. Example: an untrimmed 4 s clip plus one trimmed 1
     * to 3 s over a 10 s timeline gives 0.6. A zero length gives Infinity or NaN in float
     * division, not an exception.
     */
    public static float computeConquerRatio() {
        float totalClipsDuration = 0.0f;
        float vidClipDur = 0.0f;
        totalClipsDuration = editData.totalDuration;

        final int MAX_CLIPS_NUM = editData.clipList.size();

        for (int i = 0; i < MAX_CLIPS_NUM; i++) {
            MediaClip2 tmpClip = editData.clipList.get(i);
            if (tmpClip.type == SourceType.Video) {
                if ((tmpClip.trimStartTime != 0) || (tmpClip.trimEndTime != 0))
                    vidClipDur += (tmpClip.trimEndTime - tmpClip.trimStartTime);
                else
                    vidClipDur += tmpClip.duration;
            }
        }

        // Stored in conquerRatio as well as returned.
        conquerRatio = (vidClipDur) / totalClipsDuration;

        Logger.logInfo("JNIMsg", " VideoConquerRatio = " + conquerRatio);
        return conquerRatio;
    }

    /**
     * Counts video clips. As a side effect it resets maxVideoArea to 8 and raises it to the
     * largest width × height found; clips of 1280×720 and 1920×1080 leave 2073600. Returns true
     * when no clip is a video, including when the list is empty.
     */
    public static boolean hasNoVideoClips() {
        maxVideoArea = 8;
        boolean hasNoVideoClips = true;
        final int MAX_CLIPS_NUM = editData.clipList.size();
        int videoClipNum = 0;
        for (int i = 0; i < MAX_CLIPS_NUM; i++) {
            MediaClip2 tmpClip = editData.clipList.get(i);
            if (tmpClip.type == SourceType.Video) {
                //保存视频宽高的最大值
                int videoArea = tmpClip.width * tmpClip.height;
                if (videoArea > maxVideoArea) {
                    maxVideoArea = videoArea;
                }
                videoClipNum++;
            }
        }
        if (videoClipNum > 0) {
            hasNoVideoClips = false;
        }
        return hasNoVideoClips;
    }

    /**
     * 导出入口函数
     */
    public static void exportEntry(final Context context, String option, String videoName, int outputFrameCnt, String prjFolder) {
        // Three paths follow. With skipExport, no muxing happens. When FxConfig.disableFlagM and
        // disableFlagP are both set and fast export is off, a mux-only path passes the prepared
        // muxInfo to the native post-mux. Otherwise the full path splits and merges the audio and
        // then muxes. Each path then sets muxStatus to 1 and, in GIF mode or with skipExport,
        // converts the result. The caller is blocked for the whole export.
        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry Begin~");
        // Empty branch: with skipExport set, control goes straight to muxStatus = 1 and the GIF
        // step.
        if(skipExport){}
        //检测不需要处理音视频合并的方式，直接进行混流合成
        else if (FxConfig.disableFlagM && FxConfig.disableFlagP && !fastExportMode) {
            // Busy-waits on exportReady with 100 ms sleeps; an interrupt is swallowed and the wait
            // continues. muxInfo is not rebuilt on this path, so it must already hold a complete
            // AudioVideoMuxInfo by the time exportReady turns true.
            while (!exportReady) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {

                }
            }
            // muxStatus must be 0 before the poller starts; a value of 1 left from an earlier
            // export would make the thread quit on its first check.
            muxStatus = 0;
            sendProgress(0, 1);
            // outputFrameCnt is the frame total the native side is expected to reach. The progress
            // percent is the native running count over this number.
            pollMuxProgress(outputFrameCnt, 1);
            Logger.logInfo("JNIMsg", "hello EnableGradualVolume = " + muxInfo.EnableGradualVolume);
            VideoMuxer.nativeAudioVideoPostMux(muxInfo);
            sendProgress(100, 1);//进度为100
        }
        else{
            // Builds the audio process factor handed to the native muxer. It starts at 1. It
            // becomes 2 for one clip or 3 for several when any video clip exists, export is not
            // fast and needsAudioMerge is true. Music and voice-overs can each add one. Example:
            // two video clips, one music spanning 0 s to the end, and two voice-overs give 3 + 0 +
            // 1 = 4.
            int audioTrackNum = 0;
            final int MAX_CLIPS_NUM = editData.clipList.size();
            int originAudioFactor;
            int totoalMergeAudioTime;

            for (int i = 0; i < MAX_CLIPS_NUM; i++) {
                MediaClip2 tmpClip = editData.clipList.get(i);
                if (tmpClip.type == SourceType.Video)
                {
                    audioTrackNum++;
                }
            }

            // MAX_CLIPS_NUM counts every clip, images included, so one video plus one image still
            // gives 3 when the other conditions hold.
            if(audioTrackNum > 0 && !fastExportMode && needsAudioMerge())
            {
                if (MAX_CLIPS_NUM > 1)
                    originAudioFactor=3;
                else
                    originAudioFactor=2;

            }
            else
            {
                originAudioFactor = 1;
            }

            // Timeline length in milliseconds, truncated: 12.3456 s gives 12345.
            totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000);
            Logger.logInfo("JNIMsg", "totoalMergeAudioTime = " + totoalMergeAudioTime + "ms");

            final int bgMusicNum = editData.musicList.size();
            Logger.logInfo("JNIMsg", "bgMusicNum = " + bgMusicNum);
            // Several music entries always add one. A single entry adds one only when it leaves
            // part of the timeline uncovered, for example when placed at 2–10 s on a 10 s
            // timeline.
            if (bgMusicNum > 1){
                originAudioFactor++;
            }
            else if (bgMusicNum == 1){
                MusicEntity bgMusic =  editData.musicList.get(0);
                Logger.logInfo("JNIMsg", "bgMusic.gVideoStartTime = " + bgMusic.gVideoStartTime + " second");
                Logger.logInfo("JNIMsg", "bgMusic.gVideoEndTime = " + bgMusic.gVideoEndTime + " second");
                Logger.logInfo("JNIMsg", "totoal media duration = " + editData.totalDuration + " second");

                if (bgMusic.gVideoStartTime > 0 || bgMusic.gVideoEndTime < editData.totalDuration){
                    originAudioFactor++;
                }
            }




            final int bgVoiceNum = editData.voiceList.size(); //背景配音的个数
            // With exactly one voice-over and one clip, the factor rises only when the voice is
            // shorter than the timeline, for example 8000 ms against 10000 ms. Any other non-empty
            // voice list adds one.
            if(bgVoiceNum > 0)
            {
                if (bgVoiceNum == 1 && MAX_CLIPS_NUM == 1){
                    VoiceEntity bgVoice = editData.voiceList.get(0);
                    int audioVoiceTime = (int) ((bgVoice.voiceDuration) * 1000);
                    Logger.logInfo("JNIMsg", "voiceDur = " + audioVoiceTime + "ms");
                    if(audioVoiceTime < totoalMergeAudioTime){
                        originAudioFactor++;
                    }
                }
                else{
                    originAudioFactor++;
                }

            }

            Logger.logInfo("JNIMsg", "audioProcessFactor = " + originAudioFactor);
            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry nativeSetAudioProcessFactor Begin~");
            // Set before the split, merge and mux calls that follow in this branch.
            VideoMuxer.nativeSetAudioProcessFactor(originAudioFactor);
            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry nativeSetAudioProcessFactor End~");

            // A fresh list for each export; demuxClips, the merge helpers and the mux setup below
            // append to it.
            tempFilePaths = new ArrayList<String>();
            muxStatus = 0;
            sendProgress(0, 1); // 进度为百分之0

            //视频导出进度条
            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry FastExportModeIsEnabled:" + fastExportMode);
            // The full pipeline measures progress against outputFrameCnt. Fast mode uses the first
            // clip's frame rate times its trimmed span, or times totalDuration when the clip is
            // not trimmed. Example: 30 fps with a 2–6 s trim gives 120 frames.
            if (!fastExportMode) {
                Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry output_frameCnt:" + outputFrameCnt);
                pollMuxProgress(outputFrameCnt, 1);
            }else{
                MediaClip2 mc=editData.clipList.get(0);
                if(mc.trimEndTime > mc.trimStartTime){//有裁剪，进度要按剪切后的时长来算
                    pollMuxProgress((int) (Tools.getVideoFPS(mc.path)*(mc.trimEndTime-mc.trimStartTime)),1);
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry output_frameCnt adjusted to "+(int) (Tools.getVideoFPS(mc.path)*(mc.trimEndTime-mc.trimStartTime))+"frames");
                }else{
                    pollMuxProgress((int) (Tools.getVideoFPS(mc.path)*(editData.totalDuration)),1);
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry output_frameCnt adjusted to "+(int) (Tools.getVideoFPS(mc.path)*(editData.totalDuration))+"frames");

                }
            }

            //先进行原始音频的合并
            if (!fastExportMode) {
                // Original audio is split and merged only when the video sound is kept and
                // needsAudioMerge allows it. Otherwise demuxInfo and originMergeInfo keep whatever
                // an earlier export left, and the code below checks the same conditions before
                // reading them.
                if(needsAudioMerge() && !editData.isVideosMute){
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startDemux Begin~");
                    demuxClips();
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startDemux End~");
                    // hasNoVideoClips also refreshes maxVideoArea here. With at least one demuxed
                    // clip it returns false, so the merge follows whenever any video clip was
                    // found.
                    if(demuxInfo.mediaClipTotalNum > 0 && !hasNoVideoClips())
                    {
                        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startOriginAudioMerge Begin~");
                        mergeOriginAudio(context);
                        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startOriginAudioMerge End~");
                    }
                }
            }

            // sound mix(audio level)
            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startAvMux Begin~");
            // A fresh AudioVideoMuxInfo for this export. Every multi-value list is created empty
            // so that each is non-null when muxInfo is passed on.
            muxInfo = new AudioVideoMuxInfo();
            muxInfo.BMTrimMultiEndTime = new ArrayList<String>();
            muxInfo.BMTrimMultiStartTime = new ArrayList<String>();
            muxInfo.BVTrimMultiEndTime = new ArrayList<String>();
            muxInfo.BVTrimMultiStartTime = new ArrayList<String>();
            muxInfo.FXSoundTrimMultiStartTime = new ArrayList<String>();
            muxInfo.FXSoundTrimMultiEndTime = new ArrayList<String>();
            muxInfo.OrignAudioMultiVolumeToBM = new ArrayList<String>();
            muxInfo.OrignAudioMultiVolumeToBV = new ArrayList<String>();
            muxInfo.OrignAudioMultiVolumeToFX = new ArrayList<String>();
            muxInfo.BGMusicMultiVolume = new ArrayList<String>();
            muxInfo.BGVoiceMultiVolume = new ArrayList<String>();
            muxInfo.FXSoundMultiVolume = new ArrayList<String>();
            muxInfo.tmpFileDir = FileManager.getTempDir();
            muxInfo.videoEncodeType = FxConfig.modeU;

            // The full pipeline muxes the rendered video at videoName and lists it as temporary.
            // Fast mode muxes the first clip's own file with its trim bounds in milliseconds and
            // names a temporary file for the trimmed clip.
            if (!fastExportMode) {
                tempFilePaths.add(videoName);
                muxInfo.videoClipPath = videoName;
            } else {
                muxInfo.videoClipPath = editData.clipList.get(0).path;
                Logger.logInfo("JNIMsg", "data.videoClipPath = " + muxInfo.videoClipPath);
                // The cast truncates: 1.2345 s becomes 1234 ms.
                muxInfo.trimStartTime = (int) ((editData.clipList.get(0).trimStartTime) * 1000);
                Logger.logInfo("NEW_TRIM_EDBUG", "trimStartTime:" + editData.clipList.get(0).trimStartTime + ",data.trimStartTime:" + muxInfo.trimStartTime);
                muxInfo.trimEndTime = (int) ((editData.clipList.get(0).trimEndTime) * 1000);
                Logger.logInfo("JNIMsg", "data.trimStartTime = " + muxInfo.trimStartTime + "ms");
                Logger.logInfo("JNIMsg", "data.trimEndTime = " + muxInfo.trimEndTime + "ms");
                muxInfo.trimVideoClipPath = TextAppender.append(muxInfo.videoClipPath,
                        new StringBuilder().append(FileManager.getTempDir()).append("trimVideoClip."));
                Logger.logInfo("JNIMsg", "data.trimVideoClipPath = " + muxInfo.trimVideoClipPath);
                tempFilePaths.add(muxInfo.trimVideoClipPath);
            }
            // ContextValueAppender builds the MP4 path from the project folder, the option string
            // and the .mp4 suffix.
            muxInfo.outputFilePath = ContextValueAppender.append(context, ".mp4", prjFolder, new StringBuilder(option));
            // These are the same conditions under which demuxClips ran above, so demuxInfo here
            // belongs to this export. The short-circuit order keeps demuxInfo from being read
            // otherwise. An empty string is used when originMergeInfo was never created.
            if (!fastExportMode && needsAudioMerge() && !editData.isVideosMute && demuxInfo.mediaClipTotalNum > 0) {
                muxInfo.originalAudioPath = originMergeInfo != null ? originMergeInfo.mergedAudioClipPath : "";
            }

            // Presence flags are the integers 0 or 1. Each is raised only when its list is
            // non-empty and its merge helper has run.
            muxInfo.haveBGMusicOrNot = 0;
            muxInfo.haveBGVoiceOrNot = 0;
            muxInfo.haveFXSoundOrNot = 0;

            //混合背景音乐的处理
            if (editData.musicList.size() > 0 ) {
                // mergeBgMusic runs first and fills bgMusicMergeInfo. Its final path is then
                // copied: the merged file, the music's own file, or the native fallback path.
                muxInfo.haveBGMusicOrNot = 1;
                Logger.logInfo("JNIMsg", "startBgMusicMerge begin");
                mergeBgMusic();
                muxInfo.bgMusicPath = bgMusicMergeInfo.mergedAudioClipPath;
            }
            //混合背景配音的处理
            final int bgVoiceNum2 = editData.voiceList.size();
            Logger.logInfo("JNIMsg", "VoiceNum =  " + bgVoiceNum2);
            muxInfo.haveBGVoiceOrNot = 0;
            // Same pattern for voice-overs, through mergeBgVoice.
            if (bgVoiceNum2 > 0 ) {
                muxInfo.haveBGVoiceOrNot = 1;
                mergeBgVoice();
                muxInfo.bgVoicePath = bgVoiceMergeInfo.mergedAudioClipPath;
            }
            //音效的处理
            final int fxSoundNum = editData.fxEffectList.size();
            Logger.logInfo("JNIMsg", "FXSoundNum =  " + fxSoundNum);

            // Same pattern for sound effects, through mergeFxSound.
            if (fxSoundNum > 0 ) {
                muxInfo.haveFXSoundOrNot = 1;
                mergeFxSound();
                muxInfo.fxSoundPath = fxSoundMergeInfo.mergedAudioClipPath;
            }
            //判断是否需要原声
            if (fastExportMode || !needsAudioMerge() || editData.isVideosMute) {
                // Marked present whenever the original sound was not merged separately: in fast
                // mode, when no merge is needed, or when videos are muted. In the merge case,
                // presence depends on whether any video clip was demuxed.
                muxInfo.haveOriginAudioOrNot = 1;
            } else {
                if (demuxInfo.mediaClipTotalNum > 0) {
                    muxInfo.haveOriginAudioOrNot = 1;
                } else {
                    muxInfo.haveOriginAudioOrNot = 0;
                }
            }

            // In the full pipeline a blank track is merged when there would be no original, music
            // or voice track, or when videos are muted. Sound effects alone do not prevent it. The
            // blank path then replaces originalAudioPath and the original-audio flag is set.
            if (!fastExportMode && ((muxInfo.haveOriginAudioOrNot == 0 &&
                    muxInfo.haveBGMusicOrNot == 0 && muxInfo.haveBGVoiceOrNot == 0) || editData.isVideosMute)) {
                mergeBlankAudio();
                muxInfo.originalAudioPath = blankAudioMergeInfo != null ? blankAudioMergeInfo.mergedAudioClipPath : "";
                muxInfo.haveOriginAudioOrNot = 1;
            }

            Logger.logInfo("JNIMsg", "data.outputFilePath: " + muxInfo.outputFilePath);
            outputPath = muxInfo.outputFilePath;
            // Volumes default to 1. The chain below overrides at most one pair, in the order
            // music, then voice, then sound effects. The values come from the last entry each
            // merge helper processed; a musicVolume of 80 becomes 0.8.
            muxInfo.originalAudioVolume = 1;//默认值必须设置为1
            muxInfo.bgMusicVolume = 1;
            muxInfo.bgVoiceVolume = 1;
            muxInfo.fxSoundVolume = 1;

            //视频静音标志
            if (editData.isVideosMute) {
                muxInfo.isVideoMuted = 1;
            } else {
                muxInfo.isVideoMuted = 0;
            }
            // Music takes precedence: when original audio and music are both present, the voice
            // and effect volumes stay at 1 even if those tracks exist.
            if (muxInfo.haveOriginAudioOrNot == 1
                    && muxInfo.haveBGMusicOrNot == 1) {
                muxInfo.originalAudioVolume = bgMusicMergeInfo.originAudioVolume;
                muxInfo.bgMusicVolume = bgMusicMergeInfo.volume;
            } else if (muxInfo.haveOriginAudioOrNot == 1
                    && muxInfo.haveBGMusicOrNot == 0
                    && muxInfo.haveBGVoiceOrNot == 1) {
                muxInfo.originalAudioVolume = bgVoiceMergeInfo.originAudioVolume;
                muxInfo.bgVoiceVolume = bgVoiceMergeInfo.volume;
            } else if (muxInfo.haveOriginAudioOrNot == 1
                    && muxInfo.haveBGVoiceOrNot == 0
                    && muxInfo.haveFXSoundOrNot == 1) {
                if (fxSoundMergeInfo != null) {
                    muxInfo.originalAudioVolume = fxSoundMergeInfo.originAudioVolume;
                    muxInfo.fxSoundVolume = fxSoundMergeInfo.volume;
                }
            }

            Logger.logInfo("JNIMsg", "haveOriginAudioOrNot = " + muxInfo.haveOriginAudioOrNot);
            Logger.logInfo("JNIMsg", "haveBGMusicOrNot = " + muxInfo.haveBGMusicOrNot);
            Logger.logInfo("JNIMsg", "haveBGVoiceOrNot = " + muxInfo.haveBGVoiceOrNot);
            Logger.logInfo("JNIMsg", "haveFXSoundOrNot = " + muxInfo.haveFXSoundOrNot);
            Logger.logInfo("JNIMsg", "originalAudioVolume = " + muxInfo.originalAudioVolume);
            Logger.logInfo("JNIMsg", "bgMusicVolume = " + muxInfo.bgMusicVolume);
            Logger.logInfo("JNIMsg", "bgVoiceVolume = " + muxInfo.bgVoiceVolume);
            Logger.logInfo("JNIMsg", "fxSoundVolume = " + muxInfo.fxSoundVolume);

            Logger.logInfo("JNIMsg", "nativeAudioVideoMux start");
            // Rotation of the output is requested only when the render was rotated and
            // FxConfig.disableFlagM is off.
            if (FxRender.rotated && !FxConfig.disableFlagM) {
                muxInfo.outputRotateOrNot = 1;
            } else {
                muxInfo.outputRotateOrNot = 0;
            }

            // When FxConfig.enableFlagB is on and VolumeManager reports at least one clip,
            // VolumeManager fills muxInfo through fillMuxInfo.
            if (FxConfig.enableFlagB) {
                VolumeManager volumeManager = VolumeManager.getInstance();
                int volumeCnt = volumeManager.clipCount();
                Logger.logInfo("JNIMsg", "volumeCnt =" + volumeCnt);
                if (volumeCnt > 0) {
                    Logger.logInfo("JNIMsg", "setMultiVolumeInfo begin");
                    volumeManager.fillMuxInfo(muxInfo);
                    Logger.logInfo("JNIMsg", "setMultiVolumeInfo end");
                }
            }

            muxInfo.tmpFileDir = FileManager.getTempDir();

            // Timeline length in whole milliseconds, truncated, as in the merge infos.
            muxInfo.TotoalMergeAudioTime = (int) ((editData.totalDuration) * 1000);

            Logger.logInfo("JNIMsg", "hello EnableGradualVolume = " + muxInfo.EnableGradualVolume);

            // Runs the native mux synchronously; the poller thread reports progress in the
            // meantime.
            VideoMuxer.nativeAudioVideoMux(muxInfo);
            Logger.logInfo("JNIMsg", "nativeAudioVideoMux end");
            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startAvMux End~");
            sendProgress(100, 1);//进度为100
        }
        // Makes the poller thread from pollMuxProgress stop at its next check if it is still
        // running.
        muxStatus = 1;
        // The GIF conversion reads outputPath. It converts the MP4 just made or, with skipExport,
        // whatever outputPath already held.
        if (VideoCreator.gifMode || skipExport) {
            gifStatus = 0;
            sendProgress(0, 2);
            // The expected GIF frame count is 8 per timeline second, the same figure set as
            // toGifFrame below; a 12.5 s timeline gives 100.
            int gifFrameCnt = (int) (8 * editData.totalDuration);
            Logger.logInfo("VideoCreator", "VideoCreator.updateMuxUI begin ~ output_frameCnt:" + gifFrameCnt);
            // TranscodeProgressPoller reports with progress type 2 while the native conversion
            // blocks this thread.
            Thread pollGifTransProgressThread = new Thread(new TranscodeProgressPoller(gifFrameCnt, 2));
            pollGifTransProgressThread.start();
            ArrayList<String> videoPathsNow = new ArrayList();

            videoPathsNow.add(outputPath);
            String outPutDirNow;
            // On Android 10 (Q) and later, a video inside FileManager's output directory gets its
            // GIF in the pictures directory on primary external storage. Otherwise the GIF goes
            // next to the video.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q&&outputPath.contains(FileManager.getOutputDirPath())) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                    outPutDirNow = "/storage/emulated/0" + File.separator + FileManager.picturesDir;
                } else outPutDirNow = FileManager.getCameraDir(3);
            }
            else {
                outPutDirNow = FileUtils.getParentPath(outputPath);
            }
            File destFloder = new File(outPutDirNow);
            if (!destFloder.exists()) {
                destFloder.mkdirs();
            }
            // The GIF keeps the video's name with a .gif extension, so /x/abc.mp4 becomes
            // <dir>/abc.gif. outputPath then points to the GIF.
            String gifPathNow = outPutDirNow + File.separator + FileUtils.removeExtension(FileUtils.getFileName(outputPath)) + ".gif";
            outputPath = gifPathNow;
            // The input list holds only the video to convert. The GIF path fills both path
            // arguments, the span runs from 0 to totalDuration in ms, and the gifTrim pair is
            // passed last.
            SerializeEditData data =
                    Tools.prepareExportData(context,
                            0,
                            videoPathsNow,
                            gifPathNow,
                            gifPathNow, 0,
                            (int) (editData.totalDuration * 1000),
                            gifTrimStart,
                            gifTrimEnd);
            data.toGifFrame = 8;
            Tools.nativeVideoToGIF(data);
            gifStatus = 1;
            sendProgress(100, 2);
        }

        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry End~");

    }



    /**
     * 单段背景音乐或单段配音覆盖整个时长且原声音量为0时，不需要合并原声
     */
    public static boolean needsAudioMerge() {
        // Checks music first, then voice. A single entry with original-audio volume 0 that starts
        // at 0 and ends at least 0.05 s past the timeline end makes the method return false. On a
        // 10 s timeline, a span of 0–10.1 s returns false, while 0–10.04 s does not. Several
        // entries of one kind never trigger it.
        boolean needsAudioMerge = true;

        //背景音乐编辑结果分析
        final int MAX_BGMUSIC_NUM = editData.musicList.size();
        Logger.logInfo("JNIMsg", "bgMusicNum = " + MAX_BGMUSIC_NUM);
        if (MAX_BGMUSIC_NUM == 1) {
            MusicEntity bgMusic = editData.musicList.get(0);
            float start = bgMusic.gVideoStartTime;
            float end = bgMusic.gVideoEndTime;
            if (bgMusic.videoVolume == 0 && start == 0 && end >= editData.totalDuration + 0.05) {
                return false;
            }
        }
        //背景配音编辑结果分析
        final int MAX_BGVOICE_NUM = editData.voiceList.size();
        Logger.logInfo("JNIMsg", "bgVoiceNum = " + MAX_BGVOICE_NUM);
        if (MAX_BGVOICE_NUM == 1) {
            VoiceEntity tmpVoiceClip = editData.voiceList.get(0);
            float start = tmpVoiceClip.gVideoStartTime;
            float end = tmpVoiceClip.gVideoEndTime;
            if (tmpVoiceClip.videoVolume == 0 && start == 0 && end >= editData.totalDuration + 0.05) {
                return false;
            }
        }

        return needsAudioMerge;
    }


    // 记录当前输出片段的结束帧计数，并计算该片段的实际时长
    public static void recordClipEnd()  {
        // Stores the clip length in ms as frames × 40: start 0 and end 24 give 25 frames, or 1000
        // ms. clipIndex then advances; once it reaches 60, calls do nothing because the arrays
        // hold 60 entries.
        if (clipIndex < 60) {

            //声明视频结束的时间戳
            clipEndCounts[clipIndex] = outputFrameCounter; // end of time added
            clipRealTimes[clipIndex] = (int) ((clipEndCounts[clipIndex] - clipStartCounts[clipIndex] + 1) * 1000.0f * 0.04f);
            //RealTimes 的单位为ms
            Logger.logInfo("JNIMsg", "setVidOutputClipsEndCntr " + clipIndex +
                    ":" + outputFrameCounter);
            Logger.logInfo("JNIMsg", "vidCLipsRealTime[" + clipIndex + "] = " + clipRealTimes[clipIndex]);
            clipIndex++;
        }
    }

    // 记录当前输出片段的开始帧计数
    public static void recordClipStart()  {
        // Call before recordClipEnd for the same clip. Only recordClipEnd moves clipIndex forward,
        // so a second call here just overwrites the start.
        if (clipIndex < 60) {
            //声明视频开始的时间戳
            clipStartCounts[clipIndex] = outputFrameCounter;
            MediaPreviewRenderer.imageEditCount = 0;// reset for each new clip
            Logger.logInfo("JNIMsg", "setVidOutputClipsStartCntr " + clipIndex
                    + ":" + outputFrameCounter);
        }
    }


    /**
     * Builds bgMusicMergeInfo from editData.musicList. Unless the single-music shortcut applies,
     * it asks the native side to merge all entries into one AAC track laid on the timeline. Each
     * list in the info gets one string per music entry, in list order, with times in whole
     * milliseconds. musicList must be non-empty, since entry 0 is read unconditionally.
     */
    public static void mergeBgMusic() {
        bgMusicMergeInfo = new MergeAudioInfo();
        bgMusicMergeInfo.inputMediaClipPath = new ArrayList<String>();
        // Default output path. The shortcut replaces it with the source file, and a native failure
        // replaces it with the fallback path.
        bgMusicMergeInfo.mergedAudioClipPath = FileManager.getAudioDir() + "BgMusicmerged" + ".aac";
        bgMusicMergeInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        bgMusicMergeInfo.FastExportModeIsEnabled = fastExportMode ? 1 : 0;
        final int MAX_BGMUSIC_NUM = editData.musicList.size();
        for (int k = 0; k < MAX_BGMUSIC_NUM; k++) {
            MusicEntity tmpMusicClip = editData.musicList.get(k);
            bgMusicMergeInfo.inputMediaClipPath.add(tmpMusicClip.srcPath);
        }
        bgMusicMergeInfo.tmpFileDir = FileManager.getTempDir();
        bgMusicMergeInfo.soundedAudioClipTotalNum = MAX_BGMUSIC_NUM;
        // The first entry's length in ms is used only by the shortcut test below. tmpMusicClip is
        // reused by the loop and ends as the last entry, which, when there is a single entry, is
        // the one the shortcut reads.
        MusicEntity tmpMusicClip = editData.musicList.get(0);
        int bgaudioClipduration = (int) ((tmpMusicClip.musicDuration) * 1000);
        bgMusicMergeInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000); //视频模块的时间总长度
        bgMusicMergeInfo.startTime = new ArrayList<String>();
        bgMusicMergeInfo.endTime = new ArrayList<String>(); //音乐模块贴入时间轴的时间信息
        bgMusicMergeInfo.audioClipDuration = new ArrayList<String>();
        bgMusicMergeInfo.audioTrimOrNot = new ArrayList<String>();
        bgMusicMergeInfo.trimStartTime = new ArrayList<String>();
        bgMusicMergeInfo.trimEndTime = new ArrayList<String>();
        bgMusicMergeInfo.InputMediaClipVol = new ArrayList<String>();
        for (int k = 0; k < MAX_BGMUSIC_NUM; k++) {
            tmpMusicClip = editData.musicList.get(k);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music srcPath =" + tmpMusicClip.srcPath);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music origin audio Volume =" + tmpMusicClip.videoVolume);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music Volume =" + tmpMusicClip.musicVolume);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music trimStartTime =" + tmpMusicClip.trimStartTime);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music trimEndTime =" + tmpMusicClip.trimEndTime);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music gVideoStartTime =" + tmpMusicClip.gVideoStartTime);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music gVideoEndTime =" + tmpMusicClip.gVideoEndTime);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music musicDuration =" + tmpMusicClip.musicDuration);

            // Overwritten on each pass, so exportEntry copies the last entry's volumes, each a
            // percent over 100.
            bgMusicMergeInfo.volume = ((double)tmpMusicClip.musicVolume * 1.0) / 100.0;

            bgMusicMergeInfo.originAudioVolume = ((double)tmpMusicClip.videoVolume * 1.0) / 100.0;

            // Seconds the entry occupies on the timeline. It caps playback when it is shorter than
            // the audio.
            float soundDurtmp = tmpMusicClip.gVideoEndTime
                    - tmpMusicClip.gVideoStartTime;
            bgMusicMergeInfo.startTime.add(""
                    + (int) ((tmpMusicClip.gVideoStartTime) * 1000));
            bgMusicMergeInfo.endTime.add(""
                    + (int) ((tmpMusicClip.gVideoEndTime) * 1000));
            // With several entries, each gets a fixed per-clip volume of 50 unless VolumeManager
            // reports an adjustment. A lone entry always passes its own musicVolume.
            if (MAX_BGMUSIC_NUM != 1 && !VolumeManager.getInstance().needsVolumeAdjust()) {
                bgMusicMergeInfo.InputMediaClipVol.add("50");
            } else {
                bgMusicMergeInfo.InputMediaClipVol.add("" + tmpMusicClip.musicVolume);
            }

            // Untrimmed entry: no trim when the timeline span covers the whole file; otherwise it
            // plays from 0 to the span. Example: an 8 s music placed at 2–5 s gets trim 0–3000.
            if ((tmpMusicClip.trimStartTime == 0) && (tmpMusicClip.trimEndTime == 0)) {
                if (soundDurtmp >= tmpMusicClip.musicDuration) {
                    bgMusicMergeInfo.audioTrimOrNot.add("0");
                    bgMusicMergeInfo.trimStartTime.add("0");
                    bgMusicMergeInfo.trimEndTime.add("0");
                    bgMusicMergeInfo.audioClipDuration.add("" + (int) (tmpMusicClip.musicDuration * 1000));
                } else {
                    bgMusicMergeInfo.audioTrimOrNot.add("1");
                    bgMusicMergeInfo.trimStartTime.add("0");
                    bgMusicMergeInfo.trimEndTime.add(""
                            + (int) (soundDurtmp * 1000));
                    Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music trimEndTime is adjusted to " + soundDurtmp);
                    bgMusicMergeInfo.audioClipDuration.add("" + (int) (tmpMusicClip.musicDuration * 1000));
                }
            } else {
                // Trimmed entry. Example with a 3 s span: a trim of 1–5 s (too long) or 1–3.9 s
                // (0.1 s short) gets end 4000, while a trim of 1–2.5 s keeps end 2500.
                bgMusicMergeInfo.audioTrimOrNot.add("1");
                bgMusicMergeInfo.trimStartTime.add(""
                        + (int) ((tmpMusicClip.trimStartTime) * 1000));
                float tmpclipDuration = (tmpMusicClip.trimEndTime - tmpMusicClip.trimStartTime);
                Logger.logInfo("JNIMsg", "trimDurtmp =" + tmpclipDuration + " musicDurtmp = " + soundDurtmp);
                //若声音轨比素材轨长，或短不到0.15秒，自动调整到素材轨的长度
                if (tmpclipDuration > soundDurtmp || (tmpclipDuration <= soundDurtmp &&
                        (tmpclipDuration + 0.150f) > soundDurtmp)) {
                    Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music trimEndTime is adjusted to " + (tmpMusicClip.trimStartTime + soundDurtmp + 0.0005f));
                    bgMusicMergeInfo.trimEndTime.add("" + (int) (Utils.roundFloat((tmpMusicClip.trimStartTime + soundDurtmp), 3, 4) * 1000));
                } else {
                    bgMusicMergeInfo.trimEndTime.add("" + (int) ((tmpMusicClip.trimEndTime) * 1000));
                }
                bgMusicMergeInfo.audioClipDuration.add("" + (int) (tmpMusicClip.musicDuration * 1000));
            }
        }


        // 只有一段音乐且音乐时长不短于输出视频，直接使用原文件
        if (MAX_BGMUSIC_NUM == 1
                && tmpMusicClip.trimStartTime == 0
                && (tmpMusicClip.trimEndTime == 0 || tmpMusicClip.trimEndTime == tmpMusicClip.musicDuration)
                && bgaudioClipduration >= bgMusicMergeInfo.totoalMergeAudioTime
                && tmpMusicClip.gVideoStartTime == 0
                && tmpMusicClip.gVideoEndTime >= editData.totalDuration
                && (!hasNoVideoClips() || (hasNoVideoClips() && tmpMusicClip.musicVolume == 50))) {
            // Shortcut for a single untouched music that starts at 0, lasts at least the timeline
            // and reaches its end. The source file becomes the track with no native merge and is
            // not added to tempFilePaths. Without video clips it applies only at musicVolume 50.
            // Each hasNoVideoClips call here also refreshes maxVideoArea.
            bgMusicMergeInfo.mergedAudioClipPath = bgMusicMergeInfo.inputMediaClipPath.get(0);
            return;
        }

        Logger.logInfo("JNIMsg", "bg music -> nativeAudioMerge start");
        // The native merge writes the track. On a false return, the path from
        // nativeSetAudioMergePath is used instead, and the resulting path is listed as temporary.
        boolean ret = VideoMuxer.nativeAudioMerge(bgMusicMergeInfo);
        Logger.logInfo("JNIMsg", "bg music -> nativeAudioMerge end");
        if (!ret) {
            String mergeAudioPath = VideoMuxer.nativeSetAudioMergePath();
            bgMusicMergeInfo.mergedAudioClipPath = mergeAudioPath;
            Logger.logInfo("JNIMsg", "BgMusicMerge mergedAudioClipPath Changed to " + bgMusicMergeInfo.mergedAudioClipPath);
        }
        tempFilePaths.add(bgMusicMergeInfo.mergedAudioClipPath);

    }


    /**
     * Builds bgVoiceMergeInfo from editData.voiceList the way mergeBgMusic does for music, with
     * two differences. The per-clip volume follows needsVolumeAdjust even for a single voice, and
     * the trim bounds of each entry are cleared. voiceList must be non-empty.
     */
    public static void mergeBgVoice(){
        int k;
        bgVoiceMergeInfo = new MergeAudioInfo();
        bgVoiceMergeInfo.inputMediaClipPath = new ArrayList<String>();
        bgVoiceMergeInfo.mergedAudioClipPath = FileManager.getAudioDir() + "BgVoicemerged" + ".aac";
        bgVoiceMergeInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        bgVoiceMergeInfo.FastExportModeIsEnabled = fastExportMode ? 1:0;
        final int MAX_BGVOICE_NUM = editData.voiceList.size();
        for(k = 0; k < MAX_BGVOICE_NUM; k++) {
            VoiceEntity tmpVoiceClip = editData.voiceList.get(k);
            bgVoiceMergeInfo.inputMediaClipPath.add(tmpVoiceClip.srcPath);
        }

        bgVoiceMergeInfo.tmpFileDir = FileManager.getTempDir();

        bgVoiceMergeInfo.soundedAudioClipTotalNum = MAX_BGVOICE_NUM;
        VoiceEntity tmpVoiceClip = editData.voiceList.get(0);
        int bgaudioClipduration = (int) ((tmpVoiceClip.voiceDuration) * 1000);
        bgVoiceMergeInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000); //视频模块的时间总长度
        bgVoiceMergeInfo.startTime = new ArrayList<String>();
        bgVoiceMergeInfo.endTime = new ArrayList<String>(); //音乐模块贴入时间轴的时间信息
        bgVoiceMergeInfo.audioClipDuration = new ArrayList<String>();
        bgVoiceMergeInfo.audioTrimOrNot = new ArrayList<String>();
        bgVoiceMergeInfo.trimStartTime = new ArrayList<String>();
        bgVoiceMergeInfo.trimEndTime = new ArrayList<String>();
        bgVoiceMergeInfo.InputMediaClipVol = new ArrayList<String>();
        for(k = 0; k < MAX_BGVOICE_NUM; k++) {
            tmpVoiceClip = editData.voiceList.get(k);
            Logger.logInfo("JNIMsg", "BgVoiceInfo:the " + (k + 1) + " th voice srcPath =" + tmpVoiceClip.srcPath);
            Logger.logInfo("JNIMsg", "BgVoiceInfo:the " + (k + 1) + " th voice origin audio Volume =" + tmpVoiceClip.videoVolume);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th voice Volume =" + tmpVoiceClip.voiceVolume);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music gVideoStartTime =" + tmpVoiceClip.gVideoStartTime);
            Logger.logInfo("JNIMsg", "BgMusicInfo:the " + (k + 1) + " th music gVideoEndTime =" + tmpVoiceClip.gVideoEndTime);
            Logger.logInfo("JNIMsg", "BgVoiceInfo:the " + (k + 1) + " th voiceDuration =" + tmpVoiceClip.voiceDuration);

            bgVoiceMergeInfo.volume = ((double)tmpVoiceClip.voiceVolume * 1.0) / 100.0;
            bgVoiceMergeInfo.originAudioVolume = ((double)tmpVoiceClip.videoVolume * 1.0) / 100.0;

            float soundDurtmp = tmpVoiceClip.gVideoEndTime - tmpVoiceClip.gVideoStartTime;
            bgVoiceMergeInfo.startTime.add(""+(int)((tmpVoiceClip.gVideoStartTime) * 1000));
            bgVoiceMergeInfo.endTime.add(""+(int)((tmpVoiceClip.gVideoEndTime) * 1000));
            // When no volume adjustment is reported, every voice, a lone one included, gets 50.
            if (VolumeManager.getInstance().needsVolumeAdjust()) {
                bgVoiceMergeInfo.InputMediaClipVol.add("" + tmpVoiceClip.voiceVolume);
            } else {
                bgVoiceMergeInfo.InputMediaClipVol.add("50");
            }

            // Writes zero into the VoiceEntity itself, which changes editData, so each voice is
            // handled as untrimmed.
            tmpVoiceClip.trimStartTime = 0;tmpVoiceClip.trimEndTime = 0;
            if ((tmpVoiceClip.trimStartTime == 0) && (tmpVoiceClip.trimEndTime == 0))
            {
                // Example: a 6 s recording placed at 1–4 s gets trim 0–3000; placed at 1–8 s it
                // plays whole with no trim.
                if (soundDurtmp >= tmpVoiceClip.voiceDuration)
                {
                    bgVoiceMergeInfo.audioTrimOrNot.add("0");
                    bgVoiceMergeInfo.trimStartTime.add("0");
                    bgVoiceMergeInfo.trimEndTime.add("0");
                    bgVoiceMergeInfo.audioClipDuration.add(""+(int)(tmpVoiceClip.voiceDuration * 1000));
                }
                else
                {
                    bgVoiceMergeInfo.audioTrimOrNot.add("1");
                    bgVoiceMergeInfo.trimStartTime.add("0");
                    bgVoiceMergeInfo.trimEndTime.add(""+(int)(soundDurtmp * 1000));
                    Logger.logInfo("JNIMsg", "BgVoiceInfo:the " + (k + 1) + " th voice trimEndTime is adjusted to " + soundDurtmp);
                    bgVoiceMergeInfo.audioClipDuration.add(""+(int)(tmpVoiceClip.voiceDuration * 1000));
                }
            }
            else
            {
                bgVoiceMergeInfo.audioTrimOrNot.add("1");
                bgVoiceMergeInfo.trimStartTime.add(""+(int)((tmpVoiceClip.trimStartTime) * 1000));
                float tmpclipDuration = (tmpVoiceClip.trimEndTime - tmpVoiceClip.trimStartTime);
                Logger.logInfo("JNIMsg", "trimDurtmp =" + tmpclipDuration +" musicDurtmp = " + soundDurtmp);
                if (tmpclipDuration > soundDurtmp && tmpclipDuration <= soundDurtmp &&
                        (tmpclipDuration + 0.150f) > soundDurtmp) {
                    Logger.logInfo("JNIMsg", "BgVoiceInfo:the " + (k + 1) + " th voice trimEndTime is adjusted to " + (tmpVoiceClip.trimStartTime + soundDurtmp));
                    bgVoiceMergeInfo.trimEndTime.add("" + (int) (Utils.roundFloat((tmpVoiceClip.trimStartTime + soundDurtmp), 3, 4) * 1000));
                } else {
                    bgVoiceMergeInfo.trimEndTime.add("" + (int) ((tmpVoiceClip.trimEndTime) * 1000));
                }
                bgVoiceMergeInfo.audioClipDuration.add(""+(int)(tmpVoiceClip.voiceDuration * 1000));
            }
        }
        // 只有一段配音且时长不短于输出视频，直接使用原文件
        if (MAX_BGVOICE_NUM == 1
                && tmpVoiceClip.trimStartTime == 0
                && (tmpVoiceClip.trimEndTime == 0 || tmpVoiceClip.trimEndTime == tmpVoiceClip.voiceDuration)
                && bgaudioClipduration >= bgVoiceMergeInfo.totoalMergeAudioTime
                && tmpVoiceClip.gVideoStartTime == 0
                && tmpVoiceClip.gVideoEndTime >= editData.totalDuration )
        {
            // Shortcut for a single voice that starts at 0, is at least as long as the timeline
            // and reaches its end. Its source file is used directly, with no volume condition, and
            // is not listed as temporary.
            bgVoiceMergeInfo.mergedAudioClipPath = bgVoiceMergeInfo.inputMediaClipPath.get(0);
            return;
        }

        Logger.logInfo("JNIMsg", "bg voice -> nativeAudioMerge start");
        // On a false return, the native fallback path replaces the output path before it is listed
        // as temporary.
        boolean ret = VideoMuxer.nativeAudioMerge(bgVoiceMergeInfo);
        Logger.logInfo("JNIMsg", "bg voice -> nativeAudioMerge end");
        if (!ret)
        {
            String mergeAudioPath = VideoMuxer.nativeSetAudioMergePath();
            bgVoiceMergeInfo.mergedAudioClipPath = mergeAudioPath;
            Logger.logInfo("JNIMsg", "BgVoiceMerge mergedAudioClipPath Changed to " + bgVoiceMergeInfo.mergedAudioClipPath);
        }
        tempFilePaths.add(bgVoiceMergeInfo.mergedAudioClipPath);
    }

    /**
     * Builds blankAudioMergeInfo from the single blank AAC file so that it covers the whole
     * timeline. The 60000 ms comparisons choose the case. A shorter timeline trims the blank file
     * to the timeline length. Exactly 60000 ms uses the file itself. A longer timeline passes it
     * untrimmed with a 60000 ms clip length. Unlike mergeOriginAudio, this method does not create
     * the blank file when it is missing.
     */
    public static void mergeBlankAudio() {
        blankAudioMergeInfo = new MergeAudioInfo();
        blankAudioMergeInfo.inputMediaClipPath = new ArrayList<String>();
        blankAudioMergeInfo.mergedAudioClipPath = FileManager.getAudioDir() + "blankaudiomerged" + ".aac";
        blankAudioMergeInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        blankAudioMergeInfo.FastExportModeIsEnabled = fastExportMode ? 1 : 0;
        Logger.logInfo("JNIMsg", "oneMinueBlankAudioPath = " + FileManager.getBlankAacPath());
        blankAudioMergeInfo.inputMediaClipPath.add(blankAudioMergeInfo.oneMinueBlankAudioPath);
        blankAudioMergeInfo.tmpFileDir = FileManager.getTempDir();
        blankAudioMergeInfo.soundedAudioClipTotalNum = 1;
        blankAudioMergeInfo.startTime = new ArrayList<String>();
        blankAudioMergeInfo.endTime = new ArrayList<String>(); //音乐模块贴入时间轴的时间信息
        blankAudioMergeInfo.audioClipDuration = new ArrayList<String>();
        blankAudioMergeInfo.startTime.add("0");
        blankAudioMergeInfo.endTime.add("" + (int) ((editData.totalDuration) * 1000));
        blankAudioMergeInfo.audioTrimOrNot = new ArrayList<String>();
        blankAudioMergeInfo.trimStartTime = new ArrayList<String>();
        blankAudioMergeInfo.trimEndTime = new ArrayList<String>();
        blankAudioMergeInfo.InputMediaClipVol = new ArrayList<String>();
        // One entry at volume 50, placed from 0 to the timeline end in ms.
        blankAudioMergeInfo.InputMediaClipVol.add("50");

        blankAudioMergeInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000);
        // Example: a 12.5 s timeline gives 12500, so the blank file is trimmed to 0–12500.
        if (blankAudioMergeInfo.totoalMergeAudioTime < 60000) {
            blankAudioMergeInfo.audioTrimOrNot.add("1");
            blankAudioMergeInfo.trimStartTime.add("0");
            blankAudioMergeInfo.trimEndTime.add("" + blankAudioMergeInfo.totoalMergeAudioTime);
            blankAudioMergeInfo.audioClipDuration.add("" + blankAudioMergeInfo.totoalMergeAudioTime);
            Logger.logInfo("JNIMsg", "startBlankAudioMerge start");
            boolean ret2 = VideoMuxer.nativeAudioMerge(blankAudioMergeInfo); //当未配音时，使用blankaudiomergedinfo来进行音频合成
            Logger.logInfo("JNIMsg", "startBlankAudioMerge end");
            if (!ret2) {
                String mergeAudioPath = VideoMuxer.nativeSetAudioMergePath();
                blankAudioMergeInfo.mergedAudioClipPath = mergeAudioPath;
                Logger.logInfo("JNIMsg", "defaultAudioMerge mergedAudioClipPath Changed to " + blankAudioMergeInfo.mergedAudioClipPath);
            }

            tempFilePaths.add(blankAudioMergeInfo.mergedAudioClipPath);
        }
        else if (blankAudioMergeInfo.totoalMergeAudioTime == 60000) {
            // Uses the blank file as-is; no merge runs and nothing is added to tempFilePaths.
            blankAudioMergeInfo.mergedAudioClipPath = blankAudioMergeInfo.inputMediaClipPath.get(0);
        }

        else {
            // Timeline longer than 60000 ms, e.g. 90 s: the entry is untrimmed with duration
            // 60000, while its end time stays at 90000.
            blankAudioMergeInfo.audioTrimOrNot.add("0");
            blankAudioMergeInfo.trimStartTime.add("0");
            blankAudioMergeInfo.trimEndTime.add("0");

            blankAudioMergeInfo.audioClipDuration.add("" + 60000);
            Logger.logInfo("JNIMsg", "startBlankAudioMerge start");
            boolean ret2 = VideoMuxer.nativeAudioMerge(blankAudioMergeInfo);
            Logger.logInfo("JNIMsg", "startBlankAudioMerge end");
            if (!ret2) {
                String mergeAudioPath = VideoMuxer.nativeSetAudioMergePath();
                blankAudioMergeInfo.mergedAudioClipPath = mergeAudioPath;
                Logger.logInfo("JNIMsg", "defaultAudioMerge mergedAudioClipPath Changed to " + blankAudioMergeInfo.mergedAudioClipPath);
            }
            tempFilePaths.add(blankAudioMergeInfo.mergedAudioClipPath);

        }
    }

    /**
     * Fills a fresh demuxInfo with every video clip in list order, skipping images, and asks the
     * native side to split out their audio. A clip whose trim bounds are both 0 is flagged
     * untrimmed with its full duration. Otherwise its trim window is passed in ms and its real
     * time is the trimmed span. Returns early, with no native call, when no clip is a video.
     */
    public static void demuxClips()
    {
        int i;
        demuxInfo = new DemuxedAVInfo();
        demuxInfo.inputMediaClipPath = new ArrayList<String>();
        demuxInfo.outputAudioClipPath = new ArrayList<String>();
        demuxInfo.outputTrimMediaClipPath = new ArrayList<String>();
        demuxInfo.mediaClipTotalNum = 0;
        final int MAX_CLIPS_NUM = editData.clipList.size();

        demuxInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        demuxInfo.tmpFileDir = FileManager.getTempDir();
        demuxInfo.mediaClipNeedTrim = new ArrayList<String>();
        demuxInfo.startTime = new ArrayList<String>();
        demuxInfo.endTime = new ArrayList<String>();
        demuxInfo.vidClipsRealTime = new ArrayList<String>();
        demuxInfo.vidClipsUnCutTime = new ArrayList<String>();
        // 1.准备视频数据
        for (i = 0; i < MAX_CLIPS_NUM; i++)
        {

            MediaClip2 tmpClip = editData.clipList.get(i);
            if (tmpClip.type == SourceType.Video) {
                String videoPath = tmpClip.path;
                demuxInfo.mediaClipTotalNum++;
                demuxInfo.inputMediaClipPath.add(videoPath);
                //若未进行剪切处理
                if ((tmpClip.trimStartTime == 0) && (tmpClip.trimEndTime == 0)) {
                    // Example: an untrimmed 4.2 s clip gets flag 0, times 0 and 0, and real time
                    // 4200.
                    demuxInfo.mediaClipNeedTrim.add("0");
                    demuxInfo.startTime.add("0");
                    demuxInfo.endTime.add("0");
                    demuxInfo.vidClipsRealTime.add("" + (int) ((tmpClip.duration) * 1000.0));
                    Logger.logInfo("JNIMsg", "demux VideoCreator.vidCLipsRealTime[" + i + "] = " + (int) ((tmpClip.duration) * 1000.0) + " ms");
                } else {
                    // Example: a trim of 1 s to 3.5 s gets flag 1, times 1000 and 3500, and real
                    // time 2500. The uncut time stays the full duration.
                    demuxInfo.mediaClipNeedTrim.add("1");
                    demuxInfo.startTime.add("" + (int) ((tmpClip.trimStartTime) * 1000.0));
                    demuxInfo.endTime.add("" + (int) ((tmpClip.trimEndTime) * 1000.0));
                    demuxInfo.vidClipsRealTime.add("" + (int) ((tmpClip.trimEndTime - tmpClip.trimStartTime) * 1000.0));
                    Logger.logInfo("JNIMsg", "demux VideoCreator.vidClipsRealTime[" + i + "] = " + (int) ((tmpClip.trimEndTime - tmpClip.trimStartTime) * 1000.0) + " ms");
                }
                demuxInfo.vidClipsUnCutTime.add("" + (int) ((tmpClip.duration) * 1000.0));
            }
        }
        // If the video is only images, the original audio is not required
        if (demuxInfo.mediaClipTotalNum == 0) {
            return;
        }

        // Two output paths per video clip, numbered from 1. Two video clips give 1.aac,
        // 1_trim.aac, 2.aac and 2_trim.aac in the audio directory. All are listed as temporary, so
        // tempFilePaths must already exist.
        for (i = 1; i <= demuxInfo.mediaClipTotalNum; i++)
        {
            String tmpAudioPath = FileManager.getAudioDir() + i + ".aac";
            demuxInfo.outputAudioClipPath.add(tmpAudioPath);
            tempFilePaths.add(tmpAudioPath);
            String tmpTrimAudioPath = FileManager.getAudioDir() + i + "_trim.aac";
            demuxInfo.outputTrimMediaClipPath.add(tmpTrimAudioPath);
            tempFilePaths.add(tmpTrimAudioPath);
        }
        demuxInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000);
        Logger.logInfo("JNIMsg", "dataDemux totoalMergeAudioTime =" + demuxInfo.totoalMergeAudioTime + "ms");

        Logger.logInfo("JNIMsg", "nativeAVSplit start");
        // Blocks until the native split returns; mergeOriginAudio then reads outputAudioClipPath.
        VideoMuxer.nativeAVSplit(demuxInfo);
        Logger.logInfo("JNIMsg", "nativeAVSplit end");
    }


    /**
     * Builds fxSoundMergeInfo from editData.fxEffectList in the same shape as mergeBgMusic,
     * including the 0.15 s trim-end snapping. It merges the sounds into one AAC track unless the
     * single-sound shortcut applies. fxEffectList must be non-empty. The volumes left in the info
     * are soundVolume over 100 from the last entry.
     */
    public static void mergeFxSound() {
        int k;
        fxSoundMergeInfo = new MergeAudioInfo();
        fxSoundMergeInfo.inputMediaClipPath = new ArrayList<String>();
        fxSoundMergeInfo.mergedAudioClipPath = FileManager.getAudioDir() + "FXSoundMerged" + ".aac";
        fxSoundMergeInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        fxSoundMergeInfo.FastExportModeIsEnabled = fastExportMode ? 1 : 0;
        final int MAX_FXSOUND_NUM = editData.fxEffectList.size();
        for (k = 0; k < MAX_FXSOUND_NUM; k++) {
            SoundEffectEntity tmpFxSound = editData.fxEffectList.get(k);
            fxSoundMergeInfo.inputMediaClipPath.add(tmpFxSound.srcPath);
        }

        fxSoundMergeInfo.tmpFileDir = FileManager.getTempDir();

        fxSoundMergeInfo.soundedAudioClipTotalNum = MAX_FXSOUND_NUM;
        SoundEffectEntity tmpSound = editData.fxEffectList.get(0);
        int bgaudioClipduration = (int) ((tmpSound.soundDuration) * 1000);
        fxSoundMergeInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000); //视频模块的时间总长度
        fxSoundMergeInfo.startTime = new ArrayList<String>();
        fxSoundMergeInfo.endTime = new ArrayList<String>(); //音乐模块贴入时间轴的时间信息
        fxSoundMergeInfo.audioClipDuration = new ArrayList<String>();
        fxSoundMergeInfo.audioTrimOrNot = new ArrayList<String>();
        fxSoundMergeInfo.trimStartTime = new ArrayList<String>();
        fxSoundMergeInfo.trimEndTime = new ArrayList<String>();
        fxSoundMergeInfo.InputMediaClipVol = new ArrayList<String>();
        for (k = 0; k < MAX_FXSOUND_NUM; k++) {
            tmpSound = editData.fxEffectList.get(k);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound srcPath =" + tmpSound.srcPath);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound origin audio Volume =" + tmpSound.videoVolume);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound Volume =" + tmpSound.soundVolume);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound trimStartTime =" + tmpSound.trimStartTime);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound trimEndTime =" + tmpSound.trimEndTime);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound gVideoStartTime =" + tmpSound.gVideoStartTime);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound gVideoEndTime =" + tmpSound.gVideoEndTime);
            Logger.logInfo("JNIMsg", "FxSound:the " + (k + 1) + " th FxSound musicDuration =" + tmpSound.soundDuration);

            fxSoundMergeInfo.volume = ((double)tmpSound.soundVolume * 1.0) / 100.0;

            fxSoundMergeInfo.originAudioVolume = ((double)tmpSound.videoVolume * 1.0) / 100.0;

            float soundDurtmp = tmpSound.gVideoEndTime - tmpSound.gVideoStartTime;
            fxSoundMergeInfo.startTime.add(""
                    + (int) ((tmpSound.gVideoStartTime) * 1000));
            fxSoundMergeInfo.endTime.add(""
                    + (int) ((tmpSound.gVideoEndTime) * 1000));
            // With several sounds, each gets 50 unless VolumeManager reports an adjustment. A lone
            // sound passes its own soundVolume.
            if (MAX_FXSOUND_NUM != 1 && !VolumeManager.getInstance().needsVolumeAdjust()) {
                fxSoundMergeInfo.InputMediaClipVol.add("50");
            } else {
                fxSoundMergeInfo.InputMediaClipVol.add("" + tmpSound.soundVolume);
            }

            if ((tmpSound.trimStartTime == 0) && (tmpSound.trimEndTime == 0)) {
                Logger.logInfo("JNIMsg", "soundDurtmp = " + soundDurtmp + " FxSound.soundDuration = " + tmpSound.soundDuration);
                // Example: a 2 s sound placed at 5–6 s plays 0–1000; placed at 5–8 s it plays
                // whole.
                if (soundDurtmp >= tmpSound.soundDuration) {
                    fxSoundMergeInfo.audioTrimOrNot.add("0");
                    fxSoundMergeInfo.trimStartTime.add("0");
                    fxSoundMergeInfo.trimEndTime.add("0");
                    fxSoundMergeInfo.audioClipDuration.add("" + (int) (tmpSound.soundDuration * 1000));
                } else {
                    fxSoundMergeInfo.audioTrimOrNot.add("1");
                    fxSoundMergeInfo.trimStartTime.add("0");
                    fxSoundMergeInfo.trimEndTime.add(""
                            + (int) (soundDurtmp * 1000));
                    Logger.logInfo("JNIMsg", "FXSoundMerge:the " + (k + 1) + " th fx sound trimEndTime is adjusted to " + soundDurtmp);
                    fxSoundMergeInfo.audioClipDuration.add("" + (int) (tmpSound.soundDuration * 1000));
                }
            } else {
                fxSoundMergeInfo.audioTrimOrNot.add("1");
                fxSoundMergeInfo.trimStartTime.add(""
                        + (int) ((tmpSound.trimStartTime) * 1000));
                float tmpclipDuration = (tmpSound.trimEndTime - tmpSound.trimStartTime);
                Logger.logInfo("JNIMsg", "trimDurtmp =" + tmpclipDuration + " soundDurtmp = " + soundDurtmp);
                //若声音轨比素材轨长，或短不到0.15秒，自动调整到素材轨的长度
                if (tmpclipDuration > soundDurtmp || (tmpclipDuration <= soundDurtmp &&
                        (tmpclipDuration + 0.150f) > soundDurtmp)) {
                    Logger.logInfo("JNIMsg", "FxSoundInfo:the " + (k + 1) + " th sound trimEndTime is adjusted to " + (tmpSound.trimStartTime + soundDurtmp + 0.0005f));
                    fxSoundMergeInfo.trimEndTime.add("" + (int) (Utils.roundFloat((tmpSound.trimStartTime + soundDurtmp), 3, 4) * 1000));
                } else {
                    fxSoundMergeInfo.trimEndTime.add("" + (int) ((tmpSound.trimEndTime) * 1000));
                }
                fxSoundMergeInfo.audioClipDuration.add("" + (int) (tmpSound.soundDuration * 1000));
            }
        }
        // 只有一段音效且时长不短于输出视频，直接使用原文件
        if (MAX_FXSOUND_NUM == 1
                && tmpSound.trimStartTime == 0
                && (tmpSound.trimEndTime == 0 || tmpSound.trimEndTime == tmpSound.soundDuration)
                && bgaudioClipduration >= fxSoundMergeInfo.totoalMergeAudioTime
                && tmpSound.gVideoStartTime == 0
                && tmpSound.gVideoEndTime >= editData.totalDuration
                && tmpSound.soundVolume == 50) {
            // The shortcut needs a single untouched sound that starts at 0, covers the timeline
            // and has a soundVolume of exactly 50. Its source file becomes the track and is not
            // listed as temporary.
            fxSoundMergeInfo.mergedAudioClipPath = fxSoundMergeInfo.inputMediaClipPath.get(0);
            return;
        }

        Logger.logInfo("JNIMsg", "fx sound -> nativeAudioMerge start");
        // On a false return, the native fallback path replaces the output path before it is listed
        // as temporary.
        boolean ret = VideoMuxer.nativeAudioMerge(fxSoundMergeInfo);
        Logger.logInfo("JNIMsg", "fx sound -> nativeAudioMerge end");
        if (!ret) {
            String mergeAudioPath = VideoMuxer.nativeSetAudioMergePath();
            fxSoundMergeInfo.mergedAudioClipPath = mergeAudioPath;
            Logger.logInfo("JNIMsg", "FXSoundMerge mergedAudioClipPath Changed to " + fxSoundMergeInfo.mergedAudioClipPath);
        }
        tempFilePaths.add(fxSoundMergeInfo.mergedAudioClipPath);
    }


    /**
     * Builds originMergeInfo from the per-clip AAC files that demuxClips produced, so demuxClips
     * must run first in the same export. Each video clip is placed on the timeline from
     * gVideoClipStartTime to gVideoClipEndTime, with no trim and volume 50. When the project holds
     * exactly one clip and it is a video, its split file is used directly; otherwise the native
     * merge builds originmerged.aac. The context is used only to copy the blank audio resource.
     */
    public static void mergeOriginAudio(Context mContext) {
        int i, k;
        originMergeInfo = new MergeAudioInfo();
        originMergeInfo.inputMediaClipPath = new ArrayList<String>();
        originMergeInfo.mergedAudioClipPath = FileManager.getAudioDir() + "originmerged" + ".aac";
        originMergeInfo.oneMinueBlankAudioPath = FileManager.getBlankAacPath();
        originMergeInfo.FastExportModeIsEnabled = fastExportMode ? 1 : 0;
        // One input per demuxed video clip, in the same order as the video clips in clipList.
        final int MAX_ORIGNIN_AUDIO_NUM = demuxInfo.outputAudioClipPath.size();
        for (k = 0; k < MAX_ORIGNIN_AUDIO_NUM; k++) {
            originMergeInfo.inputMediaClipPath.add(demuxInfo.outputAudioClipPath.get(k));
        }
        String oneMinueBlankAudioPath = originMergeInfo.oneMinueBlankAudioPath;
        // When the blank-audio file is missing, the raw test_audio resource is copied to its path
        // in 32 KB chunks. An IOException is printed and the method carries on.
        if (!FileUtils.fileExists(oneMinueBlankAudioPath)) {
            //读取raw资源中的空audio并写入原位置
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(oneMinueBlankAudioPath));
                BufferedInputStream ins1 = new BufferedInputStream(mContext.getResources().openRawResource(R.raw.test_audio));
                byte[] buffer = new byte[32 * 1024];
                int len;
                while ((len = ins1.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        originMergeInfo.tmpFileDir = FileManager.getTempDir();

        originMergeInfo.soundedAudioClipTotalNum = MAX_ORIGNIN_AUDIO_NUM;
        originMergeInfo.startTime = new ArrayList<String>();
        originMergeInfo.endTime = new ArrayList<String>(); //音乐模块贴入时间轴的时间信息
        originMergeInfo.audioClipDuration = new ArrayList<String>();
        for (MediaClip2 tmpClip : editData.clipList)
        {
            String videoPath = tmpClip.path;
            // Only video clips add timeline entries, following the demux order, so entry n lines
            // up with input n. Example: a clip at 3–7.5 s gives 3000, 7500 and a duration of 4500.
            if (tmpClip.type == SourceType.Video) {
                demuxInfo.inputMediaClipPath.add(videoPath);
                originMergeInfo.startTime.add("" + (int) ((tmpClip.gVideoClipStartTime) * 1000.0));
                originMergeInfo.endTime.add("" + (int) ((tmpClip.gVideoClipEndTime) * 1000.0));
                originMergeInfo.audioClipDuration.add("" + (int) ((tmpClip.gVideoClipEndTime - tmpClip.gVideoClipStartTime) * 1000.0));
            }
        }
        originMergeInfo.audioTrimOrNot = new ArrayList<String>();
        originMergeInfo.trimStartTime = new ArrayList<String>();
        originMergeInfo.trimEndTime = new ArrayList<String>();
        originMergeInfo.InputMediaClipVol = new ArrayList<String>();
        // Each input gets the same fixed settings: untrimmed, trim bounds 0 and 0, volume 50.
        for (i = 0; i < MAX_ORIGNIN_AUDIO_NUM; i++) {
            originMergeInfo.audioTrimOrNot.add("0");
            originMergeInfo.trimStartTime.add("0");
            originMergeInfo.trimEndTime.add("0");
            originMergeInfo.InputMediaClipVol.add("50");
        }

        originMergeInfo.totoalMergeAudioTime = (int) ((editData.totalDuration) * 1000);
        Logger.logInfo("JNIMsg", "totoalMergeAudioTime =" + originMergeInfo.totoalMergeAudioTime + "ms");

        int totoalClipNum = editData.clipList.size();
        Logger.logInfo("JNIMsg", "totoalClipnum =" + totoalClipNum);
        // With one video and no other clip, the split file becomes the track, with no merge and no
        // extra tempFilePaths entry.
        if (MAX_ORIGNIN_AUDIO_NUM == 1 && totoalClipNum == 1) {
            originMergeInfo.mergedAudioClipPath = demuxInfo.outputAudioClipPath.get(0);
        } else {
            // The merged path is listed as temporary before the merge runs.
            // isOriginAudioMergeOrNot = 1 is set only on this merge info.
            tempFilePaths.add(originMergeInfo.mergedAudioClipPath);
            Logger.logInfo("JNIMsg", "origin audio nativeAudioMerge start");
            originMergeInfo.isOriginAudioMergeOrNot = 1;
            VideoMuxer.nativeAudioMerge(originMergeInfo);
            Logger.logInfo("JNIMsg", "nativeAudioMerge end");
        }
    }

    /**
     * Posts a message carrying the progress percent and its type in a Bundle. Values below 100 use
     * what = 22. At 100, an export without gifMode uses 24, an export in gifMode uses 22, and a
     * GIF step in gifMode uses 24. At 100 with type 2 outside gifMode, msg.what keeps Message's
     * default 0. Nothing is sent when progressHandler is null.
     */
    public static void sendProgress(int progress, int progressType) {
        if (progressHandler != null) {
            Logger.logInfo("VideoCreator", "updateProgress progress:" + progress);
            Message msg = new Message();
            Bundle b = new Bundle();
            if (progress == 100) {
                if(!gifMode && 1 == progressType ) {
                    msg.what = 24; //完成不影响gif
                }
                else if(gifMode && 1 == progressType) {
                    msg.what = 22;
                }
                else if(gifMode && 2 == progressType) {
                    msg.what = 24; //到100为完成
                }
            } else {
                msg.what = 22;
            }

            b.putInt("state", progressType); //1: export 2:gif
            b.putInt("progress", progress);

            msg.setData(b);
            progressHandler.sendMessage(msg);

            VideoEditorApplication.getInstance();

            int gpuFilterMode = FxConfig.scaleMode;

            int currentGPUFlagNumber = Tools.cpuArchVersion;

            VideoEditorApplication.getInstance();
        }
    }

    /**
     * Starts a background thread that polls VideoMuxer.nativeGetTranscodingRunningInfo every 200
     * ms and turns the returned frame count into a percent of frameCount. The thread ends when
     * muxStatus becomes 1, when the count reaches frameCount, when progressHandler is null at
     * start, or on any exception. The method returns at once, so callers set muxStatus to 0 before
     * calling it.
     */
    public static void pollMuxProgress(final int frameCount, final int progressType) {
        Logger.logInfo("VideoCreator", "VideoCreator.updateMuxUI begin ~ output_frameCnt:" + frameCount);
        Thread updateTranSpeedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int mProgress;
                try {
                    if (progressHandler != null) {
                        while (muxStatus != 1) {
                            mProgress = VideoMuxer.nativeGetTranscodingRunningInfo();
                            Logger.logInfo("JNIMsg", "VideoCreator.updateMuxUI mProgress:" + mProgress + " output_frameCnt:" + frameCount);
                            // Integer percent: 150 of 300 frames gives 50. A count of 0 or less
                            // sends nothing. With a frameCount of 0, any non-negative count ends
                            // the thread on the first poll.
                            if (mProgress > 0 && mProgress < frameCount) {
                                sendProgress(mProgress * 100 / frameCount, progressType);
                            } else if (mProgress >= frameCount) {
                                // Stops without sending 100; exportEntry's sendProgress sends the
                                // final 100 after the native call returns.
                                return;//转码完毕
                            }
                            Thread.sleep(200); // 每隔200毫秒，获取一次当前进度
                        }
                    }
                } catch (Exception e) {
                    // An interrupted sleep lands here and ends the polling.
                    e.printStackTrace();
                }
            }
        });
        updateTranSpeedThread.start();
    }
}
