/*
 * Holds a whole theme: its name, id, background colour code, filter, asset path, music config,
 * per-clip durations and the list of effect elements that make it up. toString prints the music
 * config and the path, then each element's own toString, so its output grows with the list.
 */
package app.timeline.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FxThemeU3DEntity implements Serializable {
	
	public static final long serialVersionUID = 1L;	
	public String fxThemeName;
	public int backgroundColor = 3;//0=White,1=Pink, 2=Black, 3=Transparent, 4=梦幻
	public int fxThemeId;
	public int moveType = 0;
	public int filterId = -1;
	public boolean clipStartFlag = true;
	public boolean clipEndFlag = true;
	public String u3dThemePath;
	public int isTransRand;
	public String musicConfig;
	public float[] clipDuration;
	public int[] musicTimeStamp;	
	public int[] supportSize;
	/**
	 * Created empty, so callers can add elements directly. When there are no elements, the loop in
	 * toString runs zero times and nothing fails.
	 */
	public ArrayList<FxThemeU3DEffectEntity> u3dThemeEffectArr = new ArrayList<FxThemeU3DEffectEntity>();
	
	public String toString()
	{
		String s = "FxThemeU3DEntity Object Info:\n";
		s += "musicConfig:" + musicConfig + "\n";
		s += "u3dThemePath:" + u3dThemePath + "\n";
		
		for(FxThemeU3DEffectEntity fxThemeU3dEffectEntity: u3dThemeEffectArr)
		{
			s +=  fxThemeU3dEffectEntity.toString();
		}
		return s;
	}
}
