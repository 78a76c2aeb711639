/*
 * Shows a subscription offer as a dialog pinned to the bottom of the screen and starts a purchase
 * for the product it picks. onCreateView binds the views, and onViewCreated builds a clickable
 * link line and asks ConfigUtil for the subscription configuration. applyConfig parses a
 * configuration string, chooses selectedSku and descResId from the configured product ids and
 * guide type, and posts price and button text to the bound views. onViewClicked then launches the
 * purchase for the sku most recently stored in selectedSku. onDestroyView releases the bindings.
 */
package com.obsavel.videoeditor.fragment;

import app.billing.BillingManager;
import app.export2.UserPrefs;
import app.material.LabelTextRunnable;
import app.material.PlayEndPurchaseCallback;
import app.material.TextUpdateRunnable;
import app.material.update.ConfigUtil;
import app.premium.MultiCallback;
import app.util.EditorUtils;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;
import billing.model.Product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodecInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

public class VideoPlayCompleteDialogFragment extends DialogFragment {

    @BindView(R.id.loadingProgress)
    public ProgressBar mLoadingProgress;

    @BindView(R.id.tv_vip_continue)
    public TextView tv_vip_continue;

    @BindView(R.id.priceDescTv)
    public TextView mPriceDescTv;
    @BindView(R.id.viewPrivilegeTv)
    public TextView mViewPrivilegeTv;
    public Unbinder unbinder;
    /**
     * String resource for the price line, chosen by applyConfig to match selectedSku.
     */
    public int descResId;
    /**
     * Product id that the continue button buys; it is set only by applyConfig and read in
     * onViewClicked.
     */
    public String selectedSku;

    /**
     * Default product ids; applyConfig replaces them with configured values when those are
     * non-empty.
     */
    public String monthSku = "mobirecorder.month.3";
    public String yearSku =  "mobirecorder.year.3";
    public String weekSku = "mobirecorder.week1.3";


    public static final int DEFAULT_FLAG = 0;

    /**
     * Looks up the product for priceKey and, if it exists, formats its price into the desId
     * string. The text is set through post so it runs on the UI thread. An unknown sku, or a view
     * already unbound, leaves the line unchanged.
     */
    public final void showPriceDesc(String priceKey, @StringRes int desId) {
        Product product = BillingManager.getInstance().querySku(priceKey);
        if (product != null) {
            String showInfo = getString(desId, product.price);
            if (mPriceDescTv != null) {
                mPriceDescTv.post(() -> mPriceDescTv.setText(showInfo));
            }
        }
    }

    /**
     * A config that fails to parse (null response) falls back to the yearly price text using the
     * current yearSku.
     */
    public final void applyConfig(String config) {
        ConfigResponse response = ConfigUtil.parseConfig(config);
        if (response != null) {
            boolean notShowMonth = android.text.TextUtils.isEmpty(response.ordinaryMonth);
            boolean notShowWeek = android.text.TextUtils.isEmpty(response.ordinaryWeek);
            boolean notShowYear = android.text.TextUtils.isEmpty(response.ordinaryYear);


            if (notShowMonth) {
                monthSku = "mobirecorder.month.3";
            }else{
                monthSku = response.ordinaryMonth;
            }

            if (notShowYear) {
                yearSku = "mobirecorder.year.3";
            }else{
                yearSku = response.ordinaryYear;
            }

            // weekSku takes the configured value as is, even when empty; case 1 tests notShowWeek,
            // so an empty weekly id is never selected there.
            weekSku = response.ordinaryWeek;

            // guideType 1 offers weekly, or yearly when no weekly id exists; 2 offers monthly; any
            // other value offers yearly.
            switch (response.guideType) {
                case 1:

                    if (!notShowWeek) {
                        selectedSku = weekSku;
                        descResId = R.string.string_vip_buy_week_des;
                    } else {
                        // no weekly product configured, fall back to the yearly one
                        selectedSku = yearSku;
                        descResId = R.string.string_vip_buy_year_des;
                    }
                    break;
                case 2:

                    selectedSku = monthSku;
                    descResId = R.string.string_vip_buy_month_des;

                    break;
                default:
                    selectedSku = yearSku;
                    descResId = R.string.string_vip_buy_year_des;

                    break;
            }
            // The runnables posted below are queued after this one, so their text is applied after
            // the plain price text.
            showPriceDesc(selectedSku, descResId);

            Context context = getContext();
            String sku = selectedSku;

            TextView priceDescTv = mPriceDescTv;
            TextView tv_sub_start = tv_vip_continue;



            // isShowtrial 0 takes the text for a product without a trial; any other value builds a
            // trial offer with a day count.
            if (response.isShowtrial == 0) {

                String strObj = DialogUtils.getVipBuyDesc(context, sku);
                priceDescTv.post(new TextUpdateRunnable(priceDescTv, strObj, 0));

                tv_sub_start.post(new LabelTextRunnable(tv_sub_start, 0));
            } else {
                Product product = BillingManager.getInstance().querySku(sku);
                // "-" is shown as the price when the billing client does not know the sku yet.
                String price = "-";
                if (product != null) {
                    price = product.price;
                }
                // The description follows the sku's own name, checked case-insensitively in the
                // order week, month, year. For example, "mobirecorder.week1.3" contains "week" and
                // gets the weekly text; a name with none of the three words keeps the yearly text.
                int desResId = R.string.string_vip_buy_year_des;

                if (!TextUtils.isEmpty(sku)) {
                    if (sku.toLowerCase().contains("week")) {
                        desResId = R.string.string_vip_buy_week_des;
                    } else if (sku.toLowerCase().contains("month")) {
                        desResId = R.string.string_vip_buy_month_des;
                    } else if (sku.toLowerCase().contains("year")) {
                        desResId = R.string.string_vip_buy_year_des;
                    }
                }
                String strObj = getString(desResId, price);
                tv_sub_start.post(new TextUpdateRunnable(priceDescTv, strObj, 1));

                // Default trial length when the sku is empty.
                String days = "3";
                if (sku.length() > 0) {
                    try {
                        MediaCodecInfo[] codecInfos = VideoCodecHelper.avcEncoders;
                        // the trailing digits of the sku give the trial length in days
                        days = sku.replaceAll(".*[^\\d](?=(\\d+))", "");
                    } catch (Exception e) {
                        // A failure here is only logged, and days keeps its earlier value.
                        DebugLog.log(e);
                    }
                }

                // Puts the day count into the free-trial label on the continue button.
                tv_sub_start.post(new TextUpdateRunnable(tv_sub_start, context.getString(R.string.string_vip_privilege_free_new_try, days), 2));
            }


        } else {
            showPriceDesc(yearSku, R.string.string_vip_buy_year_des);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,0);
        // Records one analytics event each time the dialog is created.
        AnalyticsTracker.getInstance(getContext()).logEvent("去水印单项订阅页展示", "VideoPlayCompleteDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind creates the generated _ViewBinding for this class, which fills the
        // @BindView fields and wires the clicks; the Unbinder it returns is kept for
        // onDestroyView.
        View view = inflater.inflate(R.layout.dialog_video_play_complete_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        getDialog().getWindow().setWindowAnimations(R.style.push_bottom_animation);
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners so they no longer point at the destroyed
        // views.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window as wide as the screen and keeps its current height; with BOTTOM gravity
        // and a black background the dialog sits along the bottom edge.
        getDialog().getWindow().setLayout(VideoEditorApplication.screenWidth, getDialog().getWindow().getAttributes().height);
        ColorDrawable dw = new ColorDrawable(0xff000000);
        getDialog().getWindow().setBackgroundDrawable(dw);
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(wlp);
    }

    @OnClick({R.id.vipBuyContinueRL,  R.id.closeIV})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Without a network connection or an available billing service, a connection-failure
        // dialog is shown and no purchase starts.
        if (id == R.id.vipBuyContinueRL) {
            Context context = view.getContext();
            if (!NetworkStateCallback.connected || !VideoEditorApplication.isBillingAvailable()) {
                DialogUtils.createGoogleConnFailDialog(getContext(),true,null,null,null).show();
                return;
            }
            // Reads the stored configuration again, only to choose which analytics event name to
            // log.
            String country = UserPrefs.getPCfg(context);
            ConfigResponse configEntity = ConfigUtil.parseConfig(country);
            String ordinaryWeek = null;
            if (configEntity != null) {
                ordinaryWeek = configEntity.ordinaryWeek;
            }

            boolean notShowYear = android.text.TextUtils.isEmpty(ordinaryWeek);
            AnalyticsTracker.getInstance(context).logEvent((notShowYear ? "SUB_YEAR_PLAY_END" : "SUB_FREE_PLAY_END"), "VideoPlayCompleteDialogFragment");
            final String sku = selectedSku;
            // Assumes the host activity is an AppCompatActivity; a different host fails at this
            // cast.
            BillingManager.getInstance().launchPurchaseFlow((AppCompatActivity) getActivity(), sku, new PlayEndPurchaseCallback(this, sku));

        } else if (id == R.id.closeIV) {
            dismissAllowingStateLoss();
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not dismiss it; only the close button or the link does.
        getDialog().setCanceledOnTouchOutside(false);

        String string = getString(R.string.click_to_try_vip);
        String reviewString = getString(R.string.str_vip_guide_desc_clip);

        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        ssb.append("\n").append(reviewString);

        // The span starts at string.length(), which is the index of the appended newline, so only
        // the second line is clickable. For a first string of 12 characters, it covers index 12 to
        // the end.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dismissAllowingStateLoss();
                EditorUtils.startVipBuyActivity(widget.getContext(), "watermark", 0);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // ClickableSpan's own updateDrawState colours the text with linkColor, so setting
                // it first makes the link black.
                paint.linkColor = Color.BLACK;
                super.updateDrawState(paint);
            }
        }, string.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mViewPrivilegeTv.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        mViewPrivilegeTv.setMovementMethod(new LinkMovementMethod());

        // The configuration is requested once the views exist, so code that receives it can write
        // to the bound TextViews.
        ConfigUtil.requestSubscribeCountryConfig(getContext(), new MultiCallback(this));
    }




}
