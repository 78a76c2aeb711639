/*
 * A Serializable record of one video's path, size, name, duration, ordering and selection flags,
 * with an explicitly declared serialVersionUID rather than a computed one.
 */
package app.video;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int adType;
    public String filePath;
    public String fileSize;
    public int isSelect;
    public int isShowName;
    public String newName;
    public int ordinal;
    public long showTime;
    public String videoDuration;
    public int videoId;
    public String videoName;
}
