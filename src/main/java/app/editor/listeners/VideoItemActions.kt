package app.editor.listeners

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.config.AdGate
import app.state.ActivityUtil
import app.export2.UserPrefs
import app.premium.ListMapper
import app.premium.ValueCallback
import app.premium.VersionExtractorAdapter
import app.util.EditorUtils
import app.capture.ui.ToastHelper
import analytics3.DebugLog
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.activity.Tools
import com.obsavel.videoeditor.activity.TrimActivity

/**
 * Handles the "more" menu of a video item in RecordVideoListAdapter and runs the
 * video-to-MP3 check that opens TrimActivity.
 */
class VideoItemActions(
    private val view: View,
    private val host: RecordVideoListAdapter,
    position: Int,
) : PopupMenu.OnMenuItemClickListener, io.reactivex.functions.Function<Int, Int> {

    /**
     * Always returns true, so every item id counts as handled, including ids with no branch here.
     * The view's tags carry the data each action needs.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val shareIndex = view.getTag(R.id.iv_share) as Int
        when (item.itemId) {
            1 -> {
                DebugLog.log("MYVIDEOS_CLICK_MORE_DELETE")
                // The dataset index comes from the view's tag rather than the constructor's
                // position.
                host.confirmDelete(host.activity, shareIndex, host)
            }
            2 -> {
                DebugLog.log("MYVIDEOS_CLICK_MORE_RENAME")
                val videoName = view.getTag(R.id.tv_video_name) as String
                host.showRenameDialog(host.activity, shareIndex, host, videoName)
            }
            3 -> {
                host.shareVideo(view)
            }
            4 -> {
                if (host.listener != null) {
                    // Looks up the item by the tagged index in the host's dataset and passes it to
                    // the listener; nothing happens when no listener is set.
                    val item = host.dataSet!![shareIndex]
                    host.listener!!.onVideoSelected(item)
                }
            }
            5 -> {
                val isBuy = UserPrefs.getVideo2Mp3Buy(host.activity)
                val destroyed = ActivityUtil.isActivityAlive(host.activity)
                // The buy screen opens only when the purchase flag is set, the result of
                // isActivityAlive is false, and AdGate allows it; otherwise the conversion path
                // runs.
                if (isBuy && destroyed.not() && AdGate.isEnabled("", 2048)) {
                    EditorUtils.startVipBuyActivity(host.activity, "video2mp3", 0)
                } else {
                    val requester = host.adRequester
                    // A stored, undisposed requester means an earlier conversion chain exists, so
                    // no new one starts; it is disposed only when the activity is null or
                    // finishing.
                    if (requester != null && !requester.isDisposed) {
                        // A conversion is still pending: drop it once the activity is gone
                        val activity: Activity? = host.activity
                        if (activity == null || activity.isFinishing) {
                            host.adRequester?.dispose()
                        }
                    } else {
                        // Emits 1, runs apply on the io scheduler so library loading and probing
                        // stay off the calling thread, and stores the disposable so a later click
                        // can see it.
                        host.adRequester = io.reactivex.Observable.just(1)
                            .map { t -> apply(t) }
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(ValueCallback.FOUR, ListMapper.TWO, VersionExtractorAdapter.FOUR, io.reactivex.internal.functions.Functions.emptyConsumer())
                    }
                }
            }
        }
        return true
    }

    /**
     * Returns its input unchanged on every path, so the chain emits 1 whether or not TrimActivity
     * is started.
     */
    override fun apply(t: Int): Int {
        Tools.loadFfmpegLibrary()
        val videoPath = view.getTag(R.id.rl_video_share) as String
        val videoName = view.getTag(R.id.tv_video_name) as String
        val info = Tools.getVideoInfo(videoPath)
        val hasAudio = info[4]
        // A zero in the fifth entry of the info array stops with a toast before any intent is
        // built.
        if (hasAudio == 0) {
            val resId = com.milelia.screenrecorder.capture.R.string.mp4_noaudio_notsupport
            ToastHelper.showToastResGravity(resId, -1, 1)
            return t
        }
        // Only arrays longer than five entries get this check; their sixth entry must match one of
        // the two listed values.
        if (info.size != 5) {
            if (info[5] != 86017 && info[5] != 86018) {
                val resId = com.milelia.screenrecorder.capture.R.string.video_to_mp3_noaudio_tips
                ToastHelper.showToastResGravity(resId, -1, 1)
                return t
            }
        }
        val intent = Intent(host.activity, TrimActivity::class.java)
        val pathList: ArrayList<String> = ArrayList()
        pathList.add(videoPath)
        intent.putExtra("editor_type", "mp3")
        intent.putExtra("selected", 0)
        // The playlist holds just this video, matching the selected index 0.
        intent.putExtra("playlist", pathList)
        intent.putExtra("name", videoName)
        intent.putExtra("path", videoPath)
        // Passes the fourth entry of the info array as the duration.
        intent.putExtra("duration", info[3])
        intent.putExtra("trimaudio", 1)
        host.activity.startActivity(intent)
        return t
    }
}
