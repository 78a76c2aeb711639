/*
 * A background action that reads every stored watermark, in ascending id order, and returns the
 * list as its result. The database is opened with the context of the WatermarkView given at
 * construction.
 */
package com.obsavel.cstwtmk;

import analytics3.ActionCollection;

import java.util.List;

public class LoadWatermarksTask extends ActionCollection<WatermarkView> {

    public LoadWatermarksTask(WatermarkView watermarkView) {
        super(watermarkView);
    }

    public WatermarkDao dao;

    public final WatermarkDao getDao() {
        if (dao == null) {
            dao = new WatermarkDao();
        }
        return dao;
    }

    /**
     * The arguments are ignored.
     */
    public Object execute(Object[] objects) {
        // Loading goes through the static WatermarkDao.loadAll. An empty table gives an empty
        // list, not null.
        List<CustomWatermarkActivity.WatermarkItem> watermarkItems =
                WatermarkDao.loadAll(getView().getContext());
        new StringBuilder("loadSize:").append(watermarkItems.size());
        return watermarkItems;
    }
}
