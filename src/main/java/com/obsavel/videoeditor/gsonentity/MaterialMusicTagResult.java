package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Backend answer of /musicClient/getMusicTagList.htm: the tag groups.
 */
public class MaterialMusicTagResult {
    private List<MusicAllTag> musicTaglist;

    public List<MusicAllTag> getMusicTaglist() {
        return musicTaglist;
    }
}
