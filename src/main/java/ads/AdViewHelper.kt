/*
 * Places Google Mobile Ads views into containers that callers pass in. showBannerAd and
 * showNativeAd pick an ad by an integer source code. Some branches build a new AdView, store it in
 * a holder and start loading it. Other branches take a view or native ad that another holder
 * already keeps. When an ad is found, it replaces the container's children, the container is made
 * visible and an analytics event is logged; when none is found, the container is hidden and the
 * method returns false. The two bind methods instead receive a NativeAd, inflate a list-item
 * layout, register its asset views and swap it into the given layout, all of which must run on the
 * main thread since they touch views.
 */
package ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.ads.AdUtil
import app.ads.admob2.BannerHolder
import app.ads.admob2.BannerAdListener
import app.ads.admob2.ExportChannel
import app.ads.image.AdViewHolder
import app.ads.image.AdViewListener
import app.ads.image.ImageAdProvider
import app.ads.tool.ToolAdProvider
import app.ads.tool.AdViewHolder as ToolBannerHolder
import app.ads.tool.AdCallbackBridge as ToolBannerListener
import app.ads.material2.MaterialAdHolder
import app.ads.exit.ExitAdHolder
import ads.admob.AdUnitConfig
import app.capture.ui.DisplayUtils
import app.state.ActivityUtil
import analytics2.AnalyticsTracker
import analytics3.DebugLog
import app.editor.listeners.FloatAdClickListener

object AdViewHelper {
    /**
     * Returns true when a banner view was found for source and added to adContainer, false
     * otherwise. Sources 0, 1 and 9 create a new AdView on every call and start an asynchronous
     * load, so the view is attached before any ad has arrived. Sources 3 and 4 reuse whatever view
     * their holder has, and any other source leaves adView null. A null adContainer still returns
     * true and logs the event when a view exists, but the view is placed nowhere.
     */
    @JvmStatic
    fun showBannerAd(
        context: Context,
        adContainer: ViewGroup?,
        source: Int,
        analyticsTag: String?
    ): Boolean {
        // Stays null for unlisted sources, which leads to the hide-and-return-false path at the
        // end.
        var adView: View? = null
        when (source) {
            0 -> {
                // The new AdView replaces any view this holder held, and the listener is given the
                // same holder, so it sees the view assigned here.
                val holder = ToolBannerHolder.EMPTY
                val view = AdView(context)
                holder.adView = view
                // Size and unit id are set before loadAd. Sources 0 and 1 use LARGE_BANNER, while
                // source 9 uses MEDIUM_RECTANGLE.
                view.setAdSize(AdSize.LARGE_BANNER)
                holder.adView!!.adUnitId = "ca-app-pub-0000000000000000/0000000001"
                holder.adView!!.adListener = ToolBannerListener(holder, null, context, "ADMOB")
                holder.adView!!.loadAd(AdRequest.Builder().build())
                adView = holder.adView
            }

            1 -> {
                val holder = AdViewHolder.INSTANCE
                val view = AdView(context)
                holder.adView = view
                view.setAdSize(AdSize.LARGE_BANNER)
                holder.adView!!.adUnitId = "ca-app-pub-0000000000000000/0000000002"
                holder.adView!!.adListener = AdViewListener(holder, null, context, "ADMOB")
                holder.adView!!.loadAd(AdRequest.Builder().build())
                adView = holder.adView
            }

            // No view is created here: the banner is whatever MaterialAdHolder.adView currently
            // holds, and a null there shows nothing.
            3 -> {
                adView = MaterialAdHolder.adView
            }

            // Same reuse as source 3, taken from the ExitAdHolder instance.
            4 -> {
                adView = ExitAdHolder.instance.adView
            }

            9 -> {
                val holder = BannerHolder
                val view = AdView(context)
                holder.adView = view
                view.setAdSize(AdSize.MEDIUM_RECTANGLE)
                holder.adView!!.adUnitId = "ca-app-pub-0000000000000000/0000000003"
                holder.adView!!.adListener = BannerAdListener(holder, null, context, "ADMOB")
                holder.adView!!.loadAd(AdRequest.Builder().build())
                adView = holder.adView
            }
        }

        if (adView != null) {
            adContainer?.removeAllViews()
            // A View can have only one parent, so addView would throw if a reused view from source
            // 3 or 4 were still attached elsewhere. Clearing every child of that old parent
            // detaches it, and any failure is only logged. If the view was already inside
            // adContainer, the clearing just above has detached it and parent is null.
            try {
                val parent = adView.parent
                if (parent != null) {
                    (parent as ViewGroup).removeAllViews()
                }
            } catch (e: Exception) {
                DebugLog.log(e)
            }
            adContainer?.addView(adView)
            adContainer?.visibility = View.VISIBLE
            // The event is logged only when a tag is given; the event name is fixed and the tag is
            // its value.
            if (analyticsTag != null) {
                AnalyticsTracker.getInstance(context)
                    .logEvent("横幅广告展示成功", analyticsTag)
            }
            return true
        }
        // With no banner, the container is hidden rather than left showing old content.
        adContainer?.visibility = View.GONE
        return false
    }

    /**
     * Fills adContainer with a native ad already held by one of four providers, chosen by from,
     * and returns true if one was shown. No loading happens here, so a provider whose nativeAd is
     * still null causes the container to be hidden. Sources 5 and 6 use the video layout with the
     * ad's first image, and sources 7 and 11 use the exit-app layout with the ad's icon.
     */
    @JvmStatic
    fun showNativeAd(
        context: Context,
        adContainer: ViewGroup,
        from: Int,
        tag: String
    ): Boolean {
        // 如果是vip,不显示广告
        if (ActivityUtil.isVip(context)) {
            // Returns before visibility is touched, so for VIP users the container keeps whatever
            // state it had.
            return false
        }

        var adKey: String? = null
        var ad: NativeAd? = null
        var analyticsMsg = ""
        // This default layout serves sources 7 and 11. Sources 5 and 6 override it, and unknown
        // sources set it to 0, which is never inflated because their ad stays null.
        var layoutId = R.layout.item_admob_exit_app
        when (from) {
            5 -> {
                val helper = ToolAdProvider
                ad = helper.nativeAd
                adKey = helper.adUnitId
                analyticsMsg = "工具页原生广告展示成功"
                layoutId = R.layout.item_video_admob_ad
            }

            6 -> {
                val helper = ImageAdProvider
                ad = helper.nativeAd
                adKey = helper.adUnitId
                analyticsMsg = "图片页原生广告展示成功"
                layoutId = R.layout.item_video_admob_ad
            }

            7 -> {
                val helper = ExportChannel
                ad = helper.nativeAd
                adKey = helper.adUnitId
                analyticsMsg = "导出过程原生广告展示成功"
            }

            11 -> {
                val helper = AdUnitConfig
                ad = helper.nativeAd
                adKey = helper.adUnitId
                analyticsMsg = "退出原生广告展示成功"
            }

            else -> layoutId = 0
        }

        if (ad != null) {
            // 加载xml布局文件
            val inflater = LayoutInflater.from(context)
            val tmp = inflater.inflate(layoutId, null)
            // The inflated root must be a NativeAdView holding every id looked up below, or the
            // cast or a non-null assertion throws.
            val adView = tmp as NativeAdView
            adView.headlineView = adView.findViewById(R.id.tv_ad_name)
            adView.bodyView = adView.findViewById(R.id.tv_ad_paper)
            adView.mediaView = adView.findViewById<MediaView?>(R.id.iv_ad_big)
            val iconView = adView.findViewById<ImageView>(R.id.iv_ad_cover)

            // Sources 5 and 6 register the cover view as the image view and show images[0]; other
            // sources register it as the icon view. A missing or empty image list, or a null icon,
            // falls back to empty_photo.
            if (from == 5 || from == 6) {
                adView.imageView = iconView
                if (ad.images != null && !ad.images.isEmpty()) {
                    (adView.imageView as ImageView?)!!
                        .setImageDrawable(ad.images[0].drawable)
                } else {
                    (adView.imageView as ImageView?)!!.setImageResource(R.drawable.empty_photo)
                }
            } else {
                adView.iconView = iconView
                if (ad.icon != null) {
                    (adView.iconView as ImageView?)!!
                        .setImageDrawable(ad.icon!!.drawable)
                } else {
                    (adView.iconView as ImageView?)!!.setImageResource(R.drawable.empty_photo)
                }
            }

            // The headline is passed through AdUtil.showAdNametitle together with the provider's
            // ad unit id before it is shown.
            val headline = "" + ad.headline
            (adView.headlineView as TextView?)!!
                .text = AdUtil.showAdNametitle(context, headline, "admob", adKey)
            (adView.bodyView as TextView?)!!.text = ad.body

            // The Call to Action view is a TextView
            val callToActionButton = adView.findViewById<View?>(R.id.btn_fb_install)
            // The button is registered as the call-to-action view and must be a TextView so that
            // its label can be set.
            adView.callToActionView = callToActionButton
            (callToActionButton as TextView?)!!.text = ad.callToAction

            // Assign native ad object to the native view.
            adView.setNativeAd(ad)
            // setNativeAd has already run after every asset view was registered; only then is the
            // container's old content replaced.
            adContainer.removeAllViews()
            adContainer.addView(adView)
            adContainer.visibility = View.VISIBLE
            // analyticsMsg is the per-source event name set in the when block, sent with the
            // caller's tag.
            AnalyticsTracker.getInstance(context).logEvent(analyticsMsg, tag)
            return true
        } else {
            adContainer.visibility = View.GONE
        }
        return false
    }

    /**
     * Inflates the music-material native layout, binds ad to it and makes it the only child of
     * adLayout. The headline goes through AdUtil.showAdNametitle with from and id, and the body is
     * set only when the layout has a body view.
     */
    @JvmStatic
    fun bindNativeAdToLayout(
        adLayout: RelativeLayout,
        ad: NativeAd,
        from: String?,
        id: String
    ) {
        val context = adLayout.context

        val inflater = LayoutInflater.from(context)
        // 拿到包括广告的布局
        val adContainer: NativeAdView? = inflater
            .inflate(R.layout.admob_install_native_material_list_music, null) as NativeAdView?
        if (adContainer == null) {
            // A null inflate result returns early and leaves adLayout untouched.
            return
        }

        // 创建素材布局对象
        val headlineAssetView = adContainer.findViewById<View?>(R.id.tv_ad_name_material_item)
        adContainer.headlineView = headlineAssetView //广告标题
        val bodyAssetView = adContainer.findViewById<View?>(R.id.tv_ad_paper_material_item)
        adContainer.bodyView = bodyAssetView //广告内容
        val iconView = adContainer.findViewById<View?>(R.id.iv_ad_cover_material_item)
        adContainer.iconView = iconView //广告icon
        // The view found under the icon id is registered as both the icon and the media view, so
        // it has to be a MediaView or the cast throws.
        val bigView = adContainer.iconView
        adContainer.mediaView = bigView as MediaView //广告图片

        // Populate the native view with the ad content.
        val originalAssertView = adContainer.headlineView
        val headline = "" + ad.headline
        (originalAssertView as TextView?)!!
            .text = AdUtil.showAdNametitle(context, headline, from, id)
        // Some assets are guaranteed to be in every NativeAd.
        if (adContainer.bodyView != null) {
            (adContainer.bodyView as TextView?)!!.text = ad.body
        }

        // Unlike in showNativeAd, no label is written here; the button is only registered as the
        // call-to-action view.
        val callToActionButton = adContainer.findViewById<View?>(R.id.btn_ad_action_material_item)
        adContainer.callToActionView = callToActionButton
        // Assign native ad object to the native view.
        adContainer.setNativeAd(ad)

        // The old children are removed, so repeated calls keep a single ad view in adLayout.
        adLayout.removeAllViews()
        adLayout.addView(adContainer)
    }


    /**
     * Inflates the theme-material layout, sizes its preview as a square and binds bean to the
     * NativeAdView nested inside. The whole inflated layout, not just the NativeAdView, is then
     * placed into initAdViewLayout.
     */
    @JvmStatic
    fun bindThemeNativeAd(
        initAdViewLayout: FrameLayout,
        bean: NativeAd,
        from: String?,
        id: String
    ) {
        val context = initAdViewLayout.context
        val inflater = LayoutInflater.from(context)
        // 拿到包括广告的布局
        val adView: View = inflater
            .inflate(R.layout.admob_install_native_material_list_theme, null)
        // The NativeAdView is a child of the inflated root, found by id, and all assets are looked
        // up within it.
        val view: View = adView.findViewById(R.id.admobUnifiedNativeAdView)!!
        val adContainer = view as NativeAdView

        // 素材预览图合适的宽度
        val maxWidth =
            (VideoEditorApplication.getScreenWidth(context, true) - DisplayUtils.dpToPx(context, 26f)) / 2
        val marginX =
            DisplayUtils.dpToPx(context, context.resources.getInteger(R.integer.material_grid_margin2).toFloat())
        // Side length of the preview: half of the screen width minus 26dp, with integer division,
        // then minus the grid margin on both sides. For example, with a 1080 px screen, 26dp as 78
        // px and a 12 px margin: (1080 - 78) / 2 = 501, and 501 - 24 = 477.
        val width = maxWidth - marginX * 2
        val layoutParams = RelativeLayout.LayoutParams(width, width)
        // RelativeLayout.LayoutParams are used, so the preview frame is expected to sit in a
        // RelativeLayout; passing the same value for width and height keeps it square.
        adContainer.findViewById<FrameLayout>(R.id.ad_fl_preview_material_item)!!
            .layoutParams = layoutParams

        // The close button shares one FloatAdClickListener instance across every ad bound here.
        adContainer.findViewById<View>(R.id.closeIv)!!.setOnClickListener(
            FloatAdClickListener.firstInstance
        )
        adContainer.headlineView =
            adContainer.findViewById<View?>(R.id.tv_ad_material_name) //广告标题
        adContainer.bodyView =
            adContainer.findViewById<View?>(R.id.ad_tv_name_material_item) //广告内容

        // Populate the native view with the ad content.
        val originalAssertView = adContainer.headlineView
        val headline = "" + bean.headline
        (originalAssertView as TextView?)!!
            .text = AdUtil.showAdNametitle(context, headline, from, id)
        // Some assets are guaranteed to be in every NativeAd.
        (adContainer.bodyView as TextView).text = bean.body

        val callToActionButton = adContainer.findViewById<View?>(R.id.bt_download_ad_material_item)
        adContainer.callToActionView = callToActionButton

        // The media view is registered before setNativeAd, and the cover id must be a MediaView.
        val bigView = adContainer.findViewById<View?>(R.id.ad_iv_cover_material_item)
        adContainer.mediaView = bigView as MediaView //广告图片
        adContainer.setNativeAd(bean)

        // The inflated root, which wraps the NativeAdView, becomes the frame's only child.
        initAdViewLayout.removeAllViews()
        initAdViewLayout.addView(adView)
    }
}
