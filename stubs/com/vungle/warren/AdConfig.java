// Stand-in for the Vungle ads SDK's AdConfig (no registry serves the SDK here): it holds the
// playback options the app sets for a Vungle ad; nothing in this build shows a Vungle ad.
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private int ordinal;
    private int adOrientation = 2;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }
}
