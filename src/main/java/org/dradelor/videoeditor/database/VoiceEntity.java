package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * A voice recorded over one clip, as drafts from before the timeline-wide voice track stored it:
 * the recording's file and its start and end inside the clip, in milliseconds. Loading such a
 * draft turns each into a SoundEntity of the project's voice list.
 */
public class VoiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String path;
    public int starttime;
    public int endtime;
}
