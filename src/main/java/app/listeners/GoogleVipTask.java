/*
 * Runs one of several UI steps for the first VIP purchase screen, chosen by the mode given at
 * construction; the class comment lists the modes. Instances are Runnables, so the code that posts
 * them decides the thread and timing.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;

import app.billing.BillingManager;

/******************
 *
 *  GoogleVipBuyFirstShowActivity Task
 *  type:0 start the auto scroll list
 *  type:1 google price query
 *  type:2 hide loading, enable the continue button
 *  default: set continue button text string_vip_privilege_free
 ******************/
public final class GoogleVipTask implements Runnable {
    public final int mode;
    public final GoogleVipBuyFirstShowActivity activity;

    public GoogleVipTask(GoogleVipBuyFirstShowActivity googleVipBuyFirstShowActivity, int mode) {
        this.mode = mode;
        this.activity = googleVipBuyFirstShowActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int i = GoogleVipBuyFirstShowActivity.defaultIndex;
                GoogleVipBuyFirstShowActivity googleVipBuyFirstShowActivity = this.activity;
                // Scrolling starts only while the activity is not finishing.
                if (!googleVipBuyFirstShowActivity.isFinishing()) {
                    googleVipBuyFirstShowActivity.autoScrollRCV.startScroll();
                    return;
                }
                return;
            case 1:
                int i2 = GoogleVipBuyFirstShowActivity.defaultIndex;
                GoogleVipBuyFirstShowActivity googleVipBuyFirstShowActivity2 = this.activity;
                // The purchase query is asynchronous, and its callback receives the activity and
                // mode 1.
                BillingManager.getInstance().queryPurchasesAsync(new GoogleVipPriceCallback(googleVipBuyFirstShowActivity2, 1));
                return;
            case 2:
                GoogleVipBuyFirstShowActivity googleVipBuyFirstShowActivity3 = this.activity;
                // 8 is View.GONE, so the progress indicator leaves the layout before the button is
                // enabled.
                googleVipBuyFirstShowActivity3.loadingProgress.setVisibility(8);
                googleVipBuyFirstShowActivity3.continueBtn.setEnabled(true);
                return;
            // Any mode other than 0, 1 or 2 lands here.
            default:
                this.activity.continueBtn.setText(R.string.string_vip_privilege_free);
                return;
        }
    }
}
