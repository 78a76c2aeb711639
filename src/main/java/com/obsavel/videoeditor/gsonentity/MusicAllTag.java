package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * A group of music tags with its name and icon.
 */
public class MusicAllTag {
    private String name;
    private String icon_url;
    private List<MusicTag> taglist;

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public List<MusicTag> getTaglist() {
        return taglist;
    }
}
