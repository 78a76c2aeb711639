// Stands in for the old support library's android.support.v4.content.ContextCompat (support-compat),
// which the served uCrop 2.2.0 views call and which is kept off this AndroidX build's class path:
// only the member they call, answered by AndroidX's ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
