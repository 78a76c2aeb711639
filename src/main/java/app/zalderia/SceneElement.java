/*
 * Represents one drawable element with a depth for sorting, a position, a rotation quaternion and
 * a scale. updateTransform builds the model matrix from these three.
 */
package app.zalderia;

import android.opengl.Matrix;


import app.zalderia.Color2;

import app.zalderia.Matrix4;

public class SceneElement
  implements Comparable
{
  // orders elements by depth
  @Override
  public int compareTo(Object other)
  {
    // Throws ClassCastException for anything that is not a SceneElement.
    SceneElement element = (SceneElement)other;
    float ownDepth = this.depth;
    float otherDepth = element.depth;
    // Sorts in ascending depth, so smaller depths come first. Equal depths, or a NaN on either
    // side, compare as 0.
    if(ownDepth>otherDepth)
        return 1;
    if(ownDepth<otherDepth)
        return -1;
    return 0;
  }
    
  public float depth;
  public Mesh frameData;
  public int layerIndex;
  public Vec3 translation;
  public Color2 rotation;
  public float rotationZ;
  public Vec3 elementScale;
  public float scaleX;
  public float scaleY;
  public AnimationCurve[] animations;
  public SpriteLayer sprite;
  public int transformLocation;
  public Matrix4 transform;
  public boolean visible;

  /**
   * The element starts invisible with no mesh, sprite or animations attached.
   */
  public SceneElement()
  {
      layerIndex=-1;
      frameData=(null);
      transformLocation = -1;
      sprite=(null);
      transform = new Matrix4(12);
      translation = new Vec3();
      rotation = new Color2(1);
      elementScale = new Vec3();
      depth= (0.0F);
      scaleX=(1.0F);
      scaleY=(1.0F);
      rotationZ=(0.0F);
      animations=(null);
      visible=(false);
  }
    
  /**
   * Builds transform as T·R·S, column-major. The rotation assumes a unit quaternion; the identity
   * quaternion (0,0,0,1) leaves the 3x3 block as identity.
   */
  public void updateTransform()
  {
      transform.setIdentity();
      float values[] = transform.values;
      Vec3 tranlattion=  this.translation;
      // Translating an identity matrix writes only values[12..14]. Overwriting the 3x3 block below
      // therefore keeps the translation.
      Matrix.translateM(values, 0, tranlattion.valueX, tranlattion.valueY, tranlattion.valueZ);
      
      float xx, xy, xz, xw, yy, yz, yw, zz, zw; 
      Matrix4 matrix4 = transform;
      Color2 color2 = rotation;
      
      // rotation part of the matrix from the quaternion
        xx = color2.x * color2.x;
        xy = color2.x * color2.y;
        xz = color2.x * color2.z;
        xw = color2.x * color2.w;
        yy = color2.y * color2.y;
        yz = color2.y * color2.z;
        yw = color2.y * color2.w;
        zz = color2.z * color2.z;
        zw = color2.z * color2.w;
      
      values = matrix4.values;
      // Writes the upper-left 3x3 by columns. For example, (0,0,0.7071,0.7071) gives zz=zw=0.5, so
      // values[0]=0, values[1]=1 and values[4]=-1, a 90° turn about z.
      values[0] = (1.0F - 2.0F * (yy + zz));
      values[4] = (2.0F * (xy - zw));
      values[8] = (2.0F * (xz + yw));
      values[1] = (2.0F * (xy + zw));
      values[5] = (1.0F - 2.0F * (xx + zz));
      values[9] = (2.0F * (yz - xw));
      values[2] = (2.0F * (xz - yw));
      values[6] = (2.0F * (yz + xw));
      values[10] = (1.0F - 2.0F * (xx + yy));
      // Scaling after the rotation is written multiplies its columns, so scale is applied before
      // rotation to the vertices.
      Matrix.scaleM(this.transform.values, 0, this.elementScale.valueX, this.elementScale.valueY,  this.elementScale.valueZ);
  }
}
