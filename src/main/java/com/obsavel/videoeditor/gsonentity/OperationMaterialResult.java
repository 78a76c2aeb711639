package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /materialOperationClient/getOperationPageMaterialData.htm: the materials of
 * one operation page, by kind.
 */
public class OperationMaterialResult {
    private List<Material> themeMaterialList;
    private List<Material> fxMaterialList;
    private List<Material> subtitleMaterialList;
    private List<Material> musicMaterialList;

    public List<Material> getThemeMaterialList() {
        return themeMaterialList;
    }

    public List<Material> getFxMaterialList() {
        return fxMaterialList;
    }

    public List<Material> getSubtitleMaterialList() {
        return subtitleMaterialList;
    }

    public List<Material> getMusicMaterialList() {
        return musicMaterialList;
    }
}
