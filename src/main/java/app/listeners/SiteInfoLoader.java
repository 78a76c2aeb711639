/*
 * Loads the site info list from the application's MaterialDao, stores it on
 * ConfigGifActivity.siteInfoList and reports it through the callback. Both the query and the
 * callback run on whichever thread executes this Runnable.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

import java.util.List;

public class SiteInfoLoader implements Runnable {
    public final ConfigGifActivity activity;
    public final ResultCallback callback;

    public SiteInfoLoader(final ConfigGifActivity activity, final ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        activity.siteInfoList = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                .getSiteInfoList();
        List<SiteInfoBean> siteInfoList = activity.siteInfoList;
        // Only null counts as failure; an empty list still goes to onSuccess.
        if(siteInfoList != null) {
            callback.onSuccess(siteInfoList);
        } else {
            callback.onFailed("error");
        }
    }
}
