/*
 * Holds the sound type list of the answer; getSoundTypelist returns the stored list itself, null
 * until filled.
 */
package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /soundClient/getSoundTypeList.htm.
 */
public class MaterialSoundsCategoryResult {
    private List<MaterialCategory> soundTypelist;

    public List<MaterialCategory> getSoundTypelist() {
        return soundTypelist;
    }
}
