/*
 * Fetches a remote ad and feature configuration, applies it to app-wide settings and preferences,
 * and starts preloading ad channels. getShuffleAdType sends a request built by
 * getShuffleAdsRequestParam. Its callback, onShuffleAdResult, caches the raw reply on success or
 * reads back the last cached reply on failure, and either way hands the string to onInitAd.
 * onInitAd parses it into the companion field mShuffleAdResponse. For non-VIP users it copies the
 * switches and daily limits into preferences and VideoEditorApplication flags, then calls
 * initLoadAd to trigger each channel's loadNextChannel. The parsed response lives in companion
 * state, so all callers see the same configuration.
 */
package com.obsavel.videoeditor.ads

import analytics3.DebugLog
import app.ad.frequency.AdInfo
import app.ad.frequency.AdNetworkLists
import app.ads.channel.AdChannelLoader
import app.ads.channel.AppSwitchTabAdChannel
import app.ads.channel.BackupAdChannel
import app.ads.channel.DefaultAdChannel
import app.ads.channel.ExitAdChannel
import app.ads.channel.ExportAdChannel
import app.ads.channel.FallbackAdChannel
import app.ads.channel.NativeAdChannel
import app.ads.channel.ResetAdChannel
import app.ads.channel.ReserveAdChannel
import app.ads.channel.SecondaryAdChannel
import app.ads.channel.SplashAdChannel
import app.export2.UserPrefs
import app.capture.ui.Logger
import app.capture.ui.ToastHelper
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.obsavel.VsCommunity.Api.PreferenceIntWriter
import com.obsavel.VsCommunity.Api.VSCommunityRequest
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.activity.Tools
import com.obsavel.videoeditor.bean.ShuffleAdResponse
import com.obsavel.videoeditor.bean.ShuffleAdsRequestParam
import com.obsavel.videoeditor.bean.SubscribeUpgradeBean
import com.obsavel.videoeditor.tool.AppPrefs
import app.util3.FileUtils
import app.state.ActivityUtil
import app.state.RecordingState
import org.greenrobot.eventbus.EventBus

class AdTrafficControl {
    var materialTime: Int = 0
    private var myHandler: Handler? = null

    /**
     * Checks the flags in the order V1, V2, V3, so V1 wins when several are set; for example V1
     * false, V2 false and V3 true gives 3, and when none is set the result is 1.
     */
    val placementIdVersion: Int
        get() = if (VideoEditorApplication.isPlacementIdV1()) 1 else if (!VideoEditorApplication.isPlacementIdV2()) if (VideoEditorApplication.isPlacementIdV3()) 3 else 1 else 2

    /**
     * 请求全局广告配置
     * @param context Context
     * @param parammyHandler Handler
     */
    fun getShuffleAdType(context: Context, parammyHandler: Handler) {
        Logger.logInfo("a", "获取全局广告配置开始")
        // The handler is kept on the instance, while the callback below passes parammyHandler on
        // directly.
        myHandler = parammyHandler
        val shuffleAdsRequestParam = getShuffleAdsRequestParam(context)
        // The lambda forwards the action id, result code and message to onShuffleAdResult, which
        // treats code 1 as success and every other code as failure.
        VSCommunityRequest.Builder().putParam(shuffleAdsRequestParam, context) { actionId, code, msg ->
            onShuffleAdResult(context, parammyHandler, actionId, code, msg)
        }.sendRequest()
    }

    companion object {
        private val TAG = "AdTrafficControl"
        /**
         * Created by instace on first access and returned on every later access.
         */
        private var adTrafficControl: AdTrafficControl? = null
        /**
         * Starts as an empty response so getmShuffleAdResponse has a value before any reply
         * arrives; onInitAd overwrites it with whatever parseShuffleInfo returns, for VIP users
         * too.
         */
        private var mShuffleAdResponse: ShuffleAdResponse? = ShuffleAdResponse()

        @JvmStatic
        fun getmShuffleAdResponse(): ShuffleAdResponse? {
            return mShuffleAdResponse
        }

        /**
         * 获取AdTrafficControl实例
         * @return AdTrafficControl
         */
        @JvmStatic
        val instace: AdTrafficControl
            get() {
                // Creates the instance only when none exists yet; later calls return the same
                // object.
                if (adTrafficControl == null) {
                    adTrafficControl = AdTrafficControl()
                }
                return adTrafficControl!!
            }

        /**
         * 将字符串数组以逗号拼接
         * @param keys String[]
         * @return String
         */
        private fun getAppendDotParamString(keys: Array<String>): String {
            val itemList = StringBuilder()
            // Appends a comma after every element except the last: [a, b, c] gives "a,b,c", a
            // single element comes back unchanged, and an empty array gives an empty string.
            for (i in keys.indices) {
                val keys1 = keys[i]
                itemList.append(keys1)
                if (i != keys.size - 1) {
                    itemList.append(",")
                }
            }
            return itemList.toString()
        }

        /**
         * 获取全局广告的Param设置
         * @param context Context
         * @return ShuffleAdsRequestParam
         */
        fun getShuffleAdsRequestParam(context: Context): ShuffleAdsRequestParam {
            // Builds a fresh request on each call; only the channel value depends on the context.
            val param = ShuffleAdsRequestParam()
            param.setActionId("/shuffleClient/getShuffleInfo.htm")
            //获取素材库广告
            param.materiallistSupportedChannels = getAppendDotParamString(AdNetworkLists.facebookDefaultNetworks)
            param.startScreenAccSuportAdChannels =
                getAppendDotParamString(AdNetworkLists.bannerNetworks)
            param.isNeedZonecode = 0
            param.isNotShuffle = 0
            // Version name and code, package name, package type and module are fixed literals
            // rather than values read from the installed package, so changing them means editing
            // these lines.
            param.appVerName = "3.1.8.0"
            param.appVerCode = 60
            // Looks up UMENG_CHANNEL through FileUtils.getMetaData, with GOOGLEPLAY as the third
            // argument, and sends the result as the channel.
            val umengChannel = FileUtils.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY")
            Logger.logDebug(TAG, "umentChannle$umengChannel")
            param.umengChannel = umengChannel
            Logger.logDebug(TAG, "packageName" + "com.milelia.screenrecorder.capture")
            param.pkgName = "com.milelia.screenrecorder.capture";
            param.pkg_type = 38;
            param.module = "1";
            return param;
        }

        fun onInitAd(context: Context, mAppAdRespose: String?) {
            // The response is parsed and stored before the VIP check. VIP users still get
            // mShuffleAdResponse replaced, but none of the preferences below are written and no
            // channel is loaded.
            mShuffleAdResponse = ShuffleAdResponse.parseShuffleInfo(mAppAdRespose)
            if (ActivityUtil.isVip(context)) return
            // When parsing yields null, every write below is skipped. Non-VIP users still reach
            // initLoadAd, which reads the response with !! and throws; both calls in
            // onShuffleAdResult catch that.
            if (mShuffleAdResponse != null) {
                AppPrefs.putIntPref(
                    context,
                    "five_stars_ad_status",
                    mShuffleAdResponse!!.five_stars_ad_status
                );

                if (getmShuffleAdResponse()!!.materialListStoreAdList != null) {
                    Logger.logInfo("a", "获取素材商店列表广告物料")
                    // ResetAdChannel receives the material store list after the reorder below;
                    // when the list is null, its adChannel is set to null.
                    val loader: AdChannelLoader = ResetAdChannel
                    val adList = getmShuffleAdResponse()!!.materialListStoreAdList as MutableList<AdInfo>?
                    var first: AdInfo? = null
                    var channels: ArrayList<AdInfo>? = null
                    if (adList != null) {
                        // 第二条与第一条同名时，把它移到列表末尾
                        for (i in 0 until adList.size) {
                            if (i == 0) {
                                first = adList[0]
                            } else if (i == 1) {
                                val firstAd = first!!
                                if (adList[1].placement == firstAd.placement) {
                                    adList.removeAt(1)
                                    adList.add(firstAd)
                                }
                            }
                        }
                        // The loader gets a copy, so later changes to the response's list do not
                        // reach the loader's list.
                        channels = ArrayList(adList)
                    }
                    loader.adChannel = channels
                }

                // A missing app_featured_status throws at !!, and a non-numeric one throws in
                // parseInt. Either case is logged, and appFeaturedStatus keeps its previous value
                // until initLoadAd sets it to 1.
                try {
                    val exitCrossCheckBoxStatus = getmShuffleAdResponse()!!.app_featured_status!!
                    VideoEditorApplication.appFeaturedStatus = Integer.parseInt(exitCrossCheckBoxStatus)
                } catch (e: Exception) {
                    Logger.logError(TAG, e.toString())
                }

                val appWallStatus = getmShuffleAdResponse()!!.charglock_app_featured_status
                // Each group below opens the same user_info file and applies one key. apply writes
                // in the background, so the values are visible in memory at once but not yet
                // guaranteed on disk.
                val mAppWallStatusSharedPreferences: SharedPreferences =
                    context.getSharedPreferences(
                        "user_info",
                        Context.MODE_PRIVATE
                    )
                val appWallStatusEditor: SharedPreferences.Editor =
                    mAppWallStatusSharedPreferences.edit()
                appWallStatusEditor.putInt("power_APP_WALL_STATUS", appWallStatus)
                appWallStatusEditor.apply()

                val checkBoxStatus = getmShuffleAdResponse()!!.charglock_checkbox_status
                val checkBoxStatusSharedPreferences: SharedPreferences =
                    context.getSharedPreferences(
                        "user_info",
                        Context.MODE_PRIVATE
                    )
                val checkBoxStatusEditor: SharedPreferences.Editor =
                    checkBoxStatusSharedPreferences.edit()
                checkBoxStatusEditor.putInt("power_charg_lock_check_box", checkBoxStatus)
                checkBoxStatusEditor.apply()

                val adStatus = getmShuffleAdResponse()!!.charglock_ad_status
                val chargLockStatusPreferences: SharedPreferences = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE
                )
                val chargLockStatusEditor: SharedPreferences.Editor =
                    chargLockStatusPreferences.edit()
                chargLockStatusEditor.putInt("power_charg_lock_ad", adStatus)
                chargLockStatusEditor.apply()

                UserPrefs.setStickerClickSupportAdChannelsFlowVal(
                    context,
                    getmShuffleAdResponse()!!.stickerClickSuportAdChannelsFlowVal
                )



                val checkBoxCountryStatus = getmShuffleAdResponse()!!.charglock_country_status
                val checkBoxCountryStatusSharedPreferences: SharedPreferences =
                    context.getSharedPreferences(
                        "user_info",
                        Context.MODE_PRIVATE
                    )
                val checkBoxCountryStatusEditor: SharedPreferences.Editor =
                    checkBoxCountryStatusSharedPreferences.edit()
                checkBoxCountryStatusEditor.putInt(
                    "charglock_country_status",
                    checkBoxCountryStatus
                )
                checkBoxCountryStatusEditor.apply()
                //订阅升级
                val upgradeStatus = getmShuffleAdResponse()!!.subscribeUpgradeStatus
                val mUpgradeSharedPreferences: SharedPreferences = context.getSharedPreferences(
                    "user_info",
                    Context.MODE_PRIVATE
                )
                val upgradeEditor: SharedPreferences.Editor = mUpgradeSharedPreferences.edit()
                upgradeEditor.putInt("subscribe_upgrade_status", upgradeStatus)
                // Unlike the apply calls above, commit writes synchronously, so the upgrade status
                // is stored before SubscribeUpgradeBean is posted to subscribers.
                upgradeEditor.commit()
                EventBus.getDefault().post(SubscribeUpgradeBean())
                // Each of these three features is enabled only when the server sends exactly 1;
                // any other value disables it.
                VideoEditorApplication.sevenTwentyPayEnabled =
                    getmShuffleAdResponse()!!.seven_twenty_pay_status == 1
                VideoEditorApplication.highestFrameRateEnabled =
                    getmShuffleAdResponse()!!.highest_frame_rate_status == 1
                VideoEditorApplication.resolutionSelectEnabled =
                    getmShuffleAdResponse()!!.resolution_select_status == 1

                // A status of 0 sets the daily limit to 0 whatever the count field holds;
                // otherwise the count is used, so status 1 with number 5 gives 5. The import limit
                // below follows the same rule.
                if (getmShuffleAdResponse()!!.day_record_video_status == 0) {
                    VideoEditorApplication.dayRecordVideoLimit = 0
                } else {
                    VideoEditorApplication.dayRecordVideoLimit =
                        getmShuffleAdResponse()!!.day_record_video_status_number
                }
                if (getmShuffleAdResponse()!!.edit_import_video_status == 0) {
                    VideoEditorApplication.editImportVideoLimit = 0
                } else {
                    VideoEditorApplication.editImportVideoLimit =
                        getmShuffleAdResponse()!!.edit_import_video_status_number
                }

                val opAdStatus = getmShuffleAdResponse()!!
                    .tablescreen_ad_status.also {
                        // The also block stores the status and count as side effects. A count of 0
                        // is replaced by 2, so 0 becomes 2 and 4 stays 4.
                        PreferenceIntWriter.putInt(context, "user_info",0,"opAdStatus",it)
                        val opAdCountCfg = getmShuffleAdResponse()!!
                            .tablescreen_ad_status_number
                        RecordingState.putInt(
                            context,
                            "opAdCountCfg",
                            if (opAdCountCfg == 0) 2 else opAdCountCfg
                        )
                    }

                //录制完成进入编辑广告开关
                RecordingState.putInt(
                    context,
                    "entry_edit_ad_status",
                    getmShuffleAdResponse()!!.entry_edit_ad_status
                )

                //录制完成未进入编辑广告开关
                RecordingState.putInt(
                    context,
                    "entry_tab_ad_status",
                    getmShuffleAdResponse()!!.entry_tab_ad_status
                )

                //录制完成开屏广告开关
                RecordingState.putInt(
                    context,
                    "record_done_open_ad_status",
                    getmShuffleAdResponse()!!.record_done_ad_status
                )

                //录制完成退出广告开关
                RecordingState.putInt(
                    context,
                    "record_done_back_ad_status",
                    getmShuffleAdResponse()!!.record_done_back_ad_status
                )

                //设置播放页返回广告是否返回广告
                RecordingState.putInt(
                    context,
                    "play_back_ad_status",
                    getmShuffleAdResponse()!!.play_back_ad_status
                )

                //录制完成每天广告加载次数
                RecordingState.putInt(
                    context,
                    "rec_f_ad_cnt",
                    getmShuffleAdResponse()!!.record_done_ad_status_number
                )

                //设置录制完成广告每天加载上限
                RecordingState.putInt(
                    context,
                    "rec_f_back_limit_cnt",
                    getmShuffleAdResponse()!!.record_done_back_ad_status_number
                )

                //设置播放页广告每天加载上限
                RecordingState.putInt(
                    context,
                    "rec_f_preview_back_limit_cnt",
                    getmShuffleAdResponse()!!.play_back_ad_status_number
                )

                //设置编辑页广告每天加载上限
                RecordingState.putInt(
                    context,
                    "ENTRY_EDIT_AD_LIMIT_COUNT",
                    getmShuffleAdResponse()!!.entry_edit_ad_status_number
                )

                //设置录制完成未进入编辑广告每天加载上限
                RecordingState.putInt(
                    context,
                    "ENTRY_TAB_AD_LIMIT_COUNT",
                    getmShuffleAdResponse()!!.entry_tab_ad_status_number
                )
            }
            // The VIP check is repeated because the early return above also skips this call. For
            // non-VIP users the channels load even when the parsed response was null.
            if (!ActivityUtil.isVip(context)) initLoadAd(context)
        }

        /**
         * 加载各广告位的广告物料
         * @param context Context
         */
        fun initLoadAd(context: Context) {
            //获取应用墙加载广告渠道
            Logger.logInfo("a", "默认获取应用墙加载广告渠道为")
            // This defaults to 1 only when the response holds no numeric app featured status.
            if (getmShuffleAdResponse()?.app_featured_status?.toIntOrNull() == null) VideoEditorApplication.appFeaturedStatus = 1
            //获取素材商店列表广告物料
            Logger.logInfo("a", "默认获取素材商店列表广告物料")
            // Channels in this block load unconditionally on every call; the three below depend on
            // server switches.
            ResetAdChannel.loadNextChannel(context)
            //获取工作室广告物料
            Logger.logInfo("a", "默认获取工作室广告物料")
            NativeAdChannel.loadNextChannel(context)
            SplashAdChannel.loadNextChannel(context)
            //兜底广告渠道
            FallbackAdChannel.loadNextChannel(context)
            DefaultAdChannel.loadNextChannel(context)
            SecondaryAdChannel.loadNextChannel(context)
            BackupAdChannel.loadNextChannel(context)
            ExportAdChannel.loadNextChannel(context)
            ReserveAdChannel.loadNextChannel(context)
            // These switches read the same fields that onInitAd stores as entry_tab_ad_status,
            // record_done_back_ad_status and play_back_ad_status. Only the value 1 triggers a
            // load, and the response must be non-null here.
            if (getmShuffleAdResponse()!!.entry_tab_ad_status == 1) {
                AppSwitchTabAdChannel.loadNextChannel(context)
            }

            if (getmShuffleAdResponse()!!.record_done_back_ad_status == 1) {
                ExitAdChannel.loadNextChannel(context)
            }

            if (getmShuffleAdResponse()!!.play_back_ad_status == 1) {
                ReserveAdChannel.loadNextChannel(context)
            }
        }

        //显示加载成功Toast
        private fun showAdConfigLoadedToast() {
            ToastHelper.showText("全局广告配置加载成功")
        }

        /**
         * 全局广告配置请求回调
         */
        @JvmStatic
        fun onShuffleAdResult(context: Context, handler: Handler, actionId: String?, code: Int, msg: String?) {
            // On success the raw reply is saved first, so a later failed request can reuse it
            // through the else branch.
            if (code == 1) {
                Logger.logInfo("a", "获取全局广告配置成功")
                val sb = StringBuffer()
                sb.append(String.format("actionID=%s,code =%d,msg = %s", actionId, code, msg))
                Logger.logDebug("AdTrafficControl", sb.toString())
                //保存广告返回的数据
                UserPrefs.setAppAdChannel(context, msg)
                DebugLog.log("ADS_REQUEST_DATA_SUCCESS")
                // Throwable is caught so that a malformed or partial reply still lets
                // onAdConfigLoaded run afterwards.
                try {
                    onInitAd(context, msg)
                } catch (e: Throwable) {
                    Logger.logError(TAG, e.toString())
                }
                // This runs only on success; the failure path applies cached data without it.
                VideoEditorApplication.onAdConfigLoaded()
                Tools.cpuArchVersion
            } else {
                Logger.logInfo("a", "获取全局广告配置失败")
                DebugLog.log("ADS_REQUEST_DATA_FAILED")

                // Falls back to the last reply stored by setAppAdChannel; the stored string,
                // whatever it holds, goes through the same onInitAd path, and any exception is
                // logged.
                val appAdChannel = UserPrefs.getAppAdChannel(context)
                try {
                    onInitAd(context, appAdChannel)
                } catch (e: Throwable) {
                    Logger.logError(TAG, e.toString())
                }
            }
        }
    }
}
