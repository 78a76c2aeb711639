package com.obsavel.videoeditor.bean

import com.obsavel.VsCommunity.entity.BaseRequestParam

/**
 * 支付验证实体
 */
data class VerifyVIParam(
        /**
         * 订单号
         */
        var orderId: String? = null,
        /**
         * 产品id
         */
        var productId: String? = null,
        /**
         * 购买时间
         */
        var purchaseTime: String? = null,
        /**
         * purchaseToken
         */
        var purchaseToken: String? = null,
        /**
         * 版本号
         */
        var versionName: String? = null,
        /**
         * 通道
         */
        var channelName: String? = null,
        /**
         * 包名
         */
        var pkgName: String? = null,
        /**
         * 操作系统版本
         */
        var osVersion: String? = null,
        /**
         * 手机型号
         */
        var phoneModel: String? = null,
        /**
         * 语言
         */
        var lang: String? = null,
        var uuId: String? = null,
        /**
         * 货币代码，如USD
         */
        var currencyCode: String? = null,
        var price: String? = null
) : BaseRequestParam()
