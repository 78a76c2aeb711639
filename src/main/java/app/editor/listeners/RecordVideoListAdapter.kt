/*
 * Backs a list of recorded media items (video, audio, image) that may be interleaved with
 * native-ad rows. getView binds each MediaItem into an ItemViewHolder cached on the recycled row.
 * Ad rows (itemType 2) show one cached NativeAd. Other rows show a thumbnail, a duration (read
 * from the file and saved through VideoDetailsDao when missing), a size and a date, and wire the
 * share, delete, edit and more-menu handlers. The adapter registers with the default EventBus when
 * built, and onEvent reopens the delete or rename dialog using the position and fileName stored by
 * the last confirmDelete or showRenameDialog call.
 */
package app.editor.listeners

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import com.obsavel.videoeditor.windowmanager.ScreenTaskRunnable
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.activity.Tools
import com.obsavel.videoeditor.ads.AdUtil
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao

import java.io.File
import java.util.Objects

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.melvetor.danmaku.helper.SystemUtility

import analytics2.AnalyticsTracker
import analytics3.DebugLog
import ads.admob.AdUnitConfig
import app.config.AdGate
import app.state.ActivityUtil
import app.export2.UserPrefs
import app.capture.ui.Logger
import app.util.Utils
import app.util3.DialogUtils
import app.actions.ActionRunnable
import app.listeners.ShapeOrEditClickListener
import ui.handlers.ClickHandler
import io.reactivex.disposables.Disposable
import media.MediaItem
import app.model.IntHolder

class RecordVideoListAdapter(
    @JvmField val activity: Activity,
    var completeListener: OnCompleteListener2?
) : BaseAdapter() {

    /**
     * Items shown by the list. A null list reports a count of 0, but getItem and getView
     * force-unwrap it, so it must be set before rows are requested.
     */
    @JvmField
    var dataSet: ArrayList<MediaItem>? = null
    @JvmField
    var popupHelper: PopupMenu? = null
    var nativeAd: NativeAd? = null
    /**
     * Holder of the row most recently bound. getView overwrites it on every call, so it refers to
     * the current row only while that call runs.
     */
    var holder: ItemViewHolder? = null
    /**
     * When true, getView shows the checkbox layout, hides the editor and more-menu views, and
     * makes the size text unclickable.
     */
    var selectMode: Boolean = false
    @JvmField
    var listener: ItemActionListener? = null
    /**
     * Position given to the last confirmDelete or showRenameDialog call. onEvent reuses it, so an
     * event acts on whichever row was targeted last.
     */
    var position: Int = 0
    /**
     * Name stored by showRenameDialog so that an onEvent of type 2 can reopen the dialog prefilled
     * with the same name.
     */
    var fileName: String? = null
    var adRequester: Disposable? = null
    val inflate: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Checked state keyed by list position. Positions with no entry read as false when getView
     * sets the checkbox.
     */
    val checkedItems: SparseBooleanArray = SparseBooleanArray()

    fun interface ItemActionListener {
        fun onVideoSelected(item: MediaItem?)
    }

    interface OnCompleteListener2 {
        fun onComplete()
    }

    /**
     * Registering here lets onEvent receive IntHolder events on the main thread for as long as the
     * adapter stays registered.
     */
    init {
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    /**
     * Views looked up once per inflated row and stored as that row's tag, so recycled rows skip
     * repeated findViewById calls.
     */
    inner class ItemViewHolder {
        var thumbnail: ImageView? = null
        var durationText: TextView? = null
        var nameText: TextView? = null
        var sizeText: TextView? = null
        var dateText: TextView? = null
        var editorLayout: RelativeLayout? = null
        var shareLayout: RelativeLayout? = null
        var deleteLayout: RelativeLayout? = null
        var moreMenuLayout: View? = null
        var adView: NativeAdView? = null
        var myStudioLayout: RelativeLayout? = null
        var selectCheckBox: AppCompatCheckBox? = null
        var selectLayout: RelativeLayout? = null
    }

    /**
     * Records the position before showing the tips dialog, so a later type 1 event targets the
     * same row. The dialog's action is handled by ItemLoadClickListener, which receives the
     * position, this adapter, the passed adapter and the context.
     */
    @SuppressLint("CheckResult")
    fun confirmDelete(context: Context, position: Int, adapter: RecordVideoListAdapter?) {
        this.position = position
        DialogUtils.createTipsDialogWithTitle(
            context,
            context.getString(R.string.sure_delete),
            context.getString(R.string.sure_delete_file),
            false,
            ItemLoadClickListener(position, this, adapter, context)
        )
    }

    /**
     * Routes by media type. Type 0 is handed to an ActionRunnable on an executor from Utils. Types
     * 1 and 2 open an external viewer with an audio or image MIME type. When the file is missing
     * and a view is given, a ScreenTaskRunnable is posted to that view instead.
     */
    fun playVideo(view: View?, mediaItem: MediaItem) {
        DebugLog.log("MYVIDEOS_CLICK_PLAY")
        AnalyticsTracker.getInstance(activity).logEvent("MYVIDEOS_CLICK_PLAY", "RecordVideoListAdapter")
        val file = File(mediaItem.path)
        if (mediaItem.path != null && file.exists()) {
            try {
                if (mediaItem.type == 0) {
                    Utils.createExecutor(4).execute(ActionRunnable(mediaItem, this))
                } else {
                    val intent = Intent("android.intent.action.VIEW")
                    val uri: Uri?
                    val parse = Uri.parse("file://" + mediaItem.path)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                    } else {
                        uri = parse
                    }
                    if (mediaItem.type == 1) {
                        intent.setDataAndType(uri, "audio/*")
                    } else if (mediaItem.type == 2) {
                        intent.setDataAndType(uri, "image/*")
                    }
                    activity.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (view != null) {
            view.post(ScreenTaskRunnable(this))
        }
    }

    fun shareVideo(view: View) {
        DebugLog.log("MYVIDEOS_CLICK_MORE_SHARE")
        AnalyticsTracker.getInstance(activity).logEvent("MYVIDEOS_CLICK_MORE_SHARE", "RecordVideoListAdapter")
        val path = view.getTag(R.id.rl_video_share) as String
        val file = File(path)
        var uri: Uri = Uri.fromFile(file)
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        }
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.setType("video/*")
        activity.startActivity(Intent.createChooser(intent, "share"))
    }

    override fun getCount(): Int {
        val arrayList = dataSet
        return arrayList?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return dataSet!![position]
    }

    /**
     * Item ids are just positions, so they are not stable across changes to the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val videoFile = dataSet!![position]
        val view: View
        val scanButton: Button?
        if (convertView == null) {
            holder = ItemViewHolder()
            view = inflate.inflate(R.layout.item_video_details, parent, false)
            holder!!.thumbnail = view.findViewById<View>(R.id.iv_video_frame) as ImageView
            holder!!.durationText = view.findViewById<View>(R.id.tv_video_time) as TextView
            holder!!.nameText = view.findViewById<View>(R.id.tv_video_name) as TextView
            holder!!.sizeText = view.findViewById<View>(R.id.tv_video_size) as TextView
            holder!!.dateText = view.findViewById<View>(R.id.tv_video_date) as TextView
            val shareButton = view.findViewById<View>(R.id.iv_video_share) as ImageView
            holder!!.editorLayout = view.findViewById<View>(R.id.iv_video_editor) as RelativeLayout
            holder!!.shareLayout = view.findViewById<View>(R.id.rl_video_share) as RelativeLayout
            holder!!.deleteLayout = view.findViewById<View>(R.id.deleteRL) as RelativeLayout
            val videoFrameLayout = view.findViewById<View>(R.id.rl_video_frame) as RelativeLayout
            holder!!.moreMenuLayout = view.findViewById(R.id.moreMenuLayout)
            holder?.adView = view.findViewById(R.id.admobNativeAdView)
            holder!!.myStudioLayout = view.findViewById<View>(R.id.rl_my_studio) as RelativeLayout
            scanButton = view.findViewById(R.id.bt_download_ad_material_item)
            holder!!.selectCheckBox = view.findViewById<View>(R.id.cb_select) as AppCompatCheckBox
            holder!!.selectLayout = view.findViewById<View>(R.id.rl_cb_select) as RelativeLayout
            view.setTag(holder)
        } else {
            view = convertView
            holder = convertView.tag as ItemViewHolder
        }
        // Rows with itemType 2 show a native ad instead of a recording
        if (videoFile.itemType == 2) {
            // Fetched once from AdUnitConfig and then reused for every ad row in this adapter.
            if (nativeAd == null) {
                nativeAd = AdUnitConfig.nativeAd
            }
            AnalyticsTracker.getInstance(activity).logEvent("AD_STUDIO_SHOW_SUCCESS", "admob")
            AnalyticsTracker.getInstance(activity).logEvent("ADS_BANNER_SHOW_SUCCESS", "admob")
            // Without an ad, or for ad-free users, both the ad view and the studio layout are
            // hidden, leaving the row empty.
            if (nativeAd == null || ActivityUtil.isAdFree(activity)) {
                holder!!.myStudioLayout!!.setVisibility(View.GONE)
                holder!!.adView!!.setVisibility(View.GONE)
            } else {
                // Companion flag shared by all adapter instances. It is set the first time any row
                // binds an ad.
                adShown = true
                holder!!.myStudioLayout!!.setVisibility(View.GONE)
                holder!!.adView!!.setVisibility(View.VISIBLE)
                val adView = holder!!.adView
                // The headline, body, media and call-to-action views are registered with the
                // NativeAdView before setNativeAd is called, so the SDK can track those assets.
                adView!!.headlineView = adView.findViewById(R.id.native_title_admob)
                adView.bodyView = adView.findViewById(R.id.native_text_admob)
                val adMedia = adView.findViewById<View>(R.id.native_main_image_admob) as MediaView
                adView.mediaView = adMedia
                val adChannel = AdUnitConfig.placementId
                val headline = adView.headlineView as TextView
                headline.text = AdUtil.showAdNametitle(activity, StringBuilder().append("").append(nativeAd!!.getHeadline()).toString(), "admob", adChannel)
                if (adView.bodyView != null) {
                    (adView.bodyView as TextView).text = nativeAd!!.body
                }
                val ctaButton = adView.findViewById<View>(R.id.native_cta) as Button
                adView.callToActionView = ctaButton
                val callToAction = nativeAd!!.getCallToAction()
                // The button text is replaced only when the ad supplies a non-empty call to
                // action. Otherwise the layout's own text stays.
                if (!(callToAction == null || callToAction.length == 0)) {
                    ctaButton.text = nativeAd!!.getCallToAction()
                }
                adView.setNativeAd(nativeAd!!)
            }
        } else {
            // The more menu uses MultiActionClickListener in mode 0, and the size text uses mode
            // 1.
            holder!!.moreMenuLayout!!.setOnClickListener(MultiActionClickListener(this, videoFile, 0))
            holder!!.myStudioLayout!!.setVisibility(View.VISIBLE)
            holder!!.adView!!.setVisibility(View.GONE)
            // Audio items get a fixed drawable. Other items are loaded by Glide with a 10%
            // thumbnail pass and centre crop, falling back to the same drawable on error.
            if (videoFile.type == 1) {
                holder!!.thumbnail!!.setImageResource(R.drawable.bg_mp3_normal)
            } else {
                Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
                val builder = Glide.with(activity).load(videoFile.path).thumbnail(0.1f)
                Objects.requireNonNull(builder)
                builder.centerCrop().error(R.drawable.bg_mp3_normal).into(holder!!.thumbnail!!)
            }
            var videoDuration = videoFile.duration
            // Missing durations are read from the file and saved back
            if (videoDuration == null || videoDuration == "00:00") {
                try {
                    Tools.loadFfmpegLibrary()
                    val videoInfo = Tools.getVideoInfo(videoFile.path)
                    // Index 3 of the info array is taken as the duration in milliseconds. Shorter
                    // arrays fall back to 0.
                    val durationTimeMs = if (videoInfo.size > 3) {
                        StringBuilder().append("duration: ").append(videoInfo[3])
                        videoInfo[3]
                    } else {
                        0
                    }
                    videoDuration = SystemUtility.getTimeMinSecNoMilliFormt(durationTimeMs)
                    // The computed duration is stored on the item and persisted under the id found
                    // by its path, so later binds skip the read. If this step throws, the old null
                    // or "00:00" value is shown.
                    val videoDetailsDao = VideoDetailsDao(activity)
                    videoFile.duration = videoDuration
                    val id = videoDetailsDao.queryIdByPath(videoFile.path)
                    videoDetailsDao.tryUpdateRecord(id, videoFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            Logger.logError(TAG, "t:" + videoDuration)
            holder!!.durationText!!.text = videoDuration
            holder!!.nameText!!.text = videoFile.name
            // The struck-through current size with an estimated compressed size appears only when
            // AdGate allows it, the user is not ad-free, and the compress flag from UserPrefs is
            // set. Every other case shows the plain formatted size.
            if (AdGate.isEnabled("", 2) && !ActivityUtil.isAdFree(activity)) {
                if (UserPrefs.getCompressBuy(activity)) {
                    // Current size struck through, followed by the estimated compressed size
                    val size = File(videoFile.path).length()
                    val sizeSpanText = Formatter.formatFileSize(activity, size)
                    val span = SpannableStringBuilder(sizeSpanText)
                    span.setSpan(StrikethroughSpan(), 0, sizeSpanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The estimate is 20% of the current size. For example, 50,000,000 bytes gives
                    // 10,000,000 bytes, appended after a space.
                    val compressedSize = Formatter.formatFileSize(activity, (size.toFloat() * 0.2f).toLong())
                    span.append(" ").append(compressedSize)
                    span.setSpan(ImageSpan(activity, R.drawable.home_ic_size, DynamicDrawableSpan.ALIGN_BASELINE), span.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The -1 + 1 terms cancel, so the colour and underline cover exactly the
                    // compressed-size text appended last. For "50 MB 10 MB" (length 11), the span
                    // covers 6 to 11.
                    span.setSpan(ForegroundColorSpan(Color.parseColor("#ff5422")), span.length - compressedSize.length - 1 + 1, span.length - 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    span.setSpan(UnderlineSpan(), span.length - compressedSize.length - 1 + 1, span.length - 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder!!.sizeText!!.text = span
                    // Tapping the size opens mode 1 of MultiActionClickListener. Select mode later
                    // turns clicking off.
                    holder!!.sizeText!!.setOnClickListener(MultiActionClickListener(this, videoFile, 1))
                    holder!!.sizeText!!.gravity = Gravity.CENTER_VERTICAL
                } else {
                    val size = File(videoFile.path).length()
                    val sizeText = Formatter.formatFileSize(activity, size)
                    holder!!.sizeText!!.text = sizeText
                }
            } else {
                val size = File(videoFile.path).length()
                val sizeText = Formatter.formatFileSize(activity, size)
                holder!!.sizeText!!.text = sizeText
            }
            holder!!.dateText!!.text = videoFile.date
            // Path, position and name are stored as tags keyed by view ids, so click handlers can
            // read them back from the view they receive.
            holder!!.moreMenuLayout!!.setTag(R.id.rl_video_share, videoFile.path)
            holder!!.moreMenuLayout!!.setTag(R.id.iv_share, position)
            holder!!.moreMenuLayout!!.setTag(R.id.tv_video_name, videoFile.name)
            holder!!.shareLayout!!.setTag(R.id.rl_video_share, videoFile.path)
            holder!!.shareLayout!!.setOnClickListener(ClickHandler(this))
            holder!!.deleteLayout!!.setTag(position)
            holder!!.deleteLayout!!.setTag(R.id.deleteRL, videoFile.path)
            holder!!.deleteLayout!!.setTag(R.id.tv_video_name, videoFile.name)
            // The lambda captures this call's position, so a recycled row's listener is replaced
            // on every bind.
            holder!!.deleteLayout!!.setOnClickListener { confirmDelete(activity, position, this) }
            holder!!.editorLayout!!.setOnClickListener(ShapeOrEditClickListener(this, videoFile, videoDuration))
        }
        // Runs for ad rows and media rows alike, so the checkbox always reflects the state of the
        // current position rather than the recycled row's previous one.
        holder!!.selectCheckBox!!.isChecked = checkedItems[position]
        if (selectMode) {
            holder!!.sizeText!!.isClickable = false
            holder!!.selectLayout!!.setVisibility(View.VISIBLE)
            holder!!.editorLayout!!.setVisibility(View.GONE)
            holder!!.moreMenuLayout!!.setVisibility(View.GONE)
        } else {
            holder!!.sizeText!!.isClickable = true
            holder!!.selectLayout!!.setVisibility(View.GONE)
            // The editor entry appears only for type 0 items, even outside select mode.
            holder!!.editorLayout!!.setVisibility(if (videoFile.type == 0) View.VISIBLE else View.GONE)
            holder!!.moreMenuLayout!!.setVisibility(View.VISIBLE)
        }
        return view
    }

    @SuppressLint("CheckResult")
    /** Puts the changed recording back into its row (matched by path) and redraws the list. */
    fun refreshItem(listView: ListView?, item: MediaItem?) {
        val list = dataSet
        if (item != null && list != null) {
            // indexOfFirst returns -1 when no row has the path. In that case the list is left
            // unchanged and only the redraw happens. When several rows match, only the first is
            // replaced.
            val index = list.indexOfFirst { it.path == item.path }
            if (index >= 0) {
                list[index] = item
            }
        }
        notifyDataSetChanged()
        listView?.invalidateViews()
    }

    /**
     * Stores the position and name for a later type 2 event, then prefills and selects the current
     * name. A ScreenTaskRunnable is posted 200 ms later. The OK button is handled by
     * RenameClickListener, which receives the field, dialog, DAO and adapter.
     */
    fun showRenameDialog(context: Context, position: Int, adapter: RecordVideoListAdapter?, fileName: String?) {
        this.position = position
        this.fileName = fileName
        val dialog = DialogUtils.createInputDialogWithTitle(context, context.getString(R.string.rename_dialog_title), null, null, null)
        val editText = dialog.findViewById<View>(R.id.dialog_edit) as EditText
        editText.setText(fileName)
        editText.selectAll()
        editText.requestFocus()
        editText.setFocusable(true)
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, such as the main thread.
        val handler = Handler()
        val videoDetailsDao = VideoDetailsDao(context)
        handler.postDelayed(ScreenTaskRunnable(context), 200)
        val okButton = dialog.findViewById<View>(R.id.bt_dialog_ok) as Button
        okButton.setOnClickListener(
            RenameClickListener(
                editText,
                context,
                fileName,
                this,
                position,
                dialog,
                videoDetailsDao,
                adapter
            )
        )
    }

    /**
     * Value 1 reopens the delete confirmation and value 2 reopens the rename dialog, both for the
     * stored position. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(modifyVideoEvent: IntHolder) {
        val type = modifyVideoEvent.value
        if (type == 1) {
            confirmDelete(activity, position, this)
        } else if (type == 2) {
            showRenameDialog(activity, position, this, fileName)
        }
        StringBuilder().append("pos:").append(position)
    }

    companion object {
        @JvmField
        val TAG: String = RecordVideoListAdapter::class.java.simpleName
        @JvmField
        val instance: RecordVideoListAdapter? = null
        /**
         * Shared across all instances and set only by getView. Nothing in this class resets it to
         * false.
         */
        @JvmField
        var adShown: Boolean = false
    }
}
