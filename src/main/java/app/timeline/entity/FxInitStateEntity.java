/*
 * Records which effect screen is being set up, as one of the fxType codes listed below. It also
 * keeps the integer start and end of the video range and a flag for whether setup has finished,
 * and toString prints all four of these fields.
 */
package app.timeline.entity;

import java.io.Serializable;

public class FxInitStateEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// 1 = FilterActivity
	// 2 = MusicSortActivity
	// 3 = VoicePipActivity
	// 4 = SoundEffectActivity
	// 5 = FxSnowShowActivity
	// 6 = ThemeU3DSettingActivity
	// 7 = PrintDateActivity
	public int fxType;
	public int gVideoStartTime;
	public int gVideoEndTime;	
	public boolean initFinished;	
	
	
	public String toString()
	{
		String s = "FxInitStateEntity Object Info:\n";
		s += "fxType:" + fxType + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
		s += "initFinished:" + initFinished + "\n";
		return s;
	}
}
