/*
 * Calls loadFrame on a frame loader's seek bar with a stored index. SplitSeekBarFrameLoader starts
 * three of these, with variants 0, 1 and 2, and every variant follows the same path.
 */
package app.widgets;

public final class SplitSeekBarUpdateTask implements Runnable {
    public final int variant;
    public final SplitSeekBarFrameLoader loader;
    public final int value;

    /**
     * The parameter i is stored in value and the parameter value is stored in variant, so value
     * holds the index passed to loadFrame.
     */
    public SplitSeekBarUpdateTask(SplitSeekBarFrameLoader loader, int i, int value) {
        this.variant = value;
        this.loader = loader;
        this.value = i;
    }

    @Override
    public final void run() {
        // Every case reads the same fields and makes the same call, so the variant does not change
        // what runs.
        switch (this.variant) {
            case 0:
                SplitSeekBarFrameLoader loader = this.loader;
                int i = this.value;
                loader.seekBar.loadFrame(i);
                return;
            case 1:
                loader = this.loader;
                i = this.value;
                loader.seekBar.loadFrame(i);
                return;
            default:
                loader = this.loader;
                i = this.value;
                loader.seekBar.loadFrame(i);
                return;
        }
    }
}
