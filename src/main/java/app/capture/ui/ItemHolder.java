/*
 * Two public view references, an icon and a title, with no behavior of their own.
 */
package app.capture.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder
{
    public ImageView icon;
    public TextView title;
}
