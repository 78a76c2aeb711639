/*
 * Describes one effect element inside a theme: its type, id, asset path, optional text title,
 * colour and image path, and its position in global video time. isAppendClip and isWater flag
 * elements tied to a join point or used as a watermark.
 */
package app.timeline.entity;

import java.io.Serializable;

public class FxThemeU3DEffectEntity implements Serializable{
	
	public static final long serialVersionUID = 1L;
	public int type;
	public int u3dEffectId;
	public String u3dEffectPath;
	public String textTitle = "";
	public int textColor;//有一个颜色播放的时候
	public float gVideoStartTime;
	public float gVideoEndTime;
	public float clipDuration;
	public boolean isAppendClip;//归属于拼接点
	public boolean isWater;//水印
	public float duration;
	public float textWhRatio;
	public String textPath;
	public String toString()
	{
		String s = "FxThemeU3DEffectEntity Object Info:\n";
		s += "type:" + type + "\n";
		s += "u3dEffectId:" + u3dEffectId + "\n";
		s += "u3dEffectPath:" + u3dEffectPath + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
		s += "duration:" + duration + "\n";
		s += "duration:" + duration + "\n";
		
		return s;
	}
}
