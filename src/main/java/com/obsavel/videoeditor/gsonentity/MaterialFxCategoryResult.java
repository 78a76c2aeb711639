/*
 * Holds the fx type list of the answer; getFxTypelist returns the stored list itself, null until
 * filled.
 */
package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /fxClient/getFxTypeList.htm.
 */
public class MaterialFxCategoryResult {
    private List<MaterialCategory> fxTypelist;

    public List<MaterialCategory> getFxTypelist() {
        return fxTypelist;
    }
}
