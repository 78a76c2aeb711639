/*
 * Describes one subtitle or text item on the timeline. It holds the time span, a movement mode
 * with its drag path, the subtitle asset paths and size, a fade switch, the text with its styling,
 * and the position, rotation and mirroring. toString prints content rather than text, along with
 * the times, size, colour, position, rotation and font.
 */
package app.timeline.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.FxMoveDragEntity;

public class TextEntity2 implements Serializable {
	
	public static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty so drag points can be appended without a null check; movement modes other than
	 * 0 read their path from here.
	 */
	public List<FxMoveDragEntity> moveDragList = new ArrayList<FxMoveDragEntity>();
	public float startTime;
	public float endTime;
	public int effectMode = 0;//0-静止  1-时间轴内可移动  2-根据进度条移动
	public String subtitleTextPath;//小视频字幕文件路径
	public String subtitleU3dPath;//小视频字幕U3D路径
	public float subtitleEditorTime ;//0-10表示0-1秒
	public float subtitleWidth ;
	public float subtitleHeight;
	public int subtitleIsFadeShow;//淡入淡出开关
	public String text;  //文本内容
	public String content; //围绕text 仅添加emoji(content)
	//文本属性
	public int textColor;
	public boolean isBold;
	public boolean isShadow;
	public boolean isSkew;
	public float textSize;
	public float textFontSize;
	public int textAlpha;
	public int textAlign;
	public int textRotation;
	public float scale;
	public float textPosX;
	public float textPosY;
	public String textFontType;
	public int mirrorType = 0;// =0 正常 =1水平翻转 =2，垂直翻转

	public String toString()
	{
		String s = "TextEntity Object Info:\n";
		s += "content:" + content + "\n" ;
		s += "startTime:" + startTime + "\n";
		s += "endTime:" + endTime + "\n";
		s += "textSize:" + textSize + "\n";
		s += "textColor:" + textColor + "\n";
		s += "textPosX:" + textPosX + "\n";
		s += "textPosY:" + textPosY + "\n";
		s += "textRotation:" + textRotation + "\n";
		s += "textFontType:" + textFontType  + "\n";
		return s;
	}
}
