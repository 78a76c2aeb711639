/*
 * Plain data record: start time, type code, and vertex and texture-coordinate buffers.
 */
package app.fx;

import java.nio.FloatBuffer;

public class LayerItem {
    public float startTime = 0.0F;
    public int type = 0;
    public FloatBuffer vertexBuffer = null;
    public FloatBuffer texCoordBuffer = null;
}
