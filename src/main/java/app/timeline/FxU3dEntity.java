package app.timeline;

import java.io.Serializable;

/**
 * One effect of the fx track: a U3D effect (fxType 1, loaded from u3dFxPath) or a built-in one,
 * its place on the timeline in seconds and in ms, and the layout and display values handed to it.
 */
public class FxU3dEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int fxType;
    public String u3dFxPath;
    public float startTime;
    public float endTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
    public float offset_x;
    public float offset_y;
    public float rotate_rest;
    public float fxScale = 1.0F;
    public float fxEditorTime;
    public int fxIsFadeShow;
}
