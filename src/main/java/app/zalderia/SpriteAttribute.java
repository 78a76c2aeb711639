package app.zalderia;

/**
 * Names per-sprite values: position, four rotation components, scale, sprite position and RGBA
 * color channels, plus Unkown.
 */
public enum SpriteAttribute
{
    PositionX, PositionY, PositionZ, RotationX, RotationY, RotationZ, 
    RotationW, ScaleX, ScaleY, ScaleZ, SpritePosition, ColorR, ColorG, 
    ColorB, ColorA, Unkown;

    SpriteAttribute()
    {
    }
}
