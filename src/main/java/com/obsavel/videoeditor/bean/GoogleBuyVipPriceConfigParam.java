package com.obsavel.videoeditor.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Request body of /shuffleClient/getSubscribeCountryConfig.htm (the subscription price
 * configuration for this device and build).
 */
public class GoogleBuyVipPriceConfigParam extends BaseRequestParam {
    public String versionCode;
    public String versionName;
    public String uuId;
    public String pkgName;
    public int isClientConfig;
}
