package app.zalderia;

/**
 * A blended sprite layer of a theme: mode 0 additive, 1 multiply, 2 plain color.
 */
public class BlendLayer extends SpriteLayer {
    public final int blendMode;
    public Color2 color;

    public BlendLayer(int blendMode) {
        this.blendMode = blendMode;
    }
}
