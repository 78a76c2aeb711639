/*
 * Describes one music track added to the project: its source and destination paths, its length,
 * the trimmed part that is used, and its place on the global video timeline. It also keeps the
 * looping settings and two volume levels, one for the video's own sound and one for the music.
 * toString prints every field except musicId.
 */
package app.timeline.entity;

import java.io.Serializable;

/**
 * 音乐 
 *
 */
public class MusicEntity implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public String srcPath;
	public String dstPath;
	public float musicDuration;
	public float trimStartTime;
	public float trimEndTime;
	public float gVideoStartTime;
	public float gVideoEndTime;
	public int musicId;
	public boolean loop;
	public int loopTimes;
	public int videoVolume;
	public int musicVolume;
	
	public String toString()
	{
		String s = "FxMusicEntity Object Info:\n";
		s += "srcPath:" + srcPath + "\n";
		s += "dstPath:" + dstPath + "\n";
		s += "musicDuration:" + musicDuration + "\n";
		s += "trimStartTime:" + trimStartTime + "\n";
		s += "trimEndTime:" + trimEndTime + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
		s += "loop:" + loop + "\n";
		s += "loopTimes:" + loopTimes + "\n";
		s += "videoVolume:" + videoVolume + "\n";
		s += "musicVolume:" + musicVolume + "\n";
		return s;
	}
}
