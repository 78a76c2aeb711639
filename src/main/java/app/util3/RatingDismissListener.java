/*
 * When the dialog it is attached to is dismissed, logs a no-rating analytics event if the star
 * count passed in is still 0. It uses the callback's context, so the callback must be an
 * AdResponseRouter for the cast to succeed; a null callback makes dismissal a no-op.
 */
package app.util3;

import android.content.Context;
import android.content.DialogInterface;

import com.obsavel.videoeditor.ads.AdResponseRouter;

import analytics2.AnalyticsTracker;

import java.util.concurrent.atomic.AtomicInteger;

public final class RatingDismissListener
        implements DialogInterface.OnDismissListener {
    public final DialogUtils.ConfirmCallback adHolder;
    public final AtomicInteger rating;

    public RatingDismissListener(DialogUtils.ConfirmCallback holder, AtomicInteger star) {
        this.adHolder = holder;
        this.rating = star;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogUtils.ConfirmCallback probe = adHolder;
        AtomicInteger selectedStars = rating;
        if (probe != null) {
            int stars = selectedStars.get();
            final Context appContext = ((AdResponseRouter) probe).context;
            // Any nonzero count logs nothing here.
            if (stars == 0) {
                AnalyticsTracker.getInstance(appContext).logEvent("FIVE_STAR_CLICK_NO", "\u4e94\u661f\u597d\u8bc4NO");
            }
        }
    }
}
