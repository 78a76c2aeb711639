/*
 * Gathers everything one editing project needs: the ordered clip list, lists of text, transition,
 * global, sticker, music, voice, sound and audio entries, the mute options, the total duration,
 * and the chosen theme and title. Every list starts as null, so code reading one must check for
 * null or create it first. clone gives a shallow copy whose list fields point to the same
 * ArrayList objects as the original, so a clip added through one copy shows in the other. toString
 * joins the lists' own text for logging.
 */
package com.obsavel.videoeditor.entity;

import app.timeline.entity.EffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.SoundEffectEntity;
import app.timeline.entity.SoundEntity2;
import app.timeline.entity.TextEntity2;
import app.timeline.entity.VoiceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;

/**
 * 管理编辑图像,视频,音乐的数据库实体类
 */

public class MediaDatabase2 implements Cloneable ,Serializable{
    /**
     * serialVersionUID:用来表明类的不同版本间的兼容性
     */
    public static final long serialVersionUID = 1l;
    //包含的媒体剪辑列表
    //The media clip list，被该类包含并需要管理的媒体剪辑列表
    public ArrayList<MediaClip2> clipList = null;
    //滤镜文本特效
    //The text effect list
    public ArrayList<TextEntity2> textEffectList = null;
    //字幕特效
    public ArrayList<TextEntity2> textList = null;
    //视频转场特效
    public ArrayList<EffectEntity> effectList = null;
    //全局视频特效
    public ArrayList<EffectEntity> globalEffectList = null;
    //贴纸特效
    public ArrayList<FxStickerEntity> stickerList = null;
    //绘制手写贴纸
    public ArrayList<FxStickerEntity> drawStickerList = null;
    //片尾水印
    public ArrayList<FxStickerEntity> waterMarkStickerList = null;
    //缩放、方向等贴纸特效
    public ArrayList<FxStickerEntity> stickerEffectList = null;
    //音乐
    public ArrayList<MusicEntity> musicList = null;
    //背景音乐
    public ArrayList<MusicEntity> blankMusicList = null;
    //语音
    public ArrayList<VoiceEntity> voiceList = null;

    /**
     * All three mute flags start false and are independent booleans; this class does not keep them
     * mutually exclusive.
     */
    public boolean isVideosMute = false;
    //是否消除指定区域录音
    public boolean isVideosMuteExceptSoundArea = false;
    //是否消除全部录音，并调节音量
    public boolean isVideosMuteAdjustVolume = false;
    //音频
    public List<SoundEntity2> audioList = null;

    //获取视频剪辑列表内容
    //Get the video clip list
    public ArrayList<MediaClip2> getClipList() {
        // Returns the live list, not a copy, and null until some code assigns clipList.
        return clipList;
    }

    /**
     * Starts at 0 and is not recomputed here from clipList; code that adds, removes or trims clips
     * must update it.
     */
    public float totalDuration = 0.0f;

    //u3d特效
    public FxThemeU3DEntity defaultTheme;

    //自定义主题
    public FxTitleEntity titleEntity;


    /**
     * Null until assigned, like the other lists.
     */
    public ArrayList<SoundEffectEntity> fxEffectList = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MediaDatabase2 obj = null;
        try {
            // Since the class implements Cloneable, Object.clone does not throw here, so the catch
            // path that would return null is not reached.
            obj = (MediaDatabase2) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    public String toString() {
        // Builds the text by repeated string concatenation; each printed list adds its own
        // toString, which for clipList is every MediaClip2.toString, or a fixed "is Null" line.
        // textEffectList, stickerEffectList, audioList, fxEffectList, the mute flags,
        // totalDuration, theme and title are not printed.
        String info = "MediaDatabase Object Info:\n";
        if (clipList != null) {
            info += clipList.toString() + "\n";
        } else {
            info += "clipList is Null.\n";
        }
        if (textList != null) {
            info += textList.toString() + "\n";
        } else {
            info += "textList is Null.\n";
        }
        if (effectList != null) {
            info += effectList.toString() + "\n";
        } else {
            info += "effectList is Null.\n";
        }
        if (globalEffectList != null) {
            info += globalEffectList.toString() + "\n";
        } else {
            info += "globalEffectList is Null.\n";
        }
        // This line and the fixed lines further down are constant text that read no field.
        info += "logoList is Null.\n";
        if (stickerList != null) {
            info += stickerList.toString() + "\n";
        } else {
            info += "stickerList is Null.\n";
        }
        if (drawStickerList != null) {
            info += drawStickerList.toString() + "\n";
        } else {
            info += "drawStickerList is Null.\n";
        }
        info += "themeStickerList is Null.\n";
        if (waterMarkStickerList != null) {
            info += waterMarkStickerList.toString() + "\n";
        } else {
            info += "waterMarkStickerList is Null.\n";
        }
        if (musicList != null) {
            info += musicList.toString() + "\n";
        } else {
            info += "musicList is Null.\n";
        }
        if (blankMusicList != null) {
            info += blankMusicList.toString() + "\n";
        } else {
            info += "blankMusicList is Null.\n";
        }
        if (voiceList != null) {
            info += voiceList.toString() + "\n";
        } else {
            info += "voiceList is Null.\n";
        }
        // The effectID, display and output lines always print the constant values shown, whatever
        // state the object holds.
        info += "effectID" + ":-1\n";
        info += "displayWidth:0\n";
        info += "displayHeight:0\n";
        info += "outputWidth:0\n";
        info += "outputHeight:0\n";
        return info;
    }
}
