/*
 * Looks up a string resource in the given context and shows it as a toast through ToastHelper,
 * using the caller's duration and vertical offset.
 */
package com.obsavel.VsCommunity.Api;

import android.content.Context;

import app.capture.ui.ToastHelper;

public final class VsCommunityToast {
    public static void showToast(Context context, int resourceId, int duration, int yOffset) {
        String text = context.getResources().getString(resourceId);
        ToastHelper.showToastWithOptions(text, duration, yOffset);
    }
}
