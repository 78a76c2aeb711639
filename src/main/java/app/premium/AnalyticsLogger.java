/*
 * Tags one bundle with a string, then logs a named Firebase Analytics event that carries a
 * separate parameter bundle.
 */
package app.premium;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {
    public static void logAnalyticsEvent(String category, String parentKey,
                                         Bundle bundle, String tagKey,
                                         String tag, Context context, Context logContext,
                                         String parentCode, Bundle params) {
        kotlin.jvm.internal.Intrinsics.areEqual(category, parentKey);
        // This tagged bundle is not the one logged; only params goes to logEvent.
        bundle.putString(tagKey, tag);
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        // The analytics instance comes from logContext, while the null check just above covers
        // context and throws if it is null.
        FirebaseAnalytics.getInstance(logContext).logEvent(
                parentCode, params
        );
    }
}
