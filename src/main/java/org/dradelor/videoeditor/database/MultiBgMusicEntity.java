/*
 * Serializable record of one background music track. It holds the source file, the trimmed part of
 * that file, and where the track plays in the video and in a media clip, all as int times.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * MditaClip背景音乐实体类
 */
public class MultiBgMusicEntity implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * 背景音乐 Id
     */
    public int soundId = 0;
    /**
     * 本地音乐路径
     */
    public String musicPath = null;
    /**
     * 音乐长度
     */
    public int musicDuration = 0;
    /**
     * 音乐开始时间
     */
    public int musicTrimStartTime = 0;// sec millsec
    /**
     * 音乐结束时间
     */
    public int musicTrimEndTime = 0;// sec millsec
    /**
     * 音乐在视频的开始时间
     */
    public int atVideoStartTime = 0;// sec millsec
    /**
     * 音乐的视频结束时间
     */
    public int atVideoEndTime = 0;// sec millsec
    /**
     * Clip-relative counterparts of the atVideo fields above; both default to 0.
     */
    public int atMediaClipStartTime = 0;// sec millsec
    public int atMediaClipEndTime = 0;// sec millsec

    /**
     * 根据路径添加的音乐是否为copy(如果是用户真实添加音乐，则为false)
     */
    public boolean musicFileIsACopy = false;
    /**
     * 视频长度
     */
    public static int videoDuration;

    /**
     * Prints serialVersionUID and every per-instance field except musicFileIsACopy. The static
     * videoDuration is shared by all instances, is not written when an instance is serialized, and
     * is not printed.
     */
    @Override
    public String toString() {
        return "MultiBgMusicEntity Object Info:\n"
                + "serialVersionUID:" + serialVersionUID + "\n"
                + "soundId:" + this.soundId + "\n"
                + "musicPath:" + this.musicPath + "\n"
                + "musicDuration:" + this.musicDuration + "\n"
                + "musicTrimStartTime:" + this.musicTrimStartTime + "\n"
                + "musicTrimEndTime:" + this.musicTrimEndTime + "\n"
                + "atVideoStartTime:" + this.atVideoStartTime + "\n"
                + "atVideoEndTime:" + this.atVideoEndTime + "\n"
                + "atMediaClipStartTime:" + this.atMediaClipStartTime + "\n"
                + "atMediaClipEndTime:" + this.atMediaClipEndTime + "\n";
    }
}
