/*
 * Shows the screen that appears after a recording finishes, with a thumbnail of the recorded video
 * or GIF, buttons to play, edit, delete or share it, and either a banner ad or an auto-scrolling
 * list of VIP features with a purchase button. onCreate builds the views by hand into a
 * RecordFinishBinding, reads the file path, content Uri and GIF flag from the launching intent,
 * and then calls loadAdOrContent. When the banner closes or fails, RecordFinishAdListener calls
 * initContent, which fills the VIP panel and asks VipPurchasePresenter for prices. Leaving the
 * screen runs frequency-limited ad and rating-dialog checks in onBackPressed and onDestroy, which
 * keep their counters in RecordingState.
 */
package com.obsavel.videoeditor.activity

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.milelia.screenrecorder.capture.R
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.bean.ConfigResponse
import com.obsavel.videoeditor.tool.AppPrefs
import com.obsavel.videoeditor.view.AutoScrollRecyclerView
import com.obsavel.videoeditor.view.RobotoRegularTextView
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper
import com.obsavel.videoeditor.windowmanager.ImageDetails
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper
import app.ads.channel.AdChannelLoader
import ads.AdViewHelper
import analytics2.AnalyticsTracker.AnalyticsHolder
import app.billing3.BillingRegistry
import app.util3.DialogUtils
import app.ads.channel.ExitAdChannel
import app.ads.delegate.DelegatingAdProvider
import app.ads.material2.MaterialAdHolder
import app.ad.frequency.AdFrequencyLimiter
import app.ad.frequency.NoOpAnalyticsEvents
import ui.handlers.ClickHandler
import app.listeners.DialogClickHandler
import app.listeners.FaqLinkSpan
import app.listeners.HomeDialogClickListener
import app.listeners.RecordFinishActionRunnable
import app.listeners.VipBuyView
import app.listeners.VipPurchasePresenter
import analytics3.DebugLog.log
import app.export2.UserPrefs
import app.state.ActivityUtil
import app.state.PersonalizeCheck
import app.state.RecordingState
import app.capture.ui.Logger
import app.capture.ui.ToastHelper
import app.util.Utils
import app.listeners.ViewFinder
import app.util.EditorUtils.startVipBuyActivity
import java.io.File
import java.io.Serializable
import java.util.ArrayList

class RecordFinishActivity : BaseActivity(), View.OnClickListener, VipBuyView {

    /**
     * Used as the log tag for errors from the share actions and as the source label in some
     * analytics events.
     */
    @JvmField
    val TAG: String = "RecordFinishActivity"
    /**
     * Plain file path from the intent's "path" extra; the play, share and delete flows all work
     * from it, and several share buttons do nothing when it is null.
     */
    @JvmField
    var videoPath: String? = null
    /**
     * Content Uri from the intent's "uri" extra. It is preferred over videoPath only on Android Q
     * and later, for the thumbnail and the main share button.
     */
    @JvmField
    var videoUri: Uri? = null
    /**
     * True when the intent carried isGIF=true. It hides the edit button and the no-voice tip, and
     * sends the play button to the image viewer instead of the video runnable.
     */
    @JvmField
    var isGif = false
    /**
     * Holds every view looked up in onCreate. It must be assigned there before any VipBuyView
     * getter or initContent runs, because the lateinit would throw otherwise.
     */
    lateinit var rootView: RecordFinishBinding
    lateinit var mPresenter: VipPurchasePresenter
    private var adContainer: FrameLayout? = null
    /**
     * If this is true when onDestroy runs, the rating check and the splash restart are both
     * skipped. onDestroy then sets it back to false.
     */
    @JvmField
    var backAdHandled = false

    /**
     * These VipBuyView getters tell the presenter which views to fill. Only the description, terms
     * and subscribe views are provided, and the rest return null. getVipState always reports true.
     */
    override fun getPriceView(): TextView? = null
    override fun getDescriptionView(): TextView? = rootView.selectPriceDesTv
    override fun getBadgeView(): TextView? = null
    override fun getTitleView(): TextView? = null
    override fun getTermsView(): TextView? = rootView.vipBuyTipsTv
    override fun getContainerView(): View? = null
    override fun getSubscribeButtonView(): TextView? = rootView.continueBtn
    override fun getContext(): FragmentActivity = this@RecordFinishActivity
    override fun getVipState(): Boolean? = true

    override fun onConfigLoaded(data: Any?, success: Boolean) {
        val response = data as ConfigResponse?
    }

    override fun onLoadError(t: Throwable?, success: Boolean) {

    }

    /**
     * Feeds the auto-scrolling VIP panel. It reports Int.MAX_VALUE items and wraps each position
     * onto two parallel arrays, so the list looks endless.
     */
    class RecordFinishVipAdapter : RecyclerView.Adapter<GoogleVipBuyActivity.MyViewHolder>() {
        /**
         * Title strings in display order. Each entry must line up with the icon at the same index
         * in iconResIds, and both arrays hold 14 entries.
         */
        var titleResIds = intArrayOf(
                R.string.string_vip_privilege_1080,//1080hd视频
                R.string.string_vip_privilege_no_water,//去水印
                R.string.editor_trim,//裁剪
                R.string.main_video_compress,//压缩
                R.string.main_mp3,//提取mp3
                R.string.vip_brush,//画笔
                R.string.clip_zone_clip,//裁剪
                R.string.mosaic,//码赛克
                R.string.custom_watermark_title,//个性化水印
                R.string.editor_clip_ff,//变速
                R.string.main_reverse,//倒放
                R.string.string_vip_privilege_pro_materials,//pro贴纸
                R.string.material_category_theme,//主题
                R.string.string_vip_privilege_more//更多pro特权
        )

        var iconResIds = intArrayOf(
                R.drawable.bg_vip_hd,//1080hd视频
                R.drawable.bg_vip_watermark,//去水印
                R.drawable.bg_vip_trim,//裁剪
                R.drawable.bg_vip_compress,//压缩
                R.drawable.bg_vip_mp3,//提取mp3
                R.drawable.bg_vip_brush,//画笔
                R.drawable.bg_vip_crop,//裁剪
                R.drawable.bg_vip_mosaic,//码赛克
                R.drawable.bg_vip_personalized,//个性化水印
                R.drawable.bg_vip_speed,//变速
                R.drawable.bg_vip_reverse,//倒放
                R.drawable.bg_vip_materials,//pro贴纸
                R.drawable.bg_vip_theme,//主题
                R.drawable.bg_vip_more//更多pro特权
        )

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GoogleVipBuyActivity.MyViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_privilege_d, parent, false)
            return GoogleVipBuyActivity.MyViewHolder(view)
        }

        /**
         * Int.MAX_VALUE lets the list keep scrolling without reaching an end. onBindViewHolder
         * maps every position back into the 14 real entries.
         */
        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(
            holder: GoogleVipBuyActivity.MyViewHolder,
            position: Int
        ) {
            // Wraps the position into the arrays, which works only while both arrays have the same
            // size. For example, position 15 becomes 15 % 14 = 1 and shows the second title and
            // icon.
            val position = position % titleResIds.size
            val imageView = holder.imageView
            imageView!!.setImageResource(iconResIds[position])
            val textView = holder.textView
            textView!!.setText(titleResIds[position])
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = VipPurchasePresenter(this)
        // The layout is inflated with no parent. Views are then looked up one by one, so a missing
        // ID fails at once with its resource name.
        val view = layoutInflater.inflate(R.layout.activity_record_finish, null, false)

        // Looks up a required child view and fails with the resource name when it is missing
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireView(id: Int): T {
            return (view.findViewById<View>(id) as T?)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val autoScrollRCV: AutoScrollRecyclerView = requireView(R.id.autoScrollRCV)
        val bottomLayout: FrameLayout = requireView(R.id.bottomLayout)
        val continueBtn: Button = requireView(R.id.continueBtn)
        val enjoyTv: TextView = requireView(R.id.enjoyTv)
        val ivRecordVideoPlay: ImageView = requireView(R.id.iv_record_video_play)
        val ivRecordVideoWindowClose: ImageView = requireView(R.id.iv_record_video_window_close)
        val llContentVideo: LinearLayout = requireView(R.id.ll_content_video)
        val llRecordVideoDel: LinearLayout = requireView(R.id.ll_record_video_del)
        val llRecordVideoEdit: LinearLayout = requireView(R.id.ll_record_video_edit)
        val llRecordVideoFacebook: LinearLayout = requireView(R.id.ll_record_video_facebook)
        val llRecordVideoShare: LinearLayout = requireView(R.id.ll_record_video_share)
        val llRecordVideoShareMore: LinearLayout = requireView(R.id.ll_record_video_share_more)
        val llRecordVideoWhatsapp: LinearLayout = requireView(R.id.ll_record_video_whatsapp)
        val llRecordVideoWindow: RelativeLayout = requireView(R.id.ll_record_video_window)
        val llRecordVideoYoutobe: LinearLayout = requireView(R.id.ll_record_video_youtobe)
        val progressBar: ProgressBar = requireView(R.id.progressBar)
        val resolveNoVoiceTipTv: TextView = requireView(R.id.resolveNoVoiceTipTv)
        val rlAdContainer: FrameLayout = requireView(R.id.rl_ad_container)
        val selectPriceDesTv: TextView = requireView(R.id.selectPriceDesTv)
        val shareLayout: LinearLayout = requireView(R.id.shareLayout)
        val toolbar: Toolbar = requireView(R.id.toolbar)
        val tvRecordVideoShare: TextView = requireView(R.id.tv_record_video_share)
        val tvVipBuySuccess: RobotoRegularTextView = requireView(R.id.tv_vip_buy_success)
        val vipBuyTipsTv: TextView = requireView(R.id.vipBuyTipsTv)
        val vipLayout: LinearLayout = requireView(R.id.vipLayout)
        // The root cast requires activity_record_finish to have a LinearLayout at its top level.
        rootView = RecordFinishBinding(
            view as LinearLayout,
            autoScrollRCV, bottomLayout, continueBtn, enjoyTv, ivRecordVideoPlay,
            ivRecordVideoWindowClose, llContentVideo, llRecordVideoDel, llRecordVideoEdit,
            llRecordVideoFacebook, llRecordVideoShare, llRecordVideoShareMore, llRecordVideoWhatsapp,
            llRecordVideoWindow, llRecordVideoYoutobe, progressBar, resolveNoVoiceTipTv, rlAdContainer,
            selectPriceDesTv, shareLayout, toolbar, tvRecordVideoShare, tvVipBuySuccess,
            vipBuyTipsTv, vipLayout
        )
        setContentView(rootView.root)
        setSupportActionBar(rootView.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.string_recoeding_is_finished_text))
        val window = window
        window?.setStatusBarColor(resources.getColor(android.R.color.black))
        // The "isGIF", "path" and "uri" extras come from whoever starts this activity. Each may be
        // absent, which leaves false or null.
        isGif = intent.getBooleanExtra("isGIF", false)
        videoPath = intent.getStringExtra("path")
        videoUri = intent.getParcelableExtra<Uri>("uri")
        val binding = rootView
        val tvRecordVideoNovoice = binding.resolveNoVoiceTipTv
        val ssb = SpannableStringBuilder()
        val tip = getString(R.string.novoice_tip)
        val resolveMethod = getString(R.string.resolve_method)
        ssb.append(tip)
        ssb.append(resolveMethod)
        // The link span covers only the appended resolve-method text, from the end of the tip to
        // the end of the builder. A tip of 20 chars followed by 10 chars gives a clickable range
        // of [20, 30).
        ssb.setSpan(FaqLinkSpan(this@RecordFinishActivity), tip.length, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvRecordVideoNovoice.text = ssb
        // Without a LinkMovementMethod, the FaqLinkSpan would be drawn but would not respond to
        // taps.
        tvRecordVideoNovoice.movementMethod = LinkMovementMethod()
        binding.ivRecordVideoWindowClose.setOnClickListener(this@RecordFinishActivity)
        binding.ivRecordVideoPlay.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoEdit.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoDel.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoShare.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoYoutobe.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoWhatsapp.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoFacebook.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoShareMore.setOnClickListener(this@RecordFinishActivity)
        binding.llRecordVideoWindow.setOnClickListener(this@RecordFinishActivity)
        val uri = videoUri
        // On Q and later, a present content Uri wins for the thumbnail. Otherwise the file path is
        // decoded as a bitmap. When neither is available, no image is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null)
            com.bumptech.glide.Glide.with(this@RecordFinishActivity).load(uri).into(binding.ivRecordVideoPlay)
        else if (!TextUtils.isEmpty(videoPath))
            com.bumptech.glide.Glide.with(this@RecordFinishActivity).asBitmap().load(File(videoPath)).into(binding.ivRecordVideoPlay)
        if (isGif) {
            binding.llRecordVideoEdit.visibility = View.GONE
            tvRecordVideoNovoice.visibility = View.GONE
        }
        adContainer = binding.rlAdContainer
        val wmLp = FrameLayout.LayoutParams(
            resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.record_finish_dialog_margin),
            ((resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.record_finish_dialog_margin)) / 1.99).toInt()
        )
        // Any exception from the ad or VIP setup is logged and dropped so the screen still opens.
        // This includes the null assertion in loadAdOrContent's VIP branch.
        try {
            loadAdOrContent(adContainer)
        } catch (e: Exception) {
            log(e)
        }
        if (PersonalizeCheck.enabled.get()) {
            val pUtil = AdFrequencyLimiter
            // Writes the limit key as Int.MAX_VALUE each time, before the check reads it.
            RecordingState.putInt(this@RecordFinishActivity, "SCREE_SHOOT_LIMIT_COUNT", Integer.MAX_VALUE)
            // The third argument grows with the stored shown count as (shown + 1) * 3 + 1. A count
            // of 0 passes 4 and a count of 1 passes 7.
            val shouldShowScreeShootRating = pUtil.shouldShowAd(
                this@RecordFinishActivity,
                0,
                (RecordingState.getInt(this@RecordFinishActivity, "SCREE_SHOOT_SHOWN_COUNT", 0) + 1) * 3 + 1,
                "CURRENT_DATE_FOR_SCREE_SHOOT",
                "SCREE_SHOOT_CLICK_COUNT",
                "SCREE_SHOOT_LIMIT_COUNT",
                "SCREE_SHOOT_SHOWN_COUNT"
            )
            // Records the result under the shown-count key. That key feeds the next call's
            // threshold, so later checks use larger values.
            pUtil.incrementClickCount(shouldShowScreeShootRating, true, this@RecordFinishActivity, "SCREE_SHOOT_SHOWN_COUNT")
            log(shouldShowScreeShootRating)
            if (shouldShowScreeShootRating) {
                DialogUtils.showRateDialog(this@RecordFinishActivity, true)
            }
        }
    }

    override fun onDestroy() {
        // Clears the billing listener before destruction so the billing object keeps no callback
        // into this finished activity.
        BillingRegistry.billing?.listener = null
        super.onDestroy()
        // The rating check runs only when AppPrefs.isShowRuteus returns false and no back ad was
        // handled.
        if (!AppPrefs.isShowRuteus(this) && !backAdHandled) {
            val pUtil = AdFrequencyLimiter
            RecordingState.putInt(applicationContext, "REC_FINISH_BACK_LIMIT_COUNT", Integer.MAX_VALUE)
            // shownCount is the stored count plus one, and the third argument is the triangular
            // number shownCount * (shownCount + 1) / 2. Stored values 0, 1 and 2 pass 1, 3 and 6.
            val shownCount = RecordingState.getInt(applicationContext, "REC_FINISH_BACK_SHOWN_COUNT", 0) + 1
            var isRatingAvailable: Boolean =
                pUtil.shouldShowAd(
                    applicationContext, 1,
                    (shownCount + 1) * shownCount / 2,
                    "CURRENT_DATE_FOR_REC_FINISH_BACK",
                    "REC_FINISH_BACK_CLICK_COUNT",
                    "REC_FINISH_BACK_LIMIT_COUNT",
                    "REC_FINISH_BACK_SHOWN_COUNT"
                )
            pUtil.incrementClickCount(isRatingAvailable, true, applicationContext, "REC_FINISH_BACK_SHOWN_COUNT")
            log(isRatingAvailable)
            // Stores the decision in BaseHomeActivity.skipFiveStarOnce as well as showing the
            // dialog here.
            BaseHomeActivity.skipFiveStarOnce = isRatingAvailable
            if (isRatingAvailable)
                // Uses the application context because this activity is already being destroyed.
                DialogUtils.showRateDialog(applicationContext, true)
        }
        // When no MainActivity is registered in activityStates, the splash screen is started in a
        // fresh, cleared task. Finishing this screen then does not leave the user with nothing
        // behind it.
        if (!backAdHandled && !VideoEditorApplication.activityStates.containsKey("MainActivity")) {
            val intent = Intent(this@RecordFinishActivity, RecorderSplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
        // Resets the flag so a later pass through onDestroy does not inherit this run's value.
        backAdHandled = false
    }

    /**
     * Counts finished recordings per day for users who are not VIP. On the third one in the same
     * day, the purchase screen is opened with source "record_finish". The first call on a new day
     * stores the date and resets the count to 1.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!ActivityUtil.isVip(this)) {
            if (UserPrefs.isSavedTimeSameDay(this, "showBuyVIPDate")) {
                // The count is read straight from the "user_info" preferences and then increased
                // by one. A stored 1 becomes 2 and is saved. A stored 2 becomes 3, is saved and
                // opens the purchase screen. A stored 3 or more gives 4 or more, which matches
                // neither branch, so nothing more happens that day.
                val recordTimes = getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getInt("recordTimes", 0) + 1
                if (recordTimes < 3)
                    UserPrefs.setRecordTimes(this, recordTimes)
                else if (recordTimes == 3) {
                    UserPrefs.setRecordTimes(this, recordTimes)
                    startVipBuyActivity(this, "record_finish", 0)
                }
            } else {
                UserPrefs.setUserLongTimestamp(this, "showBuyVIPDate", System.currentTimeMillis())
                UserPrefs.setRecordTimes(this, 1)
            }
        }
    }

    /**
     * Both keys reset the exit ad channel's list index to -1 and start loading it. HOME also
     * finishes the screen. The super call at the end still runs, so BACK continues on to
     * onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_HOME -> {
                this@RecordFinishActivity.finish()
                val channel = ExitAdChannel
                channel.adListIndex = -1
                channel.loadAd(applicationContext)
            }
            KeyEvent.KEYCODE_BACK -> {
                val channel = ExitAdChannel
                channel.adListIndex = -1
                channel.loadAd(applicationContext)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The frequency-limited exit ad is considered only for users who are not VIP and when
     * "record_done_back_ad_status" is 1. In every other case, back behaves normally through super.
     */
    override fun onBackPressed() {
        AnalyticsHolder.resolveInstance(this).logEvent("REC_FINISH_CLICK_QUIT", "Recording finish")
        if (!ActivityUtil.isVip(this)) {
            val backAdHandled = PersonalizeCheck.enabled
            if (RecordingState.getInt(this@RecordFinishActivity, "record_done_back_ad_status", 0) == 1) {
                val pUtil = AdFrequencyLimiter
                val exitAd = DelegatingAdProvider
                val isExitAdLoaded = exitAd.isLoaded
                val shouldShow = pUtil.shouldShowAd(
                    this@RecordFinishActivity,
                    2,
                    3, "rec_f_back_date",
                    "rec_f_back_cnt",
                    "rec_f_back_limit_cnt",
                    "rec_f_back_sh_cnt"
                )
                // The click count is updated with the limiter's decision and with whether the exit
                // ad was loaded at that moment.
                pUtil.incrementClickCount(shouldShow, isExitAdLoaded, this@RecordFinishActivity, "rec_f_back_sh_cnt")
                log(shouldShow)
                // When the ad is shown, the method returns without calling super. The activity is
                // finished from trackAdDismiss after the ad closes.
                if (shouldShow && exitAd.isLoaded) {
                    // When the ad is dismissed, the listener finishes this screen and starts
                    // loading the next exit ad.
                    val listener = object : NoOpAnalyticsEvents() {
                        override fun trackAdDismiss(ctx: Context?, adId: String?) {
                            finish()
                            val channel = ExitAdChannel
                            channel.adListIndex = -1
                            channel.loadAd(applicationContext)
                        }
                    }
                    if (exitAd.isLoaded) {
                        exitAd.delegate = listener
                        exitAd.show(this, -1)
                    }
                    return
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same analytics and exit-ad
     * handling as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun findShareTarget(context: Context, packageName: String): ResolveInfo? {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        val pm: PackageManager = context.getPackageManager()
        val resInfo = pm.queryIntentActivities(intent, 0)
        for (i in resInfo.indices) {
            val info = resInfo.get(i).activityInfo
            // Moves on only when neither the package name nor the activity class name contains the
            // search string. A match in either one returns that entry.
            if (!info.packageName.contains(packageName)) if (!info.name.contains(packageName)) continue
            return resInfo[i]
        }
        return null
    }

    override fun onClick(v: View) {
        // Runs before dispatching on the view ID, so every click on a registered view shows the
        // small floating window, including close and delete.
        FloatWindowHelper.showSmallWindow(this@RecordFinishActivity)
        when (v.getId()) {
            R.id.iv_record_video_play -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_PLAY", "Recording finish")
                // A GIF opens in ImageLookActivity as a one-item list at position 0, and only if
                // the file still exists. A video is handed to RecordFinishActionRunnable on a
                // low-priority executor. In both cases the screen then finishes.
                if (isGif) {
                    if (videoPath != null && File(videoPath).exists()) {
                        try {
                            Intent(this@RecordFinishActivity, ImageLookActivity::class.java).also {
                                val arguments = Bundle()
                                val imageList: MutableList<ImageDetails> = ArrayList<ImageDetails>()
                                imageList.add(ImageDetails().also {
                                    it.imagePath = videoPath
                                    val uri = videoUri
                                    if (uri != null) it.uri = uri.toString()
                                })
                                arguments.putSerializable("imageDetailsBeanList", imageList as Serializable?)
                                arguments.putInt("position", 0)
                                arguments.putBoolean("isGIF", true)
                                it.putExtras(arguments)
                                it.putExtra("from", "rec")
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(it)
                            }
                        } catch (e: Exception) {
                        }
                    }
                    else ToastHelper.showText(getString(R.string.string_the_image_deleted_text))
                } else {
                    try {
                        Utils.createExecutor(Thread.MIN_PRIORITY).execute(RecordFinishActionRunnable(this, 0))
                    } catch (e: Exception) {
                    }
                }
                AnalyticsHolder.logEvent(this, "RECORD_SUC_PLAY", TAG)
                this.finish()
            }
            R.id.ll_record_video_edit -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_EDIT", "FloatWindowRecordFinishView")
                EnjoyStaInternal.getInstance().eventReportNormal("EDIT_CLICK")
                // Runs the edit action off the main thread, using the same runnable type as play
                // with a different mode value.
                Utils.createExecutor(Thread.MIN_PRIORITY).execute(RecordFinishActionRunnable(this, 1))
            }
            R.id.ll_record_video_youtobe -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_SHARE", "FloatWindowRecordFinishView")
                val info = findShareTarget(this@RecordFinishActivity, "com.google.android.youtube")
                if (null == info) {
                    ToastHelper.showText("Youtube " + getString(R.string.string_facebook_is_uninstalled_text))
                } else {
                    // Inserts a MediaStore video row for the file path before sharing. This
                    // happens whenever the target app is found, even when videoPath is null.
                    val values = ContentValues(4)
                    val current = System.currentTimeMillis() / 1000
                    values.put("date_added", current)
                    values.put("mime_type", "video/mp4")
                    values.put("_data", videoPath)
                    contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    if (videoPath != null) {
                        val activityInfo = info.activityInfo
                        var uri: Uri = Uri.parse(videoPath)
                        val name = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                        val intent = Intent(Intent.ACTION_SEND)
                        try {
                            // From Android N on, the raw path is replaced by a FileProvider
                            // content Uri under "<packageName>.fileprovider", and read permission
                            // is granted. Below N, the Uri is parsed straight from the path
                            // string.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(videoPath))
                            }
                            intent.setType("video/*")
                            intent.setComponent(name)
                            intent.putExtra(Intent.EXTRA_TITLE, "Title")
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://screencapture.example/free\n#Mobi Recorder")
                            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp")
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            startActivity(intent)
                        } catch (e: Throwable) {
                            Logger.logError(TAG, "$e")
                        }
                    }
                }
            }
            R.id.ll_record_video_facebook -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_SHARE", "FloatWindowRecordFinishView")
                val info = findShareTarget(this@RecordFinishActivity, "com.facebook.katana")
                if (null == info) ToastHelper.showText("Facebook " + getString(R.string.string_facebook_is_uninstalled_text))
                else {
                    // Returns from onClick entirely when there is no path.
                    if (videoPath == null) return
                    val activityInfo = info.activityInfo
                    var data = Uri.fromFile(File(videoPath))
                    val name = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                    val intent = Intent(Intent.ACTION_SEND)
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            data = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(videoPath))
                        }
                        intent.setType("video/*")
                        intent.setComponent(name)
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://screencapture.example/free\n#Mobi Recorder")
                        intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp")
                        intent.putExtra(Intent.EXTRA_STREAM, data)
                        startActivity(intent)
                    } catch (e: Throwable) {
                        Logger.logError(TAG, "$e")
                    }
                }
            }
            R.id.iv_record_video_window_close -> {
                this@RecordFinishActivity.finish()
            }
            R.id.ll_record_video_whatsapp -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_SHARE", "FloatWindowRecordFinishView")
                val info = findShareTarget(this@RecordFinishActivity, "com.whatsapp")
                if (null == info) ToastHelper.showText("Whatsapp " + getString(R.string.string_facebook_is_uninstalled_text))
                else {
                    if (videoPath != null) {
                        var uri: Uri = Uri.parse(videoPath)
                        // findShareTarget only confirms that this app is installed. The intent
                        // always targets a fixed package and ContactPicker class, whatever
                        // activity was matched.
                        val name = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
                        val intent = Intent(Intent.ACTION_SEND)
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(videoPath))
                            }
                            intent.setType("video/*")
                            intent.setComponent(name)
                            intent.putExtra(Intent.EXTRA_TITLE, "Title")
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://screencapture.example/free\n#Mobi Recorder")
                            intent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp")
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            R.id.ll_record_video_share -> {
                // Passes the content Uri string on Q and later when one exists. Otherwise the file
                // path is passed, and it may be null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && videoUri != null) VideoCodecHelper.shareVideo(
                    this@RecordFinishActivity,
                    videoUri!!.toString()
                )
                else VideoCodecHelper.shareVideo(this@RecordFinishActivity, videoPath)
            }
            R.id.ll_record_video_share_more -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_MORE", "Recording finish")
                try {
                    if (videoPath != null) {
                        // Opens the system chooser instead of a fixed app. The Uri rules are the
                        // same as for the direct share buttons, and nothing happens when there is
                        // no path.
                        var uri: Uri = Uri.fromFile(File(videoPath))
                        val shareIntent = Intent()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", File(videoPath))
                        }
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Created byMobi Recorder:http://screencapture.example/free\n#Mobi Recorder")
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorderapp made with @Mobi Recorderapp")
                        shareIntent.type = "video/*"
                        startActivity(Intent.createChooser(shareIntent, "share"))
                    }
                } catch (e: Throwable) {
                    Logger.logError(TAG, "$e")
                }
            }
            R.id.ll_record_video_del -> {
                AnalyticsHolder.resolveInstance(this).logEvent("FLOAT_EXPORT_CLICK_DELETE", "Recording finish")
                // Deletion waits for confirmation. The positive button is handled by
                // HomeDialogClickListener, and the negative button does nothing.
                AlertDialog.Builder(this)
                        .setMessage(R.string.sure_delete_file)
                        .setPositiveButton(R.string.dialog_yes, HomeDialogClickListener(this))
                        .setNegativeButton(R.string.dialog_no, DialogClickHandler.noOpListener).show()
            }
        }
    }

    /**
     * Both refreshAdView and onAdDismissed post their work to the main thread, so they can be
     * called from any thread.
     */
    fun refreshAdView() {
        runOnUiThread(RecordFinishActionRunnable(this, 3))
    }

    /**
     * VIP users get neither the ad nor the VIP panel. For everyone else, a banner is tried first.
     * If it shows, the panel stays hidden until the listener reports a close or a failure. If it
     * does not show, the container is hidden and the panel is filled right away.
     */
    fun loadAdOrContent(ad: ViewGroup?) {
        if (ActivityUtil.isVip(this)) {
            // The null assertion throws when ad is null. onCreate wraps this call in a try block.
            ad!!.visibility = View.GONE
            rootView.vipLayout.visibility = View.GONE
            return
        }
        AnalyticsHolder.logEvent(this, "录制完成广告触发", TAG)
        if (AdViewHelper.showBannerAd(BaseActivity.currentActivityContext, ad, 3, TAG)) {
            rootView.vipLayout.visibility = View.GONE
            MaterialAdHolder.adListener = RecordFinishAdListener(ad, this)
        } else {
            ad?.visibility = View.GONE
            initContent()
        }
    }

    /**
     * Bridges banner events to the screen. A close and a load failure both hide the ad container
     * and fall back to initContent, while a successful load is only logged.
     */
    class RecordFinishAdListener(private val group: ViewGroup?, private val activity: RecordFinishActivity) : AdListener() {
        override fun onAdClosed() {
            super.onAdClosed()
            group?.visibility = View.GONE
            activity.initContent()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            log(error.toString())
            group?.visibility = View.GONE
            activity.initContent()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            log("onAdLoaded")
        }
    }

    /**
     * Shows and fills the VIP panel. It sets the scroll type, attaches the endless adapter, starts
     * scrolling, binds the continue button, and asks the presenter for prices and terms. It can
     * run after an ad closes or fails, so it may be called more than once.
     */
    fun initContent() {
        AnalyticsHolder.logEvent(this, "录制完成展示试用页", TAG)
        rootView.vipLayout.visibility = View.VISIBLE
        rootView.autoScrollRCV.setScroll_type(2)
        rootView.autoScrollRCV.adapter = RecordFinishVipAdapter()
        rootView.autoScrollRCV.startScroll()

        val descriptionStr = getString(R.string.enjoy_feature)
        // Keeps only the first line of the string, trimmed. The regex \n splits on real newlines,
        // so "A\nB" gives "A".
        val str = descriptionStr.split("\\n".toRegex()).toTypedArray()[0].trim()
        rootView.enjoyTv.setText(str)
        rootView.continueBtn.setOnClickListener(ClickHandler(this))
        // The config result arrives in onConfigLoaded, which does not use it.
        mPresenter.loadPrices(this)
        mPresenter.setupTerms()
    }

    fun onAdDismissed() {
        runOnUiThread(RecordFinishActionRunnable(this, 2))
    }

    companion object {
        const val NO_REQUEST_CODE = 0
    }

}
