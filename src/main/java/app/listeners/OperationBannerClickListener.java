/*
 * Handles a tap on a home-screen operation banner by branching on the material's type. Type 1
 * reads an "Activity@target@param@title" string and either shows a popup, posts an event, runs an
 * action or starts a named activity with category extras. Type 2 shows an advert dialog, type 3
 * opens a URL, type 20 opens the operation manager screen, and any other type does nothing beyond
 * the click log.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.OperationManagerActivity;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.OperationDialogResult;

import app.capture.ui.AdvertDialog;
import app.capture.ui.GifPopupWindow;
import app.capture.ui.Logger;
import event.EventBus;
import app.util.CommonUtils;
import app.util.EditorUtils;
import app.util3.DeviceUtil;

public class OperationBannerClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final HomePosterAndMaterial material;

    public OperationBannerClickListener(MainActivity activity, HomePosterAndMaterial material) {
        this.activity = activity;
        this.material = material;
    }

    @Override
    public void onClick(View v) {
        // This log runs for every type, before any branching.
        CommonUtils.logPair("OPER_START_CLICK", "活动ID:" + material.getMaterial_operation_id());
        int type = material.getType();
        if (type == 1) {
            try {
                // the event name is built but not reported
                new StringBuilder().append("CLICK_HOME_ADV_").append(material.getName().toUpperCase());
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(material.getAdvert_activity())) {
                    String[] parts;
                    // Without an "@", the whole string is the class name and no target is applied.
                    if (material.getAdvert_activity().contains("@")) {
                        parts = material.getAdvert_activity().split("@");
                    } else {
                        parts = new String[]{material.getAdvert_activity()};
                    }
                    // "MainActivity@gifTrim" shows a popup at the bottom of the window instead of
                    // starting an activity.
                    if (parts.length > 1 && parts[1].equals("gifTrim") && parts[0].equals("MainActivity")) {
                        Rect rect = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int height = activity.getWindow().getDecorView().getHeight();
                        // The y offset is the decor height minus the visible frame's bottom.
                        // Example: 2340 - 2214 = 126 px, so the popup sits above whatever covers
                        // the bottom of the window.
                        new GifPopupWindow(activity.appContext).showAtLocation(activity.getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, height - rect.bottom);
                    } else {
                        // A name starting with "com." is used as a full class name; any other name
                        // gets the default activity package prefix.
                        if (parts[0].startsWith("com.")) {
                            intent.setClassName(activity.appContext, parts[0]);
                        } else {
                            intent.setClassName(activity.appContext, "com.obsavel.videoeditor.activity." + parts[0]);
                        }
                        if (parts.length > 1) {
                            Bundle bundle = new Bundle();
                            String target = parts[1];
                            // For contest and feature, any locale other than zh-CN or one starting
                            // with "ar" only posts event 11 or 12 and returns. Those two locales
                            // fall through and start the activity with no extras.
                            if (target.equals("contest")) {
                                if (!DeviceUtil.getLocaleTagFor(activity.appContext).equals("zh-CN")
                                        && !DeviceUtil.getLocaleTagFor(activity.appContext).substring(0, 2).equals("ar")) {
                                    EventBus.getInstance().post(11, null);
                                    return;
                                }
                            } else if (target.equals("feature")) {
                                if (!DeviceUtil.getLocaleTagFor(activity.appContext).equals("zh-CN")
                                        && !DeviceUtil.getLocaleTagFor(activity.appContext).substring(0, 2).equals("ar")) {
                                    EventBus.getInstance().post(12, null);
                                    return;
                                }
                            } else if (target.equalsIgnoreCase("theme")) {
                                bundle.putInt("categoryIndex", 0);
                                bundle.putString("categoryTitle", activity.getString(R.string.material_category_theme));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("audio") || target.equalsIgnoreCase("sound")) {
                                bundle.putInt("categoryIndex", 6);
                                bundle.putString("categoryTitle", activity.getString(R.string.material_category_audio));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("audioType") || target.equalsIgnoreCase("soundType")) {
                                bundle.putBoolean("pushOpen", true);
                                bundle.putInt("category_type", Integer.parseInt(parts[2]));
                                bundle.putString("categoryTitle", parts.length > 3 ? parts[3] : "");
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("font")) {
                                bundle.putInt("categoryIndex", 7);
                                bundle.putString("categoryTitle", activity.getString(R.string.material_category_font));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("textStyle") || target.equalsIgnoreCase("text")) {
                                bundle.putInt("categoryIndex", 3);
                                bundle.putString("categoryTitle",
                                        activity.getString(R.string.config_text_toolbox_effect));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("music")) {
                                bundle.putInt("categoryIndex", 1);
                                bundle.putString("categoryTitle", activity.getString(R.string.toolbox_music));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("musicType")) {
                                bundle.putBoolean("pushOpen", true);
                                bundle.putInt("category_type", Integer.parseInt(parts[2]));
                                bundle.putString("categoryTitle", parts.length > 3 ? parts[3] : "");
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("fx")) {
                                bundle.putInt("categoryIndex", 2);
                                bundle.putString("categoryTitle", activity.getString(R.string.editor_fx));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("fxType")) {
                                bundle.putBoolean("pushOpen", true);
                                bundle.putInt("category_type", Integer.parseInt(parts[2]));
                                bundle.putString("categoryTitle", parts.length > 3 ? parts[3] : "");
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("sticker")) {
                                bundle.putInt("categoryIndex", 5);
                                bundle.putString("categoryTitle",
                                        activity.getString(R.string.material_category_sticker));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("gif")) {
                                bundle.putInt("categoryIndex", 4);
                                bundle.putString("categoryTitle",
                                        activity.getString(R.string.config_text_toolbox_gip));
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("url")) {
                                bundle.putString("url", parts.length > 2 ? parts[2] : "");
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("dummy")) {
                                bundle.putString("type", "input");
                                bundle.putString("load_type", "image");
                                bundle.putString("bottom_show", "true");
                                bundle.putString("editortype", "editor_photo");
                                bundle.putString("editor_mode", "editor_mode_easy");
                                intent.putExtras(bundle);
                            } else if (target.equalsIgnoreCase("topro")) {
                                EditorUtils.startVipBuyActivity(activity, "home", 0);
                            } else if (target.equalsIgnoreCase("shoot")) {
                                activity.openCamera();
                            }
                        }
                        // MainActivity is never started from here. For example,
                        // "MainActivity@shoot" only opens the camera.
                        if (!parts[0].equals("MainActivity")) {
                            activity.startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logInfo("xxw3", "com.obsavel.videoeditor.activity." + material.getAdvert_activity()
                        + " There is no(\u8def\u5f84\u4e0d\u5b58\u5728)");
                e.printStackTrace();
            }
        } else if (type == 2) {
            new StringBuilder().append("CLICK_HOME_ADV_").append(material.getName().toUpperCase());
            new AdvertDialog(activity.appContext, material).show();
        } else if (type == 3) {
            try {
                new StringBuilder().append("CLICK_HOME_ADV_").append(material.getName().toUpperCase());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String url = material.getAdvert_url().trim();
                // A "#@googleplay" suffix (case-insensitive) opens the part before it through the
                // app's openUrl and returns. Any other suffix falls through, and the full string,
                // suffix included, is used as the data URI.
                if (url.indexOf("#@") > -1) {
                    String[] parts = url.split("#@");
                    if (parts[1].equalsIgnoreCase("googleplay")) {
                        VideoEditorApplication.getInstance().openUrl(activity.appContext, parts[0]);
                        return;
                    }
                } else if (url.indexOf("https://play.google.com") > -1 && VideoEditorApplication.hasGooglePlay()) {
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                }
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 20) {
            Intent intent = new Intent(activity.appContext, OperationManagerActivity.class);
            intent.putExtra("operation_id", material.getMaterial_operation_id());
            intent.putExtra("operation_name", material.getMaterial_operation_name());
            intent.putExtra("operation_url", material.getMaterial_operation_url());
            OperationDialogResult result = activity.operationDialogResult;
            if (result != null) {
                intent.putExtra("operation_cache_code", result.getMaterialOperationCacheCode());
            }
            activity.startActivity(intent);
        }
    }
}
