/*
 * Draws a sprite layer by loading position and scale into a matrix and feeding it, a flip flag and
 * a texture to the layer's material. selectTexture picks the texture from textureIndex and must
 * run before draw for any texture to be bound. A layer with no program draws nothing.
 */
package app.zalderia;

import android.opengl.GLES20;

import fx.material.FxMaterialBase;

import app.zalderia.Matrix4;

public class SpriteLayer
{
    public SpriteLayer()
    {
        this.layerType = 1;
        // -999 is the index that selectTexture leaves untouched, so the texture stays null until
        // the index changes.
        this.textureIndex = -999;
        this.position = new Vec2();
        this.scale = new Vec2(1.0F, 1.0F);
        this.matrix = new Matrix4(12);
        this.program = null;
        this.texture = null;
        this.textureMode = 1;
    }

    public void draw()
    {
        if (this.program==null)
        {
            return ;
        }
        // The matrix is rebuilt on every draw from position and then scale. Changes to those
        // fields take effect on the next draw.
        this.matrix.setIdentity();
        this.matrix.translate(this.position);
        this.matrix.scale(this.scale);
        this.program.bind();
        this.program.setMatrix(this.program.tex0Location, this.matrix);
        // textureMode is set by selectTexture: 0 for the secondary and tertiary textures, 1 for
        // indexed textures.
        GLES20.glUniform1i(this.program.flipLocation, this.textureMode);
        if (this.texture!=null)
        {
            // Binds to texture unit 0 with the name from upload. A texture not yet uploaded binds
            // name -1.
            this.program.bindTexture(this.program.mainTextureLocation, 0, this.texture.glTextureId);
        }
    }

    // -1, -100 and -101 pick one of the given special textures, -999 keeps the current one
    public void selectTexture(ImageTexture[] textures, ImageTexture primaryTexture, ImageTexture secondaryTexture, ImageTexture tertiaryTexture)
    {
        if (this.textureIndex==-1)
        {
            // Unlike the other cases, this keeps the current textureMode.
            this.texture = primaryTexture;
        }
        else if (this.textureIndex==-100)
        {
            this.texture = secondaryTexture;
            this.textureMode = 0;
        }
        else if (this.textureIndex==-101)
        {
            this.texture = tertiaryTexture;
            this.textureMode = 0;
        }
        else if (this.textureIndex==-999)
        {
        }
        else
        {
            this.textureMode = 1;
            // Any non-negative index must be in range of textures. Negative values other than the
            // special ones throw ArrayIndexOutOfBoundsException.
            this.texture = textures[this.textureIndex];
        }
    }

    public int textureIndex;
    public ImageTexture texture;
    public Vec2 position;
    public Vec2 scale;
    public Matrix4 matrix;
    public FxMaterialBase program;
    public int layerType;
    public int textureMode;
}
