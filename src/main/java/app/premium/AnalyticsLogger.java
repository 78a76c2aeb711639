package app.premium;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsLogger {
    /**
     * Only logContext and params reach Firebase. The tag written into bundle is logged only when
     * bundle and params are the same object.
     */
    public static void logAnalyticsEvent(String category, String parentKey,
                                         Bundle bundle, String tagKey,
                                         String tag, Context context, Context logContext,
                                         String parentCode, Bundle params) {
        f3.f_2.c(category, parentKey);
        bundle.putString(tagKey, tag);
        f3.f_2.d(context);
        FirebaseAnalytics.getInstance(logContext).logEvent(
                parentCode, params
        );
    }
}
