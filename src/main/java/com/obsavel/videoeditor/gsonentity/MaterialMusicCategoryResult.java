package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /musicClient/getMusicTypeList.htm: the music types and the music tags.
 */
public class MaterialMusicCategoryResult {
    private List<MaterialCategory> musicTypelist;
    private List<MusicTag> musicTaglist;

    public List<MaterialCategory> getMusicTypelist() {
        return musicTypelist;
    }

    public List<MusicTag> getMusicTaglist() {
        return musicTaglist;
    }
}
