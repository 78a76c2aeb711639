package com.obsavel.videoeditor.gsonentity;

/**
 * One home banner or home material entry from the backend's home lists (advert/material
 * operation): what it shows (pic_url, name) and where a tap leads (type, advert_activity,
 * advert_url, material_operation_*).
 */
public class HomePosterAndMaterial implements java.io.Serializable {
    private int id;
    private String name;
    private int type;
    private String pic_url;
    private String advert_activity;
    private String advert_url;
    private int material_operation_id;
    private String material_operation_name;
    private String material_operation_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getAdvert_activity() {
        return advert_activity;
    }

    public String getAdvert_url() {
        return advert_url;
    }

    public int getMaterial_operation_id() {
        return material_operation_id;
    }

    public String getMaterial_operation_name() {
        return material_operation_name;
    }

    public String getMaterial_operation_url() {
        return material_operation_url;
    }
}
