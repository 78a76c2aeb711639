/*
 * Handles every click in a star-rating dialog: the star views, a confirm button and a cancel
 * button, told apart by view id. A star click stores the chosen count in the AtomicInteger passed
 * in, enables and recolors the confirm button, and lights the stars up to that count. Confirm
 * reads the count and, using the callback's context, opens either a follow-up rate dialog for five
 * stars or a feedback dialog. Confirm and cancel each log an analytics event and close the rating
 * dialog after a short delay.
 */
package app.util3;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.ads.AdResponseRouter;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

public final class RatingClickListener implements View.OnClickListener {
    public final Button confirmButton;
    public final Context context;
    public final AtomicInteger rating;
    public final ImageView[] starViews;
    public final AlertDialog dialog;
    public final DialogUtils.CancelCallback adHolder;

    public RatingClickListener(Button confirmButton, Context context, AtomicInteger rating, ImageView[] starViews,
                                AlertDialog dialog, DialogUtils.CancelCallback adHolder) {
        this.confirmButton = confirmButton;
        this.context = context;
        this.rating = rating;
        this.starViews = starViews;
        this.dialog = dialog;
        this.adHolder = adHolder;
    }

    @Override
    public final void onClick(View v) {
        Button button = confirmButton;
        Context context = this.context;
        AtomicInteger count = rating;
        ImageView[] stars = starViews;
        AlertDialog dialog = this.dialog;
        DialogUtils.CancelCallback probe = adHolder;

        // Ids not listed here fall through with no effect.
        switch (v.getId()) {
            case R.id.cancelBtn: {
                AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_STARS_NO", "\u4e94\u661f\u754c\u9762\u70b9\u51fb\u5426");
                // Dismissal is posted 200 ms later instead of happening now; this path passes 0
                // where the confirm path passes 1.
                long delay = 200;
                v.postDelayed(new DialogDismissRunnable(dialog, 0), delay);
                break;
            }
            case R.id.confirmBtn: {
                AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_STARS_YES", "\u4e94\u661f\u754c\u9762\u70b9\u51fb\u662f");
                // With no callback, confirm only logs the event and schedules the dismissal.
                if (probe != null) {
                    int selected = count.get();
                    DebugLog.log("Num:" + selected);

                    // The callback must be an AdResponseRouter or this cast throws
                    // ClassCastException; the follow-up dialogs use its context, not this
                    // listener's.
                    Context appContext = ((AdResponseRouter) probe).context;
                    // Only a count of exactly 5 leads to the follow-up rate dialog; any other
                    // count goes to the feedback dialog.
                    if (selected == 5) {
                        View view = View.inflate(appContext, R.layout.dialog_rate_us_again, null);
                        TextView cancel = (TextView) view.findViewById(R.id.tv_cancle);
                        TextView rate = (TextView) view.findViewById(R.id.tv_rate);
                        AlertDialog next = new AlertDialog.Builder(
                                appContext, R.style.MyAlertDialog)
                                .setView(view)
                                .create();
                        cancel.setOnClickListener(new CancelDialogClickListener(next));
                        rate.setOnClickListener(new FiveStarClickListener(next, appContext));
                        DialogUtils.setOverlayWindowType(next);
                        // Not cancelable, so only its two text buttons can close it.
                        next.setCancelable(false);
                        next.show();
                    } else {
                        AnalyticsTracker.getInstance(appContext).logEvent("FIVE_STAR_CLICK_NO", "\u4e94\u661f\u597d\u8bc4NO");
                        DialogUtils.showFeedbackDialog(appContext);
                    }
                }

                long delay = 200;
                v.postDelayed(new DialogDismissRunnable(dialog, 1), delay);
                break;
            }
            case R.id.rate5:
            case R.id.rate4:
            case R.id.rate3:
            case R.id.rate2:
            case R.id.rate1:
                // Any star click makes confirm usable, because a count now exists.
                button.setEnabled(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                switch (v.getId()) {
                    case R.id.rate1:
                        count.set(1);
                        break;
                    case R.id.rate2:
                        count.set(2);
                        break;
                    case R.id.rate3:
                        count.set(3);
                        break;
                    case R.id.rate4:
                        count.set(4);
                        break;
                    case R.id.rate5:
                        count.set(5);
                        break;
                }
                // Zero-based index of the last lit star: rate3 stores 3, so stars 0 to 2 turn on
                // and higher indices turn off.
                int selected = count.get() - 1;
                for (int i = 0; i < stars.length; i++) {
                    if (i <= selected) {
                        stars[i].setImageResource(R.drawable.dialog_rate_on);
                    } else {
                        stars[i].setImageResource(R.drawable.dialog_rate_off);
                    }
                }
                return;
        }
    }
}
