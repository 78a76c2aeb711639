// Stand-in for the engine's FxPlayerUtils: releases the shared preview player if one was created.
package hl.productor.fxlib;

public class FxPlayerUtils {
    public static void releaseMediaPlayerIfCreated() {
        if (MediaPreviewRenderer.mediaPlayer != null) {
            MediaPreviewRenderer.releaseMediaPlayer();
        }
    }
}
