package app.export;

/**
 * Loads the effect clips left out of a partial reload, on its own thread, through the clip
 * update (type 2) of the controller.
 */
public class ReloadTask implements Runnable {
    public final VideoRenderController controller;

    public ReloadTask(VideoRenderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.updateEffects(2, false);
    }
}
