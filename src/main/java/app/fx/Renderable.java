package app.fx;

/**
 * GL object that can be initialised and queried for readiness.
 */
public interface Renderable {
    public void init();

    /**
     * QuadMesh always answers false; RenderTarget checks its GL ids.
     */
    public boolean isReady();
}
