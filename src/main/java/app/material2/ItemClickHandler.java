/*
 * Handles a tap on an EffectListAdapter row. For types 7 and 6 with isDown == 1, the tap is a
 * download action. It applies the pro gate and picks the download endpoint. It then acts on the
 * shared task list entry and the holder's state: it restarts a stopped task, posts a message to
 * the adapter's downloadHandler for a new or update download, refreshes the list, or resumes a
 * paused task. Any other row is passed to the adapter's OnItemClickListener with its layout
 * position. The holder is read from the clicked view's tag and stored in adapter.selectedHolder,
 * because downloadHandler reads it later when the message is handled.
 */
package app.material2;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.MaterialDao;
import app.export2.IntLogger;
import app.export2.MaterialKeyBuilder;
import app.listeners.MaterialLookup;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.util3.NetworkStateCallback;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.config.AdGate;
import org.dradelor.videoeditor.database.ConfigServer;
import app.state.ActivityUtil;

/**
 * A new instance is made on each bind. It captures that bind's holder and item, so isDown is read
 * from the object that was shown when the listener was set.
 */
public class ItemClickHandler implements View.OnClickListener {
    public final EffectListAdapter adapter;
    public final EffectListAdapter.ItemHolder holder;
    public final SimpleInf item;

    public ItemClickHandler(EffectListAdapter adap, EffectListAdapter.ItemHolder h, SimpleInf inf) {
        adapter = adap;
        holder = h;
        item = inf;
    }

    @Override
    public void onClick(View view) {
        // Uses the layout position at tap time rather than at bind time.
        int position = holder.getLayoutPosition();
        if ((adapter.materialType == 7 || adapter.materialType == 6) && item.isDown == 1) {
            // The holder is taken from the clicked row view's tag, which onBindViewHolder and
            // onCreateViewHolder set.
            EffectListAdapter.ItemHolder vView = (EffectListAdapter.ItemHolder) view.getTag();
            // Stored on the adapter before any early return, so downloadHandler later works on
            // this row.
            adapter.selectedHolder = vView;
            if (adapter.selectedHolder != null) {
                if (adapter.selectedHolder.material != null) {
                    // Pro materials tapped by non-VIP users in state 0 or 4 are gated when AdGate
                    // allows it. Unless the saved "material_id" pref equals this material's id,
                    // the VIP purchase screen opens and the tap ends there. When the pref matches,
                    // it is reset to 0, so the pass works once and the download goes ahead.
                    if (!ActivityUtil.isVip(adapter.context) && adapter.selectedHolder.material.getIs_pro() == 1) {
                        if (adapter.selectedHolder.state == 0 || adapter.selectedHolder.state == 4) {
                            if (AdGate.isEnabled(AdGate.get(0), 8)) {
                                int s = adapter.selectedHolder.material.getId();
                                if (AppPrefs.getIntPref(adapter.context, "material_id", 0) != s) {
                                    CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "Editor-fx");
                                    EditorUtils.startVipBuyActivity(adapter.context, "pro_materials", s);
                                    return;
                                }
                                AppPrefs.putIntPref(adapter.context, "material_id", 0);
                            }
                        }
                    }
                    // The endpoint must be set before the message is posted, because
                    // downloadHandler builds its URL on top of it. Types other than 7 and 6 keep
                    // the previous prefix.
                    if (adapter.materialType == 7) {
                        adapter.downloadUrlPrefix = ConfigServer.getZoneUrl(false) + "/fxClient/downloadMaterial.htm?";
                    } else if (adapter.materialType == 6) {
                        adapter.downloadUrlPrefix = ConfigServer.getZoneUrl(false) + "/subtitleClient/downloadMaterial.htm?";
                    }
                    // Logs the material's task state when the shared task list has an entry for
                    // it.
                    if (MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                        IntLogger.logInt(new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state"), ((SiteInfoBean) MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state, "RecyclerViewHorizontalAdapter");
                    }
                    // A task in state 6 on a row whose holder is not in state 3 is restarted here.
                    // With network, the state map entry is set to 1, the existing bean is re-added
                    // to DownloadUtils and the row shows the current progress; for example,
                    // getProgress() 375 shows "37%". Without network, a toast is shown. Both paths
                    // return.
                    if (MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                        if (((SiteInfoBean) MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList())).state == 6) {
                            if (adapter.selectedHolder.state != 3) {
                                Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.item.getId()" + adapter.selectedHolder.material.getId());
                                Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.state" + adapter.selectedHolder.state);
                                Logger.logInfo("RecyclerViewHorizontalAdapter", "state == 6");
                                if (NetworkStateCallback.connected) {
                                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                                    VideoEditorApplication.getInstance().getMaterialStateMap().put((siteInfoBean).materialID, 1);
                                    DownloadUtils.addDownloadTask(siteInfoBean, adapter.context);
                                    adapter.selectedHolder.state = 1;
                                    adapter.selectedHolder.progressText.setText((siteInfoBean).getProgress() / 10 + "%");
                                    adapter.selectedHolder.downloadIcon.setVisibility(View.GONE);
                                    adapter.selectedHolder.downloadCover.setVisibility(View.VISIBLE);
                                    return;
                                }
                                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                                return;
                            }
                        }
                    }
                    // State 0 starts a fresh download by showing 0% and posting what == 1 with
                    // oldVerCode 0. The request itself is built only when downloadHandler runs.
                    if (adapter.selectedHolder.state == 0) {
                        if (NetworkStateCallback.connected) {
                            if (adapter.selectedHolder.material != null) {
                                adapter.selectedHolder.downloadIcon.setVisibility(View.GONE);
                                adapter.selectedHolder.downloadCover.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.progressText.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.progressText.setText("0%");
                                Message msg = Message.obtain();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("oldVerCode", 0);
                                msg.setData(bundle);
                                adapter.downloadHandler.sendMessage(msg);
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        }
                    } else if (adapter.selectedHolder.state == 4) {
                        // State 4 works like state 0, but it sends the stored version, and
                        // downloadHandler flags the bean as an update.
                        if (NetworkStateCallback.connected) {
                            if (adapter.selectedHolder.material != null) {
                                adapter.selectedHolder.downloadIcon.setVisibility(View.GONE);
                                adapter.selectedHolder.downloadCover.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.progressText.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.progressText.setText("0%");
                                Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.item.getId()" + adapter.selectedHolder.material.getId());
                                // The stored site info for the material id supplies
                                // materialVerCode as the old version; a missing record gives 0.
                                SiteInfoBean info1 = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(adapter.selectedHolder.material.getId());
                                int oldVerCode = info1 != null ? info1.materialVerCode : 0;
                                Message msg = Message.obtain();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("oldVerCode", oldVerCode);
                                msg.setData(bundle);
                                adapter.downloadHandler.sendMessage(msg);
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        }
                    } else if (adapter.selectedHolder.state == 1) {
                        // State 1 only refreshes the list, so rows rebind with the latest
                        // progress.
                        adapter.notifyDataSetChanged();
                    } else if (adapter.selectedHolder.state == 5) {
                        // State 5 resumes only if the task list still holds the material. The row
                        // moves to state 1 and shows the task's progress, the state map entry is
                        // set to 1, and the task is re-added before a refresh. Without network, a
                        // toast is shown.
                        if (NetworkStateCallback.connected) {
                            if (MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()) != null) {
                                adapter.selectedHolder.state = 1;
                                SiteInfoBean info = (SiteInfoBean) MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                                adapter.selectedHolder.progressText.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.progressText.setText(info.getProgress() / 10 + "%");
                                adapter.selectedHolder.downloadIcon.setVisibility(View.VISIBLE);
                                adapter.selectedHolder.downloadCover.setVisibility(View.GONE);
                                // This path keys the state map with MaterialKeyBuilder, while the
                                // state 6 path above uses the bean's materialID.
                                VideoEditorApplication.getInstance().getMaterialStateMap().put(MaterialKeyBuilder.buildKey(adapter.selectedHolder.material, new StringBuilder(), ""), 1);
                                DownloadUtils.addDownloadTask((SiteInfoBean) MaterialLookup.lookupMaterial(adapter.selectedHolder.material, new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList()), adapter.context);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                        }
                    }
                }
            }
        }
        else {
            // Rows of other types, or with isDown other than 1, go to the adapter's
            // OnItemClickListener.
            adapter.itemClickListener.onItemClick(holder.itemView, position);
        }
    }
}
