/*
 * Mutable 3D float triple used for SceneElement translation and scale, zero by default.
 */
package app.zalderia;

public class Vec3
{
    public Vec3()
    {
        this.valueX = 0.0F;
        this.valueY = 0.0F;
        this.valueZ = 0.0F;
    }
    public Vec3(float x, float y, float z)
    {
        this.valueX = x;
        this.valueY = y;
        this.valueZ = z;
    }
    /**
     * Reads only the first three entries. A shorter array throws ArrayIndexOutOfBoundsException,
     * and extra entries are ignored.
     */
    public Vec3(float[] values)
    {
        this.valueX = values[0];
        this.valueY = values[1];
        this.valueZ = values[2];
    }
    
  public float valueX;
  public float valueY;
  public float valueZ;
}
