/*
 * Request parameter bean that extends BaseRequestParam with app identity fields, one nullable
 * channel string per ad placement, and two integer flags. Every property is mutable and starts at
 * null or 0, so callers fill in only what a request needs. Nothing in this class sets, reads or
 * validates these values.
 */
package com.obsavel.videoeditor.bean

import com.obsavel.VsCommunity.entity.BaseRequestParam

class ShuffleAdsRequestParam : BaseRequestParam() {
    /**
     * 是否是第一次打开APP
     */
    var isFirstOpenApp: Int = 0

    /**
     * 包名
     */
    var pkgName: String? = null
    /**
     * 包类型
     */
    var pkg_type: Int = 0
    /**
     * 通道
     */
    var umengChannel: String? = null
    /**
     * 模块名
     */
    var module: String? = null
    /**
     * 版本名
     */
    var appVerName: String? = null
    /**
     * 版本号
     */
    var appVerCode = 0

    /**
     * Each placement property holds a channel string for one ad slot and stays null until a caller
     * assigns it.
     */
    var appFeaturedSuportAdChannels: String? = null         //首页
    var startScreenAccSuportAdChannels: String? = null     //开屏广告位
    var exportingSuportAdChannels: String? = null          //导出进度广告位
    var exportResultScreenAccSuportAdChannels: String? = null //导出结果广告位
    var gifIncentiveAccSuportAdChannels: String? = null          //视频转Gif广告位
    var shootResultIncentiveSuportAdChannels: String? = null        //拍摄结果激励广告位
    var recordCompleteAccSuportAdChannels: String? = null        //录音完成广告位
    var toolNativeAccSuportAdChannels: String? = null       //工具界面原生广告位
    private var materialincentiveSupportedChannels: String? = null     //素材中心激励(VIP)广告位
    var slotMachineAccSuportAdChannels: String? = null           //老虎机广告位
    var exitappSuportedChannels: String? = null    //后台广告位 -通知栏广告
    var materiallistSupportedChannels: String? = null   //后台广告位 -素材列表广告
    var stickerClickSuportAdChannels: String? = null        //素材列表 - 点击 卡点音乐等
    var materialSuportedChannels: String? = null    //首页素材(音乐|字幕|水印|比例|裁剪)中心广告位
    var shootMaterialIncentiveAccSuportAdChannels: String? = null  //拍摄滤镜等素材中心激励广告位
    var shareSuportedChannels: String? = null    //分享广告位
    var mosaicIncentiveAccSuportAdChannels: String? = null  //视频转gif 马赛克激励广告位
    var incentive1080pAccSuportAdChannels: String? = null  //视频转换gif内文件选择1080P视频  激励广告位
    var mystudioSupportedChannels: String? = null       //我的作品广告位
    var chargLockSuportAdChannels: String? = null  //充电锁屏广告位
    var chargLockAppFeaturedSuportAdChannels: String? = null    //充电锁屏_APP首页广告位
    var stickerSelectSupportedChannels: String? = null   //素材选中广告位
    var waterIncentiveAccSuportAdChannels: String? = null   //视频转gif 推荐水印素材进行应用时激励广告位
    @JvmField
    var isNeedZonecode: Int = 0                 //是否添加区域码    0:不添加区域码，1：添加区域码
    var materialIncentiveAccSuportAdChannels: String? = null //素材  指定关键字激励广告位

    /**
     * Also a bare JVM field; as with isNeedZonecode, the flag is an Int defaulting to 0 rather
     * than a Boolean.
     */
    @JvmField
    var isNotShuffle: Int = 0   // 是否不打乱广告

    companion object {
        /**
         * A const val is inlined into every caller at compile time, so changing its value requires
         * recompiling the code that uses it.
         */
        const val GET_NEW_REQUEST_DATA = 1
    }
}
