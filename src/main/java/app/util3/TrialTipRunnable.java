/*
 * Rewrites a purchase card for the trial offer. The title becomes a no-charge string, the current
 * tip text and a buy-tips string; the container is set to 75 dp tall; the tip is hidden; the price
 * text is enlarged. It touches views, so it must run on the UI thread.
 */
package app.util3;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.DisplayUtils;

public class TrialTipRunnable implements Runnable {

    public final TextView titleView;

    public final FragmentActivity activity;

    public final TextView tipView;

    public final RelativeLayout container;

    public final TextView priceView;

    public TrialTipRunnable(TextView titleView, FragmentActivity activity, TextView tipView, RelativeLayout container, TextView priceView) {

        this.titleView = titleView;
        this.activity = activity;
        this.tipView = tipView;
        this.container = container;
        this.priceView = priceView;
    }

    @Override
    public void run() {
        // Reads the tip text before the tip view is hidden below.
        titleView.setText(activity.getString(R.string.no_charge_during_trial)
                + tipView.getText().toString() + activity.getString(R.string.vip_buy_tips));
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.height = DisplayUtils.dpToPx(activity, 75.0F);
        container.setLayoutParams(lp);
        tipView.setVisibility(View.GONE);
        priceView.setTextSize(20.0F);
    }
}
