/*
 * Plain record of one media folder: its id, names, paths, item count and the items found in it.
 */
package app.capture.ui;

import com.obsavel.videoeditor.tool.ImageDetailInfo;

import java.util.List;

public class ImageAlbum {
    public int id;
    public String bucketName;
    public int imageCount = 0;
    public String folderPath;
    public String firstPath;
    public int extra;
    public List<ImageDetailInfo> images;
}
