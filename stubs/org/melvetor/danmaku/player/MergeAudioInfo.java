// Stand-in for the native muxer's MergeAudioInfo (libffmpeg): the audio-merge request that
// VideoMuxer.nativeAudioMerge takes; lists hold one entry per input audio clip.
package org.melvetor.danmaku.player;

import java.util.ArrayList;

public class MergeAudioInfo {
    public ArrayList<String> inputMediaClipPath;
    public ArrayList<String> InputMediaClipVol;
    public ArrayList<String> audioClipDuration;
    public ArrayList<String> audioTrimOrNot;
    public ArrayList<String> trimStartTime;
    public ArrayList<String> trimEndTime;
    public ArrayList<String> startTime;
    public ArrayList<String> endTime;
    public String mergedAudioClipPath;
    public String oneMinueBlankAudioPath;
    public String tmpFileDir;
    public int totoalMergeAudioTime;
    public int soundedAudioClipTotalNum;
    public int FastExportModeIsEnabled;
    public int isOriginAudioMergeOrNot;
    public double originAudioVolume;
    public double volume;
}
