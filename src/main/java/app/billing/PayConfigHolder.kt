package app.billing

import app.state.ActivityUtil
import app.status.StatusCallback
import com.obsavel.videoeditor.VideoEditorApplication
import event.UpdateVipBuyEvent
import org.greenrobot.eventbus.EventBus

class PayConfigHolder : StatusCallback {
    /**
     * Persists the flag through ActivityUtil and tells the open screens; this object keeps no
     * state of its own.
     */
    override fun saveFlag(flag: Boolean) {
        ActivityUtil.saveFlag(VideoEditorApplication.getInstance(), flag)
        EventBus.getDefault().post(UpdateVipBuyEvent(flag))
    }

    companion object {
        @Volatile
        @JvmField
        var instance: PayConfigHolder? = null
    }
}
