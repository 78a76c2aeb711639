/*
 * Groups the materials of one operation page into four lists, one per kind: theme, fx, subtitle
 * and music. Each getter returns its stored list itself, so changes by a caller show in this
 * object, and a kind the answer lacks stays null.
 */
package com.obsavel.videoeditor.gsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend answer of /materialOperationClient/getOperationPageMaterialData.htm: the materials of
 * one operation page, by kind.
 */
public class OperationMaterialResult {
    private ArrayList<Material> themeMaterialList;
    private ArrayList<Material> fxMaterialList;
    private ArrayList<Material> subtitleMaterialList;
    private ArrayList<Material> musicMaterialList;

    public ArrayList<Material> getThemeMaterialList() {
        return themeMaterialList;
    }

    public ArrayList<Material> getFxMaterialList() {
        return fxMaterialList;
    }

    public ArrayList<Material> getSubtitleMaterialList() {
        return subtitleMaterialList;
    }

    public ArrayList<Material> getMusicMaterialList() {
        return musicMaterialList;
    }
}
