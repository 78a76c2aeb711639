package com.obsavel.videoeditor.bean;

import java.util.List;
import com.obsavel.videoeditor.gsonentity.Material;

/**
 * Backend answer of /fontClient/getFonts.htm.
 */
public class FontListResponse {
    private List<Material> materiallist;

    public List<Material> getMateriallist() {
        return materiallist;
    }
}
