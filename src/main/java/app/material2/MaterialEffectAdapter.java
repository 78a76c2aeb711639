/*
 * Shows store materials as a horizontal RecyclerView list and runs each item's download from its
 * row. Binding reads the item's status code from the app-wide material state map (0 not
 * downloaded, 1 downloading, 2 waiting, 3 finished, 4 upgrade, 5 paused, per the code's own
 * labels) and its task from the task list. It then sets button, icon and progress visibility and
 * copies the status onto the MaterialViewHolder. The adapter is also the click listener: a
 * download click checks the pro gate, then starts, resumes, pauses or upgrades according to
 * holder.state, and a preview click opens a dialog activity. New downloads go through a thread
 * that posts to handler, which builds the task from currentHolder, so that field is state shared
 * by onClick and handleMessage.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.view.ProgressPieView;

import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.audio.FileManager;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.listeners.LogUtil;
import app.listeners.LogAppendHelper;
import app.listeners.MaterialLookup;
import app.listeners.MaterialKeyLookup;
import app.data.HistoryDao;
import app.data.MaterialDao;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.config.AdGate;
import app.state.ActivityUtil;

public class MaterialEffectAdapter  extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * 上下文对象
     */
    public Context context;
    /**
     * Holder of the last clicked download or preview button. The handler reads whatever holder is
     * stored here when its message is processed, so a later click in between redirects that
     * message to the later row.
     */
    public MaterialViewHolder currentHolder;
    public LayoutInflater inflater;
    /**
     * Declared as Object, but onBindViewHolder casts every entry to Material, so only Material
     * entries can be bound.
     */
    public ArrayList<Object> materialList;
    public DisplayImageOptions options;

    /**
     * Used to persist a material once its "new" badge has been cleared by a click.
     */
    public HistoryDao callback;

    /**
     * The inflater is taken from the argument, else from the context, else from the application
     * instance, so a null inflater and a null context are both tolerated.
     */
    public MaterialEffectAdapter(LayoutInflater inflater, Context context,HistoryDao callback) {
        super();
        this.context = context;
        if(inflater!=null){
            this.inflater = inflater;
        }else{
            if(context!=null){
                this.inflater = LayoutInflater.from(context);
            }else{
                this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
            }
        }
        this.materialList = new ArrayList<Object>();
        // Shared image options for every row's cover, using ic_load_bg as the placeholder.
        options=BitmapLoader.decodeBitmap(R.drawable.ic_load_bg,true,true,true);
        this.callback=callback;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (this.materialList == null) {
            return 0;
        }
        return this.materialList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int index) {
        MaterialViewHolder holder = (MaterialViewHolder) holder1;
        // The holder is tagged on its item view so that code holding only the view can get back to
        // it.
        holder.itemView.setTag(holder);
        final
        Material item = (Material) this.materialList.get(index);

        if (item != null) {
            holder.nameText.setText(item.getMaterial_name());
            holder.iconUrl=item.getMaterial_icon();

            // Only one badge is shown, in this priority: pro (only when the AdGate check passes),
            // free, hot, new; if none applies the badge is hidden. For example, a pro item that is
            // also new shows the pro badge while the gate is enabled, and the new badge otherwise.
            if(AdGate.isEnabled(AdGate.get(0),8)&&item.getIs_pro()==1){
                holder.newBadge.setImageResource(R.drawable.bg_store_pro);
                holder.newBadge.setVisibility(View.VISIBLE);
            }else if(item.getIs_free()==1){
                holder.newBadge.setImageResource(R.drawable.bg_store_freetip);
                holder.newBadge.setVisibility(View.VISIBLE);
            }else if(item.getIs_hot()==1){
                holder.newBadge.setImageResource(R.drawable.bg_store_hottip);
                holder.newBadge.setVisibility(View.VISIBLE);
            }else if (item.getIs_new()==1){
                holder.newBadge.setImageResource(R.drawable.bg_store_newtip);
                holder.newBadge.setVisibility(View.VISIBLE);
            }else {
                holder.newBadge.setVisibility(View.GONE);
            }

            VideoEditorApplication.getInstance().displayImage(holder.iconUrl, holder.coverImage, options);
            // Holders are recycled, so the state is reset before the branches below set it. The
            // paused-task path under status 1 leaves it at this 0.
            holder.state = 0;

            // 新获取网络是否  下载成功
            int i=0;
            // When the map has no entry for this material's key, i stays 0 and the row is shown as
            // not downloaded. Otherwise the stored value is unboxed to int.
            if (MaterialKeyLookup.lookup(item, new StringBuilder(),"", VideoEditorApplication.getInstance().getMaterialStateMap()) != null) {
                i = (int) MaterialKeyLookup.lookup(item, new StringBuilder(),"", VideoEditorApplication.getInstance().getMaterialStateMap());
                Logger.logError("MaterialEffectHeaderAdapter", MaterialNameFormatter.formatMaterial(item, new StringBuilder().append("not null   getMaterial_name"), ";   material_id", ";  i", i));
            } else {
                Logger.logError("MaterialEffectHeaderAdapter", MaterialNameFormatter.formatMaterial(item, new StringBuilder().append("null   getMaterial_name"), ";   material_id", ";  i", i));
            }


            // The label lets the status-1 branch leave early when the task is paused, skipping the
            // downloading setup.
            stateBlock:
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i != 5) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.state = 3;
                                    holder.downloadButton.setVisibility(View.GONE);
                                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                                } else {
                                    //暂停
                                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                                    holder.downloadButton.setVisibility(View.VISIBLE);
                                    holder.state = 5;
                                    holder.progressView.setVisibility(View.GONE);
                                }
                            } else {
                                //升级
                                holder.state = 4;
                                holder.progressView.setVisibility(View.GONE);
                                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                                holder.downloadButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //下载完成
                            holder.state = 3;
                            holder.downloadStateIcon.setVisibility(View.VISIBLE);
                            holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.progressView.setVisibility(View.GONE);
                        }
                    } else {
                        //等待
                        holder.state = 2;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                        holder.progressView.setVisibility(View.GONE);
                    }
                } else {
                    //下载中
                    //设置暂停下载或者继续下载
                    if (MaterialLookup.lookupMaterial(item, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList) != null) {
                        if (((SiteInfoBean) MaterialLookup.lookupMaterial(item, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList)).state == 6) {
                            Logger.logError("MaterialEffectHeaderAdapter", "taskList state=6");
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadStateIcon.setVisibility(View.VISIBLE);
                            holder.progressView.setVisibility(View.GONE);
                            holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                            break stateBlock;
                        }
                    }
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.state = 1;
                    holder.progressView.setVisibility(View.VISIBLE);
                    // 设置进度
                    SiteInfoBean bean = (SiteInfoBean) MaterialLookup.lookupMaterial(item, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList);
                    // When there is no task, or its fileSize is 0, progress shows 0 instead of
                    // dividing by zero.
                    if (bean != null && bean.fileSize != 0) {
                        File file = new File(bean.sFilePath + File.separator
                                + bean.sFileName);
                        int progress;
                        // When the partial file exists on disk, its length is used; otherwise the
                        // task's recorded downloadLength is used.
                        if (file.exists()) {
                            // The ratio is scaled by 1000, floored, then integer-divided by 10, so
                            // the result is a whole percent truncated down. For example, 683 of
                            // 2048 bytes gives 333.49, then 333, then 33.
                            progress = (int) Math.floor(((float) file.length()
                                    / (float) bean.fileSize) * 1000) / 10;
                        } else {
                            progress = (int) Math.floor(((float) bean.downloadLength
                                    / (float) bean.fileSize) * 1000) / 10;
                        }
                        holder.progressView.setProgress(progress);
                    } else {
                        holder.progressView.setProgress(0);
                    }
                }
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                holder.progressView.setVisibility(View.GONE);
                holder.state = 0;
            }



            // onClick and the handler read the material from here, not from materialList.
            holder.material=item;

            // These tags let onClick get back to the holder from whichever view was clicked.
            holder.coverImage.setTag(holder);
            holder.downloadButton.setTag(holder);
            holder.previewButton.setTag(holder);
            MaterialTagUtil.setMaterialTag(item,new StringBuilder().append("play"),holder.downloadStateIcon);
            MaterialTagUtil.setMaterialTag(item,new StringBuilder().append("new_material"),holder.newBadge);
            // The tag is the word process followed by the id, so id 42 gives process42.
            holder.progressView.setTag("process"+item.getId());

        }


        // Listeners are attached even when the item is null, and onClick tells the three views
        // apart by view id.
        holder.downloadButton.setOnClickListener(this);
        holder.downloadStateIcon.setOnClickListener(this);
        holder.previewButton.setOnClickListener(this);
    }

    /**
     * Caches one row's views and carries its status code and bound material from binding to
     * clicks.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {

        public String iconUrl;

        public MaterialViewHolder(View itemView) {
            super(itemView);

            LinearLayout linear = itemView
                    .findViewById(R.id.ll_material_theme_fx_sticker_item);
            RelativeLayout relative = itemView
                    .findViewById(R.id.rl_material_material_item);
            previewContainer = itemView
                    .findViewById(R.id.fl_preview_material_item);
            coverImage = itemView
                    .findViewById(R.id.iv_cover_material_item);
            nameText = itemView
                    .findViewById(R.id.tv_name_material_item);
            downloadButton = itemView
                    .findViewById(R.id.btn_download_material_item);
            downloadStateIcon = itemView
                    .findViewById(R.id.iv_download_state_material_item);
            TextView fbInstallView = itemView.findViewById(R.id.btn_fb_install);
            newBadge = itemView
                    .findViewById(R.id.iv_new_material_item);
            progressView = itemView
                    .findViewById(R.id.progressPieView_material_item);
            // Turns off the pie view's image so that only the progress is drawn.
            progressView.setShowImage(false);
            previewButton = itemView
                    .findViewById(R.id.btn_preview_material_item);

        }

        public FrameLayout previewContainer;
        public ImageView coverImage;
        public Button downloadButton;
        public ImageView downloadStateIcon;
        public ProgressPieView progressView;
        public TextView nameText;
        public ImageView newBadge;
        public Button previewButton;
        /**
         * Status code for this row, set while binding and changed by onClick and the handler. It
         * uses the same numbering as the state map.
         */
        public int state = 0;

        /**
         * Set in onBindViewHolder; the click paths and the handler work from this rather than from
         * the list position.
         */
        public Material material;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView attaches item views
        // itself.
        View view = this.inflater.inflate(
                R.layout.material_theme_horizontal_listview_item,
                parent, false);

        MaterialViewHolder holder = new MaterialViewHolder(view);

        view.setTag(holder);
        return holder;
    }

    /**
     * Ids are plain positions, so they change whenever materialList are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Three views share this listener, and their ids pick the branch.
        int id = view.getId();
        if (id == R.id.btn_download_material_item) {
            // The holder comes from the tag that onBindViewHolder set on the download button.
            currentHolder = (MaterialViewHolder) view.getTag();
            boolean justCheckLock = false;
            // Pro items are gated only when not yet downloaded (0) or when upgrading (4); pausing
            // or resuming an active download is never gated.
            if(currentHolder.material.getIs_pro()==1){
                if (currentHolder.state == 0||currentHolder.state == 4) {
                    justCheckLock=true;
                }
            }

            int materialId = currentHolder.material.getId();

            // For users who are not pro and when the AdGate check passes, the stored material_id
            // preference acts as a one-time pass. If it differs from this id, the purchase screen
            // opens and the click ends. If it matches, it is reset to 0 and the download goes
            // ahead. For example, with the preference at 42, clicking material 42 proceeds once
            // and the next click opens the purchase screen again.
            if(justCheckLock&& !ActivityUtil.isProUser(context)){
                if(AdGate.isEnabled(AdGate.get(0),8)){

                    if( AppPrefs.getIntPref(context,"material_id",0)!=materialId){
                        CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK","FX");
                        EditorUtils.startVipBuyActivity(context,"pro_materials",materialId);
                        return;
                    }else {
                        AppPrefs.putIntPref(context,"material_id",0);
                    }
                }
            }

            // The first download click on a new item hides its badge, saves the material through
            // the callback, then clears is_new so later binds do not show the new badge again.
            if (currentHolder.newBadge.getVisibility()==View.VISIBLE&&currentHolder.material.getIs_new()==1) {
                currentHolder.newBadge.setVisibility(View.GONE);
                callback.saveMaterial(currentHolder.material);
                currentHolder.material.setIs_new(0);
            }

            // The task list is created on first use so that the lookups below always have a map to
            // search.
            if (VideoEditorApplication.getInstance().taskList == null) {
                VideoEditorApplication.getInstance().taskList = new Hashtable<String, SiteInfoBean>();
            }

            if (MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList) != null) {
                LogUtil.appendAndLog(new StringBuilder().append("VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state"), ((SiteInfoBean) MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList)).state, "MaterialEffectHeaderAdapter");
            }

            // A task that already exists with state 6 on a row that is not finished is resumed
            // rather than recreated. Its status becomes 1 under the task's materialID, and the pie
            // restarts from the task's own progress.
            if (MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList) != null
                    && ((SiteInfoBean) MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList)).state == 6 && currentHolder.state != 3) {
                Logger.logError("MaterialEffectHeaderAdapter",
                        new StringBuilder().append("holder1.item.getId()").append(currentHolder.material.getId()).toString());
                Logger.logError("MaterialEffectHeaderAdapter",
                        new StringBuilder().append("holder1.state").append(currentHolder.state).toString());
                Logger.logError("MaterialEffectHeaderAdapter", "state == 6");
                if (NetworkStateCallback.connected) {
                    SiteInfoBean bean = (SiteInfoBean) MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList);
                    VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put(bean.materialID, 1);
                    DownloadUtils.addDownloadTask(bean, context);

                    currentHolder.state = 1;
                    currentHolder.downloadStateIcon.setVisibility(View.GONE);
                    currentHolder.progressView.setVisibility(View.VISIBLE);
                    currentHolder.progressView.setProgress(bean.getProgressText());
                } else {
                    ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                }
            } else {
                // Not downloaded: a fresh download is requested with oldVerCode 0 through the
                // handler.
                if (currentHolder.state == 0) {
                    if (NetworkStateCallback.connected) {
                        // 查找到要下载的素材，下载素材文件
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle data = new Bundle();
                                    data.putInt("oldVerCode", 0);
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (currentHolder.state == 4) {
                    if (NetworkStateCallback.connected) {

                        Logger.logError("MaterialEffectHeaderAdapter",
                                new StringBuilder().append("holder1.item.getId()").append(currentHolder.material.getId()).toString());
                        // 获取已经下载的素材
                        SiteInfoBean bean = ((MaterialDao) VideoEditorApplication.getInstance().downloadManager.materialDao).getSiteInfo(
                                currentHolder.material.getId());


                        int oldVerCode = 0;
                        if (bean != null) {
                            oldVerCode = bean.materialVerCode;
                        }
                        // 更新已经下载的素材文件
                        final int ovc = oldVerCode;

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle data = new Bundle();
                                    data.putInt("oldVerCode", ovc);
                                    msg.setData(data);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (currentHolder.state == 1) {
                    Logger.logError("MaterialEffectHeaderAdapter", "设置holder1.state = 5");
                    Logger.logError("MaterialEffectHeaderAdapter",
                            new StringBuilder().append("holder1.item.getId()").append(currentHolder.material.getId()).toString());
                    currentHolder.state = 5;
                    currentHolder.progressView.setVisibility(View.GONE);
                    currentHolder.downloadStateIcon.setVisibility(View.VISIBLE);
                    currentHolder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);

                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().taskList);
                    Logger.logError("MaterialEffectHeaderAdapter", new StringBuilder().append("siteInfoBean").append(siteInfoBean).toString());
                    if (siteInfoBean != null) {
                        Logger.logError("MaterialEffectHeaderAdapter",
                                LogAppendHelper.appendAndLog(new StringBuilder().append("siteInfoBean.materialID "), siteInfoBean.materialID, "MaterialEffectHeaderAdapter", "siteInfoBean.state ").append(siteInfoBean.state)
                                        .toString());
                        VideoEditorApplication.getInstance().downloadManager
                                .pauseDownload(siteInfoBean);
                    }


                    VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put(MaterialKeyBuilder.buildKey(currentHolder.material, new StringBuilder(),""), 5);
                } else if (currentHolder.state == 5) {
                    if (NetworkStateCallback.connected) {
                        if (MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().getTaskList()) != null) {
                            currentHolder.state = 1;

                            SiteInfoBean item = (SiteInfoBean) MaterialLookup.lookupMaterial(currentHolder.material, new StringBuilder(),"", VideoEditorApplication.getInstance().getTaskList());
                            currentHolder.downloadStateIcon.setVisibility(View.GONE);
                            currentHolder.progressView.setVisibility(View.VISIBLE);
                            currentHolder.progressView.setProgress(item.getProgressText());
                            VideoEditorApplication.getInstance().getMaterialStateMap()
                                    .put(MaterialKeyBuilder.buildKey(currentHolder.material, new StringBuilder(),""), 1);
                            // 更新素材下载的状态
                            DownloadUtils.addDownloadTask(item, context);
                        }
                    } else {

                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }
                } else if (currentHolder.state == 2) {
                    // A waiting row keeps state 2, and the click has no other effect.
                    currentHolder.state = 2;
                }
            }

        } else if(id ==R.id.btn_preview_material_item){
            currentHolder = (MaterialViewHolder) view.getTag();
            Material item=currentHolder.material;
            if (item == null) {
                return;
            }
            if (currentHolder.newBadge.getVisibility() == View.VISIBLE && currentHolder.material.getIs_new() == 1) {
                currentHolder.newBadge.setVisibility(View.GONE);
                callback.saveMaterial(currentHolder.material);
                currentHolder.material.setIs_new(0);
            }
            Intent intent = new Intent(context, ThemeVideoPriviewDialogActivity.class);
            intent.putExtra("material", item);
            ((Activity) context).startActivityForResult(intent, 8);

        }else if(id ==R.id.iv_download_state_material_item){
            // This expects a String tag whose text after the first four characters is a number.
            // Any other tag makes the cast or the parse throw.
            String materialIdStr=(String)view.getTag();
            int materialId = Integer.parseInt(materialIdStr.substring(4));
        }
    }

    /**
     * Handles only message 1, which onClick posts to start a fresh download or an upgrade.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.logError("MaterialEffectHeaderAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                    IntLogger.logInt(new StringBuilder().append("holder1.state"), currentHolder.state, "MaterialEffectHeaderAdapter");
                    // The material comes from currentHolder at the time the message is handled,
                    // not from the message itself.
                    Material item = currentHolder.material;
                    item.getMaterial_name();
                    // 更新版本
                    int update_version_code = msg.getData().getInt("oldVerCode", 0);
                    boolean isSuccess = false;

                    //道具下载路径
                    String soundDownStr = item.getDown_zip_url();
                    // The zip is saved in the FX sound directory returned by FileManager.
                    String soundSaveDir = FileManager.getFxSoundDir();

                    int oldVerCode = update_version_code;
                    // Uses the same key builder as the pause and resume paths use for their
                    // state-map keys.
                    String unicik = MaterialKeyBuilder.buildKey(item,new StringBuilder(),"");
                    String materialName = item.getMaterial_name();
                    String materialIcon = item.getMaterial_icon();
                    int nMaterialID = item.getId();
                    int materialType = item.getMaterial_type();
                    int materialVerCode = item.getVer_code();
                    int materialFileSize = item.getFile_size();
                    double price = item.getPrice();
                    String oriPrice = item.getMaterial_paper();
                    String desc = item.getMaterial_detail();
                    String editTime = item.getPub_time();
                    int isRecommend = item.getIs_new();
                    String pic_url = item.getMaterial_pic();
                    int pos = item.getMaterial_sort();
                    String timestamp = item.getMusic_timeStamp();
                    // Gson writes a null list as the text null and an empty list as [], so the
                    // non-blank test below passes in both cases.
                    String itemstr = new Gson().toJson(item.getItemlist());
                    LogHelper.log("itemList\u4e3a", itemstr, "MaterialEffectHeaderAdapter");
                    int state = currentHolder.state;
                    if (itemstr != null && itemstr.trim().length() > 0) {
                        SiteInfoBean siteInfoBean = null;
                        int music_id = item.getMusic_id();
                        String[] strArr = null;
                        // The task copies the holder's current state. State 4 marks it as an
                        // update with "supdate", and every other state leaves that field empty.
                        siteInfoBean =
                                new SiteInfoBean(0, "", soundDownStr, soundSaveDir,
                                        unicik, 0,
                                        materialName,
                                        materialIcon,
                                        nMaterialID + "",
                                        music_id,
                                        materialType, oldVerCode,
                                        materialVerCode, price, oriPrice,
                                        "",
                                        desc,
                                        editTime, isRecommend, pic_url, pos, timestamp,
                                        itemstr, materialFileSize, state, "", "", 1, null, null,
                                        null
                                        , state == 4 ? "supdate" : "");
                        // Only a second element equal to "0" counts as a started download. Any
                        // other value, including null, leaves the row as it is.
                        strArr = DownloadUtils.checkDownloadState(siteInfoBean, context);
                        if (strArr[1] != null && strArr[1].equals("0")) {
                            isSuccess = true;
                        }


                    } else {
                        ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                    }


                    // On success the row switches to downloading with an empty pie at once, before
                    // the first progress update.
                    if (isSuccess) {
                        //isSuccess为true，下载任务已开始，隐藏下载状态图标
                        currentHolder.state = 1;
                        currentHolder.downloadStateIcon.setVisibility(View.GONE);
                        currentHolder.progressView.setVisibility(View.VISIBLE);
                        currentHolder.progressView.setProgress(0);
                    }
                    break;

            }
        }
    };

}
