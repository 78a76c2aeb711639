package com.obsavel.videoeditor.gsonentity;

import com.giphy.sdk.core.models.Media;

import java.util.ArrayList;

/**
 * Holds the Giphy media list under the data field; it stays null until set.
 */
public class GiphyResult {

    /**
     * Not copied: getData and setData share the same list.
     */
    public ArrayList<Media> data;

    public ArrayList<Media> getData() {
        return data;
    }

    public void setData(ArrayList<Media> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GiphyResult{" +
                "data=" + data +
                '}';
    }
}
