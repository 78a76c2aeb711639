/*
 * Holds a text string and size, starting empty and at zero.
 */
package app.zalderia;

public class TextParams
{
    public float size;
    public String text;

    public TextParams()
    {
        text = "";
        size = 0.0F;
    }
}
