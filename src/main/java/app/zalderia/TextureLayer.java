package app.zalderia;

/**
 * A textured sprite layer of a theme (shader "texture"): its texture, tint color and optional mask
 * with its own offset and scale.
 */
public class TextureLayer extends SpriteLayer {
    public int maskId = -1;
    public Color2 color;
    public Vec2 maskOffset = new Vec2();
    public Vec2 maskScale = new Vec2(1.0F, 1.0F);
}
