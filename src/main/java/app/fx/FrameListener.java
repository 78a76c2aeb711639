package app.fx;

/**
 * Told by FxRender, once per frame on the render thread, the timeline time the frame shows.
 */
public interface FrameListener {
    void onRenderFrame(float time);
}
