/*
 * Mutable 2D float pair, zero by default; SpriteLayer uses it for position and scale.
 */
package app.zalderia;

public class Vec2
{
    public Vec2()
    {
        this.valueX = 0.0F;
        this.valueY = 0.0F;
    }
    public Vec2(float x, float y)
    {
        this.valueX = x;
        this.valueY = y;
    }
  public float valueX;
public float valueY;
}
