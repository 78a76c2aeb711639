/*
 * Holds a string tag, empty at construction; the FxShaderProgram built alongside is not kept.
 */
package app.zalderia;

import app.fx.FxShaderProgram;

public class EffectConfig
{
    public EffectConfig()
    {
        this.tag = "";
        new FxShaderProgram();
    }

    public String tag;
}
