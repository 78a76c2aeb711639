/*
 * Holds the font materials the backend returned and the start id it gives for the next list
 * request.
 */
package com.obsavel.videoeditor.bean;

import java.util.List;
import com.obsavel.videoeditor.gsonentity.Material;

/**
 * Backend answer of /fontClient/getFonts.htm.
 */
public class FontListResponse {
    private List<Material> materiallist;
    private int nextStartId;

    public List<Material> getMateriallist() {
        return materiallist;
    }

    public int getNextStartId() {
        return nextStartId;
    }
}
