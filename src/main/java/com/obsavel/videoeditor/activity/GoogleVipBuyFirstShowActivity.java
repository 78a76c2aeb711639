/*
 * Shows a full-screen subscription offer with an endlessly auto-scrolling list of privilege texts
 * that fade in and out, a pulsing continue button, price and terms text, and a back path that can
 * open a retain dialog instead of leaving. onCreate binds the views and sizes them through
 * configureLayout, shows the spinner, requests the country pricing config, logs a show event and
 * registers with EventBus. Price text comes in through updatePriceDescription, which posts a task
 * onto the description view. EventBus events either show the success state or run configureLayout
 * again. onDestroy detaches the shared billing session's listener and unregisters from EventBus,
 * matching the registration in onCreate.
 */
package com.obsavel.videoeditor.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.util.nineold.AnimatorEndListener;
import android.animation.Animator;
import com.obsavel.videoeditor.util.nineold.FadeAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.bean.ShuffleAdResponse;
import com.obsavel.videoeditor.bean.SubscribeUpgradeBean;
import com.obsavel.videoeditor.view.AutoScrollRecyclerView;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.billing.BillingManager;
import app.billing3.BillingRegistry;
import app.billing4.BillingSession;
import app.export2.UserPrefs;
import app.listeners.DialogCancelListener;
import app.listeners.GoogleVipPriceCallback;
import app.listeners.GoogleVipPriceUpdateTask;
import app.listeners.GoogleVipTask;
import app.material.update.ConfigUtil;
import app.util.StringUtils;
import app.util3.DialogUtils;
import app.state.ActivityUtil;
import billing.model.Product;
import event.UpdateVipBuyEvent;
import ui.handlers.ClickHandler;

public class GoogleVipBuyFirstShowActivity extends BaseActivity {

    @BindView(R.id.iv_vip_back)
    public ImageView ivVipBack;
    @BindView(R.id.itemListLinearLayout)
    public LinearLayout itemListLinearLayout;
    @BindView(R.id.autoScrollRCV)
    public AutoScrollRecyclerView autoScrollRCV;
    @BindView(R.id.selectPriceDesTv)
    public RobotoMediumTextView selectPriceDesTv;
    @BindView(R.id.loadingProgress)
    public ProgressBar loadingProgress;
    @BindView(R.id.continueBtn)
    public TextView continueBtn;
    @BindView(R.id.rl_continue)
    public RelativeLayout rlContinue;
    @BindView(R.id.tv_discount)
    public TextView tvDiscount;
    @BindView(R.id.vipBuyTipsTv)
    public TextView vipBuyTipsTv;
    @BindView(R.id.tv_vip_buy_success)
    public TextView tvVipBuySuccess;
    @BindView(R.id.btnLayout)
    public RelativeLayout btnLayout;

    public static final int defaultIndex = 0;
    public String fromPage;
    public String productId;
    public String priceText;
    public String originalPriceText;
    public String discountText;
    public ObjectAnimator pulseAnimator;
    /**
     * Read from the intent's "type_key" extra in onCreate. It is sent with the show event and
     * compared with "first_in" in onBackPressed, where null means the page closes without a retain
     * dialog.
     */
    public String typeKey;
    public String subscriptionPeriod;
    public boolean isYearPlan;
    /**
     * Passed to GoogleVipPriceUpdateTask as the description resource by updatePriceDescription.
     */
    public int yearDesResId = R.string.string_vip_buy_year_des;
    public String currencyCode;

    /**
     * Leaves the page once the retain dialog has been closed.
     */
    public static void onRetainDialogClosed(GoogleVipBuyFirstShowActivity activity, DialogInterface dialog) {
        activity.callSuperOnBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, and binding must finish before
        // configureLayout, which reads the bound views' layout params.
        setContentView(R.layout.activity_vip_buy_first_show);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        configureLayout();
        // Continue starts disabled and the spinner is made visible before the country config
        // request goes out with a GoogleVipPriceCallback tagged 0.
        continueBtn.setEnabled(false);
        setupTermsText("");
        if (loadingProgress != null && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        ConfigUtil.requestSubscribeCountryConfig(currentActivityContext, new GoogleVipPriceCallback(this, 0));
        rlContinue.setOnClickListener(new ClickHandler(this));

        // Must be read before the SUB_SHOW event below, which puts typeKey into its bundle.
        typeKey = getIntent().getStringExtra("type_key");
        // 统计事件
        AnalyticsTracker.getInstance(currentActivityContext).logEvent("每天第一次新订阅展示", "GoogleVipBuyFirstShowActivity");
        AnalyticsTracker.getInstance(currentActivityContext).logBundleEvent("SUB_SHOW", VideoCodecHelper.buildEventBundle("GoogleVipBuyFirstShowActivity", typeKey));
        // Registered last. The matching unregister is in onDestroy, so the two updateVipBuyView
        // subscribers are live only between these calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        BillingSession billing = BillingRegistry.billing;
        // Clearing the listener on the shared BillingSession keeps it from holding a route back
        // into this destroyed page.
        if (billing != null) {
            billing.listener = null;
        }

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scales the continue button and discount badge against a 1032-pixel reference width, switches
     * to a compact layout when either display side is 480 px or less, then installs the endless
     * adapter, the fade scroll listener and the button pulse. It also runs on each
     * SubscribeUpgradeBean event, and each call sets a new adapter, adds another scroll listener
     * and starts a new pulse animator.
     */
    public final void configureLayout() {
        DisplayMetrics dm = currentActivityContext.getResources().getDisplayMetrics();
        int currentWidth = dm.widthPixels;
        int currentHeight = dm.heightPixels;
        RelativeLayout.LayoutParams rl_continue = (RelativeLayout.LayoutParams) continueBtn.getLayoutParams();
        RelativeLayout.LayoutParams tvDiscountRl = (RelativeLayout.LayoutParams) tvDiscount.getLayoutParams();
        // Integer math multiplies before dividing. On a 1080-pixel-wide screen the badge is
        // 1080*220/1032 = 230 px, a 229 height gives 239 px, and a 280 height gives 293 px.
        tvDiscountRl.width = VideoEditorApplication.screenWidth * 220 / 1032;
        // Upgrade status 0 uses the shorter 229-unit height. Any other status uses 280 units and
        // 20sp text.
        if (UserPrefs.getSubscribeUpgradeStatus(this) == 0) {
            rl_continue.height = VideoEditorApplication.screenWidth * 229 / 1032;
            tvDiscountRl.height = VideoEditorApplication.screenWidth * 229 / 1032;
        } else {
            rl_continue.height = VideoEditorApplication.screenWidth * 280 / 1032;
            tvDiscountRl.height = VideoEditorApplication.screenWidth * 280 / 1032;
            continueBtn.setTextSize(20f);
            // This test passes unless both sides are 480 px or less. A 480×800 display therefore
            // passes both this check and the compact check below, and the compact height wins
            // because it is set later.
            if (currentWidth > 480 || currentHeight > 480) {
                RelativeLayout.LayoutParams rcvHeight1 = (RelativeLayout.LayoutParams) autoScrollRCV.getLayoutParams();
                // The list height is the value VideoCodecHelper.readIntSetting returns for 280.
                int ad_load_ad_height = VideoCodecHelper.readIntSetting(this, 280);
                rcvHeight1.height = ad_load_ad_height;
                autoScrollRCV.setLayoutParams(rcvHeight1);
            }
        }

        // The edited params only take effect once they are set back on the views.
        continueBtn.setLayoutParams(rl_continue);
        tvDiscount.setLayoutParams(tvDiscountRl);

        // Compact layout. It sets a top margin and list height from readIntSetting with 5 and 200,
        // or 250 when upgrade status is 1, uses 16sp text and zeroes the button layout's margins.
        if (currentWidth <= 480 || currentHeight <= 480) {
            RelativeLayout.LayoutParams rcvHeight = (RelativeLayout.LayoutParams) autoScrollRCV.getLayoutParams();
            int marginTop = VideoCodecHelper.readIntSetting(this, 5);
            int ad_load_ad_height = VideoCodecHelper.readIntSetting(this, 200);
            rcvHeight.setMargins(0, marginTop, 0, 0);
            rcvHeight.height = ad_load_ad_height;
            if (UserPrefs.getSubscribeUpgradeStatus(this) == 1) {
                ad_load_ad_height = VideoCodecHelper.readIntSetting(this, 250);
                rcvHeight.height = ad_load_ad_height;
            }
            autoScrollRCV.setLayoutParams(rcvHeight);
            continueBtn.setTextSize(16f);
            RelativeLayout.LayoutParams sRlBtnLayoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
            sRlBtnLayoutParams.setMargins(0, 0, 0, 0);
            btnLayout.setLayoutParams(sRlBtnLayoutParams);
        }

        autoScrollRCV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //新建适配器
        RecyclerView.Adapter<RecyclerView.ViewHolder> tAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
                int key = index;
                MyViewHolder myViewHolder3 = (MyViewHolder) viewHolder;
                // Wraps the position into the privilege text table. With six texts, position 13
                // shows text 13 % 6 = 1.
                key %= GoogleVipBuyActivity.privilegeTextIds.length;
                myViewHolder3.textView.setText(GoogleVipBuyActivity.privilegeTextIds[key]);
                View view = myViewHolder3.itemView;
                // A recycled row may still carry the fade-out started by the scroll listener.
                // Cancelling it stops that fade from fighting the fade-in below.
                if (view.getTag(R.id.anim_out) != null) {
                    FadeAnimator out = (FadeAnimator) view.getTag(R.id.anim_out);
                    out.cancel();
                }
                FadeAnimator animator;
                // The 2000 ms linear 0→1 fade-in is created once per row view and cached under the
                // anim tag. Later binds of the same view reuse it.
                if (null == view.getTag(R.id.anim)) {
                    FadeAnimator animator1 = new FadeAnimator();
                    animator1.setPropertyName("alpha");
                    animator1.setDuration(2000);
                    animator1.setInterpolator(new LinearInterpolator());
                    view.setTag(R.id.anim, animator1);
                    animator1.setFloatValues(0.0f, 1.0f);
                    // A target of another class needs the animator to be set up again
                    Object oldTarget = animator1.target;
                    if (oldTarget != view) {
                        animator1.target = view;
                        if (oldTarget == null || view == null || oldTarget.getClass() != view.getClass()) {
                            animator1.initialized = false;
                        }
                    }
                    animator1.addListener(new VipItemAnimatorListener(this, myViewHolder3));
                    animator = animator1;
                    DebugLog.log("create");
                } else {
                    DebugLog.log("reuse");
                    animator = (FadeAnimator) view.getTag(R.id.anim);
                }

                // Cancelling before starting makes a rebound row restart its fade from 0 instead
                // of continuing an old run.
                animator.cancel();
                // When AutoScrollRecyclerView is not running, the row is shown fully opaque with
                // no fade.
                if (autoScrollRCV.running) {
                    animator.start();
                } else {
                    view.setAlpha(1.0f);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
                LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
                View itemView = layoutInflater.inflate(R.layout.item_vip_feature_vertical, viewGroup, false);
                return new MyViewHolder(itemView);
            }

            @Override
            public int getItemCount() {
                // An item count of Integer.MAX_VALUE, together with the modulo in
                // onBindViewHolder, lets the privilege texts repeat without an end.
                return Integer.MAX_VALUE;
            }
        };
        autoScrollRCV.setAdapter(tAdapter);
        autoScrollRCV.setItemAnimator(new DefaultItemAnimator());
        autoScrollRCV.setScroll_type(1);
        // GoogleVipTask is posted on the list's message queue and runs 2000 ms after setup.
        autoScrollRCV.postDelayed(new GoogleVipTask(this, 0), 2000);

        autoScrollRCV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1, so the first callback whose top row is at position 0 or more passes
            // the change check.
            private int lastFirstVisible = -1;
            private boolean isScrolling = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstAwesomePosition = lm.findFirstVisibleItemPosition();
                // The fade work runs only when the top visible position changes, not on every
                // scrolled pixel.
                if (firstAwesomePosition != lastFirstVisible) {
                    lastFirstVisible = firstAwesomePosition;
                    int firstCompletelyVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition();
                    DebugLog.log(firstAwesomePosition);
                    DebugLog.log(firstCompletelyVisibleItemPosition);
                    int childCount = lm.getChildCount();
                    DebugLog.log("childCount:" + childCount);

                    //find view at 0 position
                    View view0 = lm.getChildAt(0);
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view0);
                    DebugLog.log(viewHolder.getLayoutPosition());

                    FadeAnimator animator;
                    Object tag = view0.getTag(R.id.anim_out);
                    // The 1500 ms 1→0 fade-out is created once per row view and cached under the
                    // anim_out tag. Its end listener puts alpha back to 1, so a recycled row is
                    // not left transparent.
                    if (tag == null) {
                        animator = new FadeAnimator(viewHolder.itemView, "alpha");
                        animator.setFloatValues(1.0f, 0.0f);
                        animator.setDuration(1500);
                        animator.interpolator = new LinearInterpolator();
                        animator.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                viewHolder.itemView.setAlpha(1);
                            }
                        });
                        view0.setTag(R.id.anim_out, animator);
                    } else {
                        animator = (FadeAnimator) tag;
                    }

                    // Starting the fade-out only while the list is running keeps a stopped list
                    // fully visible.
                    if (autoScrollRCV.running) {
                        animator.cancel();
                        animator.start();
                    } else {
                        animator.cancel();
                        viewHolder.itemView.setAlpha(1);
                    }

                    // Scrolling upward (dy < 0) cancels the fade-out and restores full alpha,
                    // because the top row is coming back into view.
                    if (dy < 0) {
                        animator.cancel();
                        if (viewHolder.itemView.getAlpha() != 1) {
                            viewHolder.itemView.setAlpha(1);
                        }
                    }

                    // While dragging or settling, both the fade-in and the fade-out are cancelled,
                    // which overrides the start above. Fades therefore play only for moves
                    // reported while the scroll state is idle.
                    if (isScrolling) {
                        //恢复之前的item状态
                        Object tag1 = view0.getTag(R.id.anim);
                        if (tag1 != null) {
                            FadeAnimator animator0 = (FadeAnimator) tag1;
                            animator0.cancel();
                        }
                        animator.cancel();
                        if (viewHolder.itemView.getAlpha() != 1) {
                            viewHolder.itemView.setAlpha(1);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                DebugLog.log(newState);
                // Any state other than idle, whether dragging or settling, counts as scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        // Keyframe fractions are parts of the 3000 ms cycle. Scale peaks at 1.23 around 123 ms,
        // dips to 0.95 at 396 ms and settles at 1.0 by 510 ms, then holds still for about 2.5 s
        // before restarting.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.02f, 1.03f),
                Keyframe.ofFloat(0.04f, 1.21f),
                Keyframe.ofFloat(0.041f, 1.23f),
                Keyframe.ofFloat(0.06f, 1.01f),
                Keyframe.ofFloat(0.0606f, 1f),
                Keyframe.ofFloat(0.08f, 1.02f),
                Keyframe.ofFloat(0.1f, 1.1f),
                Keyframe.ofFloat(0.12f, 1.01f),
                Keyframe.ofFloat(0.132f, 0.95f),
                Keyframe.ofFloat(0.14f, 0.96f),
                Keyframe.ofFloat(0.16f, 0.99f),
                Keyframe.ofFloat(0.17f, 1.00f),
                Keyframe.ofFloat(1f, 1f));

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.02f, 1.03f),
                Keyframe.ofFloat(0.04f, 1.21f),
                Keyframe.ofFloat(0.041f, 1.23f),
                Keyframe.ofFloat(0.06f, 1.01f),
                Keyframe.ofFloat(0.0606f, 1f),
                Keyframe.ofFloat(0.08f, 1.02f),
                Keyframe.ofFloat(0.1f, 1.1f),
                Keyframe.ofFloat(0.12f, 1.01f),
                Keyframe.ofFloat(0.132f, 0.95f),
                Keyframe.ofFloat(0.14f, 0.96f),
                Keyframe.ofFloat(0.16f, 0.99f),
                Keyframe.ofFloat(0.17f, 1.00f),
                Keyframe.ofFloat(1f, 1f));
        // The same X and Y holders are applied to rlContinue, so the button container scales
        // evenly about its pivot.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(rlContinue, pvhScaleX, pvhScaleY);
        pulseAnimator.setDuration(3000);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ObjectAnimator.RESTART);
        pulseAnimator.start();
    }

    @OnClick({R.id.iv_vip_back})
    public void onViewClicked(View view) {
        // The back icon goes through onBackPressed, so the VIP and retain dialog checks apply to
        // it as well.
        switch (view.getId()) {
            case R.id.iv_vip_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Its title field is filled by GoogleVipBuyFirstShowActivity$MyViewHolder_ViewBinding when the
     * constructor calls ButterKnife.bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleTv)
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 更新价格描述
     *
     * @param productId
     */
    public final void updatePriceDescription(String productId) {
        // Does nothing once the view is gone, for example after unbinding.
        if (selectPriceDesTv != null) {
            int desResId = yearDesResId;
            String channel = UserPrefs.getAppAdChannel(GoogleVipBuyFirstShowActivity.this);
            ConfigResponse config = ConfigUtil.parseConfig(channel);
            // If BillingManager has no product for this id, nothing is posted and the current
            // description stays.
            Product product = BillingManager.getInstance().querySku(productId);
            if (product != null) {
                // Posting to the view runs the update on its UI thread after the current message
                // finishes.
                selectPriceDesTv.post(new GoogleVipPriceUpdateTask(GoogleVipBuyFirstShowActivity.this, product, config, productId, desResId));
            }
        }
    }

    public final void setupTermsText(String currencyPriceText) {
        String vip_buy_tips = getString(R.string.vip_buy_tips);
        // Only upgrade status 1 puts the price text in front of the tips. onCreate passes "", so
        // at first the tips appear alone.
        if (UserPrefs.getSubscribeUpgradeStatus(this) == 1) {
            vip_buy_tips = StringUtils.concat(currencyPriceText, vip_buy_tips);
        }
        String string_video_terms_privacy = getString(R.string.string_video_terms_privacy);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(vip_buy_tips).append(string_video_terms_privacy);
        final String title = string_video_terms_privacy;
        // The span covers only the appended terms text. With 40 characters of tips and 20 of
        // terms, it spans 40 to 60.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                WebActivity.open(context, title, "https://docs.example/privacy/terms_of_use_and_privacy_policy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before super because ClickableSpan's own updateDrawState paints
                // the text in linkColor.
                ds.linkColor = Color.parseColor("#9d9d9d");
                super.updateDrawState(ds);
            }
        }, vip_buy_tips.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        vipBuyTipsTv.setText(ssb);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        vipBuyTipsTv.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * The two updateVipBuyView overloads are told apart by EventBus through their parameter type,
     * and both run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipBuyView(UpdateVipBuyEvent event) {
        showVipBuySuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipBuyView(SubscribeUpgradeBean event) {
        configureLayout();
    }

    public final void showVipBuySuccess() {
        // The success state only appears for a VIP. It hides the purchase controls and sets the
        // success text.
        if (ActivityUtil.isVip(this)) {
            tvVipBuySuccess.setVisibility(View.VISIBLE);
            continueBtn.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
            vipBuyTipsTv.setVisibility(View.GONE);
            selectPriceDesTv.setVisibility(View.GONE);
            String privilegeSuccess = getResources()
                    .getString(R.string.string_vip_privilege_success, "Sample App");
            tvVipBuySuccess.setText(privilegeSuccess);
        }
    }

    @Override
    public void onBackPressed() {
        // A VIP always leaves directly, and no retain dialog is considered.
        if (ActivityUtil.isVip(this)) {
            super.onBackPressed();
        } else {
            // A retain status of 1 or -1, or a missing response, keeps the dialog enabled. Any
            // other status, for example 0, turns it off.
            ShuffleAdResponse mShuffleAdResponse = AdTrafficControl.getmShuffleAdResponse();
            boolean enableGmsRetain = true;
            if (null != mShuffleAdResponse && mShuffleAdResponse.getRetain_window_status() != 1) {
                enableGmsRetain = false;
            }
            if (null != mShuffleAdResponse && -1 == mShuffleAdResponse.getRetain_window_status()) {
                enableGmsRetain = true;
            }
            // The retain dialog only appears on a "first_in" launch. Every other path leaves
            // through the superclass.
            if (enableGmsRetain && typeKey != null && typeKey.equals("first_in")) {
                // INVISIBLE hides the tips but keeps their space while the dialog is shown.
                vipBuyTipsTv.setVisibility(View.INVISIBLE);
                String selectedProductSubscriptionPrice = selectPriceDesTv.getText().toString();
                String orderText = vipBuyTipsTv.getText().toString();
                DialogUtils.createSubscribeKeepDialog(this, fromPage,
                        new DialogCancelListener(this));
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Lets the static onRetainDialogClosed leave through the superclass and skip this class's
     * retain check.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

}
