/*
 * Binds a horizontal list of theme materials, each row showing a cover, name, badge and a download
 * control whose look follows a per-material state code read from the application's material state
 * map. onClick drives that state: it sends pro items to a VIP purchase, starts, pauses or resumes
 * downloads through DownloadUtils and the application's task list, opens a preview dialog, or
 * hands a theme id to the editor. The last clicked row is kept in selectedHolder, and
 * downloadHandler later reads that same holder when a message with what 1 arrives. The handler
 * builds a SiteInfoBean and switches the row to progress when DownloadUtils.checkDownloadState
 * reports "0".
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.melvetor.danmaku.helper.SystemUtility;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.data.MaterialDao;
import app.data.ThemeHistoryDao;
import app.audio.FileManager;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.listeners.StringBuilderUtil;
import app.config.AdGate;
import app.stack.ActivityStack;
import app.util3.BitmapLoader;
import app.util3.ThemeUpdateDialog;
import app.util3.NetworkStateCallback;
import app.state.ActivityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MaterialThemeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used for system services, prefs and intents; onClick casts it to Activity to start or finish
     * screens, so those clicks need an Activity here.
     */
    public Context context;
    /**
     * Rows in display order; declared as Object, but onBindViewHolder casts each entry to
     * Material.
     */
    public ArrayList<Object> materialList;
    public LayoutInflater inflater;
    /**
     * Holder of the most recently clicked download or preview button; downloadHandler reads it
     * later, so a second click before the message arrives redirects that work to the newer row.
     */
    public ThemeViewHolder selectedHolder;
    public DisplayImageOptions imageOptions;
    /**
     * Persists a material after its new badge is cleared on click.
     */
    public ThemeHistoryDao listener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter, which lets handleMessage touch selectedHolder's views. Only what == 1
     * is handled; it reads oldVerCode from the message data (0 when absent) and the state
     * selectedHolder has at that moment.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Logger.logInfo("MaterialThemeHeaderAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                IntLogger.logInt(new StringBuilder().append("holder1.state"), selectedHolder.state, "MaterialThemeHeaderAdapter");
                Material material = selectedHolder.material;
                material.getMaterial_name();
                int state = selectedHolder.state;
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                // download the music package too when the theme's music is missing
                Boolean downloadMusic = Boolean.FALSE;
                // Music is considered only when music_id is positive. A stored record with an
                // empty music path is deleted and treated like no record, so both cases switch to
                // the music-bundled zip URL; a record with a path keeps the plain zip URL.
                if (material.music_id > 0) {
                    SiteInfoBean musicBean = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(material.music_id);
                    if (musicBean != null) {
                        if (TextUtils.isEmpty(musicBean.getMusicPath())) {
                            ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(material.music_id);
                            downloadMusic = Boolean.TRUE;
                        }
                    } else {
                        downloadMusic = Boolean.TRUE;
                    }
                }
                String downloadUrl = downloadMusic.booleanValue() ? material.getDown_zip_music_url() : material.getDown_zip_url();
                String materialPath = FileManager.getMaterialDir();
                // Material types 5 and 14 save under the theme directory; every other type uses
                // the general material directory.
                String savePath = material.getMaterial_type() == 5 || material.getMaterial_type() == 14 ? FileManager.getThemeDir() : materialPath;
                // The same builder produces the state map keys written when pausing and resuming
                // in onClick.
                String materialId = MaterialKeyBuilder.buildKey(material, new StringBuilder(), "");
                String materialName = material.getMaterial_name();
                String materialIcon = material.getMaterial_icon();
                int id = material.getId();
                int materialType = material.getMaterial_type();
                int verCode = material.getVer_code();
                int fileSize = material.getFile_size();
                double price = material.getPrice();
                String materialPaper = material.getMaterial_paper();
                String materialDetail = material.getMaterial_detail();
                String pubTime = material.getPub_time();
                int isNew = material.getIs_new();
                String materialPic = material.getMaterial_pic();
                int materialSort = material.getMaterial_sort();
                String musicTimeStamp = material.getMusic_timeStamp();
                // The item list is serialized to JSON and carried in the SiteInfoBean; when the
                // result is null or blank, no bean is built and a retry toast is shown instead.
                String itemList = new Gson().toJson(material.getItemlist());
                LogHelper.log("itemList\u4e3a", itemList, "MaterialThemeHeaderAdapter");
                boolean isDownload;
                if (itemList != null && itemList.trim().length() > 0) {
                    // The bean carries the old version code from the message and the new one from
                    // the material; a holder state of 4 sets the final field to "supdate",
                    // otherwise it is empty.
                    SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", downloadUrl, savePath, materialId, 0, materialName, materialIcon,
                            id + "", material.music_id, materialType, oldVerCode, verCode,
                            price, materialPaper, "", materialDetail, pubTime, isNew, materialPic, materialSort,
                            musicTimeStamp, itemList, fileSize, state, "", "", 1, null, null, null, state == 4 ? "supdate" : "");
                    String[] result = DownloadUtils.checkDownloadState(siteInfoBean, context);
                    // Only a second result element equal to "0" counts as a started download; a
                    // null element or any other value leaves the row untouched.
                    isDownload = result[1] != null && result[1].equals("0");
                } else {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                    isDownload = false;
                }
                // On start the row switches to state 1 with the icon hidden and the pie at 0, the
                // same look onBindViewHolder gives state 1.
                if (isDownload) {
                    selectedHolder.state = 1;
                    selectedHolder.downloadStateIcon.setVisibility(View.GONE);
                    selectedHolder.progressView.setVisibility(View.VISIBLE);
                    selectedHolder.progressView.setProgress(0);

                }
            }
        }
    };

    /**
     * The inflater falls back from the given one to one from context, then to one from the
     * application instance, so a null inflater and a null context still yield a usable inflater.
     * The list starts empty.
     */
    public MaterialThemeAdapter2(LayoutInflater content, Context context, ThemeHistoryDao listener) {
        super();
        this.context = context;
        if (content != null) {
            inflater = content;
        } else if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }
        materialList = new ArrayList<Object>();
        // Built once from the loading background drawable and reused for every cover load in
        // onBindViewHolder.
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);

        this.listener = listener;
    }

    /**
     * Ids equal positions, so they shift whenever materialList are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        if (materialList == null) {
            return 0;
        }
        return materialList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder convertView, final int position) {
        // The cast holds because onCreateViewHolder only creates ThemeViewHolder.
        ThemeViewHolder holder = (ThemeViewHolder) convertView;
        holder.itemView.setTag(holder);
        // Every element of materialList must be a Material or null. A null entry skips all binding except
        // the click listeners below, so it keeps whatever the reused holder showed before.
        Material material = (Material) materialList.get(position);

        if (material != null) {
            holder.nameText.setText(material.getMaterial_name());
            holder.iconUrl = material.getMaterial_icon();
            // Badge priority: pro, then free (both only when the AdGate flag 8 check passes), then
            // hot, then new; a material with none of these hides the badge, so a reused holder
            // does not keep an old one.
            if (AdGate.isEnabled(AdGate.get(0), 8) && material.getIs_pro() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_pro);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (AdGate.isEnabled(AdGate.get(0), 8) && material.getIs_free() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_freetip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (material.getIs_hot() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_hottip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (material.getIs_new() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_newtip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            VideoEditorApplication.getInstance().displayImage(holder.iconUrl, holder.coverImage, imageOptions);
            // Reset before the lookup so a recycled holder never carries a previous row's state
            // into the switch.
            holder.state = 0;
            int i;
            Map<String, Integer> taskMap = VideoEditorApplication.getInstance().getMaterialStateMap();
            // A material missing from the state map is treated as state 0; when present, the
            // lookup runs a second time to read the Integer, which is unboxed into i.
            if (MaterialKeyLookup.lookup(material, new StringBuilder(), "", taskMap) != null) {
                Map<String, Integer> materialStateMap = VideoEditorApplication.getInstance().getMaterialStateMap();
                i = (Integer) MaterialKeyLookup.lookup(material, new StringBuilder(), "", materialStateMap);
                Logger.logInfo("MaterialThemeHeaderAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
            } else {
                Logger.logInfo("MaterialThemeHeaderAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("null   getMaterial_name"), ";   material_id", ";  i", 0));
                i = 0;
            }
            // Each case sets holder.state to the value onClick branches on and picks which of the
            // download button, state icon and progress pie are visible.
            switch (i) {
                case 0:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                // A task in the list with state 6 shows the pause icon but leaves holder.state at
                // 0; onClick then sees the task's state 6 and resumes that task instead of
                // starting a new download.
                case 1:
                    Hashtable<String, SiteInfoBean> taskTable = VideoEditorApplication.getInstance().getTaskList();
                    if (MaterialLookup.lookupMaterial(material, new StringBuilder(), "", taskTable) != null) {
                        Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().getTaskList();
                        if (((SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", taskList)).state == 6) {
                            Logger.logInfo("MaterialThemeHeaderAdapter", "taskList state=6");
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadStateIcon.setVisibility(View.VISIBLE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                            break;
                        }
                    }
                    // Reached both when no task exists and when the task's state is not 6; the row
                    // shows the progress pie in state 1.
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.state = 1;

                    holder.progressView.setVisibility(View.VISIBLE);
                    Hashtable<String, SiteInfoBean> taskTable2 = VideoEditorApplication.getInstance().getTaskList();
                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material, new StringBuilder(), "", taskTable2);
                    int showProgress = 0;
                    // Progress comes from the partial file's size on disk when it exists, else
                    // from the recorded downloadLength, measured against the expected fileSize; a
                    // missing task or a zero fileSize shows 0.
                    if (siteInfoBean != null && siteInfoBean.fileSize != 0) {
                        File file = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
                        long fileSize = 0;
                        if (file.exists()) {
                            fileSize = file.length();
                        } else {
                            fileSize = siteInfoBean.downloadLength;
                        }

                        float process = (float) fileSize / (float) siteInfoBean.fileSize;
                        // Percentage truncated to a whole number: 2,345,678 of 10,000,000 bytes
                        // gives 0.2345678, times 1000 floors to 234, and integer division by 10
                        // gives 23.
                        showProgress = (int) Math.floor(process * 1000f) / 10;
                    } else {
                        showProgress = 0;
                    }
                    holder.progressView.setProgress(showProgress);


                    break;
                // State 2 hides the download button and shows the add icon; onClick takes no
                // action for state 2.
                case 2:
                    Logger.logInfo("MaterialThemeHeaderAdapter", "case1   View.GONE holder.state = 2  itemposition\u4e3a" + position);
                    holder.state = 2;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);

                    holder.progressView.setVisibility(View.GONE);

                    break;
                // State 4 looks like state 0 but keeps 4, so a click takes the branch that reads
                // the previously stored version code.
                case 4:
                    holder.state = 4;
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);

                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.state = 3;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);

                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    break;
                // State 5 shows the pause icon without progress; clicking it resumes the task if
                // one is still in the task list.
                case 5:
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);

                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.downloadButton.setVisibility(View.VISIBLE);

                    holder.state = 5;
                    holder.progressView.setVisibility(View.GONE);
                    break;
                // Any unlisted state value is stored as 3 and gets the same look as cases 2 and 3.
                default:

                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 3;
                    holder.downloadButton.setVisibility(View.GONE);

                    holder.downloadStateIcon.setVisibility(View.VISIBLE);

                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    break;
            }
            holder.material = material;
            // The holder is the tag for the cover, preview and download views, which onClick reads
            // back, while the state icon is tagged with the Material itself because its click path
            // only needs the item.
            holder.coverImage.setTag(holder);
            holder.previewButton.setTag(holder);
            holder.downloadButton.setTag(holder);

            holder.downloadStateIcon.setTag(material);
            ImageView newBadge = holder.newBadge;
            MaterialTagUtil.setMaterialTag(material, new StringBuilder("new_material"), newBadge);
            // Tagged with "process" plus the material id, e.g. "process42" for id 42.
            holder.progressView.setTag("process" + material.getId());
        }
        // Listeners are attached even for null entries; the preview path returns early when
        // holder.material is null.
        holder.downloadButton.setOnClickListener(this);
        holder.downloadStateIcon.setOnClickListener(this);
        holder.previewButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: download button, preview button or state icon.
        int i = v.getId();
        if (i == R.id.btn_download_material_item) {
            selectedHolder = (ThemeViewHolder) v.getTag();
            // A non-VIP user tapping a pro item in state 0 or 4 while the AdGate flag 8 check
            // passes is sent to the VIP purchase screen. The exception is a stored material_id
            // pref that already equals this id: the pref is reset to 0 and this one click goes
            // through.
            if (!ActivityUtil.isVip(context) && selectedHolder.material.getIs_pro() == 1 && (selectedHolder.state == 0 ||
                    selectedHolder.state == 4) && AdGate.isEnabled(AdGate.get(0), 8)) {
                int materialId = selectedHolder.material.getId();
                if (AppPrefs.getIntPref(context, "material_id", 0) != materialId) {
                    CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "THEME");
                    EditorUtils.startVipBuyActivity(context, "pro_materials", materialId);
                    return;
                } else {
                    AppPrefs.putIntPref(context, "material_id", 0);
                }
            }
            if (UserPrefs.isMaterialLocked(context)) {
                if (selectedHolder.material.getIs_pro() == 1) {

                }
            }
            // A visible new badge on a new item is hidden, persisted through listener and is_new
            // cleared, so a rebind no longer picks the new badge for it.
            if (selectedHolder.newBadge.getVisibility() == View.VISIBLE && selectedHolder.material.getIs_new() == 1) {
                selectedHolder.newBadge.setVisibility(View.GONE);
                listener.saveThemeMaterial(selectedHolder.material);
                selectedHolder.material.setIs_new(0);
            }
            // the material needs a newer app version than the installed one
            if (SystemUtility.getVersionNameCastNum(VideoEditorApplication.versionName) < SystemUtility.getVersionNameCastNum(selectedHolder.material.getVer_update_lmt())) {
                // The update dialog is the only action in this case; no download starts.
                ThemeUpdateDialog.showUpdateDialog(context);
            } else {
                // This first lookup only logs the task state; the next block acts on it.
                Hashtable<String, SiteInfoBean> keyList = VideoEditorApplication.getInstance().getTaskList();
                if (MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", keyList) != null) {
                    Hashtable<String, SiteInfoBean> taskList = VideoEditorApplication.getInstance().getTaskList();
                    IntLogger.logInt(new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state"),
                            ((SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", taskList)).state,
                            "MaterialThemeHeaderAdapter");
                }

                Hashtable<String, SiteInfoBean> keyListNew = VideoEditorApplication.getInstance().getTaskList();
                if (MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", keyListNew) != null) {
                    Hashtable<String, SiteInfoBean> keyLint = VideoEditorApplication.getInstance().getTaskList();
                    // A task with state 6 is resumed whatever the holder's own state, except 3:
                    // when connected, the state map entry becomes 1, the same bean is re-added to
                    // the download queue and the pie shows its current progress. The method
                    // returns either way, so the state branches below never run for such a task.
                    if (((SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", keyLint)).state == 6
                            && selectedHolder.state != 3) {
                        Logger.logInfo("MaterialThemeHeaderAdapter", "holder1.item.getId()" + selectedHolder.material.getId());
                        Logger.logInfo("MaterialThemeHeaderAdapter", "holder1.state" + selectedHolder.state);
                        Logger.logInfo("MaterialThemeHeaderAdapter", "state == 6");


                        if (NetworkStateCallback.connected) {

                            Hashtable<String, SiteInfoBean> siteInfoList6 = VideoEditorApplication.getInstance().getTaskList();
                            SiteInfoBean siteInfoBean6 = (SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", siteInfoList6);
                            VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean6.materialID, 1);
                            DownloadUtils.addDownloadTask(siteInfoBean6, context);
                            selectedHolder.state = 1;
                            selectedHolder.downloadStateIcon.setVisibility(View.GONE);

                            selectedHolder.progressView.setVisibility(View.VISIBLE);
                            selectedHolder.progressView.setProgress(siteInfoBean6.getProgressText());
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                        }

                        return;
                    }
                }
                // Stays 0 unless the state-4 branch finds a stored record.
                int oldVerCode = 0;
                // State 0 runs VersionCheckRunnable, given this adapter, on a new background
                // thread; with no network only a toast is shown.
                if (selectedHolder.state == 0) {

                    if (NetworkStateCallback.connected) {
                        new Thread(new VersionCheckRunnable(this)).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (selectedHolder.state == 4) {
                    // State 4 first reads the stored record by material id so VersionMessageTask
                    // receives the previously downloaded version code, or 0 when no record exists.
                    if (NetworkStateCallback.connected) {
                        Logger.logInfo("MaterialThemeHeaderAdapter", "holder1.item.getId()" + selectedHolder.material.getId());
                        SiteInfoBean siteInfoBean333 = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getSiteInfo(selectedHolder.material.getId());
                        if (siteInfoBean333 != null) {
                            oldVerCode = siteInfoBean333.materialVerCode;
                        }
                        int finalOldVerCode5 = oldVerCode;
                        new Thread(new VersionMessageTask(this, finalOldVerCode5)).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (selectedHolder.state == 1) {
                    // State 1 pauses: the row switches to state 5 with the pause icon before the
                    // download manager is told, and the state map entry is set to 5 so a rebind
                    // shows the paused look.
                    Logger.logInfo("MaterialThemeHeaderAdapter", "设置holder1.state = 5");
                    Logger.logInfo("MaterialThemeHeaderAdapter", "holder1.item.getId()" + selectedHolder.material.getId());
                    selectedHolder.state = 5;
                    selectedHolder.progressView.setVisibility(View.GONE);
                    selectedHolder.downloadStateIcon.setVisibility(View.VISIBLE);
                    selectedHolder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    Hashtable<String, SiteInfoBean> siteInfoList5 = VideoEditorApplication.getInstance().getTaskList();
                    SiteInfoBean siteInfoBean5 = (SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", siteInfoList5);
                    if (siteInfoBean5 != null) {
                        IntLogger.logInt(StringBuilderUtil.appendAndLog(new StringBuilder("siteInfoBean.materialID "), siteInfoBean5.materialID,
                                "MaterialThemeHeaderAdapter", "siteInfoBean.state "), siteInfoBean5.state,
                                "MaterialThemeHeaderAdapter");
                    }

                    VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean5);
                    Map<String, Integer> taskMapb = VideoEditorApplication.getInstance().getMaterialStateMap();
                    taskMapb.put(MaterialKeyBuilder.buildKey(selectedHolder.material, new StringBuilder(), ""), 5);
                } else if (selectedHolder.state == 5) {

                    // State 5 resumes only while the task is still in the task list; otherwise
                    // nothing changes. The pie starts from the bean's current progress and the
                    // state map entry becomes 1 before the task is re-queued.
                    if (NetworkStateCallback.connected) {

                        Hashtable<String, SiteInfoBean> keyList1 = VideoEditorApplication.getInstance().getTaskList();
                        if (MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", keyList1) != null) {
                            selectedHolder.state = 1;

                            Hashtable<String, SiteInfoBean> siteInfoList = VideoEditorApplication.getInstance().getTaskList();
                            SiteInfoBean siteInfoBean3 = (SiteInfoBean) MaterialLookup.lookupMaterial(selectedHolder.material, new StringBuilder(), "", siteInfoList);
                            selectedHolder.downloadStateIcon.setVisibility(View.GONE);

                            selectedHolder.progressView.setVisibility(View.VISIBLE);
                            selectedHolder.progressView.setProgress(siteInfoBean3.getProgressText());
                            Map<String, Integer> taskMapb1 = VideoEditorApplication.getInstance().getMaterialStateMap();
                            taskMapb1.put(MaterialKeyBuilder.buildKey(selectedHolder.material, new StringBuilder(), ""), 1);
                            DownloadUtils.addDownloadTask(siteInfoBean3, context);
                        }
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }
                } else if (selectedHolder.state == 2) {
                    // State 2 has no click action.
                    selectedHolder.state = 2;
                }
            }
        } else if (i == R.id.btn_preview_material_item) {
            // The preview button's tag is the holder set in onBindViewHolder; holders without a
            // material are ignored.
            selectedHolder = (ThemeViewHolder) v.getTag();
            if (selectedHolder.material == null) {
                return;
            }

            if (selectedHolder.newBadge.getVisibility() == View.VISIBLE && selectedHolder.material.getIs_new() == 1) {
                selectedHolder.newBadge.setVisibility(View.GONE);
                listener.saveThemeMaterial(selectedHolder.material);
                selectedHolder.material.setIs_new(0);
            }
            // The material goes to the preview dialog as an extra, started for result with request
            // code 8, which needs context to be an Activity.
            Intent intent = new Intent(context, ThemeVideoPriviewDialogActivity.class);
            intent.putExtra("material", selectedHolder.material);
            ((Activity) context).startActivityForResult(intent, 8);

        } else if (i == R.id.iv_download_state_material_item) {

            // The state icon's tag is the Material itself, set in onBindViewHolder.
            Material item = (Material) v.getTag();
            int id = item.getId();
            // When the category screen was opened from the edit page, the theme id is returned
            // with result code 14 and the screen finishes; otherwise an editor choose screen is
            // started with the id.
            if (MaterialCategoryActivity.isFromEditPage) {
                Intent intent = new Intent();
                intent.putExtra("apply_new_theme_id", id);
                ((Activity) context).setResult(14, intent);
                ((Activity) context).finish();
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(context, EditorChooseActivityTab.class);
                // load_type is set again in both branches below, and a later putExtra with the
                // same key replaces the earlier value.
                mIntent.putExtra("type", "input");
                mIntent.putExtra("load_type", "image/video");
                mIntent.putExtra("bottom_show", "true");
                mIntent.putExtra("apply_new_theme_id", id);
                String editor_mode;
                // Type 14 opens the photo-only easy-mode editor unless screen width times
                // screenHeight equals 153600; that case and every other type get the image/video
                // pro-mode editor.
                if (item.getMaterial_type() == 14
                        && VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight != 153600) {
                    mIntent.putExtra("load_type", "image");
                    mIntent.putExtra("editortype", "editor_photo");
                    editor_mode = "editor_mode_easy";
                } else {
                    mIntent.putExtra("load_type", "image/video");
                    mIntent.putExtra("editortype", "editor_video");
                    editor_mode = "editor_mode_pro";
                }
                mIntent.putExtra("editor_mode", editor_mode);
                mIntent.putExtra("apply_new_theme_id", id);
                ((Activity) context).startActivity(mIntent);

                // After starting the editor, the material activity is closed through the activity
                // stack.
                ActivityStack.getInstance().finishActivity(MaterialActivity.class);
            }
        }
    }

    /**
     * Inner holder caching the row's views plus its Material, icon URL and the state code that
     * onBindViewHolder sets and onClick branches on.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public Material material;
        public String iconUrl;
        /**
         * Codes in use: 0 and 4 start a version check on click, 1 shows progress and pauses on
         * click, 5 shows the pause icon and resumes on click, 2 and 3 show the add icon.
         */
        public int state = 0;
        public FrameLayout previewContainer;
        public ImageView coverImage;
        public TextView nameText;
        public Button downloadButton;
        public ImageView downloadStateIcon;
        public ImageView newBadge;
        public ProgressPieView progressView;
        public Button previewButton;

        public ThemeViewHolder(View view) {
            super(view);

            LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_material_theme_fx_sticker_item);
            RelativeLayout coverLayout = (RelativeLayout) view.findViewById(R.id.rl_material_material_item);
            previewContainer = (FrameLayout) view.findViewById(R.id.fl_preview_material_item);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover_material_item);

            nameText = (TextView) view.findViewById(R.id.tv_name_material_item);
            downloadButton = (Button) view.findViewById(R.id.btn_download_material_item);
            downloadStateIcon = (ImageView) view.findViewById(R.id.iv_download_state_material_item);
            TextView btnFbInstall = (TextView) view.findViewById(R.id.btn_fb_install);
            newBadge = (ImageView) view.findViewById(R.id.iv_new_material_item);
            progressView = (ProgressPieView) view.findViewById(R.id.progressPieView_material_item);
            // The pie is set to draw without its image.
            progressView.setShowImage(false);

            previewButton = (Button) view.findViewById(R.id.btn_preview_material_item);
        }
    }

    /**
     * The second parameter is the view type; it is ignored because every row uses the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View item_category_marterial_grid = inflater.inflate(R.layout.material_theme_horizontal_listview_item, parent, false);
        ThemeViewHolder themeVideoViewHolder = new ThemeViewHolder(item_category_marterial_grid);
        // The row view is tagged with its holder here and again on every bind.
        item_category_marterial_grid.setTag(themeVideoViewHolder);
        return themeVideoViewHolder;
    }
}
