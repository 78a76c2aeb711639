package com.obsavel.videoeditor.windowmanager;

import android.media.MediaCodecInfo;

/**
 * Video encoder settings of a recording: size, bit rate, frame rate and the chosen encoder, plus
 * the scale between the screen and the encoded size.
 */
public class SiteFetcher {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int frameRate;
    public final String codecName;
    public final float scale;

    /**
     * iframeInterval (seconds), mimeType and codecProfileLevel are what the encoder is asked for;
     * the recorder sets those on the MediaFormat itself.
     */
    public SiteFetcher(int width, int height, int bitrate, int frameRate, int iframeInterval, String codecName,
                       String mimeType, MediaCodecInfo.CodecProfileLevel codecProfileLevel, float scale) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.codecName = codecName;
        this.scale = scale;
    }
}
