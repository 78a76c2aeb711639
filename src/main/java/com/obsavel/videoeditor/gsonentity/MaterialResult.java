package com.obsavel.videoeditor.gsonentity;

import java.util.ArrayList;

/**
 * A page of materials from the backend: the items and the base URL their relative icon and picture
 * paths are under.
 */
public class MaterialResult {
    private String resource_url;
    private ArrayList<Material> materiallist;

    public String getResource_url() {
        return resource_url;
    }

    public ArrayList<Material> getMateriallist() {
        return materiallist;
    }
}
