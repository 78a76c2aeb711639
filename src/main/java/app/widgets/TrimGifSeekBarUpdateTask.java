/*
 * Calls loadFrame on a GIF-trim seek bar. TrimGifFrameLoader starts three of these, with variants
 * 0, 1 and 2, and every variant takes the same path.
 */
package app.widgets;

import com.obsavel.videoeditor.view.TrimGifSeekBar;

public final class TrimGifSeekBarUpdateTask implements Runnable {
    public final int variant;
    public final TrimGifSeekBar seekBar;

    public TrimGifSeekBarUpdateTask(TrimGifSeekBar trimGifSeekBar, int value) {
        this.variant = value;
        // Every branch stores the same seek bar, so the variant affects only the switch in run.
        switch (value) {
            case 0:
                this.seekBar = trimGifSeekBar;
                return;
            case 1:
                this.seekBar = trimGifSeekBar;
                return;
            default:
                this.seekBar = trimGifSeekBar;
                return;
        }
    }

    @Override
    public final void run() {
        // All cases call the no-argument loadFrame, so the variant does not change what runs.
        switch (this.variant) {
            case 0:
                seekBar.loadFrame();
                return;
            case 1:
                seekBar.loadFrame();
                return;
            default:
                seekBar.loadFrame();
                return;
        }
    }
}
