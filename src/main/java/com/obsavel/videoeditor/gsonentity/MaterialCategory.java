package com.obsavel.videoeditor.gsonentity;

/**
 * One category (type) of a material store tab: fx, music or sound types. ver_code is the
 * server's version; old_code holds the version stored on the device.
 */
public class MaterialCategory implements java.io.Serializable {
    private int id;
    private String name;
    private String icon_url;
    private int ver_code;
    private int old_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public int getOld_code() {
        return old_code;
    }

    public void setOld_code(int old_code) {
        this.old_code = old_code;
    }
}
