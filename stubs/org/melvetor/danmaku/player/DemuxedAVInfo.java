// Stand-in for the native muxer's DemuxedAVInfo (libffmpeg): the audio-split request that
// VideoMuxer.nativeAVSplit takes; lists hold one entry per video clip.
package org.melvetor.danmaku.player;

import java.util.ArrayList;

public class DemuxedAVInfo {
    public int mediaClipTotalNum;
    public ArrayList<String> inputMediaClipPath;
    public ArrayList<String> mediaClipNeedTrim;
    public ArrayList<String> startTime;
    public ArrayList<String> endTime;
    public ArrayList<String> vidClipsRealTime;
    public ArrayList<String> vidClipsUnCutTime;
    public ArrayList<String> outputAudioClipPath;
    public ArrayList<String> outputTrimMediaClipPath;
    public String oneMinueBlankAudioPath;
    public String tmpFileDir;
    public int totoalMergeAudioTime;
}
