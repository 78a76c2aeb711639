package com.obsavel.videoeditor.tool;

import java.util.List;

/** One day's photo moment: a row of the "moment" table plus the images found for that day. */
public class MomentsInfo {
    public int dbId;
    public String dateStr;
    /** The cover image shown in the notification. */
    public String imagePath;
    public int pictureCount;
    public List<ImageDetailInfo> images;
}
