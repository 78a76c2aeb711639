/*
 * Runnable that, when run, sets a label's text from a variant code: variant 1 shows the on-sale
 * string, and 0, 2 and any other value show the free-privilege string.
 */
package app.material;

import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

/**
 * Sets the label text chosen by the variant.
 */
public final class LabelTextRunnable implements Runnable {
    public final int variant;
    public final TextView label;

    @Override
    public final void run() {
        // The switch is the only place variant changes behaviour; adding a new label means adding
        // a case here.
        switch (variant) {
            case 0:
                this.label.setText(R.string.string_vip_privilege_free);
                break;
            case 1:
                this.label.setText(R.string.on_sale_now);
                break;
            case 2:
                this.label.setText(R.string.string_vip_privilege_free);
                break;
            default:
                this.label.setText(R.string.string_vip_privilege_free);
                break;
        }
    }

    /**
     * Every branch below assigns the same label, so variant only affects what run() later shows.
     */
    public LabelTextRunnable(TextView label, int variant) {
        this.variant = variant;
        if (variant != 1) {
            if (variant != 2) {
                this.label = label;
                return;
            } else {
                this.label = label;
                return;
            }
        }

        this.label = label;
    }
}
