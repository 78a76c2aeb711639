/*
 * Groups scene elements with an opacity and model and view matrices; alpha starts fully opaque at
 * 1 and the rest start unset.
 */
package app.zalderia;

import app.zalderia.Matrix4;

public class ElementGroup
{
    public ElementGroup()
    {
          alpha=(1.0F);
          elements=(null);
          modelMatrix=(null);
          viewMatrix=(null);
    }
  public float alpha;
  public SceneElement[] elements;
  public Matrix4 modelMatrix;
  public Matrix4 viewMatrix;
}
