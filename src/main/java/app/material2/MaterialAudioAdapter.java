/*
 * Binds a list of audio materials to store rows, drawing each row's badge, download control and
 * progress from application-wide state, and reacts to taps on the row, the state icon and the
 * download button. getView reads each material's state code from the application's material state
 * map and its running task from the task list, then stores that code in the row's ViewHolder. The
 * click handlers act on the holder's code rather than re-reading the map. A download-button tap
 * records the tapped holder in holder1 and, for new or update downloads, posts a message to
 * handler, which builds the download task from holder1's material. Row taps start or stop preview
 * playback through PlayService, and state-icon taps return the audio path to the calling activity.
 */
package app.material2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import app.config.AdGate;
import app.ads.NativeAdHolder;
import app.ads.material.MaterialAdProvider;
import ads.AdViewHelper;
import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.audio.FileManager;
import app.data.MaterialDao;
import app.data.MaterialHistoryDao;
import app.editor.listeners.LogHelper;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.listeners.LogAppendHelper;
import app.listeners.LogUtil;
import app.listeners.MaterialKeyLookup;
import app.listeners.MaterialLookup;
import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import app.state.ActivityUtil;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util3.NetworkStateCallback;

/**
 * 音乐素材商店的adapter
 * 主要是为了记录本地的下载记录和下载任务
 * 然后修改各个按钮不同状态显示的情况
 */
public class MaterialAudioAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used only as a flag and a cast target: when non-null, a state-icon tap casts it to
     * MaterialSoundsActivity to return the chosen audio, so it must be that activity or null.
     */
    public ActivityCallback callback;

    /**
     * Declares no methods; it only marks the object that receives the picked audio result.
     */
    public interface ActivityCallback {
    }

    /**
     * Used to inflate rows, start PlayService, read preferences and open the purchase screen.
     */
    public Context context;

    /**
     * Selects how finished rows behave: in mode 0 a finished row shows the finish icon and its
     * state icon ignores taps, while any other mode shows the add icon and a tap returns the audio
     * to the caller.
     */
    public int mode;

    /**
     * Persists a material through saveMaterial whenever its badge is cleared by a row tap or a
     * download tap.
     */
    public MaterialHistoryDao listener;

    public LayoutInflater inflater;

    /**
     * Starts empty; callers fill it and the list view reads it through getCount, getItem and
     * getView.
     */
    public ArrayList<Material> materialList;
    /**
     * Holder of the row whose download button was tapped last; handler reads it when the posted
     * message arrives, so onClick must set it before that message is handled.
     */
    public ViewHolder holder1;
    public Boolean isPro = Boolean.FALSE;

    /**
     * Keeps the caller's objects and builds the inflater; no rows exist until materialList is
     * filled.
     */
    public MaterialAudioAdapter(Context context, Boolean isPro, int mode, MaterialHistoryDao listener, ActivityCallback callback) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        materialList = new ArrayList<>();

        this.isPro = isPro;
        ArrayMap<String, Integer> mapStoreShowCount = new ArrayMap<>();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws nothing instead of failing.
        return materialList != null ? materialList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return materialList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Material item = materialList.get(position);
        ViewHolder holder;

        // Inflating and finding views happens once per new row; the holder is kept as the row's
        // tag so recycled rows skip these lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.material_listview_audio, parent, false);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.fl_material_material_item);
            holder.soundIcon = (ImageView) convertView.findViewById(R.id.iv_sound_icon);
            holder.soundPlayIcon = (ImageView) convertView.findViewById(R.id.iv_sound_play_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_material_item);
            holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download_material_item);
            // Download-button taps go to this adapter's onClick, which finds the row through the
            // button's tag.
            holder.downloadButton.setOnClickListener(this);
            holder.downloadStateIcon = (ImageView) convertView.findViewById(R.id.iv_download_state_material_item);
            // This listener is replaced on every bind by the one installed after the item is
            // drawn, so state-icon taps never reach the adapter's onClick.
            holder.downloadStateIcon.setOnClickListener(this);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.iv_new_material_item);
            holder.progressView = (ProgressPieView) convertView.findViewById(R.id.progressPieView_material_item);
            holder.progressView.setShowImage(false);


            holder.adLayout = (RelativeLayout) convertView.findViewById(R.id.fl_ad_material_item);
            RelativeLayout rl_ad = (RelativeLayout) convertView.findViewById(R.id.rl_ad);

            TextView tv_ad_name_material_item = (TextView) convertView.findViewById(R.id.tv_ad_name_material_item);
            TextView tv_ad_paper_material_item = (TextView) convertView.findViewById(R.id.tv_ad_paper_material_item);
            Button btn_ad_action_material_item = (Button) convertView.findViewById(R.id.btn_ad_action_material_item);
            TextView btn_fb_install = (TextView) convertView.findViewById(R.id.btn_fb_install);
            LinearLayout ad_choices = (LinearLayout) convertView.findViewById(R.id.ad_choices);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {


            // Type 1 rows are ad slots: the material views are hidden and the shared native ad
            // from MaterialAdProvider fills the ad layout; when no ad is loaded, or the loaded ad
            // is null, the slot collapses.
            if (item.getAdType() == 1) {
                //是原生广告
                holder.itemLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setBackgroundResource(R.color.white);
                NativeAdHolder nativeAdHolder = MaterialAdProvider.INSTANCE;

                if (nativeAdHolder.isLoaded) {
                    NativeAd nativeAd = nativeAdHolder.nativeAd;
                    if (nativeAd != null) {
                        String adPosKey = nativeAdHolder.placementId;
                        // A show event is logged with the placement id each time an ad row is
                        // bound, including rebinds of recycled rows.
                        AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_SHOW_SUCCESS", adPosKey);

                        AdViewHelper.bindNativeAdToLayout(holder.adLayout, nativeAd, adPosKey, nativeAdHolder.adUnitId);
                    } else {
                        holder.adLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.adLayout.setVisibility(View.GONE);
                }
            } else {
                //不是原生广告
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
            }


            holder.nameText.setText(item.getMaterial_name());
            String material_icon = item.getMaterial_icon();

            // Only one badge shows, chosen in the order pro, free, hot, new; the pro badge also
            // needs AdGate flag 8, otherwise a pro item falls through to its next matching flag.
            // For example, an item with is_pro 1 and is_hot 1 shows the hot badge when the flag is
            // off.
            if (AdGate.isEnabled(AdGate.get(0), 8) && item.getIs_pro() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_pro);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (item.getIs_free() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_freetip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (item.getIs_hot() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_hottip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else if (item.getIs_new() == 1) {
                holder.newBadge.setImageResource(R.drawable.bg_store_newtip);
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            // 0:初始状态，未下载
            // 1：正在下载，显示进度
            // 3: 下载完成
            // 4：更新内容
            // 5:暂停按钮
            int i = 0;
            // Rows start at state 0 on every bind so a recycled holder never keeps the previous
            // item's code.
            holder.state = 0;

            Map<String, Integer> map1 = VideoEditorApplication.getInstance().getMaterialStateMap();
            // A missing entry in the state map leaves i at 0, so materials the download system has
            // never recorded draw as not downloaded.
            Object materialKey = MaterialKeyLookup.lookup(item, new StringBuilder(), "", map1);
            if (materialKey != null) {
                Map<String, Integer> map = VideoEditorApplication.getInstance().getMaterialStateMap();
                // The second lookup repeats the first in order to unbox the stored code into i.
                i = (Integer) MaterialKeyLookup.lookup(item, new StringBuilder(), "", map);
                Logger.logError("MaterialAudioAdapterNew", MaterialLogFormatter.format(item, new StringBuilder("not null   getMaterial_name"), ";   material_id", ";  i", i));
            } else {
                Logger.logError("MaterialAudioAdapterNew", MaterialLogFormatter.format(item, new StringBuilder("null   getMaterial_name"), ";   material_id", ";  i", 0));
            }
            // The code picks which of button, state icon and progress pie are visible, and
            // holder.state records the code that the click handlers will act on.
            switch (i) {
                case 0:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 0;

                    break;
                // A downloading material whose task in taskList has state 6 is drawn with the
                // pause icon, but holder.state stays 0; a later download tap reaches the state-6
                // branch in onClick and resumes that task.
                case 1:

                    Hashtable<String, SiteInfoBean> hash1 = VideoEditorApplication.getInstance().taskList;
                    StringBuilder sb2 = new StringBuilder();
                    SiteInfoBean value = (SiteInfoBean) MaterialLookup.lookupMaterial(item, sb2, "", hash1);


                    if (value != null && value.state == 6) {
                        Logger.logError("MaterialAudioAdapterNew", "taskList state=6");
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    } else {

                        // Otherwise the row shows the progress pie with state 1 and computes the
                        // percentage from the task's bytes.
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.state = 1;
                        holder.progressView.setVisibility(View.VISIBLE);
                        Hashtable<String, SiteInfoBean> hash = VideoEditorApplication.getInstance().taskList;
                        StringBuilder sb4 = new StringBuilder();
                        SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(item, sb4, "", hash);

                        // No task, or a size of 0, shows 0 percent, which also keeps the divisions
                        // below from dividing by zero.
                        if (siteInfoBean == null || siteInfoBean.fileSize == 0) {
                            holder.progressView.setProgress(0);
                        } else {
                            File file = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
                            int progress;
                            // When the target file exists, its length on disk is used; otherwise
                            // the task's own downloaded count. Both give a truncated whole
                            // percent: 257900 of 1000000 bytes gives 0.2579 × 1000 = 257.9,
                            // floored to 257, and integer division by 10 gives 25.
                            if (file.exists()) {
                                progress = (int) Math.floor(file.length() / (float) siteInfoBean.fileSize * 1000) / 10;
                            } else {
                                progress = (int) Math.floor((float) siteInfoBean.downloadLength / siteInfoBean.fileSize * 1000.0F) / 10;
                            }
                            holder.progressView.setProgress(progress);
                        }
                    }

                    break;
                // Code 2 is drawn like a finished download: no button, no pie, and the state icon
                // set to finish in mode 0 or to add otherwise.
                case 2:
                    holder.state = 2;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    holder.progressView.setVisibility(View.GONE);
                    if (mode == 0) {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                // Drawn the same as code 2, but records state 3, which the row tap treats as a
                // local file to play.
                case 3:
                    holder.state = 3;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    if (mode == 0) {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;
                // An update shows the download icon together with the button, and a button tap
                // takes the update path that passes the stored version code.
                case 4:
                    holder.state = 4;
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    break;
                // Paused rows keep the button visible so a tap can resume the task.
                case 5:
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.state = 5;
                    holder.progressView.setVisibility(View.GONE);
                    break;
                // Any unrecognised code is recorded as 3, so the row plays from the local file and
                // a download tap only clears the badge.
                default:
                    // 其它状态按下载完成显示
                    holder.progressView.setVisibility(View.GONE);
                    holder.state = 3;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    if (mode == 0) {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    break;

            }

            // The download button's tag is the whole holder, which onClick reads back to find the
            // item and its state.
            holder.item = item;
            holder.downloadButton.setTag(holder);
            // The other views get string tags made of a prefix and the item id; for example, the
            // progress pie of item 42 is tagged process42.
            MaterialTagUtil.setMaterialTag(item, new StringBuilder("play"), holder.downloadStateIcon);
            MaterialTagUtil.setMaterialTag(item, new StringBuilder("new_material"), holder.newBadge);
            holder.progressView.setTag(new StringBuilder("process").append(item.getId()).toString());
            MaterialTagUtil.setMaterialTag(item, new StringBuilder("sound_icon"), holder.soundIcon);
            holder.soundPlayIcon.setTag(new StringBuilder("sound_play_icon").append(item.getId()).toString());
            // The row's tag is set again to the same holder; the row tap listener below reads it
            // back.
            convertView.setTag(holder);
        }

        // Installed anew on every bind, replacing the listener set at inflation and capturing this
        // row's item.
        holder.downloadStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 the icon only shows status, and taps are ignored.
                if (mode == 0) {
                    return;
                }

                v.setEnabled(false);

                // Preview playback is stopped through PlayService before the picker closes, so the
                // sample does not keep playing.
                Intent intent = new Intent();
                intent.setClass(context, PlayService.class);
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
                context.startService(intent);

                // With a callback, the material's audio path goes back to the activity in
                // extra_data with result code 1 and the activity closes; without one, the tap only
                // stops playback.
                if (callback != null) {
                    MaterialSoundsActivity materialSoundsActivity = (MaterialSoundsActivity) callback;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_data", item.getAudioPath());
                    materialSoundsActivity.setResult(1, resultIntent);
                    materialSoundsActivity.finish();
                }
                v.setEnabled(true);
            }
        });

        final ImageView newMaterial = holder.newBadge;
        // A row tap previews the sound and toggles its play animation; the listener reads the
        // holder from the row's tag, so it sees the state recorded by the latest bind or click.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                DebugLog.log("CLICK_AUDIO_PLAY");
                //播放音乐
                Intent intent = new Intent();
                intent.setClass(context, PlayService.class);
                MusicInfoBean musicInfoBean;

                // Only state 3 plays the local audio path; every other state, including 2, streams
                // from the material's pic URL.
                if (holder.state == 3) {//下载成功
                    //本地缓存播放

                    musicInfoBean = new MusicInfoBean(item.getId(),
                            false,
                            item.getAudioPath(),
                            0,
                            0, 0);
                } else {
                    //网络播放
                    musicInfoBean = new MusicInfoBean(item.getId(),
                            true,
                            item.getMaterial_pic(),
                            0,
                            0, 0);
                }
                intent.putExtra("musicInfoBean", musicInfoBean);
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");

                context.startService(intent);

                // The first tap on a badged item hides the badge, saves the material and clears
                // its new flag, so later binds no longer pick the new badge.
                if (newMaterial.getVisibility() == View.VISIBLE) {
                    newMaterial.setVisibility(View.GONE);
                    listener.saveMaterial(item);
                    item.setIs_new(0);

                }

                // 播放动画
                final AnimationDrawable animationDrawable = (AnimationDrawable) holder.soundPlayIcon.getDrawable();

                // The play icon's drawable must be an AnimationDrawable. The static icon's
                // visibility decides the toggle: visible means start the animation in its place,
                // hidden means stop it and restore the static icon.
                if (holder.soundIcon.getVisibility() == View.VISIBLE) {

                    holder.soundIcon.setVisibility(View.GONE);
                    holder.soundPlayIcon.setVisibility(View.VISIBLE);
                    animationDrawable.start();

                } else {

                    holder.soundIcon.setVisibility(View.VISIBLE);
                    holder.soundPlayIcon.setVisibility(View.GONE);
                    animationDrawable.stop();

                    // Stopping restores the badge's visibility with the same flag order as
                    // getView, but without the AdGate check or a new image, so the badge keeps the
                    // image last drawn on it; an item badged only as new stays hidden because the
                    // first tap cleared is_new.
                    if (item.getIs_pro() == 1) {

                        newMaterial.setVisibility(View.VISIBLE);
                    } else if (item.getIs_free() == 1) {
                        newMaterial.setVisibility(View.VISIBLE);
                    } else if (item.getIs_hot() == 1) {
                        newMaterial.setVisibility(View.VISIBLE);
                    } else if (item.getIs_new() == 1) {
                        newMaterial.setVisibility(View.VISIBLE);
                    } else {
                        newMaterial.setVisibility(View.GONE);
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_material_item:

                holder1 = (ViewHolder) v.getTag();
                int CameraItemId = holder1.item.getId();

                // 不是Pro用户
                if (!ActivityUtil.isVip(context)) {
                    // 并且是Pro素材
                    if (holder1.item.getIs_pro() == 1) {
                        // 未下载或需要更新
                        if (holder1.state == 0 || holder1.state == 4) {

                            if (AdGate.isEnabled(AdGate.get(0), 8)) {
                                int AppPropkgItemId = AppPrefs.getIntPref(context, "material_id", 0);
                                // 打开购买界面
                                if (AppPropkgItemId != CameraItemId) {
                                    CommonUtils.logPair("SUB_PAGE_MATERIAL_CLICK", "SOUND");
                                    EditorUtils.startVipBuyActivity(context, "pro_materials", CameraItemId);
                                    return;
                                } else {
                                    // 重置记录的素材id
                                    AppPrefs.putIntPref(context, "material_id", 0);
                                }
                            }
                        }
                    }
                }

                if (UserPrefs.getGooglePlaySub(context)) {
                    holder1.item.getIs_pro();
                }
                // A download tap also clears the badge and saves the material, as a row tap does.
                if (holder1.newBadge.getVisibility() == View.VISIBLE) {
                    holder1.newBadge.setVisibility(View.GONE);
                    listener.saveMaterial(holder1.item);
                    holder1.item.setIs_new(0);
                }
                // The shared task list is created if absent, so the lookups below always have a
                // table.
                Hashtable<String, SiteInfoBean> hash = VideoEditorApplication.getInstance().taskList;
                if (hash == null) {
                    hash = new Hashtable<String, SiteInfoBean>();
                    VideoEditorApplication.getInstance().taskList = hash;
                }
                StringBuilder sb2 = new StringBuilder();
                // This lookup only logs the existing task's state.
                if (MaterialLookup.lookupMaterial(holder1.item, sb2, "", hash) != null) {
                    StringBuilder sb3 = new StringBuilder("VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state");
                    Hashtable<String, SiteInfoBean> hash1 = VideoEditorApplication.getInstance().taskList;
                    StringBuilder sb4 = new StringBuilder();
                    LogUtil.appendAndLog(sb3, ((SiteInfoBean) MaterialLookup.lookupMaterial(holder1.item, sb4, "", hash1)).state, "MaterialAudioAdapterNew");
                }


                //点击了下载，taskList里面有，并且已经暂停了，就继续下载
                Hashtable<String, SiteInfoBean> hash1 = VideoEditorApplication.getInstance().taskList;
                StringBuilder sb5 = new StringBuilder();
                // A task already in taskList with state 6 is resumed here for any row not in state
                // 3, including the state-0 rows that getView draws with the pause icon. The method
                // returns after this branch whether or not the network is up.
                if (MaterialLookup.lookupMaterial(holder1.item, sb5, "", hash1) != null && holder1.state != 3) {


                    Hashtable<String, SiteInfoBean> hash2 = VideoEditorApplication.getInstance().taskList;
                    StringBuilder sb6 = new StringBuilder();
                    if (((SiteInfoBean) MaterialLookup.lookupMaterial(holder1.item, sb6, "", hash2)).state == 6) {
                        Logger.logError("MaterialAudioAdapterNew", new StringBuilder("holder1.item.getId()").append(holder1.item.getId()).toString());
                        Logger.logError("MaterialAudioAdapterNew", "holder1.state" + holder1.state);
                        Logger.logError("MaterialAudioAdapterNew", "state == 6");


                        if (NetworkStateCallback.connected) {
                            Hashtable<String, SiteInfoBean> hash3 = VideoEditorApplication.getInstance().taskList;
                            StringBuilder sb7 = new StringBuilder();
                            SiteInfoBean value1 = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.item, sb7, "", hash3);
                            // The state map is set to 1 before the task is queued, so the next
                            // bind draws progress.
                            VideoEditorApplication.getInstance().getMaterialStateMap().put(value1.materialID, 1);
                            DownloadUtils.addDownloadTask(value1, context);
                            holder1.state = 1;
                            holder1.downloadStateIcon.setVisibility(View.GONE);
                            holder1.progressView.setVisibility(View.VISIBLE);
                            holder1.progressView.setProgress(value1.getProgressText());
                        } else {
                            //没网了
                            ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                        }
                        return;
                    }
                }


                // A new download only posts a message; the background thread does nothing else,
                // and handler builds the task with oldVerCode 0.
                if (holder1.state == 0) {

                    if (NetworkStateCallback.connected) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", 0);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }
                } else if (holder1.state == 1) {
                    // 状态由正在下载，点击后设置为暂停
                    Logger.logError("MaterialAudioAdapterNew", "设置holder1.state = 5");
                    Logger.logError("MaterialAudioAdapterNew", "holder1.item.getId()" + holder1.item.getId());
                    // Pausing updates the row right away and records state 5 in the state map, so
                    // later binds show the pause icon.
                    holder1.state = 5;
                    holder1.progressView.setVisibility(View.GONE);
                    holder1.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder1.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);


                    Hashtable<String, SiteInfoBean> hash3 = VideoEditorApplication.getInstance().taskList;
                    StringBuilder sb7 = new StringBuilder();
                    SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.item, sb7, "", hash3);
                    Logger.logError("MaterialAudioAdapterNew", "siteInfoBean" + siteInfoBean);
                    // Only a task found in taskList is paused in the download manager, but the
                    // state map records 5 either way, so the row draws as paused on its next bind.
                    if (siteInfoBean != null) {
                        Logger.logError("MaterialAudioAdapterNew", LogAppendHelper.appendAndLog(new StringBuilder().append("siteInfoBean.materialID "), siteInfoBean.materialID, "MaterialAudioAdapterNew", "siteInfoBean.state ").append(siteInfoBean.state).toString());

                        VideoEditorApplication.getInstance().downloadManager.pauseDownload(siteInfoBean);
                    }
                    Map<String, Integer> map4 = VideoEditorApplication.getInstance().getMaterialStateMap();
                    StringBuilder sb8 = new StringBuilder();
                    map4.put(MaterialKeyBuilder.buildKey(holder1.item, sb8, ""), 5);
                } else if (holder1.state == 2) {
                    // State 2 taps change nothing.
                    holder1.state = 2;
                } else if (holder1.state == 4) {
                    // 状态为更新

                    if (NetworkStateCallback.connected) {
                        Logger.logError("MaterialAudioAdapterNew", new StringBuilder("holder1.item.getId()").append(holder1.item.getId()).toString());
                        MaterialDao downloadTaskDao = (MaterialDao) VideoEditorApplication.getInstance().downloadManager.materialDao;
                        int itemId = holder1.item.getId();
                        // The previous version code comes from the stored task record for this id,
                        // or 0 when none exists, and travels in the message as oldVerCode.
                        SiteInfoBean siteInfoBeanTemp = downloadTaskDao.getSiteInfo(itemId);
                        int oldVerCode = siteInfoBeanTemp != null ? siteInfoBeanTemp.materialVerCode : 0;

                        // The worker thread only posts the message; handler then builds the task
                        // on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", oldVerCode);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                    }


                } else if (holder1.state == 5) {
                    // 暂停状态，点击后继续下载

                    if (NetworkStateCallback.connected) {
                        Hashtable<String, SiteInfoBean> hash3 = VideoEditorApplication.getInstance().getTaskList();
                        StringBuilder sb7 = new StringBuilder();
                        // Resuming needs an existing task; when none is found, the tap does
                        // nothing beyond clearing the badge.
                        if (MaterialLookup.lookupMaterial(holder1.item, sb7, "", hash3) != null) {
                            holder1.state = 1;

                            Hashtable<String, SiteInfoBean> hash4 = VideoEditorApplication.getInstance().taskList;
                            StringBuilder sb8 = new StringBuilder();
                            SiteInfoBean siteInfoBean = (SiteInfoBean) MaterialLookup.lookupMaterial(holder1.item, sb8, "", hash4);


                            holder1.downloadStateIcon.setVisibility(View.GONE);
                            holder1.progressView.setVisibility(View.VISIBLE);
                            holder1.progressView.setProgress(siteInfoBean.getProgressText());

                            Map<String, Integer> map4 = VideoEditorApplication.getInstance().getMaterialStateMap();
                            StringBuilder sb9 = new StringBuilder();
                            // The state map is set back to 1 so later binds show progress while
                            // the task runs again.
                            map4.put(MaterialKeyBuilder.buildKey(holder1.item, sb9, ""), 1);
                            DownloadUtils.addDownloadTask(siteInfoBean, context);
                        }
                    } else {
                        ToastHelper.showToastResGravity(R.string.network_connect_error, -1, 0);
                    }

                }


                break;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the adapter and handles the worker threads' messages there. It reads holder1
     * at handling time, so it builds the task for the most recently tapped row.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Logger.logError("MaterialAudioAdapterNew", new StringBuilder("msg.getData().getIntoldVerCode").append(msg.getData().getInt("oldVerCode", 0)).toString());

                LogUtil.appendAndLog(new StringBuilder().append("holder1.state"), holder1.state, "MaterialAudioAdapterNew");
                Material listItemBean = holder1.item;
                listItemBean.getMaterial_name();
                int state = holder1.state;
                // The holder's state read here becomes the task's state, and a value of 4 selects
                // the update marker below.
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);

                boolean isSuccessAdd = false;

                String zipUrl = listItemBean.getDown_zip_url();

                // The file goes to the audio directory, named by the material's key.
                String sDownPath;
                String sFileName="";
                {
                    String localPath = FileManager.getAudioDir();
                    sDownPath = localPath;
                    StringBuilder sb10 = new StringBuilder();
                    String materialKey5 = MaterialKeyBuilder.buildKey(listItemBean, sb10, "");
                    sFileName = materialKey5;
                }
                int materialId1 = listItemBean.getId();
                String imgUrl = listItemBean.getMaterial_name();
                String thumbUrl = listItemBean.getMaterial_icon();
                String materialId = String.valueOf(materialId1);
                int musicId = listItemBean.getMusic_id();
                int pageId = listItemBean.getMaterial_type();
                int dbVerCode = listItemBean.getVer_code();
                int fileSize = listItemBean.getFile_size();
                double price = listItemBean.getPrice();
                String materialPaper = listItemBean.getMaterial_paper();
                String materialDetail = listItemBean.getMaterial_detail();
                String pubTime = listItemBean.getPub_time();
                int isNew = listItemBean.getIs_new();
                String lockUrl = listItemBean.getMaterial_pic();
                int materialSort = listItemBean.getMaterial_sort();
                String timestamp = listItemBean.getMusic_timeStamp();
                // The item list is serialised to JSON with Gson; a blank result stops the download
                // with a toast, and no task is created.
                String itemList = new Gson().toJson(listItemBean.getItemlist());
                String materialItemList = itemList;
                LogHelper.log("itemList为", materialItemList, "MaterialAudioAdapterNew");
                SiteInfoBean siteInfoBean = null;
                if (materialItemList == null || materialItemList.trim().length() <= 0) {
                    ToastHelper.showToastResGravity(R.string.download_fail_try_again, -1, 0);
                } else {
                    // The task carries the material's download URL, target path and name, old and
                    // new version codes and the holder's state, with "supdate" as the last
                    // argument only for state 4.
                    siteInfoBean = new SiteInfoBean(0, "",
                            zipUrl, sDownPath, sFileName, 0, imgUrl, thumbUrl, materialId, musicId,
                            pageId, oldVerCode, dbVerCode, price, materialPaper, "", materialDetail,
                            pubTime, isNew, lockUrl, materialSort, timestamp, materialItemList, fileSize,
                            state, "", "", 1, null, null, null, state == 4 ? "supdate" : "");

                    // checkDownloadState returns a string array; a second entry of "0" counts as
                    // the task being added, while any other value or null leaves the row
                    // unchanged.
                    String[] strs = DownloadUtils.checkDownloadState(siteInfoBean, context);
                    String s9 = strs[1];

                    if (s9 != null && s9.equals("0")) {
                        isSuccessAdd = true;
                    } else {
                        isSuccessAdd = false;
                    }
                }


                // After a successful add, the row switches to the progress pie at 0 percent with
                // state 1, matching how getView draws code 1.
                if (isSuccessAdd) {
                    if (isPro) {
                    }

                    holder1.state = 1;
                    holder1.downloadStateIcon.setVisibility(View.GONE);
                    holder1.progressView.setVisibility(View.VISIBLE);
                    holder1.progressView.setProgress(0);
                }

            }
        }
    };


    /**
     * Caches one row's views and ties them to the material and the state code drawn last; both the
     * download button's tag and the row's tag point at it.
     */
    public class ViewHolder {
        public FrameLayout itemLayout;
        public RelativeLayout adLayout;

        public ImageView soundIcon;
        public ImageView soundPlayIcon;

        public TextView nameText;
        public Button downloadButton;
        public ImageView downloadStateIcon;
        public ImageView newBadge;
        public ProgressPieView progressView;

        public Material item;

        /**
         * Uses the same codes as the state map, with 3 also standing for any unknown code; the
         * click handlers read and change it without re-reading the map.
         */
        public int state = 0;
    }

}
