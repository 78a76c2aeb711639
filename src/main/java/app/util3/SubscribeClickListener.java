package app.util3;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obsavel.videoeditor.VideoEditorApplication;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;

/**
 * Starts a purchase of the product named by text from a dialog, reporting the result through
 * SubscribeCallback.
 */
public class SubscribeClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final String text;
    public final Dialog dialog;

    public SubscribeClickListener(AppCompatActivity appCompatActivity, String str, Dialog dialog) {
        this.activity = appCompatActivity;
        this.text = str;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When offline or not a Google Play build, only the connection-failure dialog is shown and
        // no click event is logged.
        if (!NetworkStateCallback.connected || !VideoEditorApplication.isGooglePlay()) {
            DialogUtils.createGoogleConnFailDialog(this.activity, true, null, null, null).show();
            return;
        }
        AnalyticsTracker.getInstance(this.activity).logEvent("NEW_DETAINMENT_CLICK", "新挽留弹框点击购买");
        // SubscribeCallback reads activity, text and dialog back from this listener.
        BillingManager.getInstance().launchPurchaseFlow(this.activity, this.text, new SubscribeCallback(this));
    }
}
