/*
 * Handles the buttons of the rate-us flow, choosing its behaviour by the mode fixed at
 * construction. Mode 0 dismisses the current dialog and builds a star rating dialog. Its five
 * stars and its cancel and confirm buttons share one RatingClickListener, and its dismissal goes
 * to a RatingDismissListener; both are given the same grade counter. Mode 1 dismisses the dialog
 * and opens the feedback dialog through DialogUtils. Any other mode only dismisses the dialog and
 * logs.
 */
package app.util3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.ads.AdResponseRouter;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.util.concurrent.atomic.AtomicInteger;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.listeners.DisclaimerDismissListener;

/**
 * Click listener for the rate-us dialogs
 */

public final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int mode;

    /**
     * @param mode
     * <ul>
     *     <li>0: the user likes the app; shows the star rating dialog</li>
     *     <li>1: the user doesn't like the app; shows the feedback dialog</li>
     *     <li>other: the feedback form was declined</li>
     * </ul>
     * */
    public RateDialogClickListener(Context context, int mode) {
        this.mode = mode;
        // Every branch stores the same context, so mode changes behaviour only in onClick.
        switch (mode) {
            case 0: {
                this.context = context;
                break;
            }
            case 1: {
                this.context = context;
                break;
            }
            default: {
                this.context = context;
                break;
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0: {
                Context context = this.context;
                DialogInterface dialog1 = dialogInterface;
                dialog1.dismiss();
                AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_LIKE_YES", "喜欢界面点击是");
                // Two routers are built with different int arguments. The first goes to the rating
                // click listener and the second to the dismiss listener.
                AdResponseRouter mAdResponseRouter = new AdResponseRouter(context, 2);
                AdResponseRouter mAdResUIDilogResponseRouter = new AdResponseRouter(context, 3);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_rate_us_layout, null);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView dialog_content_tip = (TextView) view.findViewById(R.id.dialog_content_tip);
                // Low-resolution mobile phone adaptive processing
                RelativeLayout starLayout = (RelativeLayout) view.findViewById(R.id.starLayout);
                if (title != null) {
                    String titleStr = context.getResources().getString(R.string.rate_quest_title);
                    // The title text has one app name replaced by another before display; text
                    // without that substring is shown unchanged.
                    titleStr = titleStr.replace(" V Recorder", " Mobi Recorder");
                    title.setText(titleStr);
                }
                ImageView rate1 = (ImageView) view.findViewById(R.id.rate1);
                ImageView rate2 = (ImageView) view.findViewById(R.id.rate2);
                ImageView rate3 = (ImageView) view.findViewById(R.id.rate3);
                ImageView rate4 = (ImageView) view.findViewById(R.id.rate4);
                ImageView rate5 = (ImageView) view.findViewById(R.id.rate5);
                ImageView closeBtnIv = (ImageView) view.findViewById(R.id.closeIv);
                Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
                Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
                int heightPixels = this.context.getResources().getDisplayMetrics().heightPixels;
                int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
                int currentOrientation = this.context.getResources().getConfiguration().orientation;
                // Screens with either side at most 480 px, or any landscape orientation, get 10 sp
                // tip text, plain line spacing and a star top margin read through
                // VideoCodecHelper. For example, 480x854 in portrait qualifies and 720x1280 in
                // portrait does not. The cast assumes that starLayout sits inside a LinearLayout.
                if (widthPixels <= 480 || heightPixels <= 480 || currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dialog_content_tip.setTextSize(10);
                    dialog_content_tip.setLineSpacing(0, 1f);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) starLayout.getLayoutParams();
                    layoutParams1.topMargin = VideoCodecHelper.readIntSetting(context,8);
                    DebugLog.log("480");
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoFrame);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                // A tap outside the dialog does not close it, so it closes through its own
                // controls.
                dialog.setCanceledOnTouchOutside(false);
                DialogUtils.setOverlayWindowType(dialog);
                // The grade starts at 0, and the same AtomicInteger goes to both the click
                // listener and the dismiss listener, so both work on one shared value.
                final AtomicInteger mChooseGrade = new AtomicInteger(0);
                View.OnClickListener onClickListener = new RatingClickListener(confirmBtn, context, mChooseGrade,
                        new ImageView[]{rate1, rate2, rate3, rate4, rate5}, dialog, mAdResponseRouter);
                rate1.setOnClickListener(onClickListener);
                rate2.setOnClickListener(onClickListener);
                rate3.setOnClickListener(onClickListener);
                rate4.setOnClickListener(onClickListener);
                rate5.setOnClickListener(onClickListener);
                cancelBtn.setOnClickListener(onClickListener);
                confirmBtn.setOnClickListener(onClickListener);
                // The close icon is wired only when the layout provides it, unlike the stars and
                // buttons, which are used without a check.
                if (closeBtnIv != null) {
                    closeBtnIv.setOnClickListener(new DisclaimerDismissListener(dialog, 1));
                }
                dialog.setOnDismissListener(new RatingDismissListener(mAdResUIDilogResponseRouter, mChooseGrade));
                dialog.show();
                break;
            }
            case 1: {
                Context context = this.context;
                dialogInterface.dismiss();
                AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_LIKE_NO", "喜欢界面点击否");
                DialogUtils.showFeedbackDialog(context);
                break;
            }
            default: {
                Context context = this.context;
                dialogInterface.dismiss();
                AnalyticsTracker.getInstance(context).logEvent("WORD_RATE_WRITE_NO", "填写界面点击否");
                break;
            }
        }
    }
}
