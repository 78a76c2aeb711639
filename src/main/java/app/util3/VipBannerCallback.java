/*
 * Handles the result of a config API call by setting up a VIP purchase banner. On result code 1 it
 * parses the config, lets DialogUtils pick a subscription id from the week, month and year fields,
 * and posts runnables. These fill the price text, the title and the subtitle (privilege text, or
 * buy text with a trial line, chosen by isShowtrial), plus a trial tip when the subscribe-upgrade
 * status is 1. An unparsable config falls back to a fixed default id and only the price text. The
 * chosen id is shared through the static DialogUtils.selectedDesc, which the runnables read. Every
 * call ends by posting an ActionRunnable on the root view.
 */
package app.util3;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics3.DebugLog;
import app.actions.ActionRunnable;
import app.material.LabelTextRunnable;
import app.material.TextUpdateRunnable;
import app.material.update.ConfigUtil;
import app.export2.UserPrefs;

public final class VipBannerCallback implements VSApiInterFace {
    public final FragmentActivity activity;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final RelativeLayout container;
    public final View rootView;

    @Override
    public final void VideoShowActionApiCallBake(String action, int resultCode, String data) {
        FragmentActivity activity = this.activity;
        TextView titleText = this.titleText;
        TextView subtitleText = this.subtitleText;
        TextView priceText = this.priceText;
        RelativeLayout container = this.container;
        View rootView = this.rootView;
        // Any other result code skips every text update and goes straight to the root-view post.
        if (resultCode == 1) {
            ConfigResponse response = ConfigUtil.parseConfig(data);
            if (response != null) {
                String ordinaryMonth = response.ordinaryMonth;
                String ordinaryWeek = response.ordinaryWeek;
                String ordinaryYear = response.ordinaryYear;
                // Empty year and month fields are replaced by default ids here, while the week
                // field is passed along with a flag saying whether it is empty.
                boolean monthEmpty = TextUtils.isEmpty(ordinaryMonth);
                DialogUtils.selectVipDescription(
                        ordinaryWeek, TextUtils.isEmpty(ordinaryWeek), !TextUtils.isEmpty(ordinaryYear)
                                ? ordinaryYear
                                : "mobirecorder.year.3",
                        monthEmpty ? "mobirecorder.month.3" : ordinaryMonth,
                        response.guideType);
                if (titleText != null) {
                    // PriceTextUpdater reads DialogUtils.selectedDesc when it runs, so it sees
                    // whatever id is current by then.
                    titleText.post(new PriceTextUpdater(titleText, activity, DialogUtils.vipDescResId));
                }
                // subtitleText is used without a null check in both branches, so it must be
                // non-null whenever a config parses; titleText may be null.
                if (response.isShowtrial == 0) {
                    String desc = DialogUtils.getVipPrivilegeText(activity, DialogUtils.selectedDesc);
                    if (titleText != null) {
                        titleText.post(new TextUpdateRunnable(titleText, desc, 5));
                    }
                    subtitleText.post(new LabelTextRunnable(subtitleText, 3));
                } else {
                    String desc = DialogUtils.getVipBuyDesc(activity, DialogUtils.selectedDesc);
                    if (titleText != null) {
                        titleText.post(new TextUpdateRunnable(titleText, desc, 6));
                    }
                    String trialDays;
                    // The trial day count is the trailing number of the selected id; an empty id
                    // or an extraction error falls back to "3".
                    if ((DialogUtils.selectedDesc != null) && (DialogUtils.selectedDesc.length() > 0)) {
                        try {
                            trialDays = VideoCodecHelper.extractTrailingNumber(DialogUtils.selectedDesc);
                        } catch (Exception e) {
                            DebugLog.log(e);
                            trialDays = "3";
                        }
                    } else {
                        trialDays = "3";
                    }
                    String trialText = activity.getString(R.string.string_vip_privilege_free_new_try,
                            trialDays);
                    subtitleText.post(
                            new TextUpdateRunnable(subtitleText, trialText, 7));
                }
                // Posted after the title runnables on the same view, so it runs after them.
                if (titleText != null && UserPrefs.getSubscribeUpgradeStatus(activity) == 1) {
                    titleText.post(new TrialTipRunnable(priceText, activity, titleText,
                            container, subtitleText));
                }

            } else {
                // A parse failure forces the default id before the price text is posted, so
                // PriceTextUpdater looks up that id.
                DialogUtils.selectedDesc = "mobirecorder.year.3";
                if (titleText != null) {
                    titleText.post(new PriceTextUpdater(titleText, activity, DialogUtils.vipDescResId));
                }
            }
            DebugLog.log(DialogUtils.selectedDesc);
        }
        // Runs for every result code; a null rootView means nothing is posted.
        if (rootView != null) {
            rootView.post(new ActionRunnable(rootView, container));
        }
    }

    public VipBannerCallback(FragmentActivity activity, TextView titleText, TextView subtitleText,
            TextView priceText, RelativeLayout container, View rootView) {
        this.activity = activity;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.container = container;
        this.rootView = rootView;
    }
}
