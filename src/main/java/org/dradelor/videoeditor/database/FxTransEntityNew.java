/*
 * Serializable record of one transition: which effect it uses, where it applies, how long it lasts
 * and an optional effect description path.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * 转场特效实体类
 *
 */
public class FxTransEntityNew implements Serializable {
	private static final long serialVersionUID = 1L;

    public static final float DEFAULT_TRANS_TIME = 1.0f;
    /**
     * 转场索引
     */
    public int index = -1;
    /**
     * 转场特效
     */
    public int transId = -1;
    /**
     * 默认时间
     */
    public float duration = DEFAULT_TRANS_TIME;
    /**
     * 是否是主题
     */
    public boolean isTheme = false;
    /**
     * 请添加文件路径，xml(android 配置glsl描述文件），
     */
    public String effectPath = null;// glsl xml etc
	public int effectMode;


    /**
     * index is not printed, so two entries that differ only in position log the same text.
     */
    @Override
    public String toString() {
        return "FxTransEntity Object Info:\n"

                + "transId:" + this.transId + "\n"
                + "duration:" + this.duration + "\n"
                + "isTheme:" + this.isTheme + "\n"
                + "effectPath:" + this.effectPath + "\n"
                + "effectMode:" + this.effectMode + "\n";
    }
}
