/*
 * Plain data record for one draft: its name, preview duration, thumbnail and project file paths,
 * times, display flags, app version and the nested project, which DraftBoxManager writes out as
 * JSON.
 */
package draft;

import java.io.Serializable;

import org.dradelor.videoeditor.database.MediaDatabase;

/**
 * 草稿箱实体对象
 *
 */
public class DraftBoxEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Database key, set by the manager to one above the largest stored id.
     */
    public int draftId;
    /**
     * 草稿名称
     */
    public String drafName;

    /**
     * Set equal to the draft name when the draft is created.
     */
    public String ordinalName;
    /**
     * 草稿预览时长
     */
    public int drafDuration;
    /**
     * 草稿预览缩略图路径
     */
    public String showPicPath;
    /**
     * 草稿保存路径
     */
    public String filePath;
    /**
     * 创建时间
     */
    public long editorTime;
    /**
     * 最后保存时间
     */
    public long showTime;
    public int adType;
    public int isSelect;
    /**
     * 是否显示名称
     */
    public int isShowName;
    /**
     * 当前草稿箱嵌套工程实体
     */
    public MediaDatabase previewProjectDatabase = null;
    // 草稿箱适用的应用版本号
    public int versionCode = 0;

    /**
     * 排序
     */
    public int ordinal = 0;
}
