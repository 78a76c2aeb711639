package org.dradelor.videoeditor.database;

/**
 * Constants shared by the editor model: the media type codes a MediaClip carries and the limit on
 * how many inputs one merge may take.
 */
public class VideoEditData {
    /** MediaClip.mediaType of a video clip. */
    public static final int VIDEO_TYPE = 0;
    /** MediaClip.mediaType of a picture clip. */
    public static final int IMAGE_TYPE = 1;
    /** Most input files one merge takes; SerializeEditData keeps five slots per list. */
    public static final int MAX_MERGE_VIDEO_NUM = 5;
}
