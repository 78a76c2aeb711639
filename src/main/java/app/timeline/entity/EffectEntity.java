/*
 * Holds one effect placed on the timeline: its time span, type, asset path and up to two clips it
 * can attach to, which start null. Java serialization carries every field, but toString reports
 * only the id, the times and the type.
 */
package app.timeline.entity;

import java.io.Serializable;

import com.obsavel.videoeditor.entity.MediaClip2;

public class EffectEntity implements Serializable{
	
	public static final long serialVersionUID = 1L;
	public int effectID;
	public float startTime;
	public float endTime;
	public int effectType;
	public String effectPath = null;
	public MediaClip2 clipEntity0 = null;
	public MediaClip2 clipEntity1 = null;
	public int effectMode; // 0:片段间(1+2),1:片头(1),2:片尾(2)
	public String toString()
	{
		String s = "EffectEntity Object Info:\n";
		s += "effectID:" + effectID + "\n";
		s += "startTime:" + startTime + "\n";
		s += "endTime:" + endTime + "\n";
		s += "effectType:" + effectType + "\n";
		
		return s;
	}
}
