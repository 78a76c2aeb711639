/*
 * Gates app start on media permissions, then either sends a push payload to its target screen or
 * opens MainActivity after a short delay. onCreate checks the permissions. If they are granted,
 * handlePushIntent is tried first, and the delayed main launch runs only when no push was handled.
 * If not, a runtime request with code 1 is made. onRequestPermissionsResult repeats the same
 * sequence on a grant, or shows a dialog that asks again or opens the app settings screen with
 * code 3. onActivityResult checks again on return from settings. The static firstLaunch and
 * pickAction flags outlive single instances, so a later pick launch just closes.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import java.util.Arrays;
import java.util.List;

import analytics3.DebugLog;
import app.util3.DeviceUtil;
import app.util3.PermissionHelper;
import app.capture.ui.Logger;
import app.util.ActivityLauncher;
import app.util.CommonUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it holds for the whole process; it is cleared the first time a main launch is
     * scheduled. Together with pickAction it decides whether a later launch shows anything.
     */
    public static boolean firstLaunch = true;
    /**
     * Overwritten on every onCreate from the launching intent's action.
     */
    public static boolean pickAction = false;
    public Context context;
    /**
     * Set only when the activity is recreated from saved state, so that onActivityResult can skip
     * one denial dialog after a restore.
     */
    public boolean wasRestored;
    /** The screens a push may name in its "activity" extra: those the push and notification code opens. */
    private static final List<String> PUSH_ACTIVITIES = Arrays.asList(MainActivity.class.getName(),
            EditorChooseActivityTab.class.getName(), MaterialCategoryActivity.class.getName(),
            MaterialSoundsActivity.class.getName(), MaterialMusicActivity.class.getName(),
            MaterialFxActivity.class.getName(), MyStudioActivity.class.getName(), MainPagerActivity.class.getName());

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When an existing task is brought to the front, this instance closes at once, so the
        // running task shows instead of the splash flow starting again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            wasRestored = true;
        }
        context = this;
        setContentView(R.layout.activity_splash);

        String action = getIntent().getAction();
        pickAction = Intent.ACTION_PICK.equals(action);
        // Counts as granted only if every entry in PermissionHelper.mediaPermissions is held;
        // onActivityResult runs the same check.
        boolean sdCardWritePermission = PermissionHelper.hasPermissions(PermissionHelper.mediaPermissions.toArray(new String[0]));
        if (sdCardWritePermission) {
            // A handled push has already started its screen and finished this activity, so
            // returning here keeps the main-screen launch below from running as well.
            if(handlePushIntent())
                return;
            // After one launch in this process, a pick request shows no splash and simply closes.
            if (pickAction && !firstLaunch) {
                finish();
            } else {
                firstLaunch = false;
                // The 1500 ms delay keeps the splash layout visible. The runnable starts
                // MainActivity with a fade and then finishes, so the splash does not stay in the
                // back stack. The permission callbacks use 100 ms, because the user has already
                // waited there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ActivityLauncher.startActivity(SplashActivity.this, MainActivity.class, null);
                        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                        finish();
                    }
                }, 1500);
            }
        } else {
            // Request code 1 is the value onRequestPermissionsResult matches.
            PermissionHelper.requestPermissions(this, 1, PermissionHelper.mediaPermissions, null, null);
        }
    }

    /**
     * Returns true only when the intent extras contain "google.sent_time". In that case it starts
     * a screen and always finishes the activity, even when the launch throws, because the
     * exception is caught and printed. It returns false for no extras or no such key, and the
     * caller then carries on with the normal launch. Branches are tried in this order: customType
     * (activity, material or myStudio), then a bare url, then MainActivity.
     */
    public final Boolean handlePushIntent() {
        /*Handle FCM messages here.*/
        if (getIntent().getExtras() != null) {
            CommonUtils.logPair("NEWPUSH_FCM_MSG_CLICK","后台");
            /*Check if message contains a notification payload.*/
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("google.sent_time")) {
                /*打开哪个*/
                Intent intent = new Intent(context, MaterialCategoryActivity.class);
                Bundle bundle1 = new Bundle();
                try {
                    if (bundle.containsKey("customType")) {
                        if (bundle.getString("customType").equalsIgnoreCase("activity")) {
                            // A short name gets the activity package as a prefix, for example
                            // "MyStudioActivity" becomes
                            // "com.obsavel.videoeditor.activity.MyStudioActivity". A name outside
                            // PUSH_ACTIVITIES throws, nothing opens, and the splash still
                            // finishes. MainPagerActivity lives in another package, so it must
                            // arrive as a full name.
                            String activityName = bundle.getString("activity");
                            if (!PUSH_ACTIVITIES.contains(activityName.startsWith("com.") ? activityName : "com.obsavel.videoeditor.activity." + activityName)) {
                                throw new ClassNotFoundException(activityName);
                            }
                            Intent activityIntent = null;
                            if (activityName.startsWith("com.")) {
                                activityIntent = new Intent(context, Class.forName(activityName));
                            } else {
                                activityIntent = new Intent(context, Class.forName("com.obsavel.videoeditor.activity." + activityName));
                            }
                            // uCustomType tells the target which push form opened it: 3 for
                            // activity pushes, 1 for material, 0 for main, and the raw customType
                            // string for myStudio.
                            activityIntent.putExtra("uCustomType", 3);
                            activityIntent.putExtra("pushType", "firebase");
                            // The URL is picked from the most specific key present:
                            // url_<localeTag>, then url_<language>, then url_en, then plain url.
                            // For example, a bundle holding only url and url_en passes url_en.
                            if (bundle.get("url") != null) {
                                String localeTag = DeviceUtil.getLocaleTag();
                                String language= DeviceUtil.getLanguage();
                                String url = bundle.getString("url");
                                if(bundle.getString("url_"+localeTag)!=null){
                                    url = bundle.getString("url_"+localeTag);
                                }else if(bundle.getString("url_"+language)!=null){
                                    url = bundle.getString("url_"+language);
                                }else if(bundle.getString("url_en")!=null){
                                    url = bundle.getString("url_en");
                                }
                                activityIntent.putExtra("url", url);
                            }
                            // Compared with the raw extra, so only the short name
                            // "EditorChooseActivityTab" receives these editor-input extras, not
                            // the full class name.
                            if(activityName.equals("EditorChooseActivityTab")){
                                activityIntent.putExtra("type", "input");
                                activityIntent.putExtra("bottom_show", "true");
                                activityIntent.putExtra("editortype", "editor_video");
                                activityIntent.putExtra("load_type", "image/video");
                            }
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityIntent);
                        } else if (bundle.getString("customType").equalsIgnoreCase("material") && bundle.containsKey("materialType")) {
                            if (bundle.getString("materialType").equalsIgnoreCase("theme")) {
                                bundle1.putInt("categoryIndex", 0);
                                bundle1.putString("categoryTitle", getString(R.string.material_category_theme));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("audio") || bundle.getString("materialType").equalsIgnoreCase("sound")) {
                                bundle1.putInt("categoryIndex", 6);
                                bundle1.putString("categoryTitle", getString(R.string.material_category_audio));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("audioType") || bundle.getString("materialType").equalsIgnoreCase("soundType")) {
                                intent = new Intent(context, MaterialSoundsActivity.class);
                                bundle1.putBoolean("pushOpen", true);
                                bundle1.putInt("category_type", Integer.parseInt(bundle.getString("typeId")));
                                bundle1.putString("categoryTitle", bundle.getString("typeTitle"));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("font")) {
                                bundle1.putInt("categoryIndex", 7);
                                bundle1.putString("categoryTitle", getString(R.string.material_category_font));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("textStyle") || bundle.getString("materialType").equalsIgnoreCase("text")) {
                                bundle1.putInt("categoryIndex", 3);
                                bundle1.putString("categoryTitle", getString(R.string.config_text_toolbox_effect));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("music")) {
                                bundle1.putInt("categoryIndex", 1);
                                bundle1.putString("categoryTitle", getString(R.string.toolbox_music));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("musicType")) {
                                intent = new Intent(context, MaterialMusicActivity.class);
                                bundle1.putBoolean("pushOpen", true);
                                bundle1.putInt("category_type", Integer.parseInt(bundle.getString("typeId")));
                                bundle1.putString("categoryTitle", bundle.getString("typeTitle"));
                            }  else if (bundle.getString("materialType").equalsIgnoreCase("fx")) {
                                bundle1.putInt("categoryIndex", 2);
                                bundle1.putString("categoryTitle", getString(R.string.editor_fx));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("fxType")) {
                                intent = new Intent(context, MaterialFxActivity.class);
                                bundle1.putBoolean("pushOpen", true);
                                bundle1.putInt("category_type", Integer.parseInt(bundle.getString("typeId")));
                                bundle1.putString("categoryTitle", bundle.getString("typeTitle"));
                            } else if (bundle.getString("materialType").equalsIgnoreCase("gif")) {
                                bundle1.putInt("categoryIndex", 4);
                                bundle1.putString("categoryTitle", getString(R.string.config_text_toolbox_gip));
                            } else {
                                bundle1.putInt("categoryIndex", 5);
                                bundle1.putString("categoryTitle", getString(R.string.material_category_sticker));
                            }
                            intent.putExtras(bundle1);
                            intent.putExtra("uCustomType", 1);
                            intent.putExtra("pushType", "firebase");

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else if (bundle.getString("customType").equalsIgnoreCase("myStudio")) {
                            Intent myStudioIntent = new Intent(context, MyStudioActivity.class);
                            try {
                                if (bundle.getString("myStudioType").equalsIgnoreCase("MyVideoItemFragment")) {
                                    myStudioIntent.putExtra("REQUEST_CODE", 0);
                                } else if (bundle.getString("myStudioType").equalsIgnoreCase("MyShotsItemFragment")) {
                                    myStudioIntent.putExtra("REQUEST_CODE", 1);
                                } else {
                                    myStudioIntent.putExtra("REQUEST_CODE", 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            myStudioIntent.putExtra("uCustomType", bundle.getString("customType"));
                            myStudioIntent.putExtra("pushType", "firebase");

                            myStudioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myStudioIntent);
                        }
                    } else if (bundle.containsKey("url")) {
                        String url = bundle.getString("url");
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        // Fallback target. mainType maps discover to 1, liteUpgrade to 2, premium
                        // to 3 and anything else to 0. With no mainType, REQUEST_CODE is left out.
                        Intent intentMain = new Intent(context, MainActivity.class);
                        if (bundle.containsKey("mainType")) {
                            if (bundle.getString("mainType") != null) {
                                try {
                                    if (bundle.getString("mainType").equalsIgnoreCase("discover")) {
                                        intentMain.putExtra("REQUEST_CODE", 1);
                                    } else if (bundle.getString("mainType").equalsIgnoreCase("premium")) {
                                        intentMain.putExtra("REQUEST_CODE", 3);
                                    } else if (bundle.getString("mainType").equalsIgnoreCase("liteUpgrade")) {
                                        intentMain.putExtra("REQUEST_CODE", 2);
                                    } else {
                                        intentMain.putExtra("REQUEST_CODE", 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        intentMain.putExtra("uCustomType", 0);
                        intentMain.putExtra("pushType", "firebase");

                        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentMain);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after any branch or a caught failure, so every push-marked launch closes
                // the splash.
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 3 marks a return from the app settings screen opened by the denial dialogs.
        if(requestCode == 3) {
            boolean sdCardWritePermission = PermissionHelper.hasPermissions(PermissionHelper.mediaPermissions.toArray(new String[0]));
            if (sdCardWritePermission) {
                if(handlePushIntent())
                    return;
                if (pickAction && !firstLaunch) {
                    finish();
                } else {
                    firstLaunch = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ActivityLauncher.startActivity(SplashActivity.this, MainActivity.class, null);
                            overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
                            finish();
                        }
                    }, 100);
                }
            } else {
                // After a restore, the first denied result closes nothing and shows no dialog; the
                // flag is reset so later returns do show it.
                if(wasRestored) {
                    wasRestored = false;
                    return;
                }
                DebugLog.log("AUTH_START_SHOW");
                // Allow reopens settings with code 3, which loops back here until access is
                // granted; Refuse closes the splash.
                new AlertDialog.Builder(SplashActivity.this).setMessage(getResources().getString(R.string.refuse_allow_storage_permission).replace("V Recorder", " Mobi Recorder")).setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log("AUTH_START_ALLOW");
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 3);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log("AUTH_START_REFUSE");
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null,"onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Logger.joinObjects(permissions) + " grantResults:" + Logger.joinInts(grantResults));

        // Matches the code 1 request made in onCreate and by the rationale dialog.
        if (requestCode == 1) {
            // Only the first grant result is checked, which stands for the whole media permission
            // set.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We have permission, do the thing!
                if(handlePushIntent())
                    return;
                if (pickAction && !firstLaunch) {
                    finish();
                } else {
                    firstLaunch = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ActivityLauncher.startActivity(SplashActivity.this, MainActivity.class, null);
                            overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
                            finish();
                        }
                    }, 100);
                }

            } else {
                // Keyed on READ_MEDIA_IMAGES alone. While the system can still prompt, Allow asks
                // again in-app with code 1. Otherwise the prompt can no longer appear, so Allow
                // opens the settings screen with code 3.
                boolean showRationale = PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_MEDIA_IMAGES);
                if (showRationale) {
                    new AlertDialog.Builder(SplashActivity.this).setMessage(getResources().getString(R.string.refuse_allow_storage_permission).replace("V Recorder", " Mobi Recorder")).setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.log("AUTH_START_ALLOW");

                            dialog.dismiss();
                            PermissionHelper.requestPermissions(SplashActivity.this, 1, PermissionHelper.mediaPermissions, null, null);
                        }
                    }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.log("AUTH_START_REFUSE");
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(SplashActivity.this).setMessage(getResources().getString(R.string.refuse_allow_storage_permission).replace("V Recorder", " Mobi Recorder")).setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.log("AUTH_START_ALLOW");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 3);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.log("AUTH_START_REFUSE");
                            dialog.dismiss();
                            finish();
                        }
                    }).show();
                }
            }
        }
    }

}
