/*
 * Lists the media source kinds: video, image, camera or unknown.
 */
package hl.productor.fxlib;

public enum SourceType {
    Video,
    Image,
    Camera,
    Unknown
}
