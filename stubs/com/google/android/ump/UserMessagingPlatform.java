// Stand-in for Google's User Messaging Platform (UMP consent SDK): its entry points. A form is
// shown only where consent is REQUIRED; this stand-in never finds it required, so the dismissed
// listener is called at once with no error, as the SDK does when no form is needed.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation.Stored(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        FormError error = info.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN
                ? new FormError(1, "Consent info has not been updated") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }
}
