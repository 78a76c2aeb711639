/*
 * Serializable holder for one music item's playback state: its material id, whether it is an
 * online or local file, its path, and its playback progress, buffering progress and duration as
 * ints. The data is reachable both through public fields and through matching getters and setters.
 */
package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

public class MusicInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
    public int materialID;
	/**
	 * A boxed Boolean, so unlike the other fields it can hold null if set that way.
	 */
	public Boolean isOnline;// 是否是在线文件 在线和 本地
	public String music_path;// 音乐路径
	public int music_progress;// 音乐播放进度
	public int music_buffering_progress;// 音乐缓冲进度
	public int music_duration;// 音乐总时长

    /**
     * Stores each argument as given, with no null or range check.
     */
    public MusicInfoBean (int materialID,Boolean isOnline, String music_path, int music_progress, int music_buffering_progress, int music_duration)
    {
        this.materialID=materialID;
		this.isOnline = isOnline;
		this.music_path = music_path;
		this.music_progress = music_progress;
		this.music_buffering_progress = music_buffering_progress;
		this.music_duration = music_duration;
	}

	/**
	 * Defaults: id 0, online true, an empty path, and zero progress, buffering and duration.
	 */
	public MusicInfoBean () {
		this(0,true,"",0,0,0);
	    }

    public int getMaterialID() {
        return materialID;
    }

    public void setMaterialID(int materialID) {
        this.materialID = materialID;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getMusic_path() {
        return music_path;
    }

    public void setMusic_path(String music_path) {
        this.music_path = music_path;
    }

    public int getMusic_progress() {
        return music_progress;
    }

    public void setMusic_progress(int music_progress) {
        this.music_progress = music_progress;
    }

    public int getMusic_buffering_progress() {
        return music_buffering_progress;
    }

    public void setMusic_buffering_progress(int music_buffering_progress) {
        this.music_buffering_progress = music_buffering_progress;
    }

    public int getMusic_duration() {
        return music_duration;
    }

    public void setMusic_duration(int music_duration) {
        this.music_duration = music_duration;
    }
}
