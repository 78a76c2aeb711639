package app.billing

import android.content.Context
import com.google.gson.Gson
import com.obsavel.videoeditor.VideoEditorApplication

/**
 * Reads the PayData JSON stored under purchaseId in the "VideoEditor" preferences and parses it
 * with Gson. A missing entry or malformed JSON yields null. A preferences error is printed, and
 * parsing goes on with an empty string.
 */
suspend fun getPayData(purchaseId: String): PayData? {
    val context: Context = VideoEditorApplication.getInstance()
    var json: String? = ""
    try {
        json = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).getString(purchaseId, "")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return try {
        Gson().fromJson(json, PayData::class.java)
    } catch (e: Throwable) {
        null
    }
}
