/*
 * Turns a JSON configuration string into a ShuffleAdResponse of integer switches, counts and lists
 * of AdInfo entries. parseShuffleInfo is the entry point: it builds a JSONObject, reads scalar
 * values with optInt or optString so absent keys fall back to 0 or a non-null string, and fills
 * each ad list through getAdItemList, which converts a JSON array of objects into AdInfo items.
 * parsOpenAppAdsChannel wraps that helper for the start-screen key, so that list can also be read
 * from an object that is already parsed. Fields the parser never assigns keep their declared
 * defaults.
 */
package com.obsavel.videoeditor.bean

import android.text.TextUtils
import app.ad.frequency.AdInfo
import org.json.JSONException
import org.json.JSONObject

class ShuffleAdResponse{
    /**
     * Declared as -1, but parseShuffleInfo assigns it from optInt, so after a parse it is 0
     * whenever the key is missing, not -1.
     */
    var retain_window_status = -1//留存弹窗开关
    @JvmField
    var five_stars_ad_status = 0//五星好评弹窗 0关 1开
    var resolution_select_status = 0//分辨率选择弹窗 0关 1开
    var highest_frame_rate_status = 0//最高帧率弹窗 0关 1开
    var seven_twenty_pay_status = 0//720P内购弹窗 0关 1开
    var edit_import_video_status = 0//编辑导入视频 0关 1开(都关只影响广告)
    var edit_import_video_status_number = 0//编辑导入视频 0关 1开(都关只影响广告) 次数
    var day_record_video_status = 0//每日录制视频上限触发内购 0关 1开
    var day_record_video_status_number = 0//每日录制视频上限触发内购 次数
    //播放广告位统一管理
    var stickerAdList: List<AdInfo>? = null//贴图中心加载广告
    var studioAdList: List<AdInfo>? = null//工作室加载广告
    var exportingSuportAdChannelsList: List<AdInfo>? = null//导出加载广告
    var shareAdList: List<AdInfo>? = null//分享页广告
    var mMainAdList: List<AdInfo>? = null//首页加载广告
    /**
     * A String rather than an Int like the other switches, and parseShuffleInfo does not assign
     * it, so it stays null after parsing.
     */
    var materialpro_status: String? = null//素材库收费开关 1可下载pro素材  其它不可下载
    var materialListStoreAdList: List<AdInfo>? = null//素材库加载广告
    var materialStoreAdList: List<AdInfo>? = null//素材商店
    var lockAdList: List<AdInfo>? = null//pro素材商店加载广告
    var incentiveAdList: List<AdInfo>? = null//pro免费无悔丧失列表
    var lockIncentiveAdList: List<AdInfo>? = null//pro解锁按钮丧失列表
    var materialIncentiveStoreAdList: List<AdInfo>? = null//素材商店/素材库激励广告加载广告
    var toolNativeAccSuportAdChannelsList: List<AdInfo>? = null//剪辑页native广告
    var shootResultIncentiveSuportAdChannelsList: List<AdInfo>? = null//录制完成页激励广告
    var slotMachineAccSuportAdChannelsList: List<AdInfo>? = null//每日连胜插屏广告槽机
    var exportResultScreenAccSuportAdChannelsList: List<AdInfo>? = null//分享页native加载广告
    var shootMaterialIncentiveSuportAdChannels: List<AdInfo>? = null//拍摄页素材包激励广告
    var startScreenAccSuportAdChannelsList: List<AdInfo>? = null//启动页广告
    var appFeaturedSuportAdChannelsList: List<AdInfo>? = null//编辑页素材库广告
    var stickerClickSuportAdChannelsList: List<AdInfo>? = null//贴图收费加载广告
    /**
     * A Double, unlike the neighbouring fields, and not read by parseShuffleInfo, so it stays 0.0
     * after parsing.
     */
    var stickerClickSuportAdChannelsFlowVal = 0.0//贴图收费加载广告(内容流)
    var exitAdList: List<AdInfo>? = null//退出广告
    var mosaicsIncentiveSuportAdChannels: List<AdInfo>? = null//马赛克激励广告
    var incentive1080pSuportAdChannels: List<AdInfo>? = null//1080激励广告
    var gifIncentiveSuportAdChannels: List<AdInfo>? = null//GIF导出激励广告
    var recordCompleteAccSuportAdChannelsList: List<AdInfo>? = null//拍摄完成页广告
    var exitappChooseStatus = 0//该用户推送为 0不展示Exitapp，1 展示Exitapp，默认0
    var chargLockAppFeaturedSuportAdChannelsList: List<AdInfo>? = null//编辑页流程广告
    var charglock_checkbox_status = 0 //充电锁屏/充电特效解锁方式

    var charglock_ad_status = 0            //广告开关
    var charglock_app_featured_status = 0  //流程广告开关 1/0
    var charglock_country_status = 0       //定制国家广告开关 1/0
    //公共广告开关  1开 0关
    @JvmField
    var play_back_ad_status = 0//返回弹窗广告
    @JvmField
    var play_back_ad_status_number = 0//返回弹窗广告有效次数  0-1次  1-2次
    @JvmField
    var record_done_back_ad_status = 0//录完返回弹窗广告
    @JvmField
    var record_done_back_ad_status_number = 0//录完返回弹窗广告有效次数
    @JvmField
    var record_done_ad_status = 0//录完导出弹窗广告
    @JvmField
    var record_done_ad_status_number = 0//录完导出弹窗广告有效次数
    @JvmField
    var tablescreen_ad_status = 0//首页插屏中插广告开关
    @JvmField
    var tablescreen_ad_status_number = 0//首页插屏中插广告有效次数
    @JvmField
    var entry_tab_ad_status = 0//首页导航tab广告开关
    @JvmField
    var entry_tab_ad_status_number = 0//首页导航tab广告有效次数
    @JvmField
    var entry_edit_ad_status = 0//首页导航tab中间 批量加号广告开关
    @JvmField
    var entry_edit_ad_status_number = 0//首页导航tab中间 批量加号广告有效次数
    /**
     * After a parse this holds whatever optString returns, which is non-null even when the key is
     * absent, so a null check alone does not show whether the key was sent.
     */
    var app_featured_status: String? = null//亚文化语渲染/论字幕渲染/滤镜商店素材商店/主页编辑/复制引流  开关 1/0
    /**
     * Filled from the JSON key subscribe_upgrade_status, whose spelling differs from the field
     * name.
     */
    var subscribeUpgradeStatus = 0

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun parsOpenAppAdsChannel(jsonObject: JSONObject): List<AdInfo>? {

            return getAdItemList(jsonObject, "startScreenAccSuportAdChannelsList")
        }

        /**
         * Returns null for a null or empty input, and also for text that is not a JSON object,
         * because shuffle is still null when the JSONObject constructor throws. Once the object
         * exists, a failure inside getAdItemList, for example an entry without ad_id, stops the
         * assignments at that key, so every field after it keeps its default.
         */
        @JvmStatic
        fun parseShuffleInfo(str: String?): ShuffleAdResponse? {
            if (TextUtils.isEmpty(str)) {
                return null
            }
            // on a parse error the partly filled object is still returned
            var shuffle: ShuffleAdResponse? = null
            return try {
                val jsonObject = JSONObject(str)
                shuffle = ShuffleAdResponse()
                shuffle.five_stars_ad_status = jsonObject.optInt("five_stars_ad_status")
                // Several JSON keys differ from the field names: homeScreenSuportAdChannelsList
                // fills mMainAdList, materiallistchannellist fills materialListStoreAdList, and
                // mystudiochannellist fills studioAdList.
                shuffle.mMainAdList =
                    getAdItemList(jsonObject, "homeScreenSuportAdChannelsList")//首页
                shuffle.materialListStoreAdList =
                    getAdItemList(jsonObject, "materiallistchannellist")
                shuffle.toolNativeAccSuportAdChannelsList =
                    getAdItemList(jsonObject, "toolNativeAccSuportAdChannelsList")//剪辑页native广告
                shuffle.studioAdList =
                    getAdItemList(jsonObject, "mystudiochannellist")  //工作室
                shuffle.exportResultScreenAccSuportAdChannelsList =
                    getAdItemList(jsonObject, "exportResultScreenAccSuportAdChannelsList")
                shuffle.slotMachineAccSuportAdChannelsList =
                    getAdItemList(jsonObject, "slotMachineAccSuportAdChannelsList")
                shuffle.shootResultIncentiveSuportAdChannelsList =
                    getAdItemList(jsonObject, "shootResultIncentiveSuportAdChannelsList")
                shuffle.appFeaturedSuportAdChannelsList =
                    getAdItemList(jsonObject, "appFeaturedSuportAdChannelsList")
                shuffle.recordCompleteAccSuportAdChannelsList =
                    getAdItemList(jsonObject, "recordCompleteAccSuportAdChannelsList")
                // Delegates to parsOpenAppAdsChannel, so the start-screen key is read the same way
                // here as by direct callers.
                shuffle.startScreenAccSuportAdChannelsList = parsOpenAppAdsChannel(jsonObject)//启动页广告id
                // optInt yields 0 for a missing key or for a value that cannot be read as a
                // number, while a numeric string such as "1" is coerced to 1; an absent switch
                // therefore reads as 0.
                shuffle.tablescreen_ad_status = jsonObject.optInt("tablescreen_ad_status")
                shuffle.tablescreen_ad_status_number = jsonObject.optInt("tablescreen_ad_status_number")
                shuffle.charglock_country_status = jsonObject.optInt("charglock_country_status")
                shuffle.app_featured_status = jsonObject.optString("app_featured_status")
                shuffle.seven_twenty_pay_status = jsonObject.optInt("seven_twenty_pay_status")
                shuffle.highest_frame_rate_status = jsonObject.optInt("highest_frame_rate_status")
                shuffle.resolution_select_status = jsonObject.optInt("resolution_select_status")
                shuffle.retain_window_status = jsonObject.optInt("retain_window_status")
                shuffle.day_record_video_status = jsonObject.optInt("day_record_video_status")
                shuffle.day_record_video_status_number =
                    jsonObject.optInt("day_record_video_status_number")
                shuffle.edit_import_video_status = jsonObject.optInt("edit_import_video_status")
                shuffle.edit_import_video_status_number =
                    jsonObject.optInt("edit_import_video_status_number")
                //订阅提权逻辑
                shuffle.subscribeUpgradeStatus =
                    jsonObject.optInt("subscribe_upgrade_status")
                //公共广告开关 1 开 0 关
                shuffle.entry_edit_ad_status = jsonObject.optInt("entry_edit_ad_status")
                shuffle.entry_edit_ad_status_number =
                    jsonObject.optInt("entry_edit_ad_status_number")
                shuffle.entry_tab_ad_status = jsonObject.optInt("entry_tab_ad_status")
                shuffle.entry_tab_ad_status_number =
                    jsonObject.optInt("entry_tab_ad_status_number")
                shuffle.record_done_back_ad_status =
                    jsonObject.optInt("record_done_back_ad_status")
                shuffle.record_done_back_ad_status_number =
                    jsonObject.optInt("record_done_back_ad_status_number")
                shuffle.play_back_ad_status = jsonObject.optInt("play_back_ad_status")
                shuffle.play_back_ad_status_number =
                    jsonObject.optInt("play_back_ad_status_number")
                shuffle.record_done_ad_status = jsonObject.optInt("record_done_ad_status")
                shuffle.record_done_ad_status_number =
                    jsonObject.optInt("record_done_ad_status_number")
                // Reads the same two keys as the earlier tablescreen assignments, so the stored
                // values do not change.
                shuffle.tablescreen_ad_status = jsonObject.optInt("tablescreen_ad_status")
                shuffle.tablescreen_ad_status_number =
                    jsonObject.optInt("tablescreen_ad_status_number")
                shuffle


            } catch (e: Exception) {
                // The exception is printed and not rethrown; the result is either null or the
                // partly filled object.
                e.printStackTrace();
                shuffle
            }
        }
        @Throws(JSONException::class)
        fun getAdItemList(jsonObject: JSONObject, key: String?): List<AdInfo>? {
            // A missing key and an empty array both return null rather than an empty list, so
            // callers get the same value for both cases.
            if (jsonObject.has(key) ) {
                // getJSONArray throws JSONException when the value is not an array, for example a
                // JSON null or an object; the exception propagates to the caller.
                val jsonArray = jsonObject.getJSONArray(key)
                if (jsonArray.length() > 0) {
                    val adItems: MutableList<AdInfo> = ArrayList()
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val item = AdInfo()
                        // getString throws when ad_id or name is absent, which drops the whole
                        // list rather than skipping one entry; a numeric value is coerced to its
                        // string form.
                        item.network = jsonObject1.getString("ad_id")
                        item.placement = jsonObject1.getString("name")
                        item.priority = jsonObject1.optInt("is_incentive")
                        adItems.add(item)
                    }
                    return adItems
                }
            }
            return null

        }
    }
}
