/*
 * Backs a two-column grid of Material rows, each showing a cover, a badge and a download, progress
 * or finished control; rows whose ad type is 1 show a loaded native ad instead. getView derives
 * each row's state code (0, 1, 2, 3, 4 or 5) from the application's material state map and
 * download task list. A click on the download button moves that row through the codes by starting,
 * pausing or resuming tasks. Rows in state 0 or 4 start a worker thread, and the handler's what ==
 * 1 branch builds a SiteInfoBean and hands it to DownloadUtils. The handler and onClick share the
 * viewHolder field, so it must point at the clicked row when a message arrives.
 */
package app.material2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.ads.AdUtil
import com.obsavel.videoeditor.gsonentity.Material
import com.obsavel.videoeditor.gsonentity.SiteInfoBean
import com.obsavel.videoeditor.tool.AppPrefs
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview
import com.obsavel.videoeditor.view.ProgressPieView

import java.io.File

import org.melvetor.danmaku.helper.SystemUtility

import app.state.ActivityUtil
import app.ads.material.MaterialAdProvider
import app.audio.FileManager
import app.capture.ui.DisplayUtils
import app.capture.ui.Logger
import app.capture.ui.ToastHelper
import app.config.AdGate
import app.data.MaterialDao
import app.data.MaterialHistoryDao
import app.editor.listeners.AdClickListener
import app.export2.IntLogger
import app.editor.listeners.LogHelper
import app.export2.MaterialKeyBuilder
import app.export2.UserPrefs
import com.nostra13.universalimageloader.core.DisplayImageOptions
import app.listeners.ListMergeBuilder
import app.listeners.MaterialKeyLookup
import app.listeners.MaterialLookup
import app.listeners.StringBuilderUtil
import app.util.CommonUtils
import app.util.DownloadUtils
import app.util.EditorUtils
import app.util3.BitmapLoader
import app.util3.NetworkStateCallback
import app.util3.ThemeUpdateDialog
import analytics2.AnalyticsTracker

/**
 * getView unwraps context with !! and the handler unwraps adEnabled with !! after a download
 * starts, so both must be non-null there. mode 0 draws downloaded rows with a finish icon and any
 * other mode with an add icon; mode 1 also makes the state icon return the chosen material to the
 * hosting Activity.
 */
class MaterialTextStyleAdapter2(
    inflater: LayoutInflater?,
    var context: Context?,
    gridview: SuperHeaderGridview?,
    var adEnabled: Boolean?,
    var mode: Int,
    newMaterialTracker: MaterialHistoryDao?
) : BaseAdapter(), View.OnClickListener {
    /**
     * Uses the given inflater first, then one built from context, then one from the application
     * instance, so both arguments may be null.
     */
    var inflater: LayoutInflater = inflater
        ?: if (context != null) LayoutInflater.from(context) else LayoutInflater.from(VideoEditorApplication.getInstance())
    @JvmField
    var items = ArrayList<Any>()
    /**
     * Built once with the ic_load_bg drawable and shared by every cover load in getView.
     */
    var imageOptions: DisplayImageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true)
    /**
     * onClick uses it with !! whenever the clicked row's badge is visible, so it must be non-null
     * in that case.
     */
    val newMaterialTracker: MaterialHistoryDao? = newMaterialTracker

    // what == 1 starts downloading the material of the clicked holder
    @JvmField
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                Logger.logInfo(
                    "MaterialTextStyleListViewAdapter",
                    StringBuilder("msg.getData().getIntoldVerCode")
                        .append(msg.data.getInt("oldVerCode", 0)).toString()
                )
                IntLogger.logInt(
                    StringBuilder().append("holder1.state"),
                    viewHolder!!.state,
                    "MaterialTextStyleListViewAdapter"
                )
                val material = viewHolder!!.material!!
                material.getMaterial_name()
                val state = viewHolder!!.state
                // oldVerCode is read from the message bundle and defaults to 0 when the key is
                // missing; it goes into the SiteInfoBean beside the material's own verCode.
                val oldVerCode = msg.data.getInt("oldVerCode", 0)
                val downZipUrl = material.getDown_zip_url()
                val defaultPath = FileManager.getMaterialDir()
                // Material types 5 and 14 are saved to the theme directory; every other type goes
                // to the general material directory.
                val savePath =
                    if (material.getMaterial_type() == 5 || material.getMaterial_type() == 14) FileManager.getThemeDir() else defaultPath
                val updateFlag = ""
                // MaterialKeyBuilder produces the same kind of key that onClick uses in the
                // material state map when it pauses or resumes this material.
                val materialKey = MaterialKeyBuilder.buildKey(material, StringBuilder(), "")
                val materialName = material.getMaterial_name()
                val materialIcon = material.getMaterial_icon()
                val id = material.getId()
                val materialType = material.getMaterial_type()
                val verCode = material.getVer_code()
                val fileSize = material.getFile_size()
                val price = material.getPrice()
                val materialPaper = material.getMaterial_paper()
                val materialDetail = material.getMaterial_detail()
                val pubTime = material.getPub_time()
                val isNew = material.getIs_new()
                val materialPic = material.getMaterial_pic()
                val materialSort = material.getMaterial_sort()
                val musicTimeStamp = material.getMusic_timeStamp()
                // The item list is turned into a JSON string so it can travel inside the
                // SiteInfoBean.
                val itemListJson = Gson().toJson(material.getItemlist())
                LogHelper.log("itemList\u4e3a", itemListJson, "MaterialTextStyleListViewAdapter")
                val started: Int
                // A blank JSON string shows the download-failed toast and leaves started at 0, so
                // the holder keeps its current state and icons.
                if (itemListJson != null && itemListJson.trim { it <= ' ' }.length > 0) {
                    // The arguments are positional and many neighbours share a type, so their
                    // order must match SiteInfoBean's constructor exactly. A holder in state 4
                    // tags the bean with "supdate"; every other state passes the empty updateFlag.
                    val bean = SiteInfoBean(
                        0, "", downZipUrl, savePath, materialKey, 0, materialName, materialIcon,
                        id.toString(), material.music_id, materialType, oldVerCode, verCode,
                        price, materialPaper, "", materialDetail, pubTime, isNew, materialPic, materialSort,
                        musicTimeStamp, itemListJson, fileSize, state, "", "", 1, null, null, null,
                        if (state == 4) "supdate" else updateFlag
                    )
                    val result = DownloadUtils.checkDownloadState(bean, context)
                    // A download counts as started only when the second element of the result is
                    // the string "0"; null or any other value leaves started at 0.
                    started = if (result[1] != null && result[1] == "0") 1 else 0
                } else {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0)
                    started = 0
                }
                // After a successful start the row is drawn as in getView's state 1 with an
                // unknown size: state 1, state icon hidden and the progress pie at 0.
                if (started != 0) {
                    if (adEnabled!!) {
                        val adContext = context
                    }
                    val holder = viewHolder!!
                    holder.state = 1
                    holder.stateIcon!!.setVisibility(View.GONE)
                    viewHolder!!.progressView!!.setVisibility(View.VISIBLE)
                    viewHolder!!.progressView!!.setProgress(0)
                }
            }
        }
    }

    /**
     * The id is just the position, so it changes whenever rows are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Does nothing for a null or empty list. Otherwise the ListMergeBuilder call receives items
     * and the new list as the argument of the log message, so it runs even though it looks like
     * logging. notifyDataSetChanged follows only when refresh is true.
     */
    fun setList3(list: ArrayList<Material>?, refresh: Boolean) {
        if (null != list && list.size > 0) {
            Logger.logInfo(
                "MaterialTextStyleListViewAdapter",
                ListMergeBuilder.mergeListsIntoBuilder(items, list, "setList() materialLst.size()")
                    .append(items.size).toString()
            )
            if (refresh) {
                notifyDataSetChanged()
            }
        }
    }

    override fun getCount(): Int {
        return if (items != null) items.size else 0
    }

    /**
     * Returns the raw entry; a position outside items throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    /**
     * Caches one row's views together with that row's state and material. getView stores it as the
     * row's tag and as the download button's tag, and onClick reads it back from the button.
     */
    inner class ViewHolder {
        var itemLayout: LinearLayout? = null
        var cardView: CardView? = null
        var previewContainer: FrameLayout? = null
        var adContainer: FrameLayout? = null
        var cover: ImageView? = null
        var nameText: TextView? = null
        var downloadButton: Button? = null
        var stateIcon: ImageView? = null
        var previewButton: Button? = null
        var newTag: ImageView? = null
        var progressView: ProgressPieView? = null
        /**
         * Holds the state code getView derived for the row; onClick branches on it and rewrites it
         * when starting, pausing or resuming.
         */
        var state: Int = 0
        var material: Material? = null
        /**
         * Cover URL handed to the image loader in getView.
         */
        var iconUrl: String? = null
    }

    /**
     * Set at the start of every download click and read by the handler, so a second click before
     * the message is handled moves both to the newer row.
     */
    var viewHolder: ViewHolder? = null


    /**
     * Inflates and sizes a row only when convertView is null; a recycled row gets its ViewHolder
     * back from the tag. The row is then filled either as a native ad, for getAdType() == 1, or as
     * a material card whose controls follow the state map. A null entry returns the row without
     * rebinding it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var item: View
        val material = items.get(position) as Material?
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            // Inflating against parent with attachToRoot false resolves the layout params without
            // adding the view to the grid yet.
            item = inflater.inflate(R.layout.material_theme_fx_listview_item, parent, false)
            holder.itemLayout =
                item.findViewById<View>(R.id.ll_material_theme_fx_sticker_item) as LinearLayout?
            holder.cardView =
                item.findViewById<View>(R.id.fl_material_material_item) as CardView?
            val relativeLayout =
                item.findViewById<View>(R.id.rl_material_material_item) as RelativeLayout?
            holder.previewContainer =
                item.findViewById<View>(R.id.fl_preview_material_item) as FrameLayout?
            holder.cover = item.findViewById<View>(R.id.iv_cover_material_item) as ImageView?
            holder.nameText = item.findViewById<View>(R.id.tv_name_material_item) as TextView?
            holder.downloadButton =
                item.findViewById<View>(R.id.btn_download_material_item) as Button?
            holder.cover!!.setScaleType(ImageView.ScaleType.FIT_CENTER)
            // The adapter is the click listener for both the download button and the state icon;
            // onClick tells them apart by view id.
            holder.downloadButton!!.setOnClickListener(this)
            holder.stateIcon =
                item.findViewById<View>(R.id.iv_download_state_material_item) as ImageView?
            holder.stateIcon!!.setOnClickListener(this)
            holder.newTag = item.findViewById<View>(R.id.iv_new_material_item) as ImageView?
            holder.progressView =
                item.findViewById<View>(R.id.progressPieView_material_item) as ProgressPieView?
            holder.progressView!!.setShowImage(false)
            holder.previewButton =
                item.findViewById<View>(R.id.btn_preview_material_item) as Button?
            holder.previewButton!!.setVisibility(View.GONE)

            val adRl = item.findViewById<View>(R.id.rl_ad) as RelativeLayout?
            holder.adContainer = item.findViewById<View>(R.id.admobContainer) as FrameLayout?
            val adCoverIv = item.findViewById<View>(R.id.iv_ad_cover_material_item) as ImageView?
            val adNameTv = item.findViewById<View>(R.id.tv_ad_name_material_item) as TextView?
            val adPaperTv = item.findViewById<View>(R.id.tv_ad_paper_material_item) as TextView?
            val adActionBtn = item.findViewById<View>(R.id.btn_ad_action_material_item) as Button?

            val width =
                VideoEditorApplication.getScreenWidth(context, true) - DisplayUtils.dpToPx(context, 26f)
            // Example: if getScreenWidth reports 1080 and dpToPx(26) is 78, 1002 remains and each
            // of the two columns is 501.
            val columnWidth = width / 2 // two columns
            var textHeight =
                context!!.getResources().getInteger(R.integer.material_grid_text_height) + 10
            // The row height is the column width plus a text strip of the integer resource plus 10
            // dp. With a resource of 30 at density 3 the strip is 120 px, so a 501 px column gives
            // a 621 px row.
            val itemLayoutLayoutParams = AbsListView.LayoutParams(
                columnWidth,
                DisplayUtils.dpToPx(context, textHeight.toFloat()) + columnWidth
            )
            holder.itemLayout!!.setLayoutParams(itemLayoutLayoutParams)

            val margin =
                DisplayUtils.dpToPx(
                    context,
                    context!!.getResources().getInteger(R.integer.material_grid_margin2).toFloat()
                )
            // The preview container is a square inset by margin on each side; a 15 px margin in a
            // 501 px column gives 501 - 30 = 471 px.
            val previewLayoutParams = RelativeLayout.LayoutParams(
                columnWidth - 2 * margin,
                columnWidth - 2 * margin
            )
            holder.previewContainer!!.setLayoutParams(previewLayoutParams)
            // The cover takes 35/47 of the column in both directions, centred; with integer
            // division a 501 px column gives 17535 / 47 = 373 px.
            val layout = FrameLayout.LayoutParams(
                columnWidth * 35 / 47,
                columnWidth * 35 / 47
            )
            layout.gravity = Gravity.CENTER
            holder.cover!!.setLayoutParams(layout)
            // The tag lets a recycled convertView recover this holder in the else branch below.
            item.setTag(holder)
        } else {
            item = convertView
            // The tag is cast to ViewHolder without a check, so every recycled view must come from
            // this adapter.
            holder = item.getTag() as ViewHolder
        }
        if (material != null) {
            // Ad rows hide the material card. The native ad is shown only when MaterialAdProvider
            // is loaded and has a nativeAd; otherwise the ad container is hidden too and the row
            // stays empty.
            if (material.getAdType() == 1) {
                holder.cardView!!.setVisibility(View.GONE)
                val fla = holder.adContainer
                val adData = MaterialAdProvider
                if (adData.isLoaded) {
                    fla!!.setVisibility(View.VISIBLE)
                    val nativeAd = adData.nativeAd
                    if (nativeAd != null) {
                        val nativeAdName = adData.placementId
                        AnalyticsTracker.getInstance(context)
                            .logEvent("AD_MATERIAL_SHOW_SUCCESS", nativeAdName)
                        val nativeAdString = adData.adUnitId
                        // These locals shadow the adapter's context and inflater, so the ad layout
                        // is inflated and sized with the ad container's own context.
                        val context = fla.getContext()
                        val inflater = LayoutInflater.from(context)
                        val adView =
                            inflater.inflate(R.layout.admob_install_native_material_list_fx, null)
                        val nativeAdView =
                            adView.findViewById<View>(R.id.admobUnifiedNativeAdView) as NativeAdView
                        // Repeats the column and margin arithmetic used for new rows, so the ad's
                        // preview frame has the same size as the material previews.
                        val width =
                            VideoEditorApplication.getScreenWidth(context, true) - DisplayUtils.dpToPx(context, 26f)
                        val columnWidth = width / 2 // two columns
                        val margin =
                            DisplayUtils.dpToPx(
                                context,
                                context.getResources().getInteger(R.integer.material_grid_margin2).toFloat()
                            )
                        val previewLayoutParams = RelativeLayout.LayoutParams(
                            columnWidth - 2 * margin,
                            columnWidth - 2 * margin
                        )
                        (nativeAdView.findViewById<View>(R.id.ad_fl_preview_material_item) as FrameLayout)
                            .setLayoutParams(previewLayoutParams)

                        // Each asset view is registered with the NativeAdView before setNativeAd
                        // binds the ad to those views, as the native ad API requires.
                        nativeAdView.findViewById<View>(R.id.closeIv)!!
                            .setOnClickListener(AdClickListener.secondInstance)
                        nativeAdView.setHeadlineView(nativeAdView.findViewById<View>(R.id.tv_ad_material_name))
                        nativeAdView.setBodyView(nativeAdView.findViewById<View>(R.id.tv_name_material_item))
                        nativeAdView.setMediaView(nativeAdView.findViewById<View>(R.id.iv_cover_material_item) as MediaView)
                        // Joining with an empty string turns a null headline into the text "null"
                        // instead of passing null to showAdNametitle.
                        val nativeAdname = "" + nativeAd.getHeadline()
                        (nativeAdView.headlineView as TextView).text =
                            AdUtil.showAdNametitle(context, nativeAdname, nativeAdName, nativeAdString)
                        // The body text is set only when the layout has a body view.
                        if (null != nativeAdView.bodyView) (nativeAdView.bodyView as TextView).setText(nativeAd.getBody())

                        nativeAdView.setCallToActionView(nativeAdView.findViewById<View>(R.id.iv_download_ad_material_item))

                        nativeAdView.setNativeAd(nativeAd)

                        // Clearing the container before adding the new ad view keeps ad views from
                        // piling up in a recycled row.
                        fla.removeAllViews()
                        fla.addView(adView)
                    } else {
                        fla.setVisibility(View.GONE)
                    }
                } else {
                    fla!!.setVisibility(View.GONE)
                }
            } else {
                // Material rows undo the visibility a recycled ad row may have left behind.
                holder.cardView!!.setVisibility(View.VISIBLE)
                holder.adContainer!!.setVisibility(View.GONE)
                holder.nameText!!.setText(material.getMaterial_name())
                holder.iconUrl = material.getMaterial_icon()
                // Badge priority is pro (only when the AdGate check passes), then free, hot and
                // new; with none of these flags the badge is hidden. A material that is both free
                // and new shows only the free badge.
                if (AdGate.isEnabled(AdGate.get(0), 8)
                    && material.getIs_pro() == 1
                ) {
                    holder.newTag!!.setImageResource(R.drawable.bg_store_pro);
                    holder.newTag!!.setVisibility(View.VISIBLE);
                } else if (material.getIs_free() == 1) {
                    holder.newTag!!.setImageResource(R.drawable.bg_store_freetip);
                    holder.newTag!!.setVisibility(View.VISIBLE);
                } else if (material.getIs_hot() == 1) {
                    holder.newTag!!.setImageResource(R.drawable.bg_store_hottip);
                    holder.newTag!!.setVisibility(View.VISIBLE);
                } else if (material.getIs_new() == 1) {
                    holder.newTag!!.setImageResource(R.drawable.bg_store_newtip);
                    holder.newTag!!.setVisibility(View.VISIBLE);
                } else {
                    holder.newTag!!.setVisibility(View.GONE);
                }
                VideoEditorApplication.getInstance()
                    .displayImage(holder.iconUrl, holder.cover, imageOptions);

                //根据material的状态判断应该显示的图标
                holder.state = 0
                // i stays 0 when the material has no entry in the state map. The lookup runs
                // twice, once to test for null and once to read the value, which must be an Int or
                // the cast throws.
                var i = 0
                if (MaterialKeyLookup.lookup(
                        material,
                        StringBuilder(),
                        "",
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                    ) != null
                ) {
                    i = MaterialKeyLookup.lookup(
                        material,
                        StringBuilder(),
                        "",
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                    ) as Int
                    Logger.logInfo(
                        "MaterialTextStyleListViewAdapter",
                        MaterialLogFormatter.format(
                            material,
                            StringBuilder("not null   getMaterial_name"),
                            ";   material_id",
                            ";  i",
                            i
                        )
                    )
                } else {
                    Logger.logInfo(
                        "MaterialTextStyleListViewAdapter",
                        MaterialLogFormatter.format(
                            material,
                            StringBuilder("null   getMaterial_name"),
                            ";   material_id",
                            ";  i",
                            0
                        )
                    )
                }

                // Each branch sets the download button, state icon and progress view, because a
                // recycled row still carries the previous material's settings.
                when (i) {
                    0 -> {
                        holder.downloadButton!!.setVisibility(View.VISIBLE);
                        holder.stateIcon!!.setVisibility(View.VISIBLE);
                        holder.stateIcon!!.setImageResource(R.drawable.ic_store_download);
                        holder.progressView!!.setVisibility(View.GONE);
                        holder.state = 0;
                    }
                    1 -> {
                        // When the material's task in the task list has state 6, the row is drawn
                        // as paused but holder.state stays at the 0 set above. onClick's first
                        // check then restarts that task, as long as holder.state is not 3.
                        if (MaterialLookup.lookupMaterial(
                                material,
                                StringBuilder(),
                                "",
                                VideoEditorApplication.getInstance().getTaskList()
                            ) != null && (MaterialLookup.lookupMaterial(
                                material,
                                StringBuilder(),
                                "",
                                VideoEditorApplication.getInstance().getTaskList()
                            ) as SiteInfoBean).state == 6
                        ) {
                            Logger.logInfo("MaterialTextStyleListViewAdapter", "taskList state=6");
                            holder.downloadButton!!.setVisibility(View.VISIBLE);
                            holder.stateIcon!!.setVisibility(View.VISIBLE);
                            holder.progressView!!.setVisibility(View.GONE);
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_pause);
                        } else {
                            holder.downloadButton!!.setVisibility(View.VISIBLE);
                            holder.stateIcon!!.setVisibility(View.GONE);
                            holder.state = 1
                            holder.progressView!!.setVisibility(View.VISIBLE)
                            // A missing task or a file size of 0 shows 0 progress, which also
                            // keeps the division below from dividing by zero.
                            val siteInfoBean = MaterialLookup.lookupMaterial(
                                material,
                                StringBuilder(),
                                "",
                                VideoEditorApplication.getInstance().getTaskList()
                            ) as SiteInfoBean?
                            if (siteInfoBean == null || siteInfoBean.fileSize == 0) {
                                holder.progressView!!.setProgress(0)
                            } else {
                                val saveFile = File(
                                    siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName
                                )
                                // the saved file's length wins over the recorded download length
                                val downLoadLength: Long =
                                    if (saveFile.exists()) saveFile.length() else siteInfoBean.downloadLength.toLong()
                                // Progress is worked out in tenths of a percent, floored, then cut
                                // to whole percent by integer division; 512 of 2048 bytes gives
                                // 250, shown as 25.
                                val i1: Int =
                                    Math.floor((downLoadLength.toFloat() / siteInfoBean.fileSize * 1000f).toDouble())
                                        .toInt()
                                holder.progressView!!.setProgress(i1 / 10)
                            }
                        }
                    }
                    // States 2 and 3 both draw the row as finished and hide the download button; a
                    // click in state 2 changes nothing.
                    2 -> {
                        Logger.logError(
                            "MaterialTextStyleListViewAdapter",
                            "case1   View.GONE holder.state = 2  itemposition\u4e3a" + position
                        );
                        holder.state = 2;
                        holder.downloadButton!!.setVisibility(View.GONE);
                        holder.stateIcon!!.setVisibility(View.VISIBLE);
                        // Mode 0 shows the finish icon; any other mode shows the add icon, which
                        // in mode 1 is also the control that picks the material.
                        if(mode==0){
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_finish);
                        }else{
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_add);
                        }
                        holder.progressView!!.setVisibility(View.GONE);

                    }
                    3 -> {
                        holder.state = 3;
                        holder.stateIcon!!.setVisibility(View.VISIBLE);
                        if(mode==0){
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_finish);
                        }else{
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_add);
                        }
                        holder.downloadButton!!.setVisibility(View.GONE);
                        holder.progressView!!.setVisibility(View.GONE);
                    }
                    // State 4 looks the same as state 0, but a click routes it through the
                    // version-code path, and the handler then marks the bean with "supdate".
                    4 -> {
                        holder.state = 4;
                        holder.progressView!!.setVisibility(View.GONE);
                        holder.stateIcon!!.setVisibility( View.VISIBLE);
                        holder.stateIcon!!.setImageResource( R.drawable.ic_store_download);
                        holder.downloadButton!!.setVisibility( View.VISIBLE);
                    }
                    // State 5 shows the pause icon; a click in this state resumes the task if it
                    // is still in the task list.
                    5 -> {
                        holder.stateIcon!!.setVisibility(View.VISIBLE);
                        holder.stateIcon!!.setImageResource(R.drawable.ic_store_pause);
                        holder.downloadButton!!.setVisibility(View.VISIBLE);
                        holder.state = 5;
                        holder.progressView!!.setVisibility(View.GONE);
                    }
                    else -> {
                        // Any state code outside 0 to 5 is drawn as finished and stored as 3.
                        holder.progressView!!.setVisibility(View.GONE);
                        holder.state = 3;
                        holder.downloadButton!!.setVisibility(View.GONE);
                        holder.stateIcon!!.setVisibility(View.VISIBLE);
                        if(mode==0){
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_finish);
                        }else{
                            holder.stateIcon!!.setImageResource(R.drawable.ic_store_add);
                        }
                    }
                }

                // onClick depends on these tags: the download button's tag must be this holder for
                // a click to reach the right material.
                holder.material = material;
                holder.cover!!.tag = holder;
                holder.previewButton!!.tag = position;
                holder.downloadButton!!.tag = holder;

                // The state icon's tag is built by MaterialTagUtil from a "play" StringBuilder and
                // the material; in mode 1, onClick drops the tag's first four characters and
                // parses the rest as the material id.
                MaterialTagUtil.setMaterialTag(
                    material,
                    StringBuilder("play"),
                    holder.stateIcon
                )

                MaterialTagUtil.setMaterialTag(
                    material,
                    StringBuilder("new_material"),
                    holder.newTag
                )
                // For example, a material with id 42 gets the progress tag "process42".
                holder.progressView!!.setTag(
                    StringBuilder("process").append(material.getId()).toString()
                )
                item.setTag(holder)

            }
        }
        return item
    }

    /**
     * Handles two views: the download button runs the download state machine, and the state icon
     * returns a material id when mode is 1. A state icon click in any other mode does nothing.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_download_material_item -> {
                // Every download click first overwrites the shared viewHolder, so the rest of this
                // method and the handler act on this row.
                viewHolder = v.getTag() as ViewHolder?
                //若是pro 跳转至主订阅
                if (!ActivityUtil.isSubscribed(context)
                    && viewHolder!!.material!!.getIs_pro() == 1
                    && (viewHolder!!.state == 0 || viewHolder!!.state == 4)
                    && AdGate.isEnabled(AdGate.get(0), 8)
                ) {
                    val id = viewHolder!!.material!!.getId()
                    // A stored material_id equal to this material's id lets one click past the
                    // purchase page and then resets the pref to 0; any other value opens the
                    // purchase page and ends the click.
                    if (AppPrefs.getIntPref(context, "material_id", 0)
                        != id
                    ) {
                        CommonUtils.logPair(
                            "SUB_PAGE_MATERIAL_CLICK",
                            "TEXT"
                        )

                        EditorUtils.startVipBuyActivity(context, "pro_materials", id)
                        return
                    } else {
                        AppPrefs.putIntPref(
                            context,
                            "material_id",
                            0
                        )
                    }
                }

                if (UserPrefs.isMaterialLocked(context)) {
                    viewHolder!!.material!!.getIs_pro()
                }

                // A click on a row with a visible badge hides it, saves the material in
                // newMaterialTracker and clears its is_new flag, so later rebinds no longer show
                // the new badge.
                if (viewHolder!!.newTag!!.getVisibility() == View.VISIBLE) {
                    viewHolder!!.newTag!!.visibility = View.GONE
                    newMaterialTracker!!.saveMaterial(viewHolder!!.material)
                    viewHolder!!.material!!.setIs_new(0)
                }

                //如果版本更新，则提示版本更新
                val sVN = SystemUtility.getVersionNameCastNum(VideoEditorApplication.versionName)
                // Both version strings are turned into numbers by getVersionNameCastNum before
                // comparing. When the app's number is lower than the material's ver_update_lmt,
                // the update dialog is shown and nothing is downloaded.
                val uVName =
                    SystemUtility.getVersionNameCastNum(viewHolder!!.material!!.getVer_update_lmt())
                if (sVN < uVName) {
                    ThemeUpdateDialog.showUpdateDialog(context)
                    return
                }
                if (MaterialLookup.lookupMaterial(
                        viewHolder!!.material,
                        StringBuilder(),
                        "",
                        VideoEditorApplication.getInstance().getTaskList()
                    ) != null
                ) {
                    IntLogger.logInt(
                        StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state"),
                        (MaterialLookup.lookupMaterial(
                            viewHolder!!.material,
                            StringBuilder(),
                            "",
                            VideoEditorApplication.getInstance().getTaskList()
                        ) as SiteInfoBean).state,
                        "MaterialTextStyleListViewAdapter"
                    )
                }
                // A task already in the task list with state 6 is restarted unless the row is in
                // state 3. The state map entry is keyed by the task's materialID, and the progress
                // pie continues from the task's getProgressText value.
                if (MaterialLookup.lookupMaterial(
                        viewHolder!!.material,
                        StringBuilder(),
                        "",
                        VideoEditorApplication.getInstance().getTaskList()
                    ) != null
                    && (MaterialLookup.lookupMaterial(
                        viewHolder!!.material,
                        StringBuilder(),
                        "",
                        VideoEditorApplication.getInstance().getTaskList()
                    ) as SiteInfoBean).state == 6 && viewHolder!!.state != 3
                ) {
                    Logger.logInfo(
                        "MaterialTextStyleListViewAdapter",
                        StringBuilder("holder1.item.getId()")
                            .append(viewHolder!!.material!!.getId()).toString()
                    )
                    Logger.logInfo(
                        "MaterialTextStyleListViewAdapter",
                        "holder1.state" + viewHolder!!.state
                    )
                    Logger.logInfo(
                        "MaterialTextStyleListViewAdapter",
                        "state == 6"
                    );
                    // With no connection only a toast is shown; the row and the task keep their
                    // state.
                    if (NetworkStateCallback.connected) {
                        val siteInfoBean = MaterialLookup.lookupMaterial(
                            viewHolder!!.material,
                            StringBuilder(),
                            "",
                            VideoEditorApplication.getInstance().getTaskList()
                        ) as SiteInfoBean
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put(siteInfoBean.materialID, 1)
                        DownloadUtils.addDownloadTask(
                            siteInfoBean,
                            context
                        )
                        viewHolder!!.state = 1
                        viewHolder!!.stateIcon!!.visibility = View.GONE
                        viewHolder!!.progressView!!.visibility = View.VISIBLE
                        viewHolder!!.progressView!!.setProgress(siteInfoBean.getProgressText())
                    } else {
                        ToastHelper.showToastResGravity(
                            R.string.network_connect_error,
                            -1,
                            0
                        );
                    }
                } else {
                    // Otherwise the row's own state picks the action: 0 and 4 start a worker
                    // thread, 1 pauses, 5 resumes and 2 is left as it is.
                    if (viewHolder!!.state == 0) {
                        if (NetworkStateCallback.connected) {
                            // The worker runs on a new thread and gets the adapter; unlike state
                            // 4, no old version code is passed.
                            Thread(OldVersionMessageRunnable(this)).start()
                        } else {
                            ToastHelper.showToastResGravity(
                                R.string.network_bad,
                                -1,
                                0
                            );
                        }
                    } else if (viewHolder!!.state == 4) {
                        if (NetworkStateCallback.connected) {
                            Logger.logInfo(
                                "MaterialTextStyleListViewAdapter",
                                StringBuilder("holder1.item.getId()")
                                    .append(viewHolder!!.material!!.getId()).toString()
                            );
                            val oldVerCode: Int
                            // State 4 reads this material's stored record from the download
                            // manager's MaterialDao; its materialVerCode, or 0 when there is no
                            // record, is passed to the worker thread.
                            val mDown =
                                VideoEditorApplication.getInstance().getDownloadManager().materialDao as MaterialDao
                            val siteInfo =
                                mDown.getSiteInfo(viewHolder!!.material!!.getId())

                            if (siteInfo != null) {
                                oldVerCode = siteInfo.materialVerCode
                            } else {
                                oldVerCode = 0;
                            }
                            Thread(VersionCodeMessageRunnable(this, oldVerCode)).start()
                        } else {
                            ToastHelper.showToastResGravity(
                                R.string.network_bad,
                                -1,
                                0
                            );
                        }
                    } else if (viewHolder!!.state == 1) {
                        Logger.logInfo(
                            "MaterialTextStyleListViewAdapter",
                            "\u8bbe\u7f6eholder1.state = 5"
                        );
                        Logger.logInfo(
                            "MaterialTextStyleListViewAdapter",
                            "holder1.item.getId()" + viewHolder!!.material!!.getId()
                        );
                        // The row is redrawn as paused before pauseDownload is called, and 5 is
                        // stored under the MaterialKeyBuilder key so getView draws it as paused
                        // after recycling.
                        viewHolder!!.state = 5;
                        viewHolder!!.progressView!!.visibility = View.GONE
                        viewHolder!!.stateIcon!!.visibility = View.VISIBLE
                        viewHolder!!.stateIcon!!.setImageResource(R.drawable.ic_store_pause);
                        val siteInfoBean = MaterialLookup.lookupMaterial(
                            viewHolder!!.material,
                            StringBuilder(),
                            "",
                            VideoEditorApplication.getInstance().getTaskList()
                        ) as SiteInfoBean?
                        Logger.logInfo(
                            "MaterialTextStyleListViewAdapter",
                            "siteInfoBean$siteInfoBean"
                        );
                        if (siteInfoBean != null) {
                            IntLogger.logInt(
                                StringBuilderUtil.appendAndLog(
                                    StringBuilder("siteInfoBean.materialID "),
                                    siteInfoBean.materialID,
                                    "MaterialTextStyleListViewAdapter",
                                    "siteInfoBean.state "
                                ),
                                siteInfoBean.state,
                                "MaterialTextStyleListViewAdapter"
                            )
                        }
                        VideoEditorApplication.getInstance().getDownloadManager()
                            .pauseDownload(siteInfoBean)
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put(
                                MaterialKeyBuilder.buildKey(
                                    viewHolder!!.material,
                                    StringBuilder(),
                                    ""
                                ), 5
                            );
                    } else if (viewHolder!!.state == 5) {
                        if (NetworkStateCallback.connected) {
                            // Resuming needs the task to still be in the task list; otherwise the
                            // click changes nothing. The row returns to state 1, the map entry
                            // goes back to 1 and the task is queued again with addDownloadTask.
                            if (MaterialLookup.lookupMaterial(
                                    viewHolder!!.material,
                                    StringBuilder(),
                                    "",
                                    VideoEditorApplication.getInstance().getTaskList()
                                ) != null
                            ) {
                                viewHolder!!.state = 1
                                val siteInfoBean = MaterialLookup.lookupMaterial(
                                    viewHolder!!.material,
                                    StringBuilder(),
                                    "",
                                    VideoEditorApplication.getInstance().getTaskList()
                                ) as SiteInfoBean
                                viewHolder!!.stateIcon!!.setVisibility(View.GONE)
                                viewHolder!!.progressView!!.setVisibility(View.VISIBLE)
                                viewHolder!!.progressView!!.setProgress(siteInfoBean.getProgressText())
                                VideoEditorApplication.getInstance().getMaterialStateMap()
                                    .put(
                                        MaterialKeyBuilder.buildKey(
                                            viewHolder!!.material,
                                            StringBuilder(),
                                            ""
                                        ), 1
                                    )
                                DownloadUtils.addDownloadTask(
                                    siteInfoBean,
                                    context
                                )
                            }
                        } else {
                            ToastHelper.showToastResGravity(
                                R.string.network_connect_error,
                                -1,
                                0
                            );
                        }
                    } else if (viewHolder!!.state == 2) {
                        viewHolder!!.state = 2
                    }
                }
            }
            // The id is the tag without its first four characters; it is returned with result code
            // 11 and the hosting Activity finishes. context must be an Activity and the tag a
            // String with an integer after its first four characters, or the casts and toInt
            // throw.
            R.id.iv_download_state_material_item -> if (mode == 1) {
                val mTag = v.tag as String
                val selectID = mTag.substring(4).toInt()
                val data = Intent()
                data.putExtra("apply_new_material_id", selectID)
                (context as Activity).setResult(11, data)
                (context as Activity).finish()
            }
        }

    }
}
