package com.obsavel.cstwtmk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.capture.ui.DisplayUtils;
import media.util.UriPathUtils;

/** Size and file helpers of the custom watermark screens. */
public class WatermarkUtils {

    public static int dpToPx(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** The file path behind a picked image's uri, or null when it has none. */
    public static String getPathFromUri(Activity activity, Uri uri) {
        return UriPathUtils.getPathFromUri(activity, uri);
    }
}
