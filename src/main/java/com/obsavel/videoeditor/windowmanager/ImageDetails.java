/*
 * Extends ImageItem with the name, path, size, section and URI of one stored image; toString
 * prints name, path and URI on one line.
 */
package com.obsavel.videoeditor.windowmanager;

public class ImageDetails extends ImageItem {

    public String imageName;
    public String imagePath;
    public String imageSize;//大小
    public int section = 0;
    public String uri;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(imageName).append(" ").append(imagePath).append(" ").append(uri).append("\n");
        return sb.toString();
    }

}
