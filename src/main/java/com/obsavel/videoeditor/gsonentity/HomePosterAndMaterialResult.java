package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer with the home banners (advertlist) and home materials (materialList);
 * ret 1 means success.
 */
public class HomePosterAndMaterialResult {
    private int ret;
    private List<HomePosterAndMaterial> advertlist;
    private List<HomePosterAndMaterial> materialList;

    public int getRet() {
        return ret;
    }

    public List<HomePosterAndMaterial> getAdvertlist() {
        return advertlist;
    }

    public List<HomePosterAndMaterial> getMaterialList() {
        return materialList;
    }
}
