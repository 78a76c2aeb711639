/*
 * Presenter for the VIP purchase screen. It holds the week, month and year product ids and the
 * last loaded config and price data, and writes text into the attached VipBuyView. Strings are
 * resolved through getString, which uses the view's activity and yields "" when the view or its
 * context is gone. loadPrices shows loading and requests the subscription country config through
 * an ActionDispatcher wrapping this presenter. setupTerms builds the terms line with a clickable
 * link. buildPriceText also sets isWeekPlan as a side effect.
 */
package app.listeners

import analytics3.ActionCollection
import analytics3.DebugLog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.activity.WebActivity
import com.obsavel.videoeditor.bean.ConfigResponse
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper
import app.material.update.ConfigUtil
import app.premium.ActionDispatcher
import java.util.Locale

class VipPurchasePresenter(view: VipBuyView) : ActionCollection<VipBuyView>(view) {

    /**
     * These default product ids stay in use until callers overwrite the fields.
     */
    @JvmField
    var weekProductId: String? = "mobirecorder.week1.3"
    @JvmField
    var monthProductId = "mobirecorder.month.3"
    @JvmField
    var yearProductId = "mobirecorder.year.3"
    @JvmField
    var config: ConfigResponse? = null
    @JvmField
    var purchaseDate: String? = null
    @JvmField
    var price: String? = null
    @JvmField
    var firstPrice = ""
    @JvmField
    var secondPrice = ""
    @JvmField
    var isWeekPlan = false

    fun doInBackground(params: Array<out Any?>): Any? {
        return null
    }

    fun logStackTrace() {
        // Logs the current thread's stack, one frame per line. Then, only if purchaseDate is set,
        // it posts VipTrialTextUpdater with 0 to the UI thread.
        val elements = Thread.currentThread().stackTrace
        val sb = StringBuffer()
        for (element in elements) {
            sb.append(element.toString()).append("\n")
        }
        DebugLog.log(sb)
        if (purchaseDate == null) return
        getActivity().runOnUiThread(VipTrialTextUpdater(this, 0))
    }

    /**
     * Requires the view to return a non-null activity; otherwise the !! throws
     * NullPointerException.
     */
    fun getActivity(): FragmentActivity = view.getContext()!!

    fun buildPriceText(productId: String): String {
        // An unknown SKU shows "-" as its price.
        val sku = BillingManager.getInstance().querySku(productId)
        val formattedPrice = sku?.price ?: "-"
        var stringResId = R.string.string_vip_buy_year_des
        if (!TextUtils.isEmpty(productId)) {
            val lower = productId.lowercase(Locale.getDefault())
            // The first matching keyword wins: week, then month, then year; the yearly description
            // is the default. Example: "mobirecorder.month.3" gives the one-month label followed
            // by the SKU price. isWeekPlan is set to true for a week id but is never reset to
            // false here.
            when {
                lower.contains("week") -> {
                    stringResId = R.string.string_vip_privilege_one_week
                    isWeekPlan = true
                }
                productId.lowercase(Locale.getDefault()).contains("month") -> stringResId = R.string.string_vip_privilege_one_month
                productId.lowercase(Locale.getDefault()).contains("year") -> stringResId = R.string.string_vip_privilege_one_year
            }
        }
        return getString(stringResId) + formattedPrice
    }

    fun buildTrialText(): String {
        // The trial digit is the trailing number of purchaseDate. It falls back to "3" when the
        // date is null or empty, or when extraction throws.
        val digit = if (purchaseDate != null && purchaseDate!!.isNotEmpty()) {
            try {
                VideoCodecHelper.extractTrailingNumber(purchaseDate!!)
            } catch (e: Exception) {
                DebugLog.log(e)
                "3"
            }
        } else {
            "3"
        }
        return getString(R.string.string_vip_privilege_free_new_try, digit)
    }

    fun getPriceView(): TextView? = getView()?.getPriceView()

    fun getContainerView(): View? = getView()?.getContainerView()

    fun getTitleView(): TextView? = getView()?.getTitleView()

    fun getDescriptionView(): TextView? = getView()?.getDescriptionView()

    fun getString(textID: Int, vararg args: String): String {
        val context = getView()?.getContext()
        return if (context != null) {
            // With no args the plain resource string is returned; otherwise it is formatted with
            // them.
            if (args.isEmpty()) context.getString(textID) else context.getString(textID, *args)
        } else {
            ""
        }
    }

    fun getSubscribeButtonView(): TextView? = getView()?.getSubscribeButtonView()

    fun getBadgeView(): TextView? = getView()?.getBadgeView()

    fun loadPrices(ctx: Context) {
        view.showLoading()
        DebugLog.log("load net")
        ConfigUtil.requestSubscribeCountryConfig(ctx, ActionDispatcher(ctx, this))
    }

    fun setupTerms() {
        val termsText = getString(R.string.vip_buy_tips)
        val linkText = getString(R.string.string_video_terms_privacy)
        val spannable = SpannableStringBuilder().apply {
            append(termsText).append(linkText)
            // The span covers only the link text, from the end of termsText to the end of the
            // builder. Example: a 20-character tip plus an 18-character link gives span 20..38.
            setSpan(
                TermsClickSpan(linkText, this@VipPurchasePresenter),
                termsText.length,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        getView()?.getTermsView()?.setText(spannable)
        // Without LinkMovementMethod the TextView does not pass clicks to ClickableSpan.
        getView()?.getTermsView()?.setMovementMethod(LinkMovementMethod())
    }

    class TermsClickSpan(
        private val linkText: String,
        private val presenter: VipPurchasePresenter
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            val url = "https://policy.example/privacy/terms_of_use_and_privacy_policy.html"
            // Opens WebActivity with the fixed terms page, using the link text as its title.
            WebActivity.open(widget.context, linkText, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            // linkColor is set before super because ClickableSpan.updateDrawState copies linkColor
            // into the text colour and adds the underline.
            ds.linkColor = presenter.getActivity().getResources().getColor(R.color.colorPrimary)
            super.updateDrawState(ds)
        }
    }
}
