package org.dradelor.videoeditor.database;

/**
 * How a clip's transition is drawn; ANIMATION_NONE draws none.
 */
public enum AnimationFormat {
    ANIMATION_NONE
}
