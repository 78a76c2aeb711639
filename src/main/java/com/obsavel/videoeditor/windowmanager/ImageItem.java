/*
 * Serializable base fields for an image entry: length, date, height, width and orientation, plus
 * section-header bookkeeping for grouped lists.
 */
package com.obsavel.videoeditor.windowmanager;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public long length;
    public boolean isHeader = false; //指明是否是头
    public int sectionFirstPosition; //头所在的位置
    public int sectionManager;//点击头，所管理的item数目
    public String imageDate;
    public int height;
    public int width;
    public int orientation;
}
