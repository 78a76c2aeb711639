/*
 * Holds the settings of one sticker placed on a video: its source, display period, position, size,
 * rotation, configured layout values and movement points. It has no logic of its own; other code
 * reads and writes the public fields directly. It is Serializable, so an instance can be stored
 * and restored whole. Most fields start at zero or null; border stays null until assigned,
 * matrix_value starts as nine zeros and moveDragList as an empty list. Serializing that list needs
 * every FxMoveDragEntity in it to be serializable too.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸实体类
 */
public class FxStickerEntity implements Serializable {
    /**
     * Kept fixed so stored instances stay readable after the class changes. Adding fields keeps
     * old data compatible, but removing fields or changing their types can make deserialization
     * fail.
     */
    private static final long serialVersionUID = 1L;
    /**
	 * 贴纸id
	 */
    public int id = 0;
    /**
	 * 叠加顺序
	 */
    public int sort = 0;
    /**
	 * 贴纸路径
	 */
    public String path = null;
    public int resId = 0;
    /**
	 * 贴纸名字
	 */
    public String resName = null;
    /**
     *  贴纸开始时间
     */
    public float startTime = 0.0f;
    /**
     *  贴纸结束时间
     */
    public float endTime = 0.0f;
    /**
     * 贴纸真实水平坐标
     */
    public float stickerPosX = 0.0f;
    /**
     *  贴纸真实垂直坐标
     */
    public float stickerPosY = 0.0f;
    /**
     * 贴纸真实宽
     */
    public float stickerWidth = 0.0f;
    /**
     * 贴纸真实高
     */
    public float stickerHeight = 0.0f;
    /**
     * 围绕贴纸中心点旋转的角度
     */
    public float stickerRotation = 0.0f;
    /**
     *  可以倾斜的敏感值，可设置
     */
    public float change_x = 0.0f;
    /**
     *  可以倾斜的敏感值，可设置
     */
    public float change_y = 0.0f;
    /**
     *  贴纸边框
     */
    public int[] border;
    /**
     *  宽，横坐标
     */
    public float from_x;
    /**
     *	 到达的最那边坐标
     */
    public float end_x;
    /**
     *  初期旋转角度
     */
    public float rotate_init = 0.0f;

    /**
     * 初期旋转角度
     */
    public float stickerInitRotation = 0.0f;

    /**
     * 贴纸初始宽
     */
    public float stickerInitWidth = 0.0f;
    /**
     *  贴纸初始高
     */
    public float stickerInitHeight = 0.0f;
    /**
     *  配置文件中的贴纸中心point x 与当前预览窗口高(ScreenHeight)的比例比如400/800,非真实水平坐标
     */
    public float configStickerPosX = 0.0f;
    /**
     *  配置文件中的贴纸中心point y 与当前预览窗口宽(ScreenWidth)的比例比如300/600,非真实垂直坐标
     */
    public float configStickerPosY = 0.0f;
    /**
     *  贴纸宽高
     */
    public float configStickerWidth = 0.0f,configStickerHeight = 0.0f;
    /**
     * 贴纸矩阵
     */
    public float[] matrix_value = new float[9];

    /**
     *  配置文件中的贴纸在设定特定比例预览窗口的中心坐标
     */
    public float stickerModifyViewPosX = 0.0f;
    public float stickerModifyViewPosY = 0.0f;
    /**
     * 配置文件中的贴纸在设定特定比例预览窗口的宽高
     */
    public float stickerModifyViewWidth = 0.0f,stickerModifyViewHeight = 0.0f;

    /**
     * 是否为草稿箱多片段编辑状态
     */
    public boolean isDraftMultEditor = true;

    /**
     * 移动的旋转中心坐标点
     */
    public List<FxMoveDragEntity> moveDragList = new ArrayList<FxMoveDragEntity>();

    /**
     * 场记板特有，所属主题名称
     */
    public String themeName = "";

    /**
     * 片尾水印特有,镜像播放或还原正常格式 0是正常播放  1是镜像播放
     */
    public int mirrorType = 0;

    /**
     * 片尾水印特有,贴纸播放的开始时间，相对视频or图片
     */
    public int gVideoStartTime;

    /**
     * 片尾水印特有,贴纸播放的结束时间，相对视频or图片
     */
    public int gVideoEndTime;

    /**
     * Prints a fixed subset for logging, id through end_x. It skips sort, border, the init, config
     * and modify-view values, the matrix, the drag list, themeName and the watermark fields, so
     * two entities can print the same text and still differ.
     */
    @Override
    public String toString() {
        return "StickerEntity Object Info:\n"
    			
        		+ "id:" + this.id + "\n"
        		+ "path:" + this.path +"\n"
        		+ "resId:" + this.resId +"\n"
        		+ "resName:" + this.resName +"\n"
        		+ "startTime:" + this.startTime +"\n"
        		+ "endTime:" + this.endTime +"\n"
        		+ "stickerPosX:" + this.stickerPosX +"\n"
        		+ "stickerPosY:" + this.stickerPosY +"\n"
        		+ "stickerWidth:" + this.stickerWidth +"\n"
        		+ "stickerHeight:" + this.stickerHeight +"\n"
        		+ "stickerRotation:" + this.stickerRotation +"\n"
        		+ "change_x:" + this.change_x +"\n"
        		+ "change_y:" + this.change_y +"\n"
        		+ "from_x:" + this.from_x +"\n"
        		+ "end_x:" + this.end_x +"\n";
    }
    
}
