/*
 * Plain holder for one theme's resource ids, with a flag that marks the default theme.
 */
package app.theme;

import java.util.List;

public class ThemeItem {
    public int style;
    public int background;
    public int title;
    public List<Integer> previews;
    public int backIcon;
    public int titleColor;
    public int previewColor;
    public boolean isDefault;
}
