/*
 * Handles taps on a GIF row's download control, choosing an action from any matching task in the
 * application's task list and from the holder's downloadState. A task with state 6, on a holder
 * not in state 3, is queued again and the method returns. Otherwise the holder state decides: 0
 * starts a ZeroVersionNotifier thread, 4 starts a GiphyResumeTask thread with the stored version
 * code, 1 pauses, and 5 resumes an existing task. Branches that need the network check
 * NetworkStateCallback.connected and show a toast when it is false.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import app.listeners.StringBuilderUtil;
import app.export2.IntLogger;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.DownloadUtils;
import app.data.MaterialDao;
import app.util3.NetworkStateCallback;

public class GiphyDownloadClickListener implements View.OnClickListener {
    public final MaterialGiphyAdapter adapter;
    public final MaterialGiphyAdapter.GiphyViewHolder holder;

    public GiphyDownloadClickListener(MaterialGiphyAdapter adapter, MaterialGiphyAdapter.GiphyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Stored before any branch runs, so the adapter holds the tapped row even when the click
        // only shows a toast.
        adapter.pendingHolder = holder;
        // MediaLookup.lookupByMediaId is called with the holder's media and the task list for each
        // use below; a non-null result is cast to SiteInfoBean, and here only its state is logged.
        if (MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
            StringBuilder stateLog = new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state");
            IntLogger.logInt(stateLog, ((SiteInfoBean) MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state,
                    "MaterialGiphyRecyclerAdapter");
        }
        Object task = MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
        if (task != null) {
            // The task's state takes priority over the holder's. For example, task state 6 with
            // holder state 0 queues the task here and returns, so the switch below never runs.
            if (((SiteInfoBean) MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state == 6 && holder.downloadState != 3) {
                Logger.logInfo("MaterialGiphyRecyclerAdapter",
                        new StringBuilder("holder1.item.getId()").append(holder.media.getId()).toString());
                Logger.logInfo("MaterialGiphyRecyclerAdapter", "holder1.state" + holder.downloadState);
                Logger.logInfo("MaterialGiphyRecyclerAdapter", "state == 6");
                if (NetworkStateCallback.connected) {
                    SiteInfoBean siteinfo = (SiteInfoBean) MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                    // The state map records 1 under the task's materialGiphyId before the task is
                    // queued, and the row switches from the state icon to the progress view
                    // showing the task's progress text.
                    VideoEditorApplication.getInstance().getMaterialStateMap().put(siteinfo.materialGiphyId, 1);
                    DownloadUtils.addDownloadTask(siteinfo, adapter.context);
                    holder.downloadState = 1;
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(siteinfo.getProgressText());
                    return;
                }
                // With no network this returns too, so the holder-state switch is skipped as well.
                ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                return;
            }
        }
        // Reached when there is no task, when the task's state is not 6, or when the holder is in
        // state 3.
        int state = holder.downloadState;
        switch (state) {
            case 0:
                if (NetworkStateCallback.connected) {
                    new Thread(new ZeroVersionNotifier(adapter)).start();
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                }
                break;
            case 4:
                if (NetworkStateCallback.connected) {
                    Logger.logInfo("MaterialGiphyRecyclerAdapter",
                            new StringBuilder("holder1.item.getId()").append(holder.media.getId()).toString());
                    // verCode stays 0 when the DAO has no site info for this media id, and
                    // GiphyResumeTask gets that 0.
                    int verCode = 0;
                    SiteInfoBean siteinfo = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(holder.media.getId());
                    if (siteinfo != null) {
                        verCode = siteinfo.materialVerCode;
                    }
                    new Thread(new GiphyResumeTask(adapter, verCode)).start();
                } else {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                }
                break;
            case 1:
                Logger.logInfo("MaterialGiphyRecyclerAdapter", "\u8bbe\u7f6eholder1.state = 5");
                Logger.logInfo("MaterialGiphyRecyclerAdapter", "holder1.item.getId()" + holder.media.getId());
                // Holder state 1 becomes 5. The row shows the pause icon, the download manager is
                // asked to pause the task, and the state map records 5 for the media id.
                holder.downloadState = 5;
                holder.progressView.setVisibility(View.GONE);
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                SiteInfoBean siteInfoBean1 = (SiteInfoBean) MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                if (siteInfoBean1 != null) {
                    IntLogger.logInt(StringBuilderUtil.appendAndLog(new StringBuilder("siteInfoBean.materialGiphyId "), siteInfoBean1.materialGiphyId,
                            "MaterialGiphyRecyclerAdapter", "siteInfoBean.state "), siteInfoBean1.state,
                            "MaterialGiphyRecyclerAdapter");
                }
                VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean1);
                VideoEditorApplication.getInstance().getMaterialStateMap().put(holder.media.getId(), 5);
                break;
            case 5:
                if (NetworkStateCallback.connected) {
                    // State 5 resumes only when a task exists; without one the holder and the row
                    // stay as they are.
                    if (MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                        holder.downloadState = 1;
                        SiteInfoBean siteInfo = (SiteInfoBean) MediaLookup.lookupByMediaId(holder.media, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(siteInfo.getProgressText());
                        VideoEditorApplication.getInstance().getMaterialStateMap().put("" + holder.media.getId(), 1);
                        DownloadUtils.addDownloadTask(siteInfo, adapter.context);
                    }
                } else {
                    ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                }
                break;
            case 2:
                // State 2 leaves the holder unchanged, and any other state does nothing.
                holder.downloadState = 2;
                break;
        }
    }
}
