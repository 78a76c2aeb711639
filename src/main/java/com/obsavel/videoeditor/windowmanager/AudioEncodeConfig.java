/*
 * Holds one set of audio encoder settings as public final fields: MIME type, bit rate, sample
 * rate, channel count and profile, fixed once the constructor has run.
 */
package com.obsavel.videoeditor.windowmanager;

public class AudioEncodeConfig {
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public final int channelCount;
    public final int profile;

    /**
     * Stores the given values unchanged and applies no range or null checks, so callers must pass
     * settings the target encoder accepts.
     */
    public AudioEncodeConfig( String codecName,
                              String mimeType,
                              int bitRate,
                              int sampleRate,
                              int channelCount,
                              int profile) {
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    /**
     * Builds a one-line summary of the settings, suitable for logging.
     */
    @Override
    public String toString() {
        return "AudioEncodeConfig{" +
                "codecName='" + "OMX.google.aac.encoder" + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", bitRate=" + bitRate +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", profile=" + profile +
                '}';
    }
}
