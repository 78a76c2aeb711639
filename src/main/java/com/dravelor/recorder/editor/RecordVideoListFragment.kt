/*
 * Shows recorded videos in a list that may hold one ad row, lets the user select several videos to
 * delete, and hands a chosen video to the compress editor. Loading goes through the handler:
 * message 1 calls loadVideos, which starts a background job. Message 2 takes a list of items,
 * reverses it, may insert an ad row, and refills the adapter's data. The broadcast receiver,
 * EventBus events and onActivityCreated all lead back to message 1 or loadVideos, and selection
 * state is held both in adapter.checkedItems and selectedItems.
 */
package com.dravelor.recorder.editor

import app.actions.ActionRunnable
import ads.admob.AdUnitConfig
import app.config.AdGate
import analytics2.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.state.ActivityUtil
import app.state.RecordingState
import event.CompressClickEvent
import app.model.LabelData
import event.VipUpdateEvent
import butterknife.ButterKnife
import butterknife.Unbinder
import app.premium.ErrorLogger
import app.premium.LogCallback
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.activity.Tools
import com.obsavel.videoeditor.activity.TrimActivity
import com.obsavel.videoeditor.tool.AppPrefs
import com.obsavel.videoeditor.view.RobotoBoldTextView
import com.obsavel.videoeditor.windowmanager.LazyLoadFragment
import app.capture.ui.DisplayUtils
import app.capture.ui.Logger
import app.capture.ui.ToastHelper
import analytics3.DebugLog
import event.RefreshEvent
import event.UpdateVipBuyEvent
import app.util3.DialogUtils
import app.util3.PermissionHelper
import app.imageloader2.ImageLoader
import media.MediaItem
import app.model2.ItemState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.editor.listeners.RecordListClickListener
import app.editor.listeners.RecordListItemClickListener
import app.editor.listeners.RecordListRxFunction
import app.editor.listeners.RecordVideoListAdapter
import app.editor.listeners.VideoListLongClickListener
import app.util.EditorUtils
import app.util.ExecutorUtils
import java.util.ArrayList

/**
 * Handles clicks on the edit bar's delete and cancel buttons itself, while row clicks and long
 * clicks go to listener objects that are given this fragment.
 */
class RecordVideoListFragment : LazyLoadFragment(), View.OnClickListener {
    @JvmField
    var adapter: RecordVideoListAdapter? = null
    var cancelLayout: LinearLayout? = null
    /**
     * Set in onAttach before super is called; the VIP checks, preferences and the delete dialog
     * read it.
     */
    @JvmField
    var context: Context? = null
    var delLayout: LinearLayout? = null
    @JvmField
    var editBarLayout: RelativeLayout? = null

    var emptyLayout: RelativeLayout? = null

    var imageLoader: ImageLoader? = null
    /**
     * Set by onVideoSelected and cleared by openCompressEditor or a CompressClickEvent, so the
     * editor opens at most once for each selection.
     */
    var compressPending = false
    /**
     * Job started in onActivityCreated; onDestroy disposes it.
     */
    var initDisposable: io.reactivex.disposables.Disposable? = null
    @JvmField
    var listView: ListView? = null
    /**
     * loadVideos only starts a new job when this is null or disposed, which stops the same load
     * from running twice at once.
     */
    var loadDisposable: io.reactivex.disposables.Disposable? = null
    @JvmField
    var progressBar: ProgressBar? = null
    var selectNumText: TextView? = null
    /**
     * The video last passed to onVideoSelected; openCompressEditor reads its path and name.
     */
    var selectedItem: MediaItem? = null
    @JvmField
    val selectedItems: MutableList<MediaItem> = ArrayList()
    var totalNumText: TextView? = null
    var unbinder: Unbinder? = null
    var vipBuyLayout: RelativeLayout? = null
    var vipTextView: RobotoBoldTextView? = null

    /**
     * onDestroy clears this handler's queue and sets it to null.
     */
    @SuppressLint("HandlerLeak")
    @JvmField
    var handler: Handler? = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    loadVideos()
                }

                2 -> {
                    // A null payload leaves the progress bar and the list unchanged.
                    val items = msg.obj as MutableList<MediaItem>?
                    if (items != null) {
                        progressBar?.visibility = View.GONE
                        val newItems = ArrayList<MediaItem>()

                        if (!items.isEmpty()) {
                            // Reverses the incoming list in place, and newItems takes that
                            // reversed order.
                            items.reverse()
                            newItems.addAll(items)
                            val adItem = createAdItem()

                            // 视频少于4个时广告放在末尾，否则插入到第4位
                            if (adItem != null) {
                                // No ad row is added while a recording is running.
                                if (!RecordingState.isRecording()) {
                                    // With 2 videos the ad goes to index 2, the end of the list;
                                    // with 6 videos it goes to index 3, so it is the fourth row
                                    // and three videos follow it.
                                    if (items.size < 4) {
                                        newItems.add(adItem)
                                    } else {
                                        newItems.add(3, adItem)
                                    }
                                }
                            }
                            setEmptyVisibility(View.GONE)
                        } else {
                            // With no videos the empty view is shown, but an ad row can still be
                            // the only entry.
                            setEmptyVisibility(View.VISIBLE)
                            val adItem = createAdItem()
                            if (adItem != null) {
                                if (!RecordingState.isRecording()) {
                                    newItems.add(adItem)
                                }
                            }
                        }
                        // The existing list is cleared and refilled rather than replaced, so the
                        // adapter keeps the same list object.
                        if (adapter!!.dataSet != null && adapter!!.dataSet!!.size > 0) {
                            adapter!!.dataSet!!.clear()
                        }
                        if (!newItems.isEmpty()) {
                            if (adapter!!.dataSet == null) {
                                adapter!!.dataSet = ArrayList()
                            }
                            adapter!!.dataSet!!.addAll(newItems)
                        }
                        // Runs even when newItems is empty, so a list that was cleared is redrawn
                        // as empty.
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ItemState) {
        if (event.enabled) {
            event.payload?.let {
                ExecutorUtils.getExecutor(1).execute(ActionRunnable(this, event))
            }
        } else {
            adapter!!.refreshItem(listView, event.payload)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refreshEvent: RefreshEvent) {
        loadVideos()
    }

    @JvmField
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.logInfo("lee", "on receive action=" + intent.action)
            val action = intent.action
            if (action != null) {
                if (action == "videoDbRefresh" || action == "update_record_list") {
                    // All three are set only after onCreateView and onActivityCreated, so a
                    // broadcast that arrives earlier is ignored.
                    if (listView != null && adapter != null && imageLoader != null) {
                        if (adapter!!.dataSet != null && adapter!!.dataSet!!.size != 0) {
                            clearSelection()
                        }
                        val handler: Handler? = this@RecordVideoListFragment.handler
                        handler!!.sendEmptyMessage(1)
                    }
                }
            }
        }
    }

    /**
     * Returns null for VIP users or when the ad is not loaded, and callers then leave out the ad
     * row.
     */
    fun createAdItem(): MediaItem? {
        // 该条件下广告隐藏
        if (ActivityUtil.isVip(context)) {
            return null
        }
        val item = MediaItem()
        //广告开关打开时，才显示广告
        if (AdUnitConfig.isLoaded) {
            // itemType 2 marks this MediaItem as the ad row in the list.
            item.itemType = 2
            return item
        }
        return null
    }

    /**
     * 取消选中
     */
    fun clearSelection() {
        // Posts a "show" label, empties both selection stores, leaves select mode and removes the
        // list's bottom margin.
        EventBus.getDefault().post(LabelData("show"))
        adapter!!.checkedItems.clear()
        selectedItems.clear()
        editBarLayout!!.visibility = View.GONE
        adapter!!.selectMode = false
        adapter!!.notifyDataSetChanged()
        // The cast assumes the list sits in a FrameLayout; assigning layoutParams again applies
        // the new margin.
        val layoutParams = listView!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = 0
        listView!!.layoutParams = layoutParams
    }

    fun loadVideos() {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }

        // 防止执行多次加载视频list操作
        if (loadDisposable == null || loadDisposable!!.isDisposed) {
            // RecordListRxFunction in mode 1 runs on the io scheduler; the disposable is kept so
            // the check above can tell whether a load is still running.
            loadDisposable = io.reactivex.Observable.just(1).map(RecordListRxFunction(this, 1)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(ErrorLogger.FOUR, LogCallback.FIVE, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
        }
    }

    /**
     * 展示或隐藏暂无内容
     */
    fun setEmptyVisibility(visibility: Int) {
        emptyLayout!!.visibility = visibility
    }

    fun openCompressEditor() {
        // Does nothing when there is no adapter yet, not even a redraw.
        if (adapter == null) return
        adapter!!.notifyDataSetChanged()
        // The flag is reset before the null check, so a pending compress with no selected item is
        // dropped.
        if (compressPending) {
            compressPending = false
            if (selectedItem == null) return
            // If the library fails to load, the error is only logged and getVideoInfo is still
            // called.
            try {
                Tools.loadFfmpegLibrary()
            } catch (e: Throwable) {
                Logger.logError(TAG, e.toString())
            }
            val infos = Tools.getVideoInfo(selectedItem!!.path)
            val intent = Intent(getContext(), TrimActivity::class.java)
            val list = ArrayList<String>()
            list.add(selectedItem!!.path)
            intent.putExtra("editor_type", "compress")
            // The playlist holds only the one path, so the selected index is 0.
            intent.putExtra("selected", 0)
            intent.putExtra("playlist", list)
            intent.putExtra("name", selectedItem!!.name)
            intent.putExtra("path", selectedItem!!.path)
            // Element 3 of the info array is passed on as the duration extra.
            intent.putExtra("duration", infos[3])
            startActivity(intent)
        }
    }

    /**
     * item的点击事件
     */
    fun toggleItemSelection(view: View, position: Int) {
        // The row's tag must be this adapter's ItemViewHolder; the checkbox state after the toggle
        // then drives the list, the adapter map and selectedItems.
        val holder: RecordVideoListAdapter.ItemViewHolder = view.tag as RecordVideoListAdapter.ItemViewHolder
        val items = adapter!!.dataSet
        holder.selectCheckBox!!.toggle()
        listView!!.setItemChecked(position, holder.selectCheckBox!!.isChecked)
        adapter!!.checkedItems.put(position, holder.selectCheckBox!!.isChecked)
        if (holder.selectCheckBox!!.isChecked) {
            // Indexes the adapter's data with the given position, so that position must match the
            // data list.
            selectedItems.add(items!![position])
        } else {
            selectedItems.remove(items!![position])
        }


        // When the ad row is shown it is left out of the total: 6 rows including the ad and 2
        // selected read as "2" and "/5".
        if (RecordVideoListAdapter.adShown) {
            selectNumText!!.text = "" + selectedItems.size
            totalNumText!!.text = "/" + (items.size - 1)
        } else {
            selectNumText!!.text = "" + selectedItems.size
            totalNumText!!.text = "/" + items.size
        }
        adapter!!.notifyDataSetChanged()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs RecordListRxFunction in mode 0 on a new thread; its result is not used here.
        initDisposable = io.reactivex.Observable.just(1).map(RecordListRxFunction(this, 0))
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe()
        progressBar!!.visibility = View.GONE
        if (adapter == null) {
            //本地初始化数据
            adapter = RecordVideoListAdapter(activity!!, object : RecordVideoListAdapter.OnCompleteListener2 {
                override fun onComplete() {
                    val size = adapter!!.dataSet?.size ?: 0
                    if (size == 0) {
                        if (emptyLayout != null) {
                            emptyLayout!!.visibility = View.VISIBLE
                            // Chooses between the no-videos text and the storage-permission text,
                            // depending on whether media permission is granted.
                            val tips = if (PermissionHelper.hasMediaPermissions()
                            ) R.string.string_no_recorded_vidoe else R.string.refuse_allow_storage_permission
                            var tipsStr = resources.getString(
                                tips
                            )
                            // Swaps one app name in the text for another before it is shown.
                            tipsStr = tipsStr.replace("V Recorder", "Mobi Recorder")
                            val tipsTv = emptyLayout!!.findViewById<TextView>(R.id.emptyTv)
                            if (tipsTv != null) {
                                tipsTv.text = tipsStr
                            }
                        }
                    }
                }
            })
            listView!!.adapter = adapter
            adapter!!.listener = object : RecordVideoListAdapter.ItemActionListener {
                // Non-VIP users go to the purchase screen unless the compress pref is 1; in that
                // case the pref is reset to 0 and the editor opens once.
                override fun onVideoSelected(item: MediaItem?) {
                    compressPending = true
                    selectedItem = item
                    AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent(
                        "SUB_SHOW_LIST_COMPRESSION",
                        "订阅展示_压缩列表页引导"
                    )
                    if (!ActivityUtil.isVip(context)) {

                        if (AppPrefs.getIntPref(
                                context,
                                "compress",
                                0
                            ) != 1
                        ) {
                            EditorUtils.startVipBuyActivity(
                                context,
                                "compress_list", 0
                            )
                        } else {
                            AppPrefs.putIntPref(
                                context,
                                "compress",
                                0
                            )
                            openCompressEditor()
                        }
                    } else {
                        openCompressEditor()
                    }
                }
            }
        }
        // The empty view is shown first; message 2 hides it once it finds videos.
        setEmptyVisibility(View.VISIBLE)
        imageLoader = ImageLoader.getInstance(activity)
        if (listView != null) {
            // Without media permission no load is queued, so the empty view stays in place.
            if (imageLoader != null && PermissionHelper.hasMediaPermissions()) {
                handler!!.sendEmptyMessage(1)
            }
        }
    }

    override fun onAttach(context: Context) {
        this.context = context
        super.onAttach(context)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_cancel_select -> {
                clearSelection()
            }

            R.id.ll_del_select -> {
                // Confirming the dialog runs RecordListClickListener in mode 1; with nothing
                // selected, a toast is shown instead.
                if (selectedItems.size != 0) {
                    DialogUtils.createTwoButtonTipsDialog(
                        context!!, null,
                        context!!.getString(
                            R.string.sure_delete_file
                        ), "", "",
                        RecordListClickListener(this, 1), DialogDismissListener.INSTANCE, null, true
                    )
                } else {
                    ToastHelper.showText(
                        resources.getString(
                            R.string.string_select_no_content
                        )
                    )
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pro_record_video_list, container, false)
        unbinder = ButterKnife.bind(this, view)
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        EventBus.getDefault().register(this)
        listView = view.findViewById<View>(R.id.lv_video_list) as ListView
        emptyLayout = view.findViewById<View>(R.id.rl_video_empty) as RelativeLayout
        editBarLayout = view.findViewById<View>(R.id.rl_edit_bar) as RelativeLayout
        cancelLayout = view.findViewById<View>(R.id.ll_cancel_select) as LinearLayout
        delLayout = view.findViewById<View>(R.id.ll_del_select) as LinearLayout
        selectNumText = view.findViewById<View>(R.id.tv_select_num) as TextView
        totalNumText = view.findViewById<View>(R.id.tv_total_num) as TextView
        progressBar = view.findViewById(R.id.progressBar)
        // Multiple choice lets setItemChecked in toggleItemSelection mark several rows.
        listView!!.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val headVip = LayoutInflater.from(activity).inflate(R.layout.layout_video_list_header, null)
        //初始化头部vip通知
        vipBuyLayout = headVip.findViewById(R.id.rl_vip_buy_home)
        vipTextView = headVip.findViewById(R.id.tv_vip_vrecoder)
        // The header becomes the first row of the list, before any video row.
        listView!!.addHeaderView(headVip)
        // 满足AdGate条件且是vip -> 隐藏订阅导购
        if (AdGate.isEnabled("", 2)) {
            if (ActivityUtil.isVip(context)) {
                vipBuyLayout?.visibility = View.GONE
            }
        }
        // 屏幕 -> 480 -> 文本大小更改
        if (DisplayUtils.getScreenWidth(activity) == 480) {
            vipTextView?.setTextSize(15.0f)
        }

        // 订阅 -> 前往
        vipBuyLayout?.setOnClickListener(RecordListClickListener(this, 0))
        delLayout!!.setOnClickListener(this)
        cancelLayout!!.setOnClickListener(this)
        listView!!.onItemClickListener = RecordListItemClickListener(this)
        // Long clicks go to their own listener, which is given this fragment.
        listView!!.onItemLongClickListener = VideoListLongClickListener(this)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending messages are removed before the handler is nulled, so a queued load cannot run
        // after destroy.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        if (initDisposable != null) {
            initDisposable?.dispose()
        }
        if (loadDisposable != null) {
            loadDisposable?.dispose()
        }
        if (adapter != null) {
            // Only the adapter is unregistered here; the fragment itself was unregistered in
            // onDestroyView.
            EventBus.getDefault().unregister(adapter)
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        if (activity != null) {
            activity!!.unregisterReceiver(receiver)
        }
        super.onDestroyView()
        // unbinder was set in onCreateView, and it is released after super.onDestroyView.
        unbinder!!.unbind()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCompressClickEvent(event: CompressClickEvent?) {
        // Clearing the flag means a later VIP update event will not open the editor for this
        // selection.
        compressPending = false
        DebugLog.log("updateCompressClickEvent")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipBuyView(event: UpdateVipBuyEvent?) {
        // Hides the purchase header, then opens the compress editor only if compressPending is
        // still true.
        vipBuyLayout?.visibility = View.GONE
        openCompressEditor()
        adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipView(event: VipUpdateEvent?) {
        // 满足AdGate条件但不是vip时保留订阅导购，否则隐藏
        if (AdGate.isEnabled("", 2) && !ActivityUtil.isVip(context)) {
            return
        }
        // Reached for VIP users, or whenever the AdGate check fails.
        vipBuyLayout!!.visibility = View.GONE
    }


    companion object {
        @JvmField
        val TAG: String = RecordVideoListFragment::class.java.simpleName
    }
}
