package com.obsavel.videoeditor.gsonentity;

/**
 * One music tag (a search word for the music library).
 */
public class MusicTag implements java.io.Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
