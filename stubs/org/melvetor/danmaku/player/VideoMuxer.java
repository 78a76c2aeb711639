// Stand-in for the native muxer (libffmpeg VideoMuxer): each call writes its output file from its
// real input file (a plain copy of the video or of the first audio input); progress and abort are
// kept for the polling calls.
package org.melvetor.danmaku.player;

import hl.productor.fxlib.EngineFiles;

import java.io.File;
import java.util.List;

public class VideoMuxer {
    /** Frame count reported once a job has ended, large enough to end every progress poll. */
    private static final int DONE_FRAMES = Integer.MAX_VALUE / 200;
    private static volatile int processedFrames = 0;
    private static volatile String lastMergePath;
    private static volatile int audioProcessFactor = 1;

    public static void nativeSetAudioProcessFactor(int factor) {
        audioProcessFactor = factor;
    }

    /** Writes mergedAudioClipPath from the first input clip (the blank clip when there is none). */
    public static boolean nativeAudioMerge(MergeAudioInfo info) {
        if (info == null) {
            return false;
        }
        String src = first(info.inputMediaClipPath);
        if (src == null || !new File(src).isFile()) {
            src = info.oneMinueBlankAudioPath;
        }
        lastMergePath = info.mergedAudioClipPath;
        return run(src, info.mergedAudioClipPath);
    }

    /** The path the last merge wrote. */
    public static String nativeSetAudioMergePath() {
        return lastMergePath;
    }

    /** Writes each clip's audio output (and its trimmed twin) from the clip file. */
    public static void nativeAVSplit(DemuxedAVInfo info) {
        if (info == null || info.inputMediaClipPath == null) {
            return;
        }
        EngineFiles.begin(info.mediaClipTotalNum);
        processedFrames = 0;
        for (int i = 0; i < info.mediaClipTotalNum && i < info.inputMediaClipPath.size(); i++) {
            String src = info.inputMediaClipPath.get(i);
            if (info.outputAudioClipPath != null && i < info.outputAudioClipPath.size()) {
                EngineFiles.copy(src, info.outputAudioClipPath.get(i));
            }
            if (info.outputTrimMediaClipPath != null && i < info.outputTrimMediaClipPath.size()) {
                EngineFiles.copy(src, info.outputTrimMediaClipPath.get(i));
            }
            EngineFiles.done = i + 1;
        }
        processedFrames = DONE_FRAMES;
    }

    public static void nativeAudioVideoMux(AudioVideoMuxInfo info) {
        mux(info);
    }

    public static void nativeAudioVideoPreMux(AudioVideoMuxInfo info) {
        mux(info);
    }

    public static void nativeAudioVideoPostMux(AudioVideoMuxInfo info) {
        mux(info);
    }

    /** Frames processed by the running job. */
    public static int nativeGetTranscodingRunningInfo() {
        return processedFrames;
    }

    public static void nativeAbortTranscodingRunningInfo() {
        EngineFiles.aborted = true;
    }

    private static void mux(AudioVideoMuxInfo info) {
        if (info == null) {
            return;
        }
        String src = info.trimVideoClipPath != null && new File(info.trimVideoClipPath).isFile()
                ? info.trimVideoClipPath : info.videoClipPath;
        run(src, info.outputFilePath);
    }

    private static boolean run(String src, String dst) {
        EngineFiles.begin(1);
        processedFrames = 0;
        boolean ok = EngineFiles.copy(src, dst);
        EngineFiles.finish();
        processedFrames = DONE_FRAMES;
        return ok;
    }

    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
