/*
 * Plain pair of texture coordinates u and v, both defaulting to zero.
 */
package app.fx;

public class TexCoord {
    public float u = 0.0F;
    public float v = 0.0F;

    public TexCoord() {
    }

    public TexCoord(float u, float v) {
        this.u = u;
        this.v = v;
    }
}
