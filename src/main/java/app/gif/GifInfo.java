package app.gif;

import java.util.ArrayList;

import app.frames.GifFrame;

/**
 * A decoded GIF sticker as the decoder fills it in: its frames, the frame count, the total play
 * time in ms (totalDuration, with duration kept equal to it), the mirror type it was decoded for,
 * and whether decoding has finished (loaded).
 */
public class GifInfo {
    public ArrayList<GifFrame> frames;
    public int frameCount;
    public int totalDuration;
    public int duration;
    public int mirrorType;
    public volatile boolean loaded;
}
