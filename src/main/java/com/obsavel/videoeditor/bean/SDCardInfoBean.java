package com.obsavel.videoeditor.bean;

/**
 * One storage card: its number (1 the built-in card, 2 the removable one), path and sizes in bytes.
 */
public class SDCardInfoBean {
    public int sdCardNum;
    public String sdCardPath;
    public long totalSize;
    public long freeSize;
}
