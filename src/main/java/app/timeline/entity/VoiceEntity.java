/*
 * Describes one voice track on the timeline: its source path, length, trimmed span, global start
 * and end, and the volumes for the video and for the voice. toString prints every field except the
 * two trim times.
 */
package app.timeline.entity;

import java.io.Serializable;

public class VoiceEntity implements Serializable {
	
	public static final long serialVersionUID = 1L;
	public String srcPath;
	public float voiceDuration;
	public float trimStartTime;
	public float trimEndTime;
	public float gVideoStartTime;
	public float gVideoEndTime;	
	public int videoVolume;
	public int voiceVolume;
	
	public String toString()
	{
		String s = "FxMusicEntity Object Info:\n";
		s += "srcPath:" + srcPath + "\n";
		s += "voiceDuration:" + voiceDuration + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
        s += "videoVolume:" + videoVolume + "\n";
		s += "voiceVolume:" + voiceVolume + "\n";
		
		
		return s;
	}
}
