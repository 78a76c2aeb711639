/*
 * Holds the settings of one clip on the editing timeline as public mutable fields: the source file
 * with its size and rotation, the clip's span on the global timeline, the transition and filter
 * applied to it, the trimmed range, and position and preview sizes. Instances are kept in
 * MediaDatabase2.clipList and are written out with it through Serializable. clone gives a shallow
 * copy, and toString prints a subset of the fields for logging.
 */
package com.obsavel.videoeditor.entity;

import hl.productor.fxlib.SourceType;

import java.io.Serializable;

import org.dradelor.videoeditor.database.AnimationFormat;

import app.timeline.entity.FxThemeU3DEffectEntity;

/**
 * 媒体剪辑实体类
 * The media clip entity class
 */
public class MediaClip2 implements Cloneable ,Serializable {

    /**
     * serialVersionUID:用来表明类的不同版本间的兼容性
     */
    public static final long serialVersionUID = 1l;
    /**
     * Starting value for duration, so a clip reports 2.0 until code sets its real length.
     */
    public static final float IMAGE_DEFAULT_DURATION = 2.0f;

    public String path;  //文件路径
    public int rotation;  //文件旋转角度
    public int width;  //文件宽度
    public int height;  //文件高度
    public float duration = IMAGE_DEFAULT_DURATION;  //文件时长
    public SourceType type;  //媒体类型
    public boolean hasEffect = false;    //是否有效果
    /**
     * -1 is the starting value, held until a transition is chosen; hasEffect is a separate flag
     * and is not derived from this id.
     */
    public int effectID = -1;    //转场特效ID
    public String effectPath = null;  //转场特效分类
    public float effectDuration = 1.0f;  //转场特效持续时间
    public float gVideoEffectStartTime;  //转场特效开始时间
    public float gVideoEffectEndTime;  //转场特效结束时间
    public float gVideoClipStartTime;  //剪辑开始时间
    public float gVideoClipEndTime;  //剪辑结束时间
    public boolean userChangeRotation = false;
    public int userRotation = 0;
    public int effectMode;

    /**
     * Both trim bounds start at 0, and nothing in this class keeps them ordered or within
     * duration, so code that sets them owns that rule.
     */
    public float trimStartTime = 0f;    //媒体的开始时间
    public float trimEndTime = 0f;    //媒体的结束时间

    //支持滤镜
    public boolean hasFiterEffect = false;    //是否有滤镜效果
    public int fiterEffectID = -1;    //滤镜ID

    /**
     * Starts as ANIMATION_NONE, so a new clip carries no animation until one is assigned.
     */
    public AnimationFormat animationFormat = AnimationFormat.ANIMATION_NONE;    //是否转场特效到视频
    public int topleftXLoc = 0;    //左上角x坐标
    public int topleftYLoc = 0;    //左上角y坐标
    public int adjustWidth = 0;  //x矫正后宽度
    public int adjustHeight = 0;  //y矫正后高度
    public int picWidth = 0;  //预览宽度
    public int picHeight = 0;  //预览高度
    public int rotationNew = 0;  //最新旋转角度
    public int video_rotation = 0;  //视频的旋转角度

    public String cacheImagePath;  //缓存缩略图路径

    //标记是否为附加视频
    public boolean isAppendClip = false;


    /**
     * Null when the clip has no picture-in-picture effect of its own; clone copies only this
     * reference, so a cloned clip shares the same entity object.
     */
    public FxThemeU3DEffectEntity u3dEffectEntityPinP = null;  //剪辑自带的pinp效果


    /**
     * Object.clone makes a field-by-field copy: primitives and immutable strings become
     * independent, but type, animationFormat and u3dEffectEntityPinP point to the same objects as
     * in the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        // Prints path, type, duration, effect, size, timeline, rotation and trim fields one per
        // line; the filter, layout, cache and append fields are left out.
        return new StringBuilder()
                .append("MediaClipEntity Object Info:\n")
                .append("path:").append(path).append("\n")
                .append("type:").append(type).append("\n")
                .append("duration:").append(duration).append("\n")
                .append("hasEffect:").append(hasEffect).append("\n")
                .append("effectID:").append(effectID).append("\n")
                .append("effectDuration:").append(effectDuration).append("\n")
                .append("rotation:").append(rotation).append("\n")
                .append("width:").append(width).append("\n")
                .append("height:").append(height).append("\n")
                .append("gVideoEffectStartTime:").append(gVideoEffectStartTime).append("\n")
                .append("gVideoEffectEndTime:").append(gVideoEffectEndTime).append("\n")
                .append("gVideoClipStartTime:").append(gVideoClipStartTime).append("\n")
                .append("gVideoClipEndTime:").append(gVideoClipEndTime).append("\n")
                .append("userChangeRotation:").append(userChangeRotation).append("\n")
                .append("userRotation:").append(userRotation).append("\n")
                .append("trimStartTime:").append(trimStartTime).append("\n")
                .append("trimEndTime:").append(trimEndTime).append("\n")
                .toString();
    }
}
