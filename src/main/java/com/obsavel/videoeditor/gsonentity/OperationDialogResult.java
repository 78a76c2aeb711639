package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /materialOperationClient/getHomeTopAdvert.htm: the home top adverts and the
 * cache code of the operation pages.
 */
public class OperationDialogResult {
    private int materialOperationCacheCode;
    private List<HomePosterAndMaterial> advertlist;

    public int getMaterialOperationCacheCode() {
        return materialOperationCacheCode;
    }

    public List<HomePosterAndMaterial> getAdvertlist() {
        return advertlist;
    }
}
