/*
 * Shows the subscription purchase screen. It binds its views with ButterKnife and hands price and
 * terms loading to a VipPurchasePresenter, which reaches those views through the VipBuyView
 * getters. It then reacts to taps on the two plan rows, the continue button, restore and the
 * cancel-subscription links. A purchase goes through BillingManager with a listener that marks the
 * user VIP and logs analytics, while restore asks BillingManager for the latest purchase. The
 * "type_key" intent extra decides which events reportSubscriptionEvent logs at each stage, and
 * EventBus registration runs from onCreate to onDestroy so that events can refresh or close the
 * screen.
 */
package com.obsavel.videoeditor.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.billingclient.api.Purchase
import com.milelia.screenrecorder.capture.R
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.ads.AdTrafficControl
import com.obsavel.videoeditor.bean.ConfigResponse
import com.obsavel.videoeditor.bean.ShuffleAdResponse
import com.obsavel.videoeditor.tool.AppPrefs
import com.obsavel.videoeditor.view.AutoScrollRecyclerView
import com.obsavel.videoeditor.view.RobotoMediumTextView
import com.obsavel.videoeditor.view.RobotoRegularTextView
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.dradelor.videoeditor.database.ConfigServer

import analytics2.AnalyticsTracker
import app.billing.BillingManager
import app.billing2.DownloadListener
import app.billing2.PurchaseListener
import app.billing3.BillingRegistry
import app.billing4.BillingSession
import app.capture.ui.DisplayUtils
import app.capture.ui.Logger
import app.capture.ui.ToastHelper
import app.export2.UserPrefs
import app.listeners.VipBuyStateRunnable
import app.listeners.VipBuyView
import app.listeners.VipPrivilegeAdapter
import app.listeners.VipPurchasePresenter
import app.model.CloseActivityEvent
import app.util3.DialogUtils
import app.util3.NetworkStateCallback
import event.UpdateVipBuyEvent
import app.state.ActivityUtil

/**
 * Activity that is also the VipBuyView of its presenter. The presenter reaches the price, terms,
 * title, badge, description, container and subscribe views only through the getters below, so
 * rebinding one of those fields changes what the presenter writes to.
 */
class GoogleVipBuyActivity : BaseActivity(), VipBuyView {
    @JvmField
    @BindView(R.id.normalPriceTv)
    var normalPriceTv: RobotoMediumTextView? = null

    @JvmField
    @BindView(R.id.selectPriceTv)
    var selectPriceTv: RobotoMediumTextView? = null

    @JvmField
    @BindView(R.id.selectPriceDesTv)
    var selectPriceDesTv: RobotoMediumTextView? = null

    @JvmField
    @BindView(R.id.vipBuyTipsTv)
    var vipBuyTipsTv: TextView? = null

    @JvmField
    @BindView(R.id.tv_vip_continue)
    var tvVipContinue: TextView? = null

    @JvmField
    @BindView(R.id.loading_progress)
    var loadingProgress: ProgressBar? = null

    @JvmField
    @BindView(R.id.selectPriceRL)
    var selectPriceRL: RelativeLayout? = null

    @JvmField
    @BindView(R.id.normalPriceRL)
    var normalPriceRL: RelativeLayout? = null

    @JvmField
    @BindView(R.id.rl_vip_bottom)
    var rlVipBottom: RelativeLayout? = null

    @JvmField
    @BindView(R.id.ll_vip_buy_success)
    var llVipBuySuccess: LinearLayout? = null

    @JvmField
    @BindView(R.id.iv_vip_buy_year)
    var ivVipBuyYear: ImageView? = null

    @JvmField
    @BindView(R.id.iv_vip_buy_month)
    var ivVipBuyMonth: ImageView? = null

    @JvmField
    @BindView(R.id.tv_vip_buy_success)
    var tvVipBuySuccess: RobotoRegularTextView? = null

    @JvmField
    @BindView(R.id.tv_cancel_subscription)
    var tvCancelSubscription: TextView? = null

    @JvmField
    @BindView(R.id.auto_scroll_rcv)
    var autoScrollRCV: AutoScrollRecyclerView? = null

    @JvmField
    @BindView(R.id.rl_vip_buy_continue)
    var rlVipBuyContinue: RelativeLayout? = null

    @JvmField
    @BindView(R.id.tv_cancel_subscription_2)
    var tvCancelSubscription2: TextView? = null
    /**
     * Created as the very first step of onCreate, before the layout exists. Because it is
     * lateinit, any access before that throws. It supplies the plan ids (purchaseDate, price),
     * isWeekPlan, setupTerms and loadPrices.
     */
    lateinit var mPresenter: VipPurchasePresenter
    /**
     * Progress dialog shown while a restore query runs. Both restore callbacks dismiss it and
     * reset it to null, so a later restore starts with a fresh one.
     */
    private var restoreProgressDialog: ProgressDialog? = null
    /**
     * Read from the "SHOW_SUBSCRIPTION" extra, and false when that extra is absent. When true, one
     * of the cancel-subscription links is shown and extra settings-page events are logged on buy,
     * on purchase success and on cancel.
     */
    private var showSubscription = false
    /**
     * Set true by the yearly row and false by the monthly row. After a successful purchase it
     * picks between the FREETRAIL and PAYOK ROI events. It starts false, so a purchase made
     * without tapping either row logs PAYOK even though the yearly id is bought.
     */
    private var freeTrialFlow = false
    /**
     * Starts true, so tapping continue without touching a row uses mPresenter.purchaseDate as the
     * product id. The monthly row sets it false, which switches the id to mPresenter.price.
     */
    private var selectYearlyPlan = true
    /**
     * Holds this activity from onCreate onward and is reassigned in onActivityResult. While it is
     * null, reportSubscriptionEvent does nothing.
     */
    private var context: Context? = null
    /**
     * Product id handed to the billing flow. It is assigned on each continue tap, before the
     * purchase starts and before reportSubscriptionEvent(1 or 2). That order matters because
     * several event branches read it with !!.
     */
    private var skuId: String? = null
    /**
     * Entry point taken from the "type_key" extra. reportSubscriptionEvent and onBackPressed
     * compare it ignoring case, but the row-click handlers match it exactly. When it is null, no
     * per-entry events are logged and the keep-subscribing dialog never appears.
     */
    private var entryType: String? = null
    /**
     * Created the first time showBuyDialog needs it and reused on every later call.
     */
    private var vipDialog: Dialog? = null

    @JvmField
    @BindView(R.id.tv_select_price)
    var tvSelectPrice: TextView? = null

    /**
     * Built in onCreate as an endlessly repeating horizontal shift. onBackPressed cancels it
     * before showing the keep-subscribing dialog.
     */
    var continueAnimation: TranslateAnimation? = null

    /**
     * Logs analytics for one stage of the purchase funnel, chosen by entryType. Within this class,
     * 0 is passed when the screen opens and 1 or 2 on a continue tap (2 when
     * mPresenter.isWeekPlan). On purchase success 3 is passed for the month product ids and 4 for
     * the year and week ids. Only the first matching branch runs, and an unknown entryType or an
     * unhandled status logs nothing.
     */
    fun reportSubscriptionEvent(status: Int) {
        // Returns silently when there is no entry type to tag or no context to get a tracker from.
        // context is null only before onCreate.
        if (entryType == null || context == null) {
            return
        }
        // The match ignores case because of the true argument, so "FLOAT_WATERMARK" lands here
        // too. Status 0 logs without skuId, while statuses 1 to 4 attach skuId as a label.
        if (entryType.equals("float_watermark", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "水印订阅页面展示",
                    "由分辨率选择框功能/页面进入订阅页面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面点击购买", "由分辨率选择框功能/页面进入订阅页面并点击购买", skuId!!
                )
                2 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面点击购买", "由分辨率选择框功能/页面进入订阅页面并点击购买", skuId!!
                )
                // A monthly success logs a fixed-name event and a labelled event, and status 4
                // repeats this with a different fixed name for the yearly case.
                3 -> {
                    AnalyticsTracker.getInstance(context)
                        .logEvent("SUB_SUC_float_nowatermark_1month", "GoogleVipBuyActivity")
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面购买成功", "由分辨率选择框功能/页面进入订阅页面并购买成功", skuId!!
                    )
                }
                4 -> {
                    AnalyticsTracker.getInstance(context)
                        .logEvent("SUB_SUC_float_nowatermark12months", "GoogleVipBuyActivity")
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面购买成功", "由分辨率选择框功能/页面进入订阅页面并购买成功", skuId!!
                    )
                }
            }
        } else if (entryType.equals("first_in", true)) {
            // Each status logs exactly one plain event, with no skuId label.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_firstshow", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_firstshow", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context)
                    .logEvent("SUB_YEAR_firstshow", "订阅界面")
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_firstshow_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_firstshow_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("compress", true)) {
            // On success, "compress" logs both the float and the list compression events. The
            // "compress_list" branch below logs only the list event.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_FLOAT_COMPRESSION", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_FLOAT_COMPRESSION", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_FLOAT_COMPRESSION", "订阅界面"
                )
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_FLOAT_COMPRESSION_1MONTH", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_LIST_COMPRESSION_1MONTH", "订阅成功1个月_压缩列表页引导"
                    )
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_FLOAT_COMPRESSION_1YEAR", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_LIST_COMPRESSION_1YEAR", "订阅成功1年_压缩列表页引导"
                    )
                }
            }
        } else if (entryType.equals("compress_list", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_FLOAT_COMPRESSION", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_FLOAT_COMPRESSION", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_FLOAT_COMPRESSION", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_LIST_COMPRESSION_1MONTH", "订阅成功1个月_压缩列表页引导"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_LIST_COMPRESSION_1YEAR", "订阅成功1年_压缩列表页引导"
                )
            }
        } else if (entryType.equals("compress_tool", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_FLOAT_COMPRESSION", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_FLOAT_COMPRESSION", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_FLOAT_COMPRESSION", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_COMPRESSION_TOOL_1MONTH", "订阅成功1个月_压缩工具页"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_COMPRESSION_TOOL_1YEAR", "订阅成功1年_压缩工具页"
                )
            }
        } else if (entryType.equals("home", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_HOME_CLICK", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_HOME_CLICK", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_HOME_CLICK", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_HOME_CLICK_1MONTH", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_HOME_CLICK_1YEAR", "订阅界面"
                )
            }
        } else if (entryType.equals("watermark", true)) {
            // Status 0 logs two plain events. Statuses 1 to 4 each log a SUB_ event plus a
            // watermark event labelled with skuId.
            when (status) {
                0 -> {
                    AnalyticsTracker.getInstance(context)
                        .logEvent("SUB_SHOW_watermark", "订阅界面")
                    AnalyticsTracker.getInstance(context).logEvent(
                        "水印订阅页面展示", "由设置功能/页面进入订阅页面"
                    )
                }
                1 -> {
                    AnalyticsTracker.getInstance(context)
                        .logEvent("SUB_FERR_watermark", "订阅界面")
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面点击购买", "由设置功能/页面进入订阅页面并点击购买", skuId!!
                    )
                }
                2 -> {
                    AnalyticsTracker.getInstance(context)
                        .logEvent("SUB_YEAR_watermark", "订阅界面")
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面点击购买", "由设置功能/页面进入订阅页面并点击购买", skuId!!
                    )
                }
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_watermark_1month", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面购买成功", "由设置功能/页面进入订阅页面并购买成功", skuId!!
                    )
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_watermark_12months", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context).logEventWithLabel(
                        "水印订阅页面购买成功", "由设置功能/页面进入订阅页面并购买成功", skuId!!
                    )
                }
            }
        } else if (entryType.equals("tools_click_watermark", true)) {
            // Only the watermark events are logged here, with no SUB_ names, and statuses 3 and 4
            // log the same labelled event.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "水印订阅页面展示", "由悬浮球设置功能/页面进入订阅页面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面点击购买", "由悬浮球设置功能/页面进入订阅页面并点击购买", skuId!!
                )
                2 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面点击购买", "由悬浮球设置功能/页面进入订阅页面并点击购买", skuId!!
                )
                3 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面购买成功", "由悬浮球设置功能/页面进入订阅页面并购买成功", skuId!!
                )
                4 -> AnalyticsTracker.getInstance(context).logEventWithLabel(
                    "水印订阅页面购买成功", "由悬浮球设置功能/页面进入订阅页面并购买成功", skuId!!
                )
            }
        } else if (entryType.equals("RECORD_2K", true)
            || entryType.equals("RECORD_2K_FLOAT", true)
        ) {
            // Only statuses 0 to 2 are handled. Success for the two 2K entry types is logged in
            // the purchase callback instead, so 3 and 4 add nothing here.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context)
                    .logEvent("2K录制订阅展示", "GoogleVipBuyActivity")
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "2K录制订阅点击购买", "GoogleVipBuyActivity"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "2K录制订阅点击购买", "GoogleVipBuyActivity"
                )
            }
        } else if (entryType.equals("record_1080p_setting", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_record_1080p_setting", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_record_1080p_setting", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_record_1080p_setting", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1080p_setting_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1080p_setting_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("record_1080p_float", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_record_1080p_float", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_record_1080p_float", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_record_1080p_float", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1080p_float_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1080p_float_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("tirm_tool", true)) {
            // This branch and the next match the entry strings exactly as spelled here
            // ("tirm_tool", "tirm_edit"), ignoring only case, so callers must pass these forms.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_trim_tool", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_trim_tool", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_trim_tool", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1trim_tool_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_trim_tool_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("tirm_edit", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_trim_edit", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_trim_edit", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_trim_edit", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_1trim_edit_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_trim_edit_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("trim_zone", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_CROP", "订阅展示_裁切"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_CROP  ", "订阅点击月_裁切"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_CROP", "订阅点击年_裁切"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_CROP_1MONTH", "订阅成功1个月_裁切"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_CROP_1YEAR", "订阅成功1年_裁切"
                )
            }
        } else if (entryType.equals("pro_materials", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_pro_materials", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_pro_materials", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_pro_materials", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_pro_materials_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_pro_materials_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("mosaic", true)) {
            // Every status logs a SUB_ event plus a second event. Statuses 1 and 2 share the
            // second event, and so do 3 and 4.
            when (status) {
                0 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SHOW_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("马赛克订阅展示", "订阅界面")
                }
                1 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_FERR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("马赛克订阅点击购买", "订阅界面")
                }
                2 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_YEAR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("马赛克订阅点击购买", "订阅界面")
                }
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_1month", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("马赛克订阅购买成功", "订阅界面")
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_12months", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("马赛克订阅购买成功", "订阅界面")
                }
            }
        } else if (entryType.equals("reverse_play", true)) {
            // This branch and the speed_play and video2mp3 branches below log the same
            // SUB_*_mosaic names as the mosaic branch. Only the second event of each pair tells
            // the entries apart.
            when (status) {
                0 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SHOW_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("倒放订阅展示", "订阅界面")
                }
                1 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_FERR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("倒放订阅点击购买", "订阅界面")
                }
                2 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_YEAR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("倒放订阅点击购买", "订阅界面")
                }
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_1month", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("倒放订阅购买成功", "订阅界面")
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_12months", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("倒放订阅购买成功", "订阅界面")
                }
            }
        } else if (entryType.equals("speed_play", true)) {
            when (status) {
                0 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SHOW_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("快慢放订阅展示", "订阅界面")
                }
                1 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_FERR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("快慢放订阅点击购买", "订阅界面")
                }
                2 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_YEAR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("快慢放订阅点击购买", "订阅界面")
                }
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_1month", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("快慢放订阅购买成功", "订阅界面")
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_12months", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("快慢放订阅购买成功", "订阅界面")
                }
            }
        } else if (entryType.equals("video2mp3", true)) {
            when (status) {
                0 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SHOW_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("视频转MP3订阅展示", "订阅界面")
                }
                1 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_FERR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("视频转MP3订阅点击购买", "订阅界面")
                }
                2 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_YEAR_mosaic", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("视频转MP3订阅点击购买", "订阅界面")
                }
                3 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_1month", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("视频转MP3订阅购买成功", "订阅界面")
                }
                4 -> {
                    AnalyticsTracker.getInstance(context).logEvent(
                        "SUB_SUC_mosaic_12months", "订阅界面"
                    )
                    AnalyticsTracker.getInstance(context)
                        .logEvent("视频转MP3订阅购买成功", "订阅界面")
                }
            }
        } else if (entryType.equals("export_1080p", true)
            || entryType.equals("export_gif", true)
        ) {
            // The two export entry types share a single set of export events.
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_export", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_export", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_export", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_export_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_export_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("float_ad", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_ad", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_ad", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_ad", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_ad_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_ad_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("record_finish", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_3record", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FERR_3record", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_3record", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_3record_1month", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_3record_12months", "订阅界面"
                )
            }
        } else if (entryType.equals("VIP_BELOW", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_VIP_BELOW", "订阅界面"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_VIP_BELOW", "订阅界面"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_VIP_BELOW", "订阅界面"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_VIP_BELOW_1MONTH", "订阅界面"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_VIP_BELOW_1YEAR", "订阅界面"
                )
            }
        } else if (entryType.equals("choose_theme", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_THEME", "订阅展示_主题"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_THEME", "订阅点击月_主题"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_THEME", "订阅点击年_主题"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_THEME_1MONTH", "订阅成功1个月_主题"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_THEME_1YEAR", "订阅成功1年_主题"
                )
            }
        } else if (entryType.equals("personalize_watermark", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_PERSONALIZED_WATERMARK", "订阅展示_自定义水印"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_PERSONALIZED_WATERMARK", "订阅展示_自定义水印"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_FREE_PERSONALIZED_WATERMARK", "订阅展示_自定义水印"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_PERSONALIZED_WATERMARK_1MONTH", "订阅成功1个月_自定义水印"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_PERSONALIZED_WATERMARK_1YEAR", "订阅成功1年_自定义水印"
                )
            }
        } else if (entryType.equals("export_720p", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_720P_EXPORT", "720P导出展示"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_720P_EXPORT", "720P导出订阅点击年"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_MONTH_720P_EXPORT", "720P导出订阅点击月"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_720P_EXPORT_1MONTH", "720P导出订阅成功一个月"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_720P_EXPORT_1YEAR", "720P导出订阅成功一年"
                )
            }
        } else if (entryType.equals("RECORD_720P", true)) {
            when (status) {
                0 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SHOW_720P_RECORD", "720P录制展示"
                )
                1 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_YEAR_720P_RECORD", "720P录制订阅点击年"
                )
                2 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_MONTH_720P_RECORD", "720P录制订阅点击月"
                )
                3 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_720P_RECORD_1MONTH", "720P录制订阅成功一个月"
                )
                4 -> AnalyticsTracker.getInstance(context).logEvent(
                    "SUB_SUC_720P_RECORD_1YEAR", "720P录制订阅成功一年"
                )
            }
        }
    }

    /**
     * Sets up the screen in an order later steps rely on: presenter, layout and binding, intent
     * extras, then views, state and analytics. refreshVipState must run after binding and after
     * showSubscription is read, since it uses both. reportSubscriptionEvent(0) must run after
     * context and entryType are assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the view reference is needed at this point. The presenter touches views later
        // through the getters, after binding has filled them.
        mPresenter = VipPurchasePresenter(this)
        setContentView(R.layout.activity_google_vip_buy)
        // Binds against the decor view only after setContentView. Binding earlier would find no
        // views and leave every field null.
        ButterKnife.bind(this, window.decorView)
        context = this
        entryType = intent.getStringExtra("type_key")
        showSubscription = intent.getBooleanExtra("SHOW_SUBSCRIPTION", false)

        // The privilege list scrolls horizontally and starts moving immediately. The mode value
        // passed to setScroll_type is kept exactly as written.
        autoScrollRCV!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        autoScrollRCV!!.setScroll_type(2)
        autoScrollRCV!!.adapter = VipPrivilegeAdapter()
        autoScrollRCV!!.startScroll()
        val layoutParams = tvVipContinue!!.layoutParams as RelativeLayout.LayoutParams
        // Sizes the button from the screen width with integer math: on a 1080-pixel-wide screen,
        // 1080 * 296 / 1032 gives 309 pixels. Multiplying first matters, because 296 / 1032 alone
        // would be 0.
        layoutParams.height = VideoEditorApplication.mScreenWidth * 296 / 1032
        tvVipContinue!!.layoutParams = layoutParams
        // Either shows the success panel or starts a price load. The same method runs again
        // whenever an UpdateVipBuyEvent arrives.
        refreshVipState()
        reportSubscriptionEvent(0)

        // Pixel distance for the continue animation: 12 when the screen is exactly 480 wide, 35
        // otherwise.
        val moveDis =
            if (DisplayUtils.getScreenWidth(this) == 480) 12 else 35
        // Moves from x 0 to moveDis with an overshoot, 500 ms per round, restarting forever until
        // cancelled.
        continueAnimation = TranslateAnimation(0f, moveDis.toFloat(), 0f, 0f)
        continueAnimation!!.interpolator = OvershootInterpolator()
        continueAnimation!!.duration = 500L
        continueAnimation!!.repeatCount = Animation.INFINITE
        continueAnimation!!.repeatMode = Animation.RESTART
        // Paired with the unregister call in onDestroy. EventBus throws if the same object
        // registers twice, so this must run only once per instance.
        EventBus.getDefault().register(this)
        // Logs the generic SUB_SHOW bundle through BaseActivity.currentActivityContext rather than
        // this. It comes in addition to the per-entry event from reportSubscriptionEvent(0).
        AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logBundleEvent(
            "SUB_SHOW", VideoCodecHelper.buildEventBundle(
                "GoogleVipBuyActivity", entryType
            )
        )
        // Lets the presenter fill the terms text, which it reaches through getTermsView.
        mPresenter.setupTerms()
    }

    override fun onLoadError(error: Throwable?, flag: Boolean) {
    }

    /**
     * Makes the progress bar visible when it is bound and not already shown. Nothing in this
     * method hides it again.
     */
    override fun showLoading() {
        if (loadingProgress != null && loadingProgress!!.visibility != View.VISIBLE) {
            loadingProgress!!.visibility = View.VISIBLE
        }
    }

    /**
     * These getters hand the presenter bound views by role, and the roles differ from the field
     * names. For example, the badge is normalPriceTv and the title is selectPriceTv, so keep this
     * mapping in mind when editing the layout.
     */
    override fun getPriceView(): TextView? {
        return tvSelectPrice
    }

    override fun getTermsView(): TextView? {
        return vipBuyTipsTv
    }

    override fun getDescriptionView(): TextView? {
        return selectPriceDesTv
    }

    override fun getContainerView(): View? {
        return rlVipBuyContinue
    }

    override fun getSubscribeButtonView(): TextView? {
        return tvVipContinue
    }

    override fun getTitleView(): TextView? {
        return selectPriceTv
    }

    override fun getBadgeView(): TextView? {
        return normalPriceTv
    }

    override fun onConfigLoaded(config: Any?, fromCache: Boolean) {
        config as ConfigResponse?
    }

    /**
     * Always answers false, whatever ActivityUtil.isVip reports.
     */
    override fun getVipState(): Boolean? {
        return false
    }

    /**
     * Posting to the progress bar's queue runs the runnable on the main thread after work already
     * queued there. Nothing is posted when the bar is not bound.
     */
    override fun postLoadingCallback() {
        if (loadingProgress != null) loadingProgress!!.post(VipBuyStateRunnable(this, 2))
    }

    /**
     * Brings the screen in line with the stored VIP flag. When opened with showSubscription, it
     * shows one underlined cancel link and hides the other: tvCancelSubscription for VIP users,
     * tvCancelSubscription2 otherwise. A VIP user then sees the success panel with the bottom
     * purchase area hidden, and anyone else gets a new price load.
     */
    fun refreshVipState() {
        if (showSubscription) {
            val checkisVip: Boolean = ActivityUtil.isVip(context)
            if (checkisVip) {
                // Assigning flags replaces every paint flag, which also clears anti-aliasing. The
                // next line sets anti-aliasing back, so the two must stay in this order.
                tvCancelSubscription?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                tvCancelSubscription?.paint?.isAntiAlias = true // 抗锯齿
                tvCancelSubscription?.visibility = View.VISIBLE
                tvCancelSubscription2?.visibility = View.GONE
            } else {
                tvCancelSubscription2?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                tvCancelSubscription2?.paint?.isAntiAlias = true // 抗锯齿
                tvCancelSubscription2?.visibility = View.VISIBLE
                tvCancelSubscription?.visibility = View.GONE
            }
        }

        // The VIP flag is read again here, because the earlier read only happens when
        // showSubscription is true.
        if (ActivityUtil.isVip(context)) {
            // The app name is the format argument of the success string.
            val successInfoStr: String = resources.getString(R.string.string_vip_privilege_success, "Mobi Recorder")
            tvVipBuySuccess!!.text = successInfoStr
            llVipBuySuccess!!.visibility = View.VISIBLE
            rlVipBottom!!.visibility = View.GONE
        } else {
            // Only non-VIP users trigger a price load. The presenter then fills the price views
            // through the getters.
            mPresenter.loadPrices(this)
        }
    }

    /**
     * Fallback for buy and restore taps when purchasing cannot go ahead, either offline or outside
     * the Google Play build.
     */
    fun showBuyDialog() {
        if (vipDialog == null) {
            vipDialog = DialogUtils.createVipDialog(
                context, true, null, null, null
            )
        }
        vipDialog!!.show()
    }

    /**
     * Resets context to this activity after returning from another activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        context = this
    }

    /**
     * 设置物理返回
     */
    override fun onBackPressed() {
        // VIP users leave at once. For anyone else, the keep-subscribing dialog is possible only
        // when the shuffle-ad response is missing or its retain_window_status is 1 or -1. With
        // status 0, showGp stays false and back behaves normally.
        val checkisVip: Boolean = ActivityUtil.isVip(context)
        if (checkisVip) {
            super.onBackPressed()
            return
        }
        val mShuffleAdResponse: ShuffleAdResponse? = AdTrafficControl.getmShuffleAdResponse()
        var showGp: Boolean =
            mShuffleAdResponse == null || mShuffleAdResponse.retain_window_status == 1
        // Extends the first test so that a status of -1 also enables the dialog.
        showGp =
            showGp || (mShuffleAdResponse != null && mShuffleAdResponse.retain_window_status == -1)
        if (showGp) {
            //开启回退弹窗策略
            if (entryType != null
                && entryType.equals("first_in", true)
            ) {
                // Stops the continue animation before the dialog covers the screen.
                if (continueAnimation != null) {
                    continueAnimation!!.cancel()
                }
                // The dialog message is mPresenter.purchaseDate, the same value used as the yearly
                // product id.
                val msgStr: String? = mPresenter.purchaseDate
                val planStr: String = selectPriceDesTv!!.text.toString()
                val titleStr: String = vipBuyTipsTv!!.text.toString()
                // The screen closes only through this callback, which runs the normal back
                // handling. The return below keeps this press from closing the screen immediately.
                DialogUtils.showKeepSubscribeDialog(this, msgStr) {
                    super.onBackPressed()
                }
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Detaches this activity from the shared billing session so its listener is no longer
        // called. Then it unregisters from EventBus, and both steps run before super.onDestroy.
        val billingSession: BillingSession? = BillingRegistry.billing
        if (billingSession != null) {
            billingSession.listener = null
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * ButterKnife routes taps on these seven views to onViewClicked. A new clickable view needs
     * its id added here and a matching branch below.
     */
    @OnClick(
        R.id.iv_vip_back, R.id.rl_vip_buy_continue, R.id.tv_restore,
        R.id.tv_cancel_subscription, R.id.selectPriceRL,
        R.id.normalPriceRL,
        R.id.tv_cancel_subscription_2
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_vip_back -> onBackPressed()
            // Yearly row: selects the yearly plan and marks the free-trial flow, which drives ROI
            // logging after a purchase. It then asks VipBuyStateRunnable to redraw the selection
            // on the UI thread.
            R.id.selectPriceRL -> {
                selectYearlyPlan = true
                freeTrialFlow = true
                runOnUiThread(VipBuyStateRunnable(this, 1))
                if (entryType != null) {
                    // The match here is exact and case-sensitive, unlike in
                    // reportSubscriptionEvent. Any other entry type logs nothing extra on this
                    // tap.
                    when (entryType) {
                        "compress_tool" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_YEAR_COMPRESSION_TOOL", "订阅点击年_压缩工具页"
                            )
                        }
                        "compress_list" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_YEAR_LIST_COMPRESSION", "订阅点击年_压缩列表页引导"
                            )
                        }
                        "float_watermark" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_YEAR_float_nowatermark", "GoogleVipBuyActivity"
                            )
                        }
                    }
                }
            }
            // Monthly row: the opposite choice. With freeTrialFlow false, a later purchase logs
            // the PAYOK ROI events.
            R.id.normalPriceRL -> {
                selectYearlyPlan = false
                freeTrialFlow = false
                runOnUiThread(VipBuyStateRunnable(this, 0))
                if (entryType != null) {
                    when (entryType) {
                        "compress_tool" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_MONTH_COMPRESSION_TOOL", "订阅点击月_压缩工具页"
                            )
                        }
                        "compress_list" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_FREE_LIST_COMPRESSION", "订阅点击月_压缩列表页引导"
                            )
                        }
                        "float_watermark" -> {
                            AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logEvent(
                                "SUB_FREE_float_nowatermar", "GoogleVipBuyActivity"
                            )
                        }
                    }
                }
            }
            R.id.rl_vip_buy_continue -> {
                if (showSubscription) {
                    AnalyticsTracker.getInstance(this).logEvent(
                        "VIP_设置页_会员支持_订阅页_购买", "VIP_设置页_会员支持_订阅页_购买"
                    )
                }
                // Offline users and non-Google-Play builds get the buy dialog and return before
                // any purchase or click analytics.
                if (!NetworkStateCallback.connected || !VideoEditorApplication.isGooglePlayVersion()) {
                    showBuyDialog()
                    return
                }
                // Whichever of the two presenter values the selected row picks becomes the product
                // id handed to launchPurchaseFlow.
                skuId = if (selectYearlyPlan) {
                    mPresenter.purchaseDate
                } else {
                    mPresenter.price
                }
                // Starts billing with a listener in which onUpdate handles a successful purchase
                // and onComplete is logged as a failure. The click analytics after this call run
                // right away, without waiting for the result.
                BillingManager.getInstance().launchPurchaseFlow(
                    this, skuId, object : DownloadListener {
                        // Receives the product id, order id, purchase time and token, but only
                        // productId is read here.
                        override fun onUpdate(productId: String, orderId: String, purchaseTime: Long, token: String) {
                            if (showSubscription) {
                                AnalyticsTracker.getInstance(this@GoogleVipBuyActivity)
                                    .logEvent("VIP_设置页_会员支持_订阅页_购买_成功", "VIP_设置页_会员支持_订阅页_购买_成功")
                            }
                            Logger.logDebug("GoogleVipBuyActivity", "========订阅购买成功========")
                            ToastHelper.showToastRes(R.string.string_vip_buy_success)
                            // Maps the purchased id to a status: month ids give 3, year and week
                            // ids give 4. For example, "mobirecorder.week2.3" logs status 4. Any
                            // unlisted id logs no status event, but the rest of the success
                            // handling still runs.
                            when (productId) {
                                "mobirecorder.month.3" -> {
                                    reportSubscriptionEvent(3)
                                }
                                "mobirecorder.year.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.week1.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.month1.3" -> {
                                    reportSubscriptionEvent(3)
                                }
                                "mobirecorder.year1.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.week2.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.month2.3" -> {
                                    reportSubscriptionEvent(3)
                                }
                                "mobirecorder.year2.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.week3.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                                "mobirecorder.month3.3" -> {
                                    reportSubscriptionEvent(3)
                                }
                                "mobirecorder.year3.3" -> {
                                    reportSubscriptionEvent(4)
                                }
                            }

                            // Stores the VIP flag before anything reads it, so the isVip check
                            // below sees true and the broadcast goes out.
                            ActivityUtil.setVip(context, true)
                            // The ROI event comes from two flags: freeTrialFlow and whether
                            // UserPrefs reports the user as non-organic. For example, the yearly
                            // row with a non-organic user gives ROI_FREETRAIL_PROMOTION. Every
                            // variant is logged with the value 0.
                            if (freeTrialFlow) {
                                if (UserPrefs.isUserNoneOrganic(this@GoogleVipBuyActivity)) {
                                    AnalyticsTracker.getInstance(this@GoogleVipBuyActivity)
                                        .logLongEvent(
                                            "ROI_FREETRAIL_PROMOTION", 0L
                                        )
                                } else {
                                    AnalyticsTracker.getInstance(this@GoogleVipBuyActivity)
                                        .logLongEvent(
                                            "ROI_FREETRAIL_ORGANIC", 0L
                                        )
                                }
                            } else {
                                if (UserPrefs.isUserNoneOrganic(this@GoogleVipBuyActivity)) {
                                    AnalyticsTracker.getInstance(this@GoogleVipBuyActivity)
                                        .logLongEvent(
                                            "ROI_PAYOK_PROMOTION", 0L
                                        )
                                } else {
                                    AnalyticsTracker.getInstance(this@GoogleVipBuyActivity)
                                        .logLongEvent(
                                            "ROI_PAYOK_ORGANIC", 0L
                                        )
                                }
                            }

                            val checkIsVip: Boolean = ActivityUtil.isVip(context)
                            if (checkIsVip) {
                                Logger.logDebug("GoogleVipBuyActivity", "AD_UP_LIST_ITEM")
                                // Broadcasts the "update_record_list" action to any receiver
                                // registered for it.
                                val intent = Intent("update_record_list")
                                context!!.sendBroadcast(intent)
                            }
                            AnalyticsTracker.getInstance(context).logBundleEvent(
                                "SUB_SUC", VideoCodecHelper.buildEventBundle(
                                    "订阅界面", entryType
                                )
                            )
                            // The two 2K entry types get their success event here, because their
                            // branch in reportSubscriptionEvent stops at status 2.
                            if (entryType.equals("RECORD_2K", true)
                                || entryType.equals("RECORD_2K_FLOAT", true)
                            ) {
                                AnalyticsTracker.getInstance(context).logEvent(
                                    "2K录制订阅购买成功", "GoogleVipBuyActivity"
                                )
                            }
                            // Closes the shared dialog held by DialogUtils if it is showing. It
                            // then clears the reference so later code does not find it still set.
                            val showLoadingDialog: Dialog? = DialogUtils.currentDialog
                            if (showLoadingDialog != null) {
                                if (showLoadingDialog.isShowing) {
                                    DialogUtils.currentDialog!!.dismiss()
                                }
                                DialogUtils.currentDialog = null
                            }
                            EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS")
                        }

                        // Handled as a failed purchase, with skuId included in the debug message.
                        override fun onComplete() {
                            Logger.logDebug("GoogleVipBuyActivity", "========订阅购买失败========$skuId")
                            AnalyticsTracker.getInstance(context).logEvent(
                                "SUB_FAIL", "订阅界面"
                            )
                            EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL")
                        }
                    }

                )

                // Click status is 2 when the presenter reports a weekly plan and 1 otherwise. It
                // is logged after skuId is set, because several branches label their events with
                // skuId.
                val reportType: Int = if (mPresenter.isWeekPlan) 2 else 1

                reportSubscriptionEvent(reportType)
                AnalyticsTracker.getInstance(BaseActivity.currentActivityContext).logBundleEvent(
                    "SUB_CLICK", VideoCodecHelper.buildEventBundle(
                        "GoogleVipBuyActivity", entryType
                    )
                )
                // Each click is counted three ways: per entry through reportSubscriptionEvent, as
                // a SUB_CLICK bundle, and through EnjoyStaInternal.
                EnjoyStaInternal.getInstance().eventReportNormal("SUB_CLICK")
            }
            R.id.tv_restore -> {
                // Online Google Play builds query the latest purchase behind a progress dialog.
                // Otherwise the buy dialog appears instead.
                if (NetworkStateCallback.connected && VideoEditorApplication.isGooglePlayVersion()) {
                    restoreProgressDialog = ProgressDialog.show(
                        this, "", resources.getString(R.string.remove_ads_checking)
                    )
                    BillingManager.getInstance().getLatestPurchase(object : PurchaseListener {
                        // A found purchase closes the progress dialog and marks the user VIP. It
                        // then redraws with state 4 through runOnUiThread, which runs immediately
                        // when already on the main thread, and calls AppPrefs.setWater with false.
                        override fun onPurchase(purchase: Purchase) {
                            if (restoreProgressDialog != null) {
                                restoreProgressDialog!!.dismiss()
                                restoreProgressDialog = null
                            }
                            ActivityUtil.setVip(this@GoogleVipBuyActivity, true)
                            this@GoogleVipBuyActivity.runOnUiThread(
                                VipBuyStateRunnable(this@GoogleVipBuyActivity, 4)
                            )
                            AppPrefs.setWater(this@GoogleVipBuyActivity, false)
                        }

                        // When the query ends in error, the VIP flag is cleared and the screen is
                        // redrawn with state 3.
                        override fun onError() {
                            if (restoreProgressDialog != null) {
                                restoreProgressDialog!!.dismiss()
                                restoreProgressDialog = null
                            }
                            ActivityUtil.setVip(this@GoogleVipBuyActivity, false)
                            this@GoogleVipBuyActivity.runOnUiThread(
                                VipBuyStateRunnable(this@GoogleVipBuyActivity, 3)
                            )
                        }
                    })
                    return
                }
                showBuyDialog()
            }
            // Both cancel links share this path.
            R.id.tv_cancel_subscription, R.id.tv_cancel_subscription_2 -> {
                if (showSubscription) {
                    AnalyticsTracker.getInstance(this).logEvent(
                        "VIP_设置页_会员支持_订阅页_取消订阅", "VIP_设置页_会员支持_订阅页_取消订阅"
                    )
                }
                val deepLink: String
                val checkIsVip: Boolean = ActivityUtil.isVip(context)
                // Picks the store link. A VIP user with a stored subscription sku gets the deep
                // link formatted with that sku and the package name. A VIP user with an empty
                // stored sku, or any non-VIP user, gets the general subscription page.
                if (checkIsVip) {
                    val vipSubscriptSku: CharSequence = AppPrefs.getVipSubscriptSku(this)
                    val isSkuEmpty = vipSubscriptSku.isEmpty()
                    if (isSkuEmpty) {
                        deepLink = ConfigServer.PLAY_STORE_SUBSCRIPTION_URL
                    } else {
                        deepLink = String.format(ConfigServer.PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, AppPrefs.getVipSubscriptSku(this), getApplication().getPackageName())
                    }
                } else {
                    deepLink = ConfigServer.PLAY_STORE_SUBSCRIPTION_URL
                }
                val vipBuySuccessIntent = Intent(Intent.ACTION_VIEW)
                vipBuySuccessIntent.data = Uri.parse(deepLink)
                // ACTION_VIEW hands the link to whichever app can open it.
                startActivity(vipBuySuccessIntent)
            }
        }
    }

    /**
     * EventBus delivers on the main thread. These two handlers share a name and are told apart
     * only by their parameter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipBuyView(updateVipBuyEvent: UpdateVipBuyEvent?) {
        refreshVipState()
    }

    /**
     * Any CloseActivityEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipBuyView(closeActivityEvent: CloseActivityEvent?) {
        finish()
    }

    /**
     * Satisfies VipBuyView by returning the activity itself.
     */
    override fun getContext(): FragmentActivity {
        return this
    }

    /**
     * The three views are bound by MyViewHolder_ViewBinding in the init block. Its Unbinder is not
     * kept, so unbind is never called from here.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.iconIv)
        var imageView: ImageView? = null

        @JvmField
        @BindView(R.id.titleTv)
        var textView: TextView? = null

        @JvmField
        @BindView(R.id.titleIv)
        var titleIv: ImageView? = null

        init {
            MyViewHolder_ViewBinding(this, itemView)
        }
    }

    companion object {
        /**
         * Fourteen string resource ids exposed as a static Java field, kept in the order listed.
         */
        @JvmField
        var privilegeTextIds = intArrayOf(
            R.string.string_vip_privilege_1080,
            R.string.string_vip_privilege_no_water,
            R.string.editor_trim,
            R.string.main_video_compress,
            R.string.main_mp3,
            R.string.vip_brush,
            R.string.clip_zone_clip,
            R.string.mosaic,
            R.string.custom_watermark_title,
            R.string.editor_clip_ff,
            R.string.main_reverse,
            R.string.string_vip_privilege_pro_materials,
            R.string.material_category_theme,
            R.string.string_vip_privilege_more
        )
    }
}
