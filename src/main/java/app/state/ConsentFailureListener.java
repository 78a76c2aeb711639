/*
 * When the consent info update fails, records a fixed analytics event, logs the error code and
 * message if a FormError is given, and reports FALSE to callBack so ads are not requested.
 */
package app.state;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;

/** When the consent info update failed: logs it and tells callBack that ads may not be requested (FALSE). */
public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final Activity activity;
    public final ConsentResultListener callBack;

    public ConsentFailureListener(Activity activity, ConsentResultListener callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // The event is logged before the null check, so it is counted even when no FormError
        // arrives.
        AnalyticsTracker.AnalyticsHolder.resolveInstance(activity).logEvent("欧盟合规_弹窗_打开失败", "欧盟合规_弹窗_打开失败");
        if (formError != null) {
            Logger.logError("UMP-欧盟合规", "error:" + formError.getErrorCode() + ",msg:" + formError.getMessage());
        }
        // This runs whether or not formError is null, so a failure without details still ends the
        // consent step with FALSE.
        callBack.onConsentResult(Boolean.FALSE);
    }
}
