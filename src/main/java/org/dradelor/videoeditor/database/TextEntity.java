package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One text of a project. startTime and endTime are seconds on the timeline, gVideoStartTime and
 * gVideoEndTime the same span in milliseconds; start_time and end_time are the older per-clip
 * milliseconds that old drafts still carry. offset_x, offset_y and size are the position and font
 * size in the edit view whose size textModifyView* records.
 */
public class TextEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int TextId;
    public String id;
    public int sort;
    public String title;
    public int color;
    public String font_type;
    public float size;
    public float freeTextSize;
    public boolean isBold;
    public boolean isShadow;
    public boolean isSkew;
    public int textAlpha = 255;
    public int mirrorType;

    public float startTime;
    public float endTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
    public int start_time;
    public int end_time;

    /** 0 still, 1 moves along its drag path. */
    public int effectMode;
    public List<FxMoveDragEntity> moveDragList = new ArrayList<FxMoveDragEntity>();

    public float offset_x;
    public float offset_y;
    public float config_offset_x;
    public float config_offset_y;
    public float config_size;
    public float rotate_init;
    public float rotate_rest;
    public float scale_sx = 1;
    public float scale_sy = 1;
    public float[] matrix_value = new float[9];
    public float cellWidth;
    public float cellHeight;
    public int text_width;
    public int text_height;
    public int[] border;
    public int hightLines;

    public float textModifyViewWidth;
    public float textModifyViewHeight;
    public float textModifyViewPosX;
    public float textModifyViewPosY;

    /** Subtitle style of the text, when one is applied. */
    public int subtitleU3dId;
    public String subtitleU3dPath;
    public String subtitleTextPath;
    public float subtitleScale = 1.0f;
    public float subtitleInitScale = 1.0f;
    public float subtitleWidth;
    public float subtitleHeight;
    public float subtitleTextWidth;
    public float subtitleTextHeight;
    public int subtitleTextAlign;
    public int subtitleTextAlignInit;
    public int subtitleInitGravity;
    public int subtitleInitIsGravity;
    public float subtitleDuration;
    public float subtitleEditorTime;
    public int subtitleIsFadeShow;

    /** Set on texts of drafts saved before the OpenGL renderer. */
    public boolean isNotOpgl;

    public void setBorder(int[] border) {
        this.border = border;
    }

    @Override
    public String toString() {
        return "TextEntity Object Info:\n"
                + "title:" + title + "\n"
                + "startTime:" + startTime + "\n"
                + "endTime:" + endTime + "\n"
                + "size:" + size + "\n"
                + "color:" + color + "\n"
                + "offset_x:" + offset_x + "\n"
                + "offset_y:" + offset_y + "\n"
                + "font_type:" + font_type + "\n";
    }
}
