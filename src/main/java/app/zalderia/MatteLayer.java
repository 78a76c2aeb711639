package app.zalderia;

/**
 * A matte sprite layer of a theme (shader "matte"): its texture is cut out by the mask texture.
 */
public class MatteLayer extends SpriteLayer {
    public int maskId = -1;
    public Color2 color;
}
