package com.obsavel.videoeditor.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Request body of the house-ad calls (the promoted app lists and the charging screen videos):
 * which app build, channel and language asks.
 */
public class MySelfAdsRequestParam extends BaseRequestParam {
    private String pkgName;
    private String osType;
    private String appVerName;
    private int appVerCode;
    private String umengChannel;
    private String lang;
    private String requesId;

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setRequesId(String requesId) {
        this.requesId = requesId;
    }
}
