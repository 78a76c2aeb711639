package com.obsavel.videoeditor.bean;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

/**
 * Request body of the material list calls (themes, subtitles, the material versions, the memc
 * code, the home top adverts): which page (startId) of which material type, for which app
 * build, language and screen.
 */
public class ThemeRequestParam extends BaseRequestParam {
    private int startId;
    private String lang;
    private String materialType;
    private String osType;
    private String pkgName;
    private String versionCode;
    private String versionName;
    private String screenResolution;
    private int isClientVer;

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setIsClientVer(int isClientVer) {
        this.isClientVer = isClientVer;
    }
}
