/*
 * Runnable that reads the site list from the material DAO into the owner fragment and reports it
 * through the callback, on whatever thread runs it.
 */
package app.material;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.util.List;

public class SiteListLoader implements Runnable {
    public final MaterialGiphySettingFragment owner;
    public final ResultCallback callback;

    public SiteListLoader(MaterialGiphySettingFragment materialGiphySettingFragment, ResultCallback resultCallback) {
        this.owner = materialGiphySettingFragment;
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        // The list is stored on the owner before the callback runs, so the field is set even when
        // null; a null list is reported as a failure with the message "error".
        owner.siteList = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfoList();
        List<SiteInfoBean> siteList = owner.siteList;
        if (siteList != null) {
            callback.onSuccess(siteList);
        } else {
            callback.onFailed("error");
        }
    }
}
