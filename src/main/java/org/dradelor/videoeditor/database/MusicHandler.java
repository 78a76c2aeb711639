/*
 * Builds a background audio track for a video by trimming music files and joining them end to end
 * with filler taken from the mute track test.aac, all through Tools.nativeAVTrim.
 * getSerializeEditData packs each request as either a single-input trim (edit type 0) or a
 * multi-input merge (edit type 2), and trimMusic and mergeTwoMusic run those requests, turning a
 * nonzero native result into null. commpositeMuteMusic and compositeMuteMusic produce filler of a
 * requested length. compositeBgMusic walks a list of music entities in list order and fills the
 * gaps between them with that filler. Most intermediate output paths are recorded in the shared
 * static tmpFilePathMap so that deleteAllTmpFile can remove them afterwards.
 */
package org.dradelor.videoeditor.database;

import android.app.Activity;
import android.util.ArrayMap;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.listeners.ListUtil;
import app.capture.ui.Logger;
import app.util3.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MusicHandler {
    private static final String TAG = "MusicHandler";

    /**
     * Paths of intermediate files, stored with key equal to value so the map acts as a set. Each
     * getter that hands out a temporary path registers it here. The mute source from
     * getMuteMusicFilePath is never added, so it survives deleteAllTmpFile.
     */
    private static ArrayMap<String, String> tmpFilePathMap = new ArrayMap<String, String>();

    private MediaDatabase mediaDB = null;

    public static native void nativeAbortTranscoding();

    public static native void nativeGetTranscodingRunningInfo(
            int transcodingData[]);

    public static native int nativeVideoTrimSplitMerging(SerializeEditData data);

    public static native String nativeVideoTranscodingAddBackGroundMusicAddSubtitleAddTrim(
            ProjectDatabase project);

    public static native String nativePicConvertVideoAddMusicAddSubtitle(
            ProjectDatabase project);

    /**
     * Non-static inner class, so an instance needs an enclosing MusicHandler. trimMusic reads
     * path, trimStartTime and trimEndTime; duration is not read anywhere in this class.
     */
    public class TrimEntity {
        public String path;
        public int trimStartTime;
        public int trimEndTime;
        public int duration;
    }

    /**
     * Trims trimEntity.path to the range trimStartTime..trimEndTime into the fixed trimMusic.aac
     * path and returns that path. It returns null for a null entity or a nonzero native result.
     * Every call targets the same file, so a caller must use the result before the next trim.
     */
    public static String trimMusic(Activity activity, TrimEntity trimEntity) {
        if (trimEntity == null) {
            return null;
        }
        Logger.logInfo(TAG, trimEntity.toString());
        String tempPath = getTrimMusicFilePath();
        ArrayList<String> trimList = new ArrayList<String>();
        trimList.add(trimEntity.path);
        SerializeEditData ssData = getSerializeEditData(activity,
                0, trimList, tempPath,
                trimEntity.trimStartTime, trimEntity.trimEndTime);
        int iRet = Tools.nativeAVTrim(ssData);
        if (iRet != 0) {
            return null;
        }
        return tempPath;
    }

    /**
     * Same trim with a caller-chosen input and output, used by the mute and background composers.
     * The times pass straight through, so the output lasts end minus start: 0 and 6000 give 6000.
     */
    public static String trimMusic(Activity activity, String inputPath,
            String outputPath, int start, int end) {
        ArrayList<String> trimList = new ArrayList<String>();
        trimList.add(inputPath);
        SerializeEditData ssData = getSerializeEditData(activity,
                0, trimList, outputPath, start,
                end);
        int iRet = Tools.nativeAVTrim(ssData);
        if (iRet != 0) {
            return null;
        }
        return outputPath;
    }

    /**
     * Every call returns the same path under rootPath and registers it again for deletion; putting
     * an existing key leaves the map size unchanged.
     */
    public static String getTrimMusicFilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("trimMusic.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    public static String getTrimMuteMusicFilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("trimMuteMusic.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    /**
     * Returns the mute source, or null when the file is absent. Unlike the other getters it does
     * not register the path, so the source is kept across deleteAllTmpFile.
     */
    public static String getMuteMusicFilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("test.aac").toString();
        if (!FileUtils.fileExists(filePath)) {
            return null;
        }
        return filePath;

    }

    /**
     * Keeps a copy of the mute source as testbak.aac and copies only when that file does not yet
     * exist. Returns null if the copy fails. The path is registered before the check, so it is
     * queued for deletion even when the copy failed.
     */
    private static String getMuteMusicBakFilePath() {

        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("testbak.aac").toString();
        File file = new File(filePath);
        tmpFilePathMap.put(filePath, filePath);
        if (!file.exists()) {
            boolean isCopyOk = FileUtils.copyFile(getMuteMusicFilePath(),
                    filePath);
            if (isCopyOk) {
                return filePath;
            }
            return null;
        }
        return filePath;
    }

    /**
     * First of the two targets that compositeMuteMusic(Activity, int) alternates between.
     */
    private static String getMuteMusicOutPut1FilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("testoutput1.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    /**
     * Second alternating target for compositeMuteMusic(Activity, int).
     */
    private static String getMuteMusicOutPut2FilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("testoutput2.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    public static String getMergeMusicFilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("mergeMusic.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    public static String getCompositeMuteMusicFilePath() {
        String filePath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("compositeMute.aac").toString();
        tmpFilePathMap.put(filePath, filePath);
        return filePath;
    }

    /**
     * Concatenates inputPath1 followed by inputPath2 into outputPath. outputPath must differ from
     * both inputs because it is deleted before the merge, which is why callers alternate between
     * two output files.
     */
    public static String mergeTwoMusic(Activity activity, String inputPath1,
            String inputPath2, String outputPath) {
        if (activity == null || inputPath1 == null || inputPath2 == null
                || outputPath == null) {
            return null;
        }
        ArrayList<String> filePaths = new ArrayList<String>();
        filePaths.clear();
        filePaths.add(inputPath1);
        filePaths.add(inputPath2);
        File outputFile = new File(outputPath);
        // Any old output is removed before merging. A nonzero native result means failure and is
        // reported as null.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        SerializeEditData ssData = getSerializeEditData(activity,
                2, filePaths, outputPath, 0,0);
        // Set after packing, because getSerializeEditData leaves MediaMergeType untouched.
        ssData.MediaMergeType = 1;
        int iRet = Tools.nativeAVTrim(ssData);
        if (iRet != 0) {
            return null;
        }
        return outputPath;
    }

    /**
     * Returns a filler track for the given duration. With isTail true the length is exact. With
     * isTail false it is rounded up to whole DEFAULT_MUTE_MUSIC_DURATION blocks. Returns null if
     * the activity is null or a native step fails.
     */
    public static String commpositeMuteMusic(Activity activity, int duration, boolean isTail) {
        String outputFilePath = null;
        if (activity == null) {
            return null;
        }
        // A request of up to one block: a tail request gets the whole mute file when duration
        // equals the block, or else a trim of it from 0 to duration. A non-tail request gets the
        // whole block even when it is shorter, so 20000 still yields 60000.
        if (DEFAULT_MUTE_MUSIC_DURATION >= duration) {
            if (isTail) {
                if (DEFAULT_MUTE_MUSIC_DURATION == duration) {
                    outputFilePath = getMuteMusicFilePath();
                } else {
                    String trimTailMuted = getTrimMuteMusicFilePath();
                    String trimedOutPutFile = MusicHandler.trimMusic(
                            activity, getMuteMusicFilePath(), trimTailMuted, 0,
                            duration);
                    outputFilePath = trimedOutPutFile;
                }
            } else {
                outputFilePath = getMuteMusicFilePath();
            }
        } else {
            // Splits the request into whole blocks plus a remainder. For 150000 this gives 2
            // blocks and a remainder of 30000. A non-tail request rounds up to 3 blocks (180000),
            // while a tail request keeps 2 blocks and appends the remainder.
            int iTrimNum = duration / DEFAULT_MUTE_MUSIC_DURATION;
            int iTrimRemainDuation = duration % DEFAULT_MUTE_MUSIC_DURATION;
            if (iTrimRemainDuation != 0 && !isTail) {
                iTrimNum = iTrimNum + 1;
            }
            String compositeMuteFilePath = compositeMuteMusic(activity,
                    iTrimNum);
            outputFilePath = compositeMuteFilePath;
            if (isTail) {
                String trimTailMuted = getTrimMuteMusicFilePath();
                // For the tail case, the first iTrimRemainDuation of the composite is cut off and
                // appended into mergeMusic.aac, so 120000 plus 30000 gives exactly 150000.
                if (iTrimRemainDuation != 0) {
                    String trimedOutPutFile = MusicHandler.trimMusic(activity,
                            compositeMuteFilePath, trimTailMuted, 0,
                            iTrimRemainDuation);
                    outputFilePath = MusicHandler.mergeTwoMusic(activity,
                            compositeMuteFilePath, trimedOutPutFile,
                            getMergeMusicFilePath());
                }
            }
        }
        return outputFilePath;
    }

    /**
     * Concatenates count copies of the mute source. A count below 2 returns the single source
     * file. Returns null on any failed merge or a null activity.
     */
    public static String compositeMuteMusic(Activity activity, int count) {

        if (activity == null) {
            return null;
        }
        if (count < 2) {
            return getMuteMusicFilePath();
        }
        String inputPathBak = getMuteMusicFilePath();
        String outputPath = getMuteMusicBakFilePath();

        String outputFile1 = getMuteMusicOutPut1FilePath();
        String outputFile2 = getMuteMusicOutPut2FilePath();
        String strInPut1 = null;
        strInPut1 = "";
        String strInPut2 = null;
        ArrayList<String> filePaths = new ArrayList<String>();
        // Appends the backup mute track count - 1 times, alternating between two output files
        for (int j = 0; j < count - 1; j++) {
            filePaths.clear();
            filePaths.add(inputPathBak);
            filePaths.add(outputPath);
            // strInPut1 starts as "", so the first pass writes testoutput1.aac and each later pass
            // swaps files. The file just written becomes the next first input, so the target is
            // never the file being read. For count 3: test.aac plus testbak.aac go to testoutput1,
            // then testoutput1 plus testbak.aac go to testoutput2, which holds three blocks.
            if (strInPut1.equals(outputFile1)) {
                strInPut2 = outputFile2;
            } else {
                strInPut2 = outputFile1;
            }
            File outputFile = new File(strInPut2);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            SerializeEditData ssData = getSerializeEditData(activity,
                    2, filePaths, strInPut2, 0,0);
            int iRet = Tools.nativeAVTrim(ssData);
            // A failed pass abandons the chain; outputs already written stay registered for
            // deletion.
            if (iRet != 0) {
                return null;
            }
            strInPut1 = strInPut2;
            inputPathBak = strInPut2;
        }
        return strInPut2;
    }

    /**
     * Filler covering a whole clip. isTail is false, so the length is rounded up to whole blocks.
     */
    public static String compositeMuteMusic(Activity activity, MediaClip clip) {
        if (clip == null) {
            return null;
        }
        return commpositeMuteMusic(activity, clip.duration, false);
    }

    /**
     * Length of the mute source, in the same time units as the trim times; commpositeMuteMusic
     * splits requests into blocks of this size.
     */
    private static final int DEFAULT_MUTE_MUSIC_DURATION = 60000;

    /**
     * Packs a request for Tools.nativeAVTrim. Edit type 0 trims the first input into outputPath,
     * and edit type 2 merges every input in list order into outputPath.
     */
    public static SerializeEditData getSerializeEditData(Activity activity,
            int editType, ArrayList<String> inputPathList, String outputPath,
            int trimStartTime, int trimEndTime) {
        SerializeEditData ssData = new SerializeEditData();
        String path = null;
        if (editType == 0) {
            ssData.editType = 0;
            ssData.inputFileTotalNum = 1;
            ssData.trimTotalNum = 1;
            // An empty 0..0 range yields null instead of a populated object.
            if ((trimStartTime == 0) && (trimEndTime == 0)) {
                return null;
            }

            // Output media type 1 switches the trim to audio-only mode, and any other type sets
            // the flag to 0.
            if (Tools.getMediaType(outputPath) == 1) {
                ssData.trimOnlyAudioOrNot = 1;
            } else {
                ssData.trimOnlyAudioOrNot = 0;
            }
            // The arrays have room for five trims, but only slot 0 is filled, matching
            // trimTotalNum of 1. The duration is end minus start, so 30000 and 45000 give 15000.
            ssData.trimStartTime = new int[5];
            ssData.trimStartTime[0] = trimStartTime;
            ssData.trimDuration = new int[5];
            ssData.trimDuration[0] = trimEndTime - trimStartTime;
            ssData.inputFilePath = new ArrayList<String>();
            ssData.trimFilePath = ListUtil.addAndReset(
                    ssData.inputFilePath, inputPathList.get(0));
            ssData.trimFilePath.add(outputPath);
        } else if (editType == 2) {
            // Both counters end equal to the number of inputs, so two paths give inputFileTotalNum
            // and mergeTotalNum of 2.
            ssData.editType = 2;
            ssData.inputFileTotalNum = 0;
            ssData.mergeTotalNum = 0;
            ssData.inputFilePath = new ArrayList<String>();
            for (String str : inputPathList) {
                ssData.inputFilePath.add(str);
                ssData.inputFileTotalNum++;
                ssData.mergeTotalNum++;
            }
            ssData.mergeOutputFilePath = new ArrayList<String>();
            ssData.mergeTmpFilePath = ListUtil
                    .addAndReset(ssData.mergeOutputFilePath, outputPath);
            // One temporary .ts name per input, numbered from 0 under rootPath, so two inputs give
            // input0.ts and input1.ts. These names are not registered in tmpFilePathMap.
            int k = 0;
            for (String sVideo : inputPathList) {
                path = VideoEditorApplication.rootPath + "input" + k + ".ts";
                ssData.mergeTmpFilePath.add(path);
                k++;
            }

        }
        // Any other editType returns an object holding only default field values.
        return ssData;
    }

    /**
     * Fixed sample placements for a 200000-long video, used by testCompositeBgMusic.
     */
    public static ArrayList<MultiBgMusicEntity> getTestMultiBgMusicEntities() {
        ArrayList<MultiBgMusicEntity> list = null;
        // Sets the static video length shared by all entities, which both compositeBgMusic and
        // checkDataValid read.
        MultiBgMusicEntity.videoDuration = 200 * 1000;
        list = new ArrayList<MultiBgMusicEntity>();
        // The video span here is 20000 but the music span is 15000, so checkDataValid moves
        // musicTrimEndTime to 50000.
        MultiBgMusicEntity entity = new MultiBgMusicEntity();
        entity.musicPath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("1.mp3").toString();
        entity.atVideoStartTime = 6 * 1000;
        entity.atVideoEndTime = 26 * 1000;
        entity.musicTrimStartTime = 30 * 1000;
        entity.musicTrimEndTime = 45 * 1000;
        list.add(entity);

        entity = new MultiBgMusicEntity();
        entity.musicPath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("2.mp3").toString();
        entity.atVideoStartTime = 30 * 1000;
        entity.atVideoEndTime = 46 * 1000;
        entity.musicTrimStartTime = 55 * 1000;
        entity.musicTrimEndTime = 65 * 1000;
        list.add(entity);

        entity = new MultiBgMusicEntity();
        entity.musicPath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("1.mp3").toString();
        entity.atVideoStartTime = 46 * 1000;
        entity.atVideoEndTime = 66 * 1000;
        entity.musicTrimStartTime = 56 * 1000;
        entity.musicTrimEndTime = 60 * 1000;
        list.add(entity);

        entity = new MultiBgMusicEntity();
        entity.musicPath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("3.mp3").toString();
        entity.atVideoStartTime = 66 * 1000;
        entity.atVideoEndTime = 126 * 1000;
        entity.musicTrimStartTime = 0 * 1000;
        entity.musicTrimEndTime = 66 * 1000;
        list.add(entity);

        // This entry holds 1000 of music for a 30000 span, so its trim end is stretched to 95000.
        entity = new MultiBgMusicEntity();
        entity.musicPath = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("2.mp3").toString();
        entity.atVideoStartTime = 150 * 1000;
        entity.atVideoEndTime = 180 * 1000;
        entity.musicTrimStartTime = 65 * 1000;
        entity.musicTrimEndTime = 66 * 1000;
        list.add(entity);
        return list;
    }

    public static String testCompositeBgMusic(Activity activity) {
        ArrayList<MultiBgMusicEntity> musicEntities = getTestMultiBgMusicEntities();
        return compositeBgMusic(activity, musicEntities);
    }

    /**
     * Lays out each valid entity at its place on the timeline, with exact-length filler before it
     * and block-rounded filler after the last one. Every step appends onto the running result. The
     * entities are assumed to be sorted by atVideoStartTime, since only forward gaps are filled.
     * Returns null on null arguments or on any exception.
     */
    public static String compositeBgMusic(Activity activity,
            ArrayList<MultiBgMusicEntity> list) {
        if (activity == null || list == null) {
            return null;
        }
        try {
            String outputFilePath1 = getCompositeBgMusicFilePath1();
            String outputFilePath2 = getCompositeBgMusicFilePath2();
            String finalMusicPath = null;
            int videoTotalTime = MultiBgMusicEntity.videoDuration;
            // End of the span already covered, starting at 0. Each placed entity moves it to its
            // atVideoEndTime plus 1.
            int teminalTime = 0;
            for (MultiBgMusicEntity entity : list) {
                if (!checkDataValid(entity)) {
                    continue;
                }

                // The gap before this entity is filled with exact filler. With the sample data,
                // the first entity at 6000 gets 6000 of filler. The second, at 30000 after a
                // teminalTime of 26001, gets 3999.
                if (entity.atVideoStartTime > teminalTime) {
                    String tempPath = commpositeMuteMusic(activity,
                            entity.atVideoStartTime - teminalTime, true);
                    if (finalMusicPath != null) {
                        // Writes into whichever composite file is not the current result, because
                        // mergeTwoMusic deletes its output before merging.
                        String outPut = outputFilePath1;
                        if (finalMusicPath.equals(outputFilePath1)) {
                            outPut = outputFilePath2;
                        }
                        tempPath = mergeTwoMusic(activity, finalMusicPath,
                                tempPath, outPut);
                    }
                    finalMusicPath = tempPath;
                }

                // A music file marked as a copy is registered so that deleteAllTmpFile removes it
                // too.
                if (entity.musicFileIsACopy) {
                    tmpFilePathMap.put(entity.musicPath, entity.musicPath);
                }
                String tailPath = getTrimMusicFilePath();
                tailPath = MusicHandler.trimMusic(activity, entity.musicPath,
                        tailPath, entity.musicTrimStartTime,
                        entity.musicTrimEndTime);
                // A failed trim skips the entity without moving teminalTime, so the next gap
                // filler also spans this entity's place.
                if (tailPath == null) {
                    continue;
                }
                if (finalMusicPath != null) {
                    String outPut = outputFilePath1;
                    if (finalMusicPath.equals(outputFilePath1)) {
                        outPut = outputFilePath2;
                    }
                    tailPath = mergeTwoMusic(activity, finalMusicPath,
                            tailPath, outPut);
                }
                finalMusicPath = tailPath;
                teminalTime = entity.atVideoEndTime + 1;
            }
            // Trailing filler uses isTail false, so it is rounded up and may run past
            // videoDuration. A teminalTime of 180001 out of 200000 leaves 19999, which becomes one
            // full 60000 block.
            if (teminalTime < videoTotalTime) {
                String tempPath = commpositeMuteMusic(activity, videoTotalTime
                        - teminalTime, false);
                if (finalMusicPath != null) {
                    String outPut = outputFilePath1;
                    if (finalMusicPath.equals(outputFilePath1)) {
                        outPut = outputFilePath2;
                    }
                    tempPath = mergeTwoMusic(activity, finalMusicPath,
                            tempPath, outPut);
                }
                finalMusicPath = tempPath;
            }
            // One more full mute block is always appended at the end. If nothing was built, the
            // bare mute source path is returned.
            String muteMusicPath = getMuteMusicFilePath();
            if (finalMusicPath != null) {
                String outPut = outputFilePath1;
                if (finalMusicPath.equals(outputFilePath1)) {
                    outPut = outputFilePath2;
                }
                muteMusicPath = mergeTwoMusic(activity, finalMusicPath,
                        muteMusicPath, outPut);
            }
            return muteMusicPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCompositeBgMusicFilePath1() {
        String path = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("compositeBgMusic1.aac").toString();
        tmpFilePathMap.put(path, path);
        return path;
    }

    public static String getCompositeBgMusicFilePath2() {
        String path = new StringBuilder()
                .append(VideoEditorApplication.rootPath).append("compositeBgMusic2.aac").toString();
        tmpFilePathMap.put(path, path);
        return path;
    }

    /**
     * Rejects an entity that is null, has no existing music file, or has a non-positive music or
     * video span, and also rejects everything while videoDuration is below 1. Any entity that
     * passes leaves with its music span equal to its video span.
     */
    public static boolean checkDataValid(MultiBgMusicEntity entity) {
        if (entity == null) {
            return false;
        }
        if (MultiBgMusicEntity.videoDuration < 1) {
            return false;
        }
        if (entity.musicPath == null) {
            return false;
        }
        File file = new File(entity.musicPath);
        if (!file.exists()) {
            return false;
        }

        int duration1 = entity.musicTrimEndTime - entity.musicTrimStartTime;
        int duration2 = entity.atVideoEndTime - entity.atVideoStartTime;

        if (duration1 <= 0 || duration2 <= 0) {
            return false;
        }
        // Only the trim end moves: a trim of 30000..45000 placed at 6000..26000 becomes
        // 30000..50000. This changes the caller's entity in place.
        if (duration2 != duration1) {
            entity.musicTrimEndTime = entity.musicTrimStartTime + duration2;
        }
        return true;
    }

    /**
     * Deletes every registered path but keeps the entries, so a second call tries the same paths
     * again.
     */
    public static void deleteAllTmpFile() {
        if (tmpFilePathMap == null || tmpFilePathMap.size() <= 0) {
            return;
        }
        for (Map.Entry<String, String> entry : tmpFilePathMap.entrySet()) {
            String path = entry.getValue();
            if (path != null) {
                FileUtils.deleteFile(path);
            }
        }
    }
}
