/*
 * Describes one placed overlay item; the fxType note lists animation, sound, sticker and doodle.
 * It keeps the source file, the time span, an attached sound list, a drag path, and the geometry
 * used to draw and edit the item. That geometry covers scale, offsets, rotation, a 3x3 matrix,
 * sizes and placement in the editing view. toString prints the name, path, times and durations,
 * and reads the file size through FileUtils each time it runs.
 */
package app.timeline.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.SoundEntity;

import app.util3.FileUtils;

public class SoundEntity2 implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int index = -1;// 第几个
	public int id = 0;		// 静态配置文件ID
	public int sort = 0;		// 做动效路径排序
	public int fxId = 0; // drawable的ID
	public String name = "";
	public String u3dFxPath = null;// 文件绝对路径
	public float startTime = 0 ;
	public float endTime = 0 ;
	public int duration = 0;  //毫秒
	public int gVideoStartTime;
	public int gVideoEndTime;	
	/**
	 * Starts as an empty list rather than null, so callers can append sounds without a null check.
	 */
	public List<SoundEntity> u3dFxSoundArr = new ArrayList<SoundEntity>();
	public int fxType = 1; // 0动效 1音效 2贴纸 3涂鸦
	public float fxScale = 0; // 道具缩放系数
	public float offset_x = 0;	// 道具的整体偏移x
	public float offset_y = 0; // 道具的整体偏移y
	public int fx_width;
	public int fx_height;
	public float rotate = 0;
	public float rotate_rest = 0;
	public float rotate_init = 0;
	/**
	 * Nine floats, the size of a 3x3 transform matrix; it is allocated here so writers can fill it
	 * in place.
	 */
	public float[] matrix_value = new float[9]; // 矩阵信息
	public float fxHeight;
	public float fxWidth;
	public float cellWidth;
	public float cellHeight;	
	public float fxInitScale;
	public int fxInitGravity;
	public int fxInitIsGravity; // 0横 1竖
	public float fxModifyViewPosX = 0;	//编辑界面道具显示位置X
	public float fxModifyViewPosY = 0;	//编辑界面道具显示位置Y
	public float fxModifyViewWidth = 0;	//编辑界面道具显示宽度
	public float fxModifyViewHeight = 0;	//编辑界面道具显示高度	
	public float fxEditorTime ;//0-10表示0-1秒
	public int fxIsFadeShow;//淡入淡出开关	
	/**
	 * Starts empty, like u3dFxSoundArr, so drag points can be appended straight away.
	 */
	public List<FxMoveDragEntity> moveDragList = new ArrayList<FxMoveDragEntity>();
	
	public String toString()
	{
		String s = "SoundEntity Object Info:\n";
		// This version line is a fixed string, so it does not follow serialVersionUID on its own.
		s+="serialVersionUID:1\n";
		s += "name:" + name + "\n";
		s += "path:" + u3dFxPath + "\n";
		// u3dFxPath starts null, so logging an entity before a path is set passes null to
		// FileUtils.getFileSize. The result then depends on how that helper treats a missing path,
		// and each call also touches the file system.
		s += "inputFileSize:"+ FileUtils.getFileSize(u3dFxPath)+"\n";
		s += "start_time:" + startTime + "\n";
		s += "end_time:" + endTime + "\n";
		s += "duration:" + duration  + "\n";
		s += "gVideoStartTime:" + gVideoStartTime + "\n";
		s += "gVideoEndTime:" + gVideoEndTime + "\n";
		return s;
	}
}
