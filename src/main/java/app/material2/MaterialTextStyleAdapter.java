/*
 * Binds a horizontal list of downloadable text-style materials, shows each row's download stage,
 * and turns a tap on a row's download button into a start, update, pause or resume of that
 * material's download. onBindViewHolder reads the row's state code from the application's material
 * state map, and for running items its entry in the task list, then sets the holder's
 * downloadState and the button, state icon and progress pie to match. onClick stores the tapped
 * holder in currentHolder and branches on its downloadState. New downloads and updates are started
 * on background threads, and a message with what 1 sent to handler then builds the download
 * request from currentHolder. Pause and resume write the new code back into the state map, so a
 * later bind shows the same stage.
 */
package app.material2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.audio.FileManager;
import app.data.MaterialDao;
import app.data.MaterialHistoryDao;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.listeners.StringBuilderUtil;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import app.util3.ThemeUpdateDialog;
import app.state.ActivityUtil;
import app.config.AdGate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MaterialTextStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * Used by onCreateViewHolder; the constructor always sets it, so it is never null after
     * construction.
     */
    public LayoutInflater inflater;

    /**
     * Used for the pro check, preferences, dialogs and the download calls made from onClick and
     * handler.
     */
    public Context context;

    /**
     * Holder whose download button was tapped last. onClick sets it and handler reads it, so a
     * message handled after a second tap acts on the newer row.
     */
    public MaterialViewHolder currentHolder;

   /**
    * Starts empty. Each entry is cast to Material in onBindViewHolder, so an entry of any other
    * type throws ClassCastException; getItemCount also copes with the field being set to null.
    */
   public ArrayList<Object> materialList;

    /**
     * Options for loading cover images, built once with the loading-background drawable.
     */
    public DisplayImageOptions defaultOptions;


    /**
     * Stores a material when its badge is cleared by a tap in onClick.
     */
    public MaterialHistoryDao mMaterialHistoryDao;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so
     * handleMessage runs there and may touch views when that thread is the main thread. Only what
     * == 1 is handled. The bundle's "oldVerCode", or 0 when absent, becomes the request's version
     * code, and the material's own ver_code becomes the new version code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Logger.logInfo("MaterialTextStyleHeaderAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode",0));

                IntLogger.logInt(new StringBuilder("holder1.state"), currentHolder.downloadState, "MaterialTextStyleHeaderAdapter");

                MaterialTextStyleAdapter materialTextStyleAdapter = MaterialTextStyleAdapter.this;
                Material material = currentHolder.material;
                material.getMaterial_name();
                int adapterDownloadState = currentHolder.downloadState;
                int oldVerCodeMessage = msg.getData().getInt("oldVerCode", 0);
                String rSite = material.getDown_zip_url();
                // Materials of type 5 or 14 download into the subtitle style directory; every
                // other type goes to the subtitle download directory.
                String subtitleDownloadDir = FileManager.getSubtitleDownloadDir();
                int mtype = material.getMaterial_type();
                String mbyname = "";

                String dstpath;
                if (mtype == 5 || mtype == 14) {
                    dstpath = FileManager.getSubtitleStyleDir();
                } else {
                    dstpath = subtitleDownloadDir;
                }

                // The same MaterialKeyBuilder key is used by pause and resume in onClick to index
                // the material state map.
                StringBuilder materialKeyBuilder = new StringBuilder();
                String materialKey = MaterialKeyBuilder.buildKey(material, materialKeyBuilder, mbyname);

                String name = material.getMaterial_name();
                String iconurl = material.getMaterial_icon();
                String price = material.getId() + "";
                int keyMusic = material.music_id;
                int unzipfolder = material.getMaterial_type();
                int versioncode = oldVerCodeMessage;
                int newversioncode = material.getVer_code();
                int size = material.getFile_size();
                double prie = material.getPrice();
                String local_paper = material.getMaterial_paper();
                String local_detail = material.getMaterial_detail();
                String published_time = material.getPub_time();
                int is_new = material.getIs_new();
                String showurl = material.getMaterial_pic();
                int type = material.getMaterial_sort();
                String materialPaper = material.getMusic_timeStamp();

                // The item list goes into the request as JSON. A blank string skips the request,
                // shows a retry toast and leaves the row as it was.
                String itemList = new Gson().toJson(material.getItemlist());
                LogHelper.log("itemList为", itemList, "MaterialTextStyleHeaderAdapter");

                int state;
                if (itemList != null && itemList.trim().length() > 0) {
                    // The holder's current stage is passed as the request state, and the last
                    // argument is "supdate" only when that stage is 4 (the update path), else
                    // empty.
                    SiteInfoBean siteinfo = new SiteInfoBean(0, mbyname, rSite, dstpath, materialKey, 0,
                            name, iconurl, price, keyMusic,
                            unzipfolder, versioncode, newversioncode, prie, local_paper,
                            mbyname, local_detail, published_time, is_new, showurl, type, materialPaper,
                            itemList, size, adapterDownloadState, mbyname, mbyname, 1, null,
                            null, null, adapterDownloadState == 4 ? "supdate" : mbyname);

                    // Only the second element of the returned array is checked: exactly "0" gives
                    // state 1 and switches the row to its pie; null or any other value gives 0 and
                    // changes nothing.
                    String[] strDownloadState = DownloadUtils.checkDownloadState(siteinfo, materialTextStyleAdapter.context);

                    if (strDownloadState[1] == null || !strDownloadState[1].equals("0")) {
                        state = 0;
                    } else {
                        state = 1;
                    }
                } else {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                    state = 0;
                }

                if (state != 0) {
                    // Records stage 1 and shows an empty pie in place of the icon, so the next tap
                    // on this row pauses.
                    currentHolder.downloadState = 1;
                    currentHolder.downloadStateView.setVisibility(View.GONE);
                    currentHolder.progressView.setVisibility(View.VISIBLE);
                    currentHolder.progressView.setProgress(0);
                }
            }
        }
    };

    /**
     * The inflater falls back first to one built from context and then to one built from the
     * application instance, so a null inflater or context still yields a working adapter.
     */
    public MaterialTextStyleAdapter(LayoutInflater inflater, Context context,
                                    MaterialHistoryDao materialHistoryDao) {
        this.context = context;
        if(inflater != null){
            this.inflater = inflater;
        }else {
            if(context != null){
                this.inflater = LayoutInflater.from(context);
            }else{
                this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
            }
        }
        this.materialList = new ArrayList<>();
        defaultOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
        mMaterialHistoryDao = materialHistoryDao;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows rather than throwing when the list has been set to null.
        if(materialList == null){
            return 0;
        }else{
            return materialList.size();
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids follow position, not the material, so an item's id changes when items are inserted
        // or removed before it.
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MaterialViewHolder. The holder is
        // also set as the item view's tag.
        MaterialViewHolder materialHolder = (MaterialViewHolder) holder;
        materialHolder.itemView.setTag(materialHolder);
        Material material = (Material) materialList.get(position);
            // A null entry skips all binding but still gets the click listeners below.
            if (material != null) {
                materialHolder.nameView.setText(material.getMaterial_name());

                materialHolder.iconUrl = material.getMaterial_icon();
                // Badge priority: the pro badge only when AdGate.isEnabled(AdGate.get(0), 8) is
                // true and the material is pro; then free, hot and new in that order; otherwise
                // hidden. A pro material with the gate off therefore falls through to the free,
                // hot or new checks.
                if (AdGate.isEnabled(AdGate.get(0), 8)
                        && material.getIs_pro() == 1) {
                    materialHolder.newTagView
                            .setImageResource(R.drawable.bg_store_pro);
                    materialHolder.newTagView.setVisibility(View.VISIBLE);
                } else {
                    if (material.getIs_free() == 1) {
                        materialHolder.newTagView
                                .setImageResource(R.drawable.bg_store_freetip);
                        materialHolder.newTagView.setVisibility(View.VISIBLE);
                    } else {
                        if (material.getIs_hot() == 1) {
                            materialHolder.newTagView
                                    .setImageResource(R.drawable.bg_store_hottip);
                            materialHolder.newTagView.setVisibility(View.VISIBLE);
                        } else {
                            if (material.getIs_new() == 1) {
                                materialHolder.newTagView
                                        .setImageResource(R.drawable.bg_store_newtip);
                                materialHolder.newTagView.setVisibility(View.VISIBLE);
                            } else {
                                materialHolder.newTagView.setVisibility(View.GONE);
                            }
                        }
                    }
                }


                VideoEditorApplication.getInstance().displayImage(materialHolder.iconUrl, materialHolder.coverView, defaultOptions);
                // Reset on every bind because holders are recycled. The paused branch of case 1
                // doesn't set this field, so without the reset it would keep the previous item's
                // stage.
                materialHolder.downloadState = 0;

                // State code for the row; 0 when the material has no entry in the state map. The
                // lookup runs once to test for null and again to read the Integer.
                int  i = 0;

                StringBuilder materialKeyBuilder = new StringBuilder();
                String mbyname = "";
                if (MaterialKeyLookup.lookup(material, materialKeyBuilder, mbyname, VideoEditorApplication.getInstance().getMaterialStateMap()) != null){
                    StringBuilder materialKeyBuilder1 = new StringBuilder();

                    i = (Integer) MaterialKeyLookup.lookup(material, materialKeyBuilder1, mbyname, VideoEditorApplication.getInstance().getMaterialStateMap());
                    Logger.logInfo("MaterialTextStyleHeaderAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
                }else {

                    Logger.logInfo("MaterialTextStyleHeaderAdapter", MaterialNameFormatter.formatMaterial(material, new StringBuilder("null   getMaterial_name"), ";   material_id", ";  i", 0));

                }


                // Worked cases: code 2 hides the button and shows the finish icon with stage 2; 3
                // looks the same with stage 3; 4 shows the download icon and button; 5 shows the
                // pause icon; any unknown code, such as 7, is bound as stage 3.
                switch (i){
                    case 0:
                        materialHolder.downloadButton.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_download);
                        materialHolder.progressView.setVisibility(View.GONE);
                        materialHolder.downloadState = 0;
                        break;
                    case 2:
                        Logger.logInfo("MaterialTextStyleHeaderAdapter"  ,"case1   View.GONE holder.state = 2  " + "itemposition为"+position);
                        materialHolder.downloadState = 2;
                        materialHolder.downloadButton.setVisibility(View.GONE);
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_finish);
                        materialHolder.progressView.setVisibility(View.GONE);
                        break;
                    case 3:

                        materialHolder.downloadState = 3;
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_finish);
                        materialHolder.downloadButton.setVisibility(View.GONE);
                        materialHolder.progressView.setVisibility(View.GONE);
                        break;
                    case 1:
                        StringBuilder taskListBuilder = new StringBuilder();
                        // A task-list entry in state 6 shows the pause icon and keeps
                        // downloadState at 0 from the reset above. A tap then reaches onClick's
                        // state 6 resume branch, and break leaves the switch early.
                        String bname = "";
                        // a paused task (state 6) shows the pause icon instead of the progress pie
                        if (MaterialLookup.lookupMaterial(material, taskListBuilder, bname,
                                VideoEditorApplication.getInstance().getTaskList()) != null &&
                                ((SiteInfoBean)MaterialLookup.lookupMaterial(material, new StringBuilder(), "",
                                        VideoEditorApplication.getInstance().getTaskList())).state == 6) {
                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "taskList state=6");
                            materialHolder.downloadButton.setVisibility(View.VISIBLE);
                            materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                            materialHolder.progressView.setVisibility(View.GONE);
                            materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_pause);
                            break;
                        }else {

                        // Running download: button visible, icon hidden, pie shown with stage 1.
                        materialHolder.downloadButton.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setVisibility(View.GONE);
                        materialHolder.downloadState = 1;
                        materialHolder.progressView.setVisibility(View.VISIBLE);
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(material,
                                        new StringBuilder(), "", VideoEditorApplication.getInstance().getTaskList());
                        // Progress is computed only for a task with a non-zero size; otherwise the
                        // pie shows 0, which also avoids dividing by zero.
                        if (siteInfoBean != null && siteInfoBean.fileSize != 0) {
                            File typeFile = new File(siteInfoBean.sFilePath + File.separator
                                    + siteInfoBean.sFileName);
                            long process;
                            // Bytes already on disk are preferred over the task's recorded
                            // downloadLength when the target file exists.
                            if (typeFile.exists()) {
                                process = typeFile.length();
                            } else {
                                process = siteInfoBean.downloadLength;
                            }
                            // The percentage is floored in tenths and then divided as an int,
                            // which drops the tenth. For example, 512 of 1024 bytes gives 500 / 10
                            // = 50, and 333 of 1000 gives 333 / 10 = 33.
                            int progress = (int) Math
                                    .floor(process / (float) siteInfoBean.fileSize * 1000) / 10;
                            materialHolder.progressView.setProgress(progress);
                        } else {
                            materialHolder.progressView.setProgress(0);
                        }

                    }
                        break;
                    case 4:
                        materialHolder.downloadState = 4;
                        materialHolder.progressView.setVisibility(View.GONE);
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_download);
                        materialHolder.downloadButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_pause);
                        materialHolder.downloadButton.setVisibility(View.VISIBLE);
                        materialHolder.downloadState = 5;
                        materialHolder.progressView.setVisibility(View.GONE);
                        break;
                    default:
                        materialHolder.progressView.setVisibility(View.GONE);

                        materialHolder.downloadState = 3;
                        materialHolder.downloadButton.setVisibility(View.GONE);
                        materialHolder.downloadStateView.setVisibility(View.VISIBLE);
                        materialHolder.downloadStateView.setImageResource(R.drawable.ic_store_finish);
                        break;
                }

                // Stored so onClick and handler can reach the material through the holder.
                materialHolder.material = material;
                materialHolder.coverView.setTag(materialHolder);
                // The download button and cover carry the holder, the preview button its position;
                // onClick casts the download button's tag back to MaterialViewHolder.
                materialHolder.previewButton.setTag(position);
                materialHolder.downloadButton.setTag(materialHolder);

                MaterialTagUtil.setMaterialTag(material, new StringBuilder("play"), materialHolder.downloadStateView);
                MaterialTagUtil.setMaterialTag(material, new StringBuilder("new_material"), materialHolder.newTagView);

                // The pie is tagged with "process" plus the material id, for example "process42".
                materialHolder.progressView.setTag("process" + material.getId());
            }

        // The listeners are set on every bind, but onClick only acts on the download button's id;
        // taps on the state icon or preview button fall through its switch.
        materialHolder.downloadButton.setOnClickListener(this);
        materialHolder.downloadStateView.setOnClickListener(this);
        materialHolder.previewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the download button is handled.
        switch (v.getId()) {
            case R.id.btn_download_material_item:
                currentHolder = (MaterialViewHolder) v.getTag();
                // Gate for pro materials when the user isn't pro, the row is in stage 0 or 4 and
                // the AdGate check passes. Unless the stored "material_id" pref equals this
                // material's id, the tap logs an event, opens the VIP purchase screen and returns.
                // For example, with the pref at 42, a tap on material 42 passes and the pref
                // resets to 0, so the next such tap opens the purchase screen again.
                boolean isPro = ActivityUtil.isPro(context);
                if (!isPro && currentHolder.material.getIs_pro() == 1) {
                    if ((currentHolder.downloadState == 0
                            || currentHolder.downloadState == 4)
                            && AdGate.isEnabled(AdGate.get(0), 8)) {
                        int materialId = currentHolder.material.getId();
                        if(AppPrefs.getIntPref(context, "material_id", 0)!= materialId){
                            CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "TEXT");
                            EditorUtils.startVipBuyActivity(context, "pro_materials", materialId);
                            return;
                        }
                        // Resetting the pref lets a matching stored id through only once.
                        AppPrefs.putIntPref(context, "material_id", 0);
                    }
                }
                if(UserPrefs.isMaterialLocked(context)){
                    currentHolder.material.getIs_pro();
                }

                    // newTagView carries whichever badge was bound (pro, free, hot or new), so any
                    // visible badge is hidden on tap. The material is saved to history and is_new
                    // is cleared, so a rebind won't show the new badge, though the pro, free or
                    // hot badge comes back if its flag is still set.
                    if(currentHolder.newTagView.getVisibility() == View.VISIBLE){
                        currentHolder.newTagView.setVisibility(View.GONE);
                            mMaterialHistoryDao.saveMaterial(currentHolder.material);
                            currentHolder.material.setIs_new(0);
                    }


                // Both version names are turned into numbers by SystemUtility. When the app's
                // number is below the material's ver_update_lmt, only the update dialog is shown
                // and no download step runs.
                int curVerCode = SystemUtility.getVersionNameCastNum(VideoEditorApplication.versionName);
                int verUpdateLmt = SystemUtility.getVersionNameCastNum(currentHolder.material.getVer_update_lmt());
                if (curVerCode < verUpdateLmt) {
                    ThemeUpdateDialog.showUpdateDialog(context);
                } else {
                    final MaterialDao db;
                    StringBuilder taskListBuilder = new StringBuilder();
                    String bname = "";
                    // Logging only; it reports the task state when the material has a task-list
                    // entry.
                    if ((SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, taskListBuilder, bname,
                            VideoEditorApplication.getInstance().getTaskList()) != null) {
                        StringBuilder taskListBuilder1 = new StringBuilder();
                        String bname1 = "";
                        IntLogger.logInt(new StringBuilder("VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state")
                                , ((SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, taskListBuilder1, bname1,
                                        VideoEditorApplication.getInstance().getTaskList())).state
                                , "MaterialTextStyleHeaderAdapter");
                    }

                    StringBuilder taskListBuilder3 = new StringBuilder();
                    String bname3 = "";
                    // A task in state 6 takes priority over the holder's own stage, unless the
                    // holder is in stage 3. When connected, the state map gets 1 under the task's
                    // materialID, the task is re-added, and the pie starts at the task's
                    // getProgressText value.
                    if (MaterialLookup.lookupMaterial(currentHolder.material, taskListBuilder3, bname3,
                            VideoEditorApplication.getInstance().getTaskList())
                            != null
                            &&
                            ((SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(), "",
                                    VideoEditorApplication.getInstance().getTaskList()))
                                    .state == 6
                            && currentHolder.downloadState != 3) {


                        Logger.logInfo("MaterialTextStyleHeaderAdapter", "holder1.item.getId()" + currentHolder.material.getId());
                        Logger.logInfo("MaterialTextStyleHeaderAdapter", "holder1.state" + currentHolder.downloadState);
                        Logger.logInfo("MaterialTextStyleHeaderAdapter", "state == 6");


                        if (NetworkStateCallback.connected) {
                            StringBuilder mNewSiteInfoBuilder = new StringBuilder();
                            SiteInfoBean newSiteInfo = (SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, mNewSiteInfoBuilder, "",
                                    VideoEditorApplication.getInstance().getTaskList());
                            VideoEditorApplication.getInstance().getMaterialStateMap()
                                    .put(newSiteInfo.materialID,
                                            1);
                            DownloadUtils.addDownloadTask(newSiteInfo,context);
                            currentHolder.downloadState = 1;
                            currentHolder.downloadStateView.setVisibility(View.GONE);
                            currentHolder.progressView.setVisibility(View.VISIBLE);
                            currentHolder.progressView.setProgress(newSiteInfo.getProgressText());
                        } else {
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                        }
                    } else {

                        // Stage 0 starts a first download. The version task runs on a new thread
                        // with this adapter, and nothing changes on screen until handler switches
                        // the row.
                        if (currentHolder.downloadState == 0) {
                            if (NetworkStateCallback.connected) {
                                new Thread(new SendVersionMessageTask(this)).start();
                            } else {
                                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                            }


                        } else if (currentHolder.downloadState == 4) {

                            // Stage 4 updates an installed material. The saved site info is read
                            // from the download manager's MaterialDao by material id, and its
                            // materialVerCode, or 0 when nothing is saved, is handed to
                            // OldVersionMessageTask.
                            if (NetworkStateCallback.connected){
                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "holder1.item.getId()" + currentHolder.material.getId());
                                db = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
                                int oldVerCode = 0;
                                SiteInfoBean oldDownloadItem = db.getSiteInfo(currentHolder.material.getId());
                                if (oldDownloadItem != null) {
                                    oldVerCode = oldDownloadItem.materialVerCode;
                                }

                                    new Thread(new OldVersionMessageTask(this, oldVerCode)).start();

                            } else {
                                ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                            }

                        } else if (currentHolder.downloadState == 1) {

                            // Stage 1 pauses: the row shows the pause icon and stage 5 first, then
                            // the task-list entry is passed to pauseDownload.
                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "设置holder1.state = 5");
                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "holder1.item.getId()" + currentHolder.material.getId());
                            currentHolder.downloadState = 5;
                            currentHolder.progressView.setVisibility(View.GONE);

                            currentHolder.downloadStateView.setVisibility(View.VISIBLE);
                            currentHolder.downloadStateView
                                    .setImageResource(R.drawable.ic_store_pause);
                            StringBuilder siteInfoBeanBuilder = new StringBuilder();

                            SiteInfoBean siteInfoBean2 = (SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, siteInfoBeanBuilder, "", VideoEditorApplication.getInstance().getTaskList());

                            Logger.logInfo("MaterialTextStyleHeaderAdapter", "siteInfoBean" + siteInfoBean2);
                                // The null check guards only the log line.
                                if (siteInfoBean2 != null) {
                                    IntLogger.logInt(StringBuilderUtil.appendAndLog(new StringBuilder("siteInfoBean.materialID "), siteInfoBean2.materialID, "MaterialTextStyleHeaderAdapter", "siteInfoBean.state "), siteInfoBean2.state, "MaterialTextStyleHeaderAdapter");
                                }
                            VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean2);


                            Map<String, Integer> materialMap5 = VideoEditorApplication.getInstance().getMaterialStateMap();
                            StringBuilder name5 = new StringBuilder();
                            String byNamemm = "";
                            String key5 = MaterialKeyBuilder.buildKey(currentHolder.material, name5, byNamemm);
                            // Code 5 in the state map makes a later bind take case 5 and show the
                            // pause icon again.
                            materialMap5.put(key5, 5);

                        } else if (currentHolder.downloadState == 5) {

                                // Stage 5 resumes. With no task-list entry, break leaves the
                                // switch and the row stays paused.
                                if (NetworkStateCallback.connected) {

                                    StringBuilder taskListBuilderA = new StringBuilder();

                                    String bnameA = "";
                                    if (MaterialLookup.lookupMaterial(currentHolder.material, taskListBuilderA, bnameA,
                                            VideoEditorApplication.getInstance().getTaskList()) == null){
                                             break;
                                    }
                                    // Stage 1 and the pie are set before the task is re-added.
                                    // Code 1 in the map makes a rebind take case 1 and draw
                                    // progress from the task.
                                    currentHolder.downloadState = 1;
                                    StringBuilder mNewSiteInfoBuilder1 = new StringBuilder();
                                    String bname1 = "";
                                   SiteInfoBean newSiteInfo = (SiteInfoBean)MaterialLookup.lookupMaterial(currentHolder.material, mNewSiteInfoBuilder1, bname1, VideoEditorApplication.getInstance().getTaskList());

                                    currentHolder.downloadStateView.setVisibility(View.GONE);
                                    currentHolder.progressView
                                            .setVisibility(View.VISIBLE);
                                    currentHolder.progressView
                                            .setProgress(newSiteInfo
                                                            .getProgressText());
                                    Map<String, Integer> materialMap6 = VideoEditorApplication.getInstance().getMaterialStateMap();
                                    StringBuilder bname6Builder = new StringBuilder();
                                    String key6 = MaterialKeyBuilder.buildKey(currentHolder.material, bname6Builder, "");
                                    materialMap6.put(key6, 1);
                                    DownloadUtils.addDownloadTask(newSiteInfo,
                                            context);
                                } else {
                                    ToastHelper
                                            .showToastResGravity(R.string.network_connect_error, -1, 0);

                                }

                        } else if (currentHolder.downloadState == 2) {
                            // Stage 2 leaves the row unchanged, and a tap in stage 3 matches no
                            // branch and does nothing.
                            currentHolder.downloadState = 2;
                        }
                    }
                }
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View view = inflater.inflate(R.layout.material_theme_horizontal_listview_item, parent, false);

        final MaterialViewHolder materialHolder = new MaterialViewHolder(view);
        // The holder is also the view's tag; onBindViewHolder sets this tag again on every bind.
        view.setTag(materialHolder);
        return materialHolder;
    }

    /**
     * Looks up the row's views once. downloadState carries the row's stage from bind to click and
     * handler.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout previewLayout;
        public ImageView coverView;
        public TextView nameView;
        public Button downloadButton;
        public Button previewButton;
        public ImageView downloadStateView;
        /**
         * Stage code set from the state map on bind and changed by onClick and handler.
         */
        public int downloadState = 0;
        public ImageView newTagView;
        public ProgressPieView progressView;
        public String iconUrl;
        public Material material;

        public MaterialViewHolder(View view) {
            super(view);

            LinearLayout materialLayout = (LinearLayout) view
                    .findViewById(R.id.ll_material_theme_fx_sticker_item);
            RelativeLayout materialItemLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_material_material_item);
            previewLayout = (FrameLayout) view
                    .findViewById(R.id.fl_preview_material_item);
            coverView = (ImageView) view
                    .findViewById(R.id.iv_cover_material_item);
            nameView = (TextView) view
                    .findViewById(R.id.tv_name_material_item);
            downloadButton = (Button) view
                    .findViewById(R.id.btn_download_material_item);
            downloadStateView = (ImageView) view
                    .findViewById(R.id.iv_download_state_material_item);
            TextView btnFbInstall = (TextView) view
                    .findViewById(R.id.btn_fb_install);
            newTagView = (ImageView) view
                    .findViewById(R.id.iv_new_material_item);
            progressView = (ProgressPieView) view.findViewById(R.id.progressPieView_material_item);
            // The pie is drawn without its image.
            progressView.setShowImage(false);
            previewButton = (Button) view.findViewById(R.id.btn_preview_material_item);
            // The preview button is hidden for every row.
            previewButton.setVisibility(View.GONE);
        }
    }

}
