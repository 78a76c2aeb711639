/*
 * Builds one set of materials per instance: a MaskMaterial, three TextureMaterials built with 1, 0
 * and 2, and a MatteMaterial. The fields are nulled and then assigned, so after construction each
 * of the five holds its own material. The ColorTextureMaterial built here is not stored.
 */
package app.zalderia;

import fx.material.ColorTextureMaterial;
import fx.material.MaskMaterial;
import fx.material.MatteMaterial;
import fx.material.TextureMaterial;

public class ShaderSet
{
    public ShaderSet()
    {
          effectParams=(null);
          defaultProgram=(null);
          overlayProgram=(null);
          blendProgram=(null);
          textureProgram=(null);
        new ColorTextureMaterial();
          effectParams=new MaskMaterial();
          defaultProgram=new TextureMaterial(1);
          overlayProgram=(new TextureMaterial(0));
          blendProgram=(new TextureMaterial(2));
          textureProgram=(new MatteMaterial());
    }
    public MaskMaterial  effectParams;
  public TextureMaterial  defaultProgram;
  public TextureMaterial  overlayProgram;
 public TextureMaterial blendProgram;
  public MatteMaterial textureProgram;
}
