package media;

/**
 * One saved recording or export in the "My videos" list, as stored in the videodetails table by
 * VideoDetailsDao.
 */
public class MediaItem {

    public String name;
    public String path;
    /** Shown duration, formatted as min:sec. */
    public String duration;
    /** Saved day, formatted yyyy-MM-dd. */
    public String date;
    /** Formatted file size. */
    public String size;
    /** Content uri of the file on Android 10 and later, else null. */
    public String uri;
    /** 0 video, 1 audio (mp3), 2 image (gif). */
    public int type;
    public int status;
    public int width;
    public int height;
    public int itemType;
}
