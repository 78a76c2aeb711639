/*
 * Callbacks that the custom watermark screen receives. The loaded list arrives through
 * ResultCallback. Separate methods report each add, update, deletion, selection or edit of an item
 * and each failed save. getContext supplies the Context that LoadWatermarksTask uses to open the
 * database.
 */
package com.obsavel.cstwtmk;

import android.content.Context;

import analytics3.ResultCallback;

import java.util.List;

public interface WatermarkView extends ResultCallback<List<CustomWatermarkActivity.WatermarkItem>> {

    void onImageAdded(CustomWatermarkActivity.ImageWatermarkItem imageItem);

    void onTextAdded(CustomWatermarkActivity.TextWatermarkItem textItem);

    void onItemDeleted(CustomWatermarkActivity.WatermarkItem item, Integer position);

    void onImageUpdated(CustomWatermarkActivity.ImageWatermarkItem imageItem, Integer position);

    void onTextUpdated(CustomWatermarkActivity.TextWatermarkItem textItem, Integer position);

    void onItemSelected(CustomWatermarkActivity.WatermarkItem item);

    void onItemEdited(CustomWatermarkActivity.WatermarkItem item);

    /** Saving or deleting the item failed; the list is left as it was. */
    void onSaveFailed(CustomWatermarkActivity.WatermarkItem item);

    /**
     * LoadWatermarksTask passes this context to WatermarkDao.loadAll.
     */
    Context getContext();
}
