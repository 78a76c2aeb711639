/*
 * Contract that the VIP purchase screen implements for VipPurchasePresenter. It exposes the host
 * activity and the views the presenter fills, and as an ActionView it receives ConfigResponse
 * data. Every getter may return null.
 */
package app.listeners

import analytics3.ActionView
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obsavel.videoeditor.bean.ConfigResponse

interface VipBuyView : ActionView<ConfigResponse> {

    fun getContext(): FragmentActivity?

    fun getSubscribeButtonView(): TextView?

    fun getTitleView(): TextView?

    fun getDescriptionView(): TextView?

    fun getPriceView(): TextView?

    fun getBadgeView(): TextView?

    fun getTermsView(): TextView?

    fun getContainerView(): View?

    fun getVipState(): Boolean?
}
