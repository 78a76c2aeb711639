/*
 * Carries the settings for one audio and video mux job as public fields with no behaviour. These
 * cover source and output paths, per-source volumes and presence flags, trim times, lists for
 * multi-segment volume, trim and fade, the encoding type and a temporary directory.
 */
package org.melvetor.danmaku.player;

import java.util.ArrayList;

import app.fx.FxConfig;

public class AudioVideoMuxInfo {
    private static final long serialVersionUID = 1L;
    /**
     * These limits are declared here but not enforced by this class, which has no methods.
     */
    public static final int MAX_VOLUME_ADJUST_NUMS = 50;
    public static final int MAX_BG_MUSIC_NUMS = 20;

    /**
     * Paths default to an empty string rather than null, while every list, tmpFileDir and
     * customMetadata default to null, so readers must check them for null before use.
     */
    public String videoClipPath = "";
    public String originalAudioPath = "";
    public String bgMusicPath = "";
    public String bgVoicePath = "";
    public String fxSoundPath = "";
    public String outputFilePath = "";//输出的视频路径
    
    /**
     * Volumes default to 1, and the have...OrNot flags default to 0.
     */
    public double originalAudioVolume = 1;
    public double bgMusicVolume = 1;
    public double bgVoiceVolume = 1;
    public double fxSoundVolume = 1;

    //类型标示
    public int haveOriginAudioOrNot = 0;
    public int haveBGMusicOrNot = 0;
    public int haveBGVoiceOrNot = 0;
    public int haveFXSoundOrNot = 0;
    public int trimStartTime = 0;
    public int trimEndTime = 0;
    public String trimVideoClipPath = "";
    public int outputRotateOrNot = 0;


    //originalAudioPath 到 另一个源 的多个增益调节
    public int HaveMultiVolumeAdjust = 0;//标示是否存在原始视频音频到另一个音频源的音量调节
    /**
     * Every list stores its values as strings, so readers have to parse them.
     */
    public ArrayList<String> OrignAudioMultiVolumeToBM = null;//原始视频音频到BM音量多段调节
    public ArrayList<String> OrignAudioMultiVolumeToBV = null;//原始视频音频到BV音量多段调节
    public ArrayList<String> OrignAudioMultiVolumeToFX = null;//原始视频音频到FX音量多段调节


    //BGMusic的多个增益调节
    public ArrayList<String> BGMusicMultiVolume = null;//背景音乐File多个音量值

    //BGVoice的多个增益调节
    public ArrayList<String> BGVoiceMultiVolume = null;//背景声音File多个音量值

    //FX的多个增益调节
    public ArrayList<String> FXSoundMultiVolume = null;//FX音效File多个音量值

    //BM的多个微调裁剪
    public ArrayList<String> BMTrimMultiStartTime = null;//背景音乐File多个裁剪
    public ArrayList<String> BMTrimMultiEndTime = null;//背景音乐File多个裁剪


    //BV的多个微调裁剪
    public ArrayList<String> BVTrimMultiStartTime = null;//背景声音File多个裁剪
    public ArrayList<String> BVTrimMultiEndTime = null;//背景声音File多个裁剪

    //FX的多个微调裁剪
    public ArrayList<String> FXSoundTrimMultiStartTime = null;//FX音效File多个裁剪
    public ArrayList<String> FXSoundTrimMultiEndTime = null;//FX音效File多个裁剪

    public int videoEncodeType = FxConfig.modeU;

    //音频淡入淡出的数据
    public int AudioFadeNum = 0;
    public ArrayList<String> AudioFadeInStartTime = null;//可以多个淡入时间段的控制，所以是一个ArrayList
    public ArrayList<String> AudioFadeInEndTime = null;//可以多个淡入时间段的控制，所以是一个ArrayList

    public ArrayList<String> AudioFadeOutStartTime = null;//可以多个淡出时间段的控制，所以是一个ArrayList
    public ArrayList<String> AudioFadeOutEndTime = null;//可以多个淡出时间段的控制，所以是一个ArrayList

    //增加视频是否静音的标志位
    public int isVideoMuted = 0;

    //增加渐变音频效果标志
    public int EnableGradualVolume = 0;
    //渐变音频效果的时间描述
    public int GraduleVolumeDuration = 0;

    //增加设置临时文件路径
    public String tmpFileDir = null;

    /**
     * Counts are stored separately from the lists they describe and are not derived from them
     * here; nothing in this class updates one when the other changes.
     */
    public int BMVolumeMultiAdjustNum = 0;
    public int BVVolumeMultiAdjustNum = 0;
    public int FXSoundVolumeMultiAdjustNum = 0;

    //指示生成的视频文件的总共长度
    public int TotoalMergeAudioTime = 0;

    public String customMetadata = null;
}
