/*
 * Runnable that writes a price string into the VIP purchase screen, with the target chosen by
 * type.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;

public final class PriceTextUpdater implements Runnable {

    public final GoogleVipBuyFirstShowActivity activity;
    public final String text;
    public final int type;

    public PriceTextUpdater(GoogleVipBuyFirstShowActivity googleVipBuyFirstShowActivity, String str, int i) {
        this.type = i;
        this.activity = googleVipBuyFirstShowActivity;
        this.text = str;
    }

    public final void run() {
        // Type 0 shows the text and sets terms that end with a period. Type 1 prefixes the terms
        // with the no-charge-during-trial string. Any other type, such as 2, only relabels the
        // continue button.
        switch (this.type) {
            case 0:
                this.activity.selectPriceDesTv.setText(this.text);
                this.activity.setupTermsText(this.text + ".");
                return;
            case 1:
                this.activity.selectPriceDesTv.setText(this.text);
                this.activity.setupTermsText(this.activity.getString(R.string.no_charge_during_trial) + this.text);
                return;
            default:
                this.activity.continueBtn.setText(this.text);
                break;
        }
    }
}
