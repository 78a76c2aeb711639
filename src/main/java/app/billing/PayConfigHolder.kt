package app.billing

import app.state.ActivityUtil
import app.status.StatusCallback
import com.obsavel.videoeditor.VideoEditorApplication

class PayConfigHolder : StatusCallback {
    /**
     * Persists the flag through ActivityUtil; this object keeps no state of its own.
     */
    override fun saveFlag(flag: Boolean) {
        ActivityUtil.saveFlag(VideoEditorApplication.s(), flag)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: PayConfigHolder? = null
    }
}
