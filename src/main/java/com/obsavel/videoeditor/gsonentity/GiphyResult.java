package com.obsavel.videoeditor.gsonentity;

import java.util.ArrayList;

/**
 * Holds the list under the data field; it stays null until set.
 */
public class GiphyResult {

    /**
     * Not copied: getData and setData share the same list.
     */
    public ArrayList<GiphyList> data;

    public ArrayList<GiphyList> getData() {
        return data;
    }

    public void setData(ArrayList<GiphyList> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GiphyResult{" +
                "data=" + data +
                '}';
    }
}
