package app.state;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * After the consent info update succeeded, shows the consent form when one is required; its
 * dismissal (ConsentFormListener) passes the outcome on to callBack.
 */
public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final Activity activity;
    public final ConsentResultListener callBack;
    public final ConsentInformation consentInformation;

    public ConsentSuccessListener(Activity activity, ConsentResultListener callBack, ConsentInformation consentInformation) {
        this.activity = activity;
        this.callBack = callBack;
        this.consentInformation = consentInformation;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                new ConsentFormListener(activity, callBack, System.currentTimeMillis(), consentInformation));
    }
}
