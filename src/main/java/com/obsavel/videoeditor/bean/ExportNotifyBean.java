package com.obsavel.videoeditor.bean;

/**
 * What the export progress notification shows: title, tip line, percent, speed and info texts,
 * and the class name of the screen a tap opens.
 */
public class ExportNotifyBean {
    public String title;
    public String tip;
    public int progress;
    public String speedStr;
    public String exportInfo;
    public String clsName;
}
