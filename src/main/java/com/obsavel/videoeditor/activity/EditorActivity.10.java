package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.audio.ExportNotificationManager;
import app.audio.FxManager;
import app.audio.ToolItems;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import app.download.StorageUtils;
import app.export.VideoRenderController;
import app.export2.UserPrefs;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.util.CommonUtils;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import analytics3.DebugLog;
import app.event.Event;
import app.event.EventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class EditorActivity extends BaseActivity implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, DownloadCallback, View.OnClickListener {
    public static int selectedIndex;
    public Context context;
    public ExportNotificationManager exportNotificationManager = null;

    public WheelProgressDialog progressDialog;

    public Toolbar toolbar;
    public MediaDatabase mediaDatabase = null;
    public boolean isExportVideo = false;
    public int tempProgress = 0;
    public int exportIndex = 0;
    public int exportType = 0;
    public TextView tv_edit_export;

    public RadioButton aspectRadio2;

    public static Bitmap cachedBitmap;

    // These two arrays are parallel: each icon id needs a label id at the same index.
    public static int[] effectIconIds = new int[]
            {
                    R.drawable.icon_music_local, R.drawable.icon_effect_none
            };
    public static int[] effectLabelIds = new int[]
            {
                    R.string.music_preload_loacal, R.string.effectnone
            };
    public int musicTrackIndex = 0;



    // Builds the item list for one panel. Type 0 is themes, in this order: the "more" entry (id
    // -2), the first built-in theme, recommended themes from prefs, the "none" entry (id 1), local
    // materials, then built-in themes 1 to 3. Type 1 is fx, type 2 is effects and type 3 is tools.
    // Any other type throws.
    public final List<SimpleInf> buildItems(int i) {
        List<SimpleInf> buildList = new ArrayList<>();
        int i2;
        if (i == 0) {
            SimpleInf downloadItem = new SimpleInf();
            downloadItem.drawable = R.drawable.ic_theme_download;
            downloadItem.text = this.getResources().getString(R.string.editor_theme_more);
            downloadItem.id = -2;
            buildList.add(downloadItem);
            SimpleInf firstThemeItem = new SimpleInf();
            firstThemeItem.drawable = FxManager.getThemeIconId(0, 1);
            firstThemeItem.text = this.getResources().getString(FxManager.getThemeIconId(0, 2).intValue());
            buildList.add(firstThemeItem);
            List arrayList = new ArrayList();
            List selectMaterialsByType = ((MaterialDao) VideoEditorApplication.getInstance()
                    .getDatabaseHelper().materialDao).getMaterialsByType(5);
            List type14Materials = ((MaterialDao) VideoEditorApplication.getInstance()
                    .getDatabaseHelper().materialDao).getMaterialsByType(14);
            // Materials of type 5 and type 14 are merged into one list and handled the same way.
            selectMaterialsByType.addAll(type14Materials);
            Map arrayMap = new ArrayMap();
            List downMaterialList = new ArrayList();
            int size = selectMaterialsByType.size();
            if (size > 0) {
                for (int i3 = 0;  i3 < size; i3++) {
                    Material material = (Material) selectMaterialsByType.get(i3);
                    SimpleInf materialItem = new SimpleInf();
                    materialItem.id = material.getId();
                    materialItem.musicId = material.getMusic_id();
                    materialItem.drawable = 0;
                    materialItem.path = material.getSave_path();
                    // The save path is made to end with a separator so the icon file names below
                    // can be appended directly.
                    if (!materialItem.path.endsWith(File.separator)) {
                        materialItem.path = materialItem.path + File.separator;
                    }
                    File file = new File(materialItem.path + "icon" + ".png");
                    // If neither icon.png nor _icon.png is in the save folder, the item's path is
                    // replaced by the material's icon value.
                    if (!file.exists()) {
                        file = new File(materialItem.path + "_icon.png");
                    }
                    if (!file.exists()) {
                        materialItem.path = material.getMaterial_icon();
                    }
                    materialItem.text = material.getMaterial_name();
                    materialItem.verCode = material.getVer_code();
                    arrayList.add(materialItem);
                    arrayMap.put(materialItem.id, materialItem);
                    Logger.logDebug("DownMaterial",
                            "material: " + material.getMaterial_name()
                                    + " | inf.verCode: " + materialItem.verCode);
                }
            }
            JSONArray jsonArray = null;
            String prefsName = AppPrefs.prefsName;
            String str = "";
            // Any failure reading the recommendation string is treated the same as an empty one.
            try {
                str = AppPrefs.getPrefString(context, "theme_recommend_material_list_str");
            } catch (Exception e){
                e.printStackTrace();
                str = null;
            }

            Map arrayMap2 = new ArrayMap();
            if (!TextUtils.isEmpty(str)) {
                try {
                    jsonArray = new JSONArray(str);

                    for (i2 = 0; i2 < jsonArray.length(); i2++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i2);
                        // The parameter i is reused as the item id here; the type branch has
                        // already been chosen, so this does not change which list is built.
                        i = jsonObject.getInt("id");
                        // A recommended id that already exists locally reuses that local item, so
                        // it is not rebuilt from the JSON. Only new entries are marked
                        // downloadState 1, which makes the block below queue them.
                        SimpleInf recommendItem = arrayMap.containsKey(i) ? (SimpleInf) arrayMap.get(i) : null;
                        if (recommendItem == null) {
                            recommendItem = new SimpleInf();
                            recommendItem.id = i;
                            recommendItem.musicId = jsonObject.getInt("music_id");
                            recommendItem.drawable = 0;
                            recommendItem.path = jsonObject.getString("material_icon");
                            recommendItem.text = jsonObject.getString("material_name");
                            recommendItem.verCode = jsonObject.getInt("ver_code");
                            recommendItem.isPro = jsonObject.getInt("is_pro");
                            recommendItem.downZipUrl = jsonObject.getString("down_zip_url");
                            recommendItem.downZipMusicUrl = jsonObject.getString("down_zip_music_url");
                            recommendItem.downloadState = 1;
                        }

                        if (recommendItem.downloadState == 1) {
                            Material recommendMaterial = new Material();
                            recommendMaterial.setId(recommendItem.id);
                            recommendMaterial.setMaterial_name(recommendItem.text);
                            recommendMaterial.setMaterial_icon(recommendItem.path);
                            // Queued recommended materials are always typed 5, even though the
                            // local list also holds type 14.
                            recommendMaterial.setMaterial_type(5);
                            recommendMaterial.setMusic_id(recommendItem.musicId);
                            recommendMaterial.setIs_pro(recommendItem.isPro);
                            recommendMaterial.setDown_zip_url(recommendItem.downZipUrl);
                            recommendMaterial.setDown_zip_music_url(recommendItem.downZipMusicUrl);
                            downMaterialList.add(recommendMaterial);
                            recommendItem.material = recommendMaterial;
                        }
                        buildList.add(recommendItem);
                        // These ids are recorded so the local-material loop below skips anything
                        // already listed as recommended.
                        arrayMap2.put(recommendItem.id, recommendItem.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SimpleInf noThemeItem = new SimpleInf();
            noThemeItem.id = 1;
            noThemeItem.drawable = FxManager.getThemeIconId(1, 1);
            noThemeItem.text = this.getResources().getString(FxManager.getThemeIconId(1, 2).intValue());
            noThemeItem.downloadState = 0;
            buildList.add(noThemeItem);
            if (size > 0) {
                i = 0;
                while (i < arrayList.size()) {
                    SimpleInf item = (SimpleInf) arrayList.get(i);
                    if (!arrayMap2.containsKey(item.id)) {
                        buildList.add(item);
                    }
                    i++;
                }
                arrayList.clear();
            }
            for (int themeIndex = 1; themeIndex <= 3; themeIndex++) {
                SimpleInf builtInItem = new SimpleInf();
                int themeId = FxManager.getThemeId(themeIndex);
                builtInItem.id = themeId;
                builtInItem.musicId = FxManager.getThemeIconId(themeId, 7);
                builtInItem.drawable = FxManager.getThemeIconId(themeId, 1);
                builtInItem.text = this.getResources().getString(FxManager.getThemeIconId(themeId, 2).intValue());
                String themePath = FxManager.getThemePath(
                        themeId,
                        6);
                // The download state comes from the theme table. A state of 1 counts as already
                // present (0) once config.json exists in the theme folder, and only state 1 is
                // queued for download.
                i2 = FxManager.getThemeIconId(themeId, 5);
                if (i2 == 1) {
                    if (FileUtils.isFileExist(themePath + "config.json")) {
                        i2 = 0;
                    }
                }
                if (i2 == 1) {
                    Material builtInMaterial = new Material();
                    builtInMaterial.setId(builtInItem.id);
                    builtInMaterial.setMaterial_name(builtInItem.text);
                    builtInMaterial.setMaterial_type(6);
                    builtInMaterial.setMusic_id(builtInItem.musicId);
                    downMaterialList.add(builtInMaterial);
                    builtInItem.material = builtInMaterial;
                }
                builtInItem.progress = 0;
                builtInItem.downloadState = i2;
                builtInItem.path = themePath;
                buildList.add(builtInItem);
            }
            // All queued materials, recommended and built-in, are passed on in a single call after
            // the list is complete.
            StorageUtils.addDownloadMaterials(downMaterialList);
        } else {
            int[] labelIds;
            int[] iconIds;
            SimpleInf item;
            if (i == 1) {
                iconIds = new int[32];
                labelIds = new int[32];
                i = 0;

                // Exactly 32 fx entries are built, so advanceClickEventNames must have at least 32
                // entries.
                while (i < 32) {
                    i2 = FxManager.getFxId(i);
                    iconIds[i] = FxManager.getFxRes(i2, 1);
                    labelIds[i] = FxManager.getFxRes(i2, 2);
                    i++;
                }
                i = 0;

                while (i < iconIds.length) {
                    item = new SimpleInf();
                    item.drawable = iconIds[i];
                    item.text = this.getResources().getString(labelIds[i]);
                    // The event name is looked up by the same index, so advanceClickEventNames
                    // must be at least as long as iconIds.
                    item.eventName = advanceClickEventNames[i];
                    buildList.add(item);
                    i++;
                }
            } else if (i == 2) {
                iconIds = effectIconIds;
                labelIds = effectLabelIds;
                i = 0;
                while (i < iconIds.length) {
                    item = new SimpleInf();
                    item.drawable = iconIds[i];
                    item.text = this.getResources().getString(labelIds[i]);
                    item.eventName = advanceClickEventNames[i];
                    buildList.add(item);
                    i++;
                }
            } else {
                if (i == 3) {
                    List orderList = UserPrefs.getToolOrderList(context);
                    List removeIds = new ArrayList();
                    int size = orderList.size();
                    // The saved order is used only after the user has sorted the list and it holds
                    // 1 to 19 ids; otherwise it is rebuilt from ToolItems.orders.
                    if (Boolean.valueOf(getSharedPreferences(
                            "user_info",
                            0).getBoolean("sort_list_click", false)).booleanValue() && size > 0 && size < 20) {
                        for (i2 = 0; i2 < size; i2++) {
                            Integer num = (Integer) orderList.get(i2);
                            SimpleInf toolItem = ToolItems.createItem(context, num);
                            if (toolItem != null) {
                                buildList.add(toolItem);
                            } else {
                                removeIds.add(num);
                            }
                        }
                        int m = 0;
                        while (m < removeIds.size()) {
                            // The ids are Integer objects, so this calls List.remove(Object) and
                            // drops the first matching id rather than removing by index.
                            orderList.remove(removeIds.get(m));
                            m++;
                        }
                        int orderSize = orderList.size();
                        if (orderSize < ToolItems.ids.length) {
                            // Tools missing from a shorter saved order are taken from the tail of
                            // ToolItems.ids and each is inserted at the front, so they end up
                            // reversed. With 10 saved ids and 12 known ids, the list starts
                            // ids[11], ids[10], then the saved order.
                            for (int i7 = orderSize; i7 < ToolItems.ids.length; i7++) {
                                SimpleInf toolItem = ToolItems.createItem(context, ToolItems.ids[i7]);
                                if (toolItem != null) {
                                    buildList.add(0, toolItem);
                                    orderList.add(0, ToolItems.ids[i7]);
                                }
                            }
                        }
                    } else {
                        orderList.clear();
                        for (i2 = 0; i2 < ToolItems.orders.length; i2++) {
                            SimpleInf toolItem = ToolItems.createItem(context, ToolItems.orders[i2]);
                            if (toolItem != null) {
                                buildList.add(toolItem);
                                // Tool 13 is kept out of the loop and appended once below, so the
                                // rebuilt saved order always ends with 13, even if createItem
                                // returned null for it.
                                if (ToolItems.orders[i2] != 13) {
                                    orderList.add(ToolItems.orders[i2]);
                                }
                            }
                        }
                        orderList.add(13);
                    }
                    // The order is written back on every call, including after ids were removed or
                    // prepended above.
                    UserPrefs.saveToolOrderList(context, orderList);
                } else {
                    // other types have no icon and label arrays
                    throw new NullPointerException("No items for type " + i);
                }
            }
        }
        return buildList;
    }



    public final void hideProgressDialog() {
        try {
            // Dismissing is skipped while the activity is finishing, and any exception from
            // dismiss is caught, so a dialog whose window is already gone does not crash this
            // call.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }



    public class ClipListener implements EventListener {
        /**
         * The callback is not stored.
         */
        public ClipListener(ActivityCallback callback) {

        }


        @Override
        public void onEvent(Event event) {
            switch (event.type) {
                case 1:
                    return;

                case 2:
                case 3:
                case 4:
                case 5:

                    return;
                case 6:
                // Events 6, 7 and 8 fall through to 9 and refresh the theme list. Events 1 to 5
                // and any other type are ignored.
                case 7:
                case 8:

                case 9:
                    refreshThemeAdapter(
                            EditorActivity.this);
                    return;
            }
        }
    }
    public final void startExport() {
        Logger.logInfo("showExportDialog", "showExportDialog---44444");
        Tools.loadFfmpegLibrary();
        if (mediaDatabase.isVideosMute) {
            DebugLog.log("EXPORT_VIDEO_REMOVE_ORIGINAL_VOICE");
        } else {
            DebugLog.log("EXPORT_VIDEO_REMAIN_ORIGINAL_VOICE");
        }
        // An open share screen is closed before a new export starts.
        if (ShareActivity.instance != null && !ShareActivity.instance.finished) {
            ShareActivity.instance.finish();
        }
        boolean tooBig = false;
        // The export mode is set before the size check, so it stays set even when the export is
        // aborted.
        VideoCreator.setExportMode(4);
        //超大视频处理
        ArrayList<MediaClip> clipList = this.mediaDatabase.getClipArray();
        int clipListSize = clipList.size();
        for (int j = 0; j < clipListSize; j++) {

            MediaClip clip = clipList.get(j);
            if (clip.mediaType == VideoEditData.VIDEO_TYPE) {

                int wh = clip.getWidthReal() * clip.getHeightReal();
                int whLimit = FxConfig.scaleMode;

                // 4080 * 2048 = 8,355,840 pixels. This is the same area as the 2176 * 3840
                // reported below, so the limit applies to the real width times height in either
                // orientation.
                if (wh > 4080 * 2048) {
                    ArrayMap<String, String> analyticsMap = new ArrayMap<>();
                    analyticsMap.put("videowh",
                            clip.getWidthReal() + "*" + clip.getHeightReal());
                    analyticsMap.put("rotation", clip.getVideoRotation() + "");
                    analyticsMap.put("maxwh", 2176 + "*" + 3840);
                    analyticsMap.put("appver", "3.1.8.0");
                    analyticsMap.put("os:", DeviceUtil.getAndroidVersionName());
                    analyticsMap.put("cpuname", DeviceUtil.getCpuName());
                    analyticsMap.put("model", Build.MODEL);
                    analyticsMap.put("androidid", DeviceUtil.getAndroidId(context));
                    CommonUtils.logMap("TOO_BIG_VIDEO_EXPORT", analyticsMap);

                    tooBig = true;
                    // Only the first oversized clip is logged. One oversized clip is enough to
                    // abort the whole export.
                    break;
                }
            }
        }

        if (tooBig) {
            ToastHelper.showToastWithOptions(getResources().getString(R.string.too_big_video),
                    -1, 1);
            return;
        }


        // The pending index must be set before message 20 is posted, because the handler acts on
        // it. When messageHandler is null, nothing happens and no error is shown.
        VideoRenderController.pendingExportIndex = exportIndex;
        Logger.logInfo("EditorActivity", "showExportDialog---33333");
        Message what = new Message();
        what.what = 20;
        if (this.messageHandler != null) {
            this.messageHandler.sendMessage(what);
        }
    }


    public void remove(View view) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }


}
