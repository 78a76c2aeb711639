package app.billing

import app.state.RecordingState
import com.google.gson.Gson
import com.obsavel.videoeditor.VideoEditorApplication

/**
 * Saves the PayData as Gson JSON under its productId, then records that productId under
 * "sku_cache". The result of the second write is returned.
 */
suspend fun cachePayData(payData: PayData): String? {
    val json = Gson().toJson(payData)
    RecordingState.putString(VideoEditorApplication.getInstance(),payData.productId, json)
    return RecordingState.putString(VideoEditorApplication.getInstance(),"sku_cache", payData.productId)
}
