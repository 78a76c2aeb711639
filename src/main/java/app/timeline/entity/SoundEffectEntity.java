/*
 * Describes one sound effect placed on the timeline: its source path, length, trimmed span, global
 * start and end, looping flag, and the volumes for the video and for the effect. toString prints
 * the path, duration, global times and both volumes.
 */
package app.timeline.entity;

import java.io.Serializable;

public class SoundEffectEntity implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public String srcPath;
	public float soundDuration;
	public float trimStartTime;
	public float trimEndTime;
	public float gVideoStartTime;
	public float gVideoEndTime;
	public boolean loop;	
	public int videoVolume;
	public int soundVolume;
	
	public String toString()	{
		String s = "FxMusicEntity Object Info:\n";
		s += "srcPath:" + srcPath + "\n";	
		s += "soundDuration:" + soundDuration + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
        s += "videoVolume:" + videoVolume + "\n";
		s += "soundVolume:" + soundVolume + "\n";
		return s;
	}
}
