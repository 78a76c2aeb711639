package com.obsavel.videoeditor.bean;

/**
 * Shown size of one clip of a project, as MediaDatabase.getClipType lists it: width and height
 * after rotation, and orientationType 0 for landscape, 1 for portrait, 2 for square.
 */
public class MediaClipBean {
    public int width;
    public int height;
    public int orientationType;
}
