package com.obsavel.videoeditor.gsonentity;

/** One item of a sticker material's item list ("itemlist_str"): the address of its icon. */
public class ItemGList {

    public String item_url;

    public String getItem_url() {
        return item_url;
    }
}
