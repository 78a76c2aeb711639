/*
 * Appends the context's package name and then a suffix to the caller's builder, which is changed,
 * and returns the builder's whole text.
 */
package app.util;

import android.content.Context;

public final class PackageNameUtils {

    public static String appendPackageName(Context context, StringBuilder stringBuilder, String str){
        stringBuilder.append(context.getPackageName());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

}
