package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * One saved drawing of the paint pad: when it was made, its background colour and the files of
 * its background, foreground and thumbnail pictures, and the file the draft itself is stored in.
 */
public class PaintDraftEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;
    private int backgroundColor;
    private String backgroundPicturePath;
    private String froegroundPciturePath;
    private String thumbnailPciturePath;
    private String paintDraftPath;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundPicturePath() {
        return backgroundPicturePath;
    }

    public void setBackgroundPicturePath(String backgroundPicturePath) {
        this.backgroundPicturePath = backgroundPicturePath;
    }

    public String getFroegroundPciturePath() {
        return froegroundPciturePath;
    }

    public void setFroegroundPciturePath(String froegroundPciturePath) {
        this.froegroundPciturePath = froegroundPciturePath;
    }

    public String getThumbnailPciturePath() {
        return thumbnailPciturePath;
    }

    public void setThumbnailPciturePath(String thumbnailPciturePath) {
        this.thumbnailPciturePath = thumbnailPciturePath;
    }

    public String getPaintDraftPath() {
        return paintDraftPath;
    }

    public void setPaintDraftPath(String paintDraftPath) {
        this.paintDraftPath = paintDraftPath;
    }
}
