/*
 * Holds the fields sent with a system UI switch request, on top of what the base request parameter
 * carries. Both request classes set every field here through its setter, and set the action id on
 * the base, before passing the object to the request builder. A field that is never set stays
 * null.
 */
package com.obsavel.videoeditor.bean.systemui;

import com.obsavel.VsCommunity.entity.BaseRequestParam;

public class UpSystemUIDeviceRequestParam extends BaseRequestParam {

    /**
     * Both request classes fill this with the device utility's locale tag.
     */
    private String lang;
    private String versionName;
    private String pkgName;
    private String mobileModel;
    private String androidVersion;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }
}
