/*
 * Deferred steps of the home screen, one per mode, run when this Runnable is posted. The countdown
 * mode re-arms itself through startSkipCountdown until its counter drops below zero. Then it hides
 * the splash content, posts a SplashHiddenEvent on the default EventBus and calls hideSplashLogo.
 * Mode 2 posts the same event after hiding only the logo view.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import analytics3.DebugLog;
import event.SplashHiddenEvent;
import analytics2.AnalyticsTracker;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/******************
 *
 *  Deferred home tasks
 *  type:0  scroll the settings to the save path
 *  type:1  five-star rating prompt
 *  type:2  hide the splash logo
 *  default: skip button countdown
 ******************/
public final class HomeDeferredTask implements Runnable {
    public final int mode;
    public final BaseHomeActivity activity;

    public HomeDeferredTask(BaseHomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                BaseHomeActivity baseHomeActivity = this.activity;
                boolean skipOnce = BaseHomeActivity.skipFiveStarOnce;
                View mSourceLayout = baseHomeActivity.findViewById(R.id.savePathLayout);
                ScrollView scrollView = (ScrollView) baseHomeActivity.findViewById(R.id.settingSrcollView);
                if (scrollView != null) {
                    DebugLog.log("scrollView");
                    // Scrolls to the save path row's Y, which is measured within that row's
                    // parent.
                    scrollView.smoothScrollTo(0, (int) mSourceLayout.getY());
                    return;
                }
                DebugLog.log("scrollView null");
                return;
            }
            case 1: {
                // Because && binds tighter than ||, the last two count tests form one case. A
                // launch count of 15 qualifies, 12 does not, and 5 does not either.
                BaseHomeActivity baseHomeActivity2 = this.activity;
                boolean skipOnce = BaseHomeActivity.skipFiveStarOnce;
                // Prompt on the stored day after launches 1, 4, 6 and every 5th from 10 on
                if (AppPrefs.getFiveStarDay(baseHomeActivity2) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                        && AppPrefs.isFiveStarEnabled(VideoEditorApplication.appContext)
                        && (AppPrefs.getLaunchCount(baseHomeActivity2) == 1
                        || AppPrefs.getLaunchCount(baseHomeActivity2) == 4
                        || AppPrefs.getLaunchCount(baseHomeActivity2) == 6
                        || AppPrefs.getLaunchCount(baseHomeActivity2) >= 10
                        && AppPrefs.getLaunchCount(baseHomeActivity2) % 5 == 0)) {
                    // The show event is logged whenever the conditions hold, even if the user has
                    // already rated or the prompt is skipped below.
                    AnalyticsTracker.getInstance(baseHomeActivity2).logEvent("FIVE_STAR_SHOW", "\u5f39\u51fa\u4e94\u661f\u597d\u8bc4");
                    if (!AppPrefs.isFiveStarRated(baseHomeActivity2) && !baseHomeActivity2.isFinishing()) {
                        // skipFiveStarOnce suppresses exactly one prompt and is cleared when it is
                        // used.
                        if (BaseHomeActivity.skipFiveStarOnce) {
                            BaseHomeActivity.skipFiveStarOnce = false;
                        } else {
                            FloatWindowHelper.showRatingWindow(VideoEditorApplication.appContext, false);
                        }
                    }
                    // The flag is turned off after any qualifying run, so later runs fail the
                    // isFiveStarEnabled test until the flag is set again.
                    AppPrefs.setFiveStarEnabled(VideoEditorApplication.appContext, false);
                }
                return;
            }
            case 2: {
                BaseHomeActivity baseHomeActivity3 = this.activity;
                View childAt = baseHomeActivity3.mSplashLogoContent;
                if (childAt != null) {
                    childAt.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new SplashHiddenEvent());
                return;
            }
            default: {
                BaseHomeActivity baseHomeActivity4 = this.activity;
                boolean skipOnce = BaseHomeActivity.skipFiveStarOnce;
                // This is a post-decrement: the text shows the current count, then the field drops
                // by one. Starting from 5, the button reads the guide_skip text with 5, 4, 3, 2, 1
                // and then 0.
                String skipText = baseHomeActivity4.getString(R.string.guide_skip) + " " + (baseHomeActivity4.skipCountdown--);
                TextView textView = baseHomeActivity4.mSkipBtn;
                if (textView != null) {
                    textView.setText(skipText);
                }
                // After 0 is shown the field is -1, which ends the countdown; it is reset to 5 for
                // the next run.
                if (baseHomeActivity4.skipCountdown >= 0) {
                    baseHomeActivity4.startSkipCountdown();
                    return;
                }
                baseHomeActivity4.skipCountdown = 5;
                RelativeLayout relativeLayout = baseHomeActivity4.mSplashContent;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new SplashHiddenEvent());
                baseHomeActivity4.hideSplashLogo();
                return;
            }
        }
    }
}
