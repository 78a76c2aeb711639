/*
 * Shows a full-screen activity styled as a dialog. It sizes its card from the screen metrics,
 * reveals six feature rows one after another with scale animations, runs a 24-hour countdown and
 * offers a subscribe button. onCreate picks a layout by screen width, binds views, sets sizes, and
 * then schedules the banner runnable and the item animations on the shared handler. A tap on the
 * buy row checks network and Play availability, picks a product id from stored config and
 * guideType, starts the purchase flow and reports a SUB_CLICK event. Every dismissal posts
 * CloseActivityEvent, and a purchase result with no data and request code 40008 posts
 * PurchaseResultEvent.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import org.greenrobot.eventbus.EventBus;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.listeners.VipBannerAnimationRunnable;
import app.listeners.VipLayoutHeightListener;
import app.listeners.VipPurchaseCallback;
import app.material.update.ConfigUtil;
import app.model.CloseActivityEvent;
import event.PurchaseResultEvent;
import app.export2.UserPrefs;
import app.export2.ExportConfig;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;

/**
 * VIP挽留弹窗：动态展示VIP功能，倒计时并提供订阅入口
 */
public class GoogleVipKeepDialog extends BaseActivity {
    public static final int defaultValue = 0;

    @BindView(R.id.cdv_vip_keep_time)
    public CountdownView cdvVipKeepTime;
    @BindView(R.id.ll_vip_keep)
    public RelativeLayout llVipKeep;
    @BindView(R.id.rl_vip_keep)
    public RelativeLayout rlVipKeep;
    @BindView(R.id.rl_vip_1080)
    public RelativeLayout rlVip1080;
    @BindView(R.id.rl_vip_no_water)
    public RelativeLayout rlVipNoWater;
    @BindView(R.id.rl_vip_no_ads)
    public RelativeLayout rlVipNoAds;
    @BindView(R.id.rl_vip_trim)
    public RelativeLayout rlVipTrim;
    @BindView(R.id.rl_vip_pro_materials)
    public RelativeLayout rlVipProMaterials;
    @BindView(R.id.rl_vip_more)
    public RelativeLayout rlVipMore;
    @BindView(R.id.ll_vip_keep_ic)
    public LinearLayout llVipKeepIc;
    @BindView(R.id.ll_vip_keep_ic2)
    public LinearLayout llVipKeepIc2;
    @BindView(R.id.iv_vip_keep_close)
    public ImageView ivVipKeepClose;
    @BindView(R.id.iv_vip_1080)
    public ImageView ivVip1080;
    @BindView(R.id.tv_vip_keep_1080)
    public RobotoMediumTextView tvVipKeep1080;
    @BindView(R.id.iv_vip_no_water)
    public ImageView ivVipNoWater;
    @BindView(R.id.tv_vip_keep_water)
    public RobotoMediumTextView tvVipKeepWater;
    @BindView(R.id.iv_vip_no_ads)
    public ImageView ivVipNoAds;
    @BindView(R.id.tv_vip_keep_ads)
    public RobotoMediumTextView tvVipKeepAds;
    @BindView(R.id.iv_vip_trim)
    public ImageView ivVipTrim;
    @BindView(R.id.tv_vip_keep_trim)
    public RobotoMediumTextView tvVipKeepTrim;
    @BindView(R.id.iv_vip_pro_materials)
    public ImageView ivVipProMaterials;
    @BindView(R.id.tv_vip_keep_materials)
    public RobotoMediumTextView tvVipKeepMaterials;
    @BindView(R.id.iv_vip_more)
    public ImageView ivVipMore;
    @BindView(R.id.tv_vip_keep_more)
    public RobotoMediumTextView tvVipKeepMore;
    @BindView(R.id.tv_vip_keep_time_title)
    public RobotoRegularTextView tvVipKeepTimeTitle;
    @BindView(R.id.tv_vip_text)
    public RobotoMediumTextView tvVipText;
    @BindView(R.id.iv_vip_home_banner)
    public ImageView ivVipHomeBanner;
    @BindView(R.id.selectPriceRL)
    public RelativeLayout rlVipBuyYear;

    /**
     * Created in onCreate before any animateVipItem call, because that method posts its delayed
     * image swap to it; a call made earlier would hit a null handler.
     */
    public Handler handler;

    /**
     * Set to this activity in onCreate and again in onActivityResult, and used to load animations
     * and build the failure dialog.
     */
    public Context context;
    /**
     * Built lazily on the first failed purchase tap, then reused so repeated taps show the same
     * dialog instead of a new one each time.
     */
    public Dialog loadingDialog;


    /**
     * Swaps the icon image after millis on the shared handler, and starts the scale animations on
     * the icon and label 300 ms before that. For example, millis 600 starts both animations at 300
     * ms and changes the image at 600 ms.
     */
    public final void animateVipItem(final ImageView imageView, TextView tvVipKeep1080, int srcId, long millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(srcId);
            }
        }, millis);
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.anim_scale_vip);
        // The offset makes the icon begin scaling before its drawable changes, so the new image
        // appears mid-animation.
        scaleAnimation.setStartOffset(millis - 300L);
        imageView.setAnimation(scaleAnimation);
        Animation animationText = AnimationUtils.loadAnimation(context, R.anim.anim_scale_vip_text);
        animationText.setStartOffset(millis - 300L);
        tvVipKeep1080.setAnimation(animationText);
        animationText.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label is made visible only when its delayed animation starts, so each label
                // appears in step with its own row.
                tvVipKeep1080.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        context = this;

        //购买页返回且没有数据时，发送购买结果事件
        if (data == null && requestCode == 40008) {
            EventBus.getDefault().post(new PurchaseResultEvent());
        }
    }

    @Override
    public void onBackPressed() {
        // Both the close icon and the back key come here, so every dismissal finishes the activity
        // and also tells event subscribers through CloseActivityEvent.
        finish();
        EventBus.getDefault().post(new CloseActivityEvent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the default window transition for a fade in and fade out.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
        // Screens at least 1080 px wide get the full layout and narrower ones get the small
        // layout; both must contain every id the binding looks up.
        if (DisplayUtils.getScreenWidth(this) >= 1080) {
            setContentView(R.layout.dialog_vip_keep);
        } else {
            setContentView(R.layout.dialog_vip_keep_small_size);
        }
        context = this;
        ButterKnife.bind(this, getWindow().getDecorView());
        /**
         * 根据屏幕尺寸设置弹窗宽高
         */
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        int mScreenWeight = DisplayUtils.getScreenWidth(this);
        Logger.logInfo("GoogleVipKeepDialog", "mScreenHeight=" + mScreenHeight + "==mScreenWeight==" + mScreenWeight);
        ViewGroup.LayoutParams layoutParamsKeep = rlVipKeep.getLayoutParams();
        // The card width is 812/1080 of the screen width, with integer division. For example, 1080
        // px gives 812 and 720 px gives 541.
        layoutParamsKeep.width = mScreenWeight * 812 / 1080;
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // The card height is a fraction of the screen height: 8/10 for wide, tall screens
        // (1080x2520 gives 2016), 9/10 for width 480 (480x800 gives 720), and otherwise 4/5
        // (720x1600 gives 1280).
        if (screenWidth >= 1080
                && mScreenHeight > 2400) {
            layoutParamsKeep.height = mScreenHeight * 8 / 10;
        } else if (screenWidth == 480) {
            layoutParamsKeep.height = mScreenHeight * 9 / 10;
        } else {
            layoutParamsKeep.height = mScreenHeight * 4 / 5;
        }
        // The changed params take effect only when they are set back on the view.
        rlVipKeep.setLayoutParams(layoutParamsKeep);
        //布局高度重新赋值
        ViewGroup.LayoutParams layoutParams1080 = rlVip1080.getLayoutParams();
        ViewGroup.LayoutParams layoutWater = rlVipNoWater.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsAds = rlVipNoAds.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsTrim = rlVipTrim.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsMaterials = rlVipProMaterials.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsMore = rlVipMore.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsIc = llVipKeepIc.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsIc2 = llVipKeepIc2.getLayoutParams();
        // The eight row and icon-column params are read now but handed to a global-layout
        // listener, which is called after layout passes when measured sizes exist.
        llVipKeepIc.getViewTreeObserver().addOnGlobalLayoutListener(
                new VipLayoutHeightListener(this, layoutParams1080, layoutWater, layoutParamsAds
                        , layoutParamsTrim, layoutParamsMaterials, layoutParamsMore, layoutParamsIc, layoutParamsIc2));
        handler = new Handler();
        // The banner runnable fires at 2000 ms, after the last feature item is scheduled at 1800
        // ms.
        handler.postDelayed(new VipBannerAnimationRunnable(this), 2000L);
        /**
         * 动态展示VIP功能展示
         */
        animateVipItem(ivVip1080, tvVipKeep1080, R.drawable.ic_vip_keep_1080, 300L);
        // When ExportConfig.value is 2, the second to fourth rows show the trim, compression and
        // watermark icons. Otherwise they show watermark, ad and trim.
        int srcIdWater, srcIdAd, srcIdCompression;
        if (ExportConfig.value == 2) {
            srcIdWater = R.drawable.ic_vip_keep_trim;
            srcIdAd = R.drawable.ic_vip_keep_compression;
            srcIdCompression = R.drawable.ic_vip_keep_watermark;
        } else {
            srcIdWater = R.drawable.ic_vip_keep_watermark;
            srcIdAd = R.drawable.ic_vip_keep_ad;
            srcIdCompression = R.drawable.ic_vip_keep_trim;
        }
        // The items are staggered by 300 ms: images swap at 300, 600, ..., 1800 ms and their
        // animations start at 0, 300, ..., 1500 ms.
        animateVipItem(ivVipNoWater, tvVipKeepWater, srcIdWater, 600L);
        animateVipItem(ivVipNoAds, tvVipKeepAds, srcIdAd, 900L);
        animateVipItem(ivVipTrim, tvVipKeepTrim, srcIdCompression, 1200L);
        animateVipItem(ivVipProMaterials, tvVipKeepMaterials, R.drawable.ic_vip_keep_materials, 1500L);
        animateVipItem(ivVipMore, tvVipKeepMore, R.drawable.ic_vip_keep_more, 1800L);
        /**
         * 使用毫秒数倒计时
         */
        cdvVipKeepTime.start(24 * 3600 * 1000L);
    }

    /**
     * The generated binding routes taps on both views here through debouncing listeners.
     */
    @OnClick({
            R.id.iv_vip_keep_close,
            R.id.selectPriceRL})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_vip_keep_close:
                onBackPressed();
                break;
            case R.id.selectPriceRL:
                boolean isError = false;
                // An offline device or unavailable Play services counts as an error and shows the
                // connection-failure dialog.
                if (!NetworkStateCallback.connected || !VideoEditorApplication.isGooglePlayAvailable()) {
                    isError = true;
                    if (loadingDialog == null) {
                        loadingDialog = DialogUtils.createGoogleConnFailDialog(context, true, null, null, null);
                    }
                    loadingDialog.show();
                }
                // Returns before the billing manager is touched, so a failed check leaves the
                // ready flag unchanged.
                if (isError) {
                    return;
                }
                //开始支付流程
                BillingManager.getInstance().ready = true;
                //如果服务器没有返回id,默认使用默认的购买ID
                ConfigResponse configResponse = ConfigUtil.parseConfig(UserPrefs.getPCfg(context));
                String idYearly2 = configResponse != null ? configResponse.ordinaryWeek : null;
                String idMonthly1 = configResponse != null ? configResponse.ordinaryMonth : null;
                String idYearly1 = configResponse != null ? configResponse.ordinaryYear : null;
                // isError is always false at this point and is reused here: it becomes true when
                // the ordinaryWeek value is empty.
                if (TextUtils.isEmpty(idYearly2)) {
                    isError = true;
                }
                // Empty yearly or monthly ids fall back to fixed product ids, so id is never empty
                // for those two cases.
                if (TextUtils.isEmpty(idYearly1)) {
                    idYearly1 = "mobirecorder.year.3";
                }
                if (TextUtils.isEmpty(idMonthly1)) {
                    idMonthly1 = "mobirecorder.month.3";
                }
                String id = idYearly1;
                int guideType = configResponse != null ? configResponse.guideType : 0;
                // Traced cases: guideType 1 with ordinaryWeek set buys that id; guideType 1 with
                // it empty buys the yearly id; guideType 2 buys the monthly id; any other value,
                // including 0, keeps the yearly id.
                switch (guideType) {
                    case 1:
                        if (isError) {
                            id = idYearly1;
                        } else {
                            id = idYearly2;
                        }
                        break;
                    case 2:
                        id = idMonthly1;
                        break;
                    default:
                        break;
                }
                //发起支付
                BillingManager.getInstance().launchPurchaseFlow(this, id, new VipPurchaseCallback(this, id));
                //订阅点击统计
                AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                        "SUB_CLICK", "GoogleVipKeepDialog");
                // The same click is also reported to the second statistics service, under the same
                // event name.
                EnjoyStaInternal.getInstance().eventReportNormal("SUB_CLICK");
                break;
            default:
                break;
        }
    }
}
