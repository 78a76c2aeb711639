/*
 * Handles the dismissal of a UMP consent form and reports whether ads may be requested. A form
 * error logs an event and reports false without touching the shared state. Otherwise the handler
 * picks a state code from the time since startTime and a saved flag, and stores it in the static
 * AdState.currentState. It then logs analytics events keyed on that state and reports
 * canRequestAds() to callBack.
 */
package app.state;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {

    /**
     * Used as the Context for preferences and analytics lookups.
     */
    public final Activity activity;

    public final ConsentResultListener callBack;

    public final ConsentInformation consentInformation;
    /**
     * Millisecond timestamp, measured against System.currentTimeMillis() when the form is
     * dismissed.
     */
    public final long startTime;

    public ConsentFormListener(Activity activity, ConsentResultListener callBack, long startTime, ConsentInformation consentInformation) {
        this.activity = activity;
        this.callBack = callBack;
        this.startTime = startTime;
        this.consentInformation = consentInformation;
    }

    @Override // com.google.android.ump.ConsentForm.OnConsentFormDismissedListener
    public final void onConsentFormDismissed(FormError formError) {
        Context context = this.activity;
        ConsentResultListener callBack = this.callBack;
        long startTime = this.startTime;
        ConsentInformation consentInformation = this.consentInformation;
        // A non-null error means the form did not complete, so the result is false and
        // AdState.currentState keeps its previous value.
        if (formError != null) {
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_打开失败", "欧盟合规_弹窗_打开失败");
            Logger.logError("UMP-欧盟合规", "error:" + formError.getErrorCode() + ",msg:" + formError.getMessage());
            callBack.onConsentResult(Boolean.FALSE);
            return;
        }
        AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_页面打开", "欧盟合规_弹窗_页面打开");
        // Chosen below: 1 when more than 500 ms passed since startTime (the saved flag is then
        // set), 2 when it was quicker but the flag was saved by an earlier dismissal, 0 otherwise;
        // e.g. startTime 1000 and now 1700 gives 700 > 500, so state 1.
        Integer newState = 1;
        if (System.currentTimeMillis() - startTime > 500) {
            // apply() writes asynchronously; the flag is what the fast-dismissal branch reads on
            // later dismissals.
            SharedPreferences.Editor edit = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
            edit.putBoolean("showUmpDialog", true);
            edit.apply();
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_欧盟_页面打开", "欧盟合规_弹窗_欧盟_页面打开");
        } else {
            if (Boolean.valueOf(context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getBoolean("showUmpDialog", false)).booleanValue()) {
                newState = 2;
            } else {
                newState = 0;
                AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_非欧盟_页面打开", "欧盟合规_弹窗_非欧盟_页面打开");
            }
        }
        // Written before the consent check so both branches below read the state just chosen.
        AdState.currentState = newState.intValue();
        // canRequestAds() alone decides the reported result; state 2 logs only the general event,
        // with no regional one.
        if (consentInformation.canRequestAds()) {
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_页面关闭_同意", "欧盟合规_弹窗_页面关闭_同意");
            int state = AdState.currentState;
            if (state != 0) {
                if (state == 1) {
                    AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_欧盟_页面关闭_同意", "欧盟合规_弹窗_欧盟_页面关闭_同意");
                }
            } else {
                AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_非欧盟_页面关闭_同意", "欧盟合规_弹窗_非欧盟_页面关闭_同意");
            }
            callBack.onConsentResult(Boolean.TRUE);
            return;
        }
        // Rejection path mirrors the consent branch: general event, then a state-specific event
        // for 1 or 0, then false.
        AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_页面关闭_拒绝", "欧盟合规_弹窗_页面关闭_拒绝");
        int state = AdState.currentState;
        if (state != 0) {
            if (state == 1) {
                AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_欧盟_页面关闭_拒绝", "欧盟合规_弹窗_欧盟_页面关闭_拒绝");
            }
        } else {
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("欧盟合规_弹窗_非欧盟_页面关闭_拒绝", "欧盟合规_弹窗_非欧盟_页面关闭_拒绝");
        }
        callBack.onConsentResult(Boolean.FALSE);
    }
}
