package org.dradelor.videoeditor.database;

import java.io.Serializable;

/**
 * The project format of drafts from before MediaDatabase. Such drafts still carry one beside the
 * MediaDatabase, and the old native transcoding entries of MusicHandler take it whole; nothing
 * reads its content in Java.
 */
public class ProjectDatabase implements Serializable {
    private static final long serialVersionUID = 1L;
}
