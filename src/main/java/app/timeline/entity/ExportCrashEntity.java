/*
 * Gathers the inputs of one export into a single serializable object: the theme, the clip list,
 * the music, voice and sound-effect lists, and the total media time. Every list starts null, and
 * toString returns only a header line.
 */
package app.timeline.entity;

import java.io.Serializable;
import java.util.ArrayList;

import com.obsavel.videoeditor.entity.MediaClip2;

public class ExportCrashEntity implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	public int exportType;	
	public FxThemeU3DEntity fxThemeU3DEntity = null;
	public ArrayList<MediaClip2> mediaClipsList = null;
	public ArrayList<MusicEntity> musicList = null;
	public ArrayList<VoiceEntity> voiceList = null;
	public ArrayList<SoundEffectEntity> fxSoundList = null;	
	public float mediaTotalTime = 0;
	
	public String toString()
	{
		String s = "ExportCrashEntity Object Info:\n";
		
		return s;
	}

}
