/*
 * Holds one saved draft: up to three project snapshots (media, add and trim stages), two
 * timestamps, a path and two flags, each read and written through plain getters and setters.
 * Because the class is Serializable, writing a draft out also writes the three project objects, so
 * their types must themselves be serializable for that to succeed.
 */
package org.dradelor.videoeditor.database;

import java.io.Serializable;

public class DraftBoxEntity implements Serializable {
    private final String TAG = "DraftBoxEntity";
    /**
     * Kept at 1 so that previously serialized drafts still match this class, provided the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private MediaDatabase previewProjectDatabase = null;
    private ProjectDatabase addProjectDatabase = null;
    private SerializeEditData trimProjectDatabase = null;
    private long time;

    private long showtime;

    public boolean isNewDirs = true;
    public boolean isNotMixFx = true;
    private String path;

    public ProjectDatabase getAddProjectDatabase() {
        return addProjectDatabase;
    }

    public String getPath() {
        return path;
    }

    public MediaDatabase getPreviewProjectDatabase() {
        return previewProjectDatabase;
    }

    public long getShowtime() {
        return showtime;
    }

    public long getTime() {
        return time;
    }

    public SerializeEditData getTrimProjectDatabase() {
        return trimProjectDatabase;
    }

    public void setAddProjectDatabase(ProjectDatabase mDatabase5) {
        addProjectDatabase = mDatabase5;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setPreviewProjectDatabase(MediaDatabase mDatabase3) {
        previewProjectDatabase = mDatabase3;
    }

    public void setShowtime(final long showtime) {
        this.showtime = showtime;
    }

    public void setTime(final long time2) {
        time = time2;
    }

    public void setTrimProjectDatabase(SerializeEditData mDatabase5) {
        trimProjectDatabase = mDatabase5;
    }

    @Override
    public String toString() {
        // Builds a multi-line summary in which each set part (a non-null project, a non-zero time,
        // a non-null path) adds its text and a newline. Showtime and the two flags are never
        // printed, so an empty draft yields only the header line.
        String c = "DraftBoxEntity Object Info:\n";
        if (previewProjectDatabase != null) {
            c += this.previewProjectDatabase.toString();
            c += "\n";
        }
        if (addProjectDatabase != null) {
            c += this.addProjectDatabase.toString();
            c += "\n";
        }
        if (trimProjectDatabase != null) {
            c += this.trimProjectDatabase.toString();
            c += "\n";
        }
        if (time != 0) {
            c += String.valueOf(time);
            c += "\n";
        }
        if (path != null) {
            c += String.valueOf(path);
            c += "\n";
        }
        return c;
    }

}
