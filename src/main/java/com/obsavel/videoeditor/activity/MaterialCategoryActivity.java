/*
 * Shows one material category in a pager that the user cannot swipe, fixed on the page given by
 * the caller's categoryIndex extra, and passes results from the pages' child screens back to
 * whoever started it. onCreate reads the launch extras into fields, and the inner pager adapter
 * copies those fields into each fragment it builds, so the fields must be set before the adapter
 * is attached. The options menu offers three actions: a management screen for the same category, a
 * system GIF picker whose pick returns through onActivityResult, and a featured-apps item that
 * records a flag in preferences. A broadcast receiver is registered in onCreate and removed in
 * onDestroy, and it rebuilds the menu whenever an "ad_up" broadcast arrives.
 */
package com.obsavel.videoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.material.MaterialThemeFragment2;
import app.material.MaterialFontFragment;
import app.material.MaterialFxCategoryFragment;
import app.material.MaterialGiphyFragment;
import app.material.MusicCategoryFragment;
import app.material.MaterialSoundsCategoryFragment;
import app.material.MaterialStickerFragment;
import app.material.MaterialThemeFragment;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.util3.DeviceUtil;
import app.stack.ActivityStack;
import app.util.ActivityLauncher;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.MyViewPager;

public class MaterialCategoryActivity extends BaseActivity {

    public Toolbar toolbar;
    /**
     * Index of the pager page to show, read from the categoryIndex extra. It also chooses which
     * analytics event the featured-apps item logs.
     */
    public int categoryIndex;
    public MyViewPager viewPager;

    /**
     * Value 0 selects the MATERIAL_STORE_ analytics events and any other value selects the EDIT_
     * ones. Value 1 is required before result codes 9, 10 and 15 are passed back.
     */
    public int categoryType;
    public String editorMode;
    /**
     * Number of pages the adapter reports. getItem only builds fragments for positions 0 to 7 and
     * returns null for any other position.
     */
    public int pageCount = 8;
    public String categoryTag = null;
    /**
     * Static, so every instance shares it. onCreate overwrites it from the is_from_edit_page extra
     * each time this screen opens.
     */
    public static boolean isFromEditPage = false;

    /**
     * Passed to every page fragment as its push flag.
     */
    public boolean isUmPushOpen;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (resultCode == 8) {
                // When opened from the edit page, the received data goes back unchanged with code
                // 8.
                if (isFromEditPage) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_theme_id", data.getIntExtra("apply_new_theme_id", 0));
                    setResult(8, data);
                    finish();
                } else {
                    // When opened from anywhere else, this starts the clip chooser in video-editor
                    // mode with the chosen theme id (0 if absent). It then closes both this screen
                    // and any MaterialActivity on the activity stack, so Back does not land on
                    // them.
                    Intent intent = new Intent();
                    intent.setClass(this, EditorChooseActivityTab.class);
                    intent.putExtra("type", "input");
                    intent.putExtra("load_type", "image/video");
                    intent.putExtra("bottom_show", "true");
                    intent.putExtra("editortype", "editor_video");
                    intent.putExtra("apply_new_theme_id", data.getIntExtra("apply_new_theme_id", 0));
                    startActivity(intent);
                    finish();
                    ActivityStack.getInstance().finishActivity(MaterialActivity.class);
                }
                return;
            } else if (resultCode == 10) {
                // Code 10 is re-wrapped in a fresh intent that carries only apply_new_material_id,
                // which defaults to 0.
                if (categoryType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", data.getIntExtra("apply_new_material_id", 0));
                    setResult(10, intent);
                    finish();
                }
                return;
            } else if (resultCode == 9) {
                // Code 9 is reported upward as RESULT_OK together with the received data.
                if (categoryType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", data.getIntExtra("apply_new_material_id", 0));
                    setResult(RESULT_OK, data);
                    finish();
                }
                return;
            } else if (resultCode == 1) {
                // Code 1 is passed through unchanged, whatever the value of categoryType.
                setResult(1, data);
                finish();
                return;
            } else if (resultCode == 15) {
                // Code 15 carries a gif_path extra and is reported upward as RESULT_OK with the
                // received data.
                if (categoryType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("gif_path", data.getStringExtra("gif_path"));
                    setResult(RESULT_OK, data);
                    finish();
                }
                return;
            } else if (resultCode == RESULT_OK && requestCode == 22) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            if (!"".equals(categoryTag) && resultCode == 1) {
                setResult(1, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_list);
        // Expects the launching intent to carry an extras bundle. Each setting below is read from
        // it with a fallback default.
        Bundle b = getIntent().getExtras();

        String gif_path = b.getString("gif_path");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String categoryTitle = b.getString("categoryTitle", "");
        String powerType = b.getString("powertype", "");
        toolbar.setTitle(categoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        categoryIndex = b.getInt("categoryIndex", 0);
        categoryTag = b.getString("category_tag", "");
        editorMode = b.getString("editor_mode", "editor_mode_pro");
        isFromEditPage = b.getBoolean("is_from_edit_page", false);
        categoryType = b.getInt("category_type", 0);
        Logger.logInfo("categoryType", categoryType + "===categoryType");

        Intent intent = getIntent();

        // uCustomType defaults to -1 when absent. A value of 0 or above sets isUmPushOpen to true,
        // while a missing extra leaves it false.
        try {
            int uCustomType = intent.getIntExtra("uCustomType", -1);
            Logger.logDebug("MyPushIntentService", "isUmPushOpen | " + uCustomType);
            isUmPushOpen = uCustomType >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            isUmPushOpen = false;
        }

        // Every field read above must already be set at this point, because getItem copies them
        // into the fragments it creates.
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        MaterialCategoryPagerAdapter materialCategoryPageAdapter = new
                MaterialCategoryPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(materialCategoryPageAdapter);
        // Swiping is disabled, so the page chosen by setCurrentItem is the only one the user can
        // reach.
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(categoryIndex);
        Logger.logDebug("categoryIndex", "categoryIndex=" + categoryIndex + "++categoryType=" + categoryType);
        VideoEditorApplication.packageLabel = DeviceUtil.getPackageLabel(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_up");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(adReceiver, intentFilter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_materialcategory_activity, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        //注销广播
        try {
            unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_settings) {
            Bundle bn = new Bundle();
            bn.putInt("categoryIndex", categoryIndex);
            bn.putInt("category_type", categoryType);
            ActivityLauncher.startActivity(MaterialCategoryActivity.this, MaterialCategorySettingActivity.class, bn);
            return true;
        } else if (id == R.id.action_search) {
            DebugLog.log("GIF_CLICK_ADD_LOCAL_CHOOSE");
            Intent intentGIF = new Intent(Intent.ACTION_GET_CONTENT);
            intentGIF.addCategory(Intent.CATEGORY_OPENABLE);
            intentGIF.setType("image/gif");
            startActivityForResult(Intent.createChooser(intentGIF, getString(R.string.choose_other_sticker_localapp)), 22);
        } else if (id == R.id.action_ad) {
            // Records synchronously through commit that the featured-apps wall was opened, and
            // when. It then rebuilds the menu so that onPrepareOptionsMenu runs again.
            SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("material_ad_wall", true);
            editor.putLong("MaterialAdWallLockedTime", System.currentTimeMillis());
            editor.commit();
            invalidateOptionsMenu();

            // Logs one event chosen by page index (0 theme, 1 music, 2 effects, 3 text style, 4
            // GIPHY, 5 sticker, 6 sound effects, 7 font) and by categoryType, where 0 gives the
            // MATERIAL_STORE_ name. For example, index 2 with categoryType 1 logs
            // EDIT_EFFECTS_CLICK_FEATURED_APPS.
            if (categoryIndex == 0) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_THEME_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_THEME_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 2) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_EFFECTS_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_EFFECTS_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 1) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_MUSIC_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_MUSIC_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 3) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_TEXTSTYLE_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_TEXTSTYLE_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 4) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_GIPHY_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("");
                }
            } else if (categoryIndex == 5) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_STICKER_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_STICKER_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 6) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_SOUNDEFFECTS_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_SOUNDEFFECTS_CLICK_FEATURED_APPS");
                }
            } else if (categoryIndex == 7) {
                if (categoryType == 0) {
                    DebugLog.log("MATERIAL_STORE_FONT_CLICK_FEATURED_APPS");
                } else {
                    DebugLog.log("EDIT_FONT_CLICK_FEATURED_APPS");
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemAd = menu.findItem(R.id.action_ad);
        itemAd.setVisible(false);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // A GIF has already been chosen for the config screen
        if (!TextUtils.isEmpty(ConfigGifActivity.pendingGifPath)) {
            finish();
        }
        super.onResume();
    }

    /**
     * Holds the GIPHY page after the adapter creates it, and stays null until position 4 is built.
     */
    public MaterialGiphyFragment giphyFragment = null;

    public Handler handler = new Handler() {};

    /**
     * Only the ad_up action is registered for this receiver. Receiving it makes the options menu
     * rebuild.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            if (intent.getAction().equals("ad_up")) {
                invalidateOptionsMenu();
            }
        }
    };

    /**
     * Builds one fragment per category page. Every page gets this activity and isUmPushOpen, and
     * all pages except page 0 also get categoryType. FragmentPagerAdapter calls getItem only when
     * no fragment exists yet for that position.
     */
    public class MaterialCategoryPagerAdapter extends FragmentPagerAdapter {

        public MaterialCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position) {
                case 0:
                    fragment = new MaterialThemeFragment2(MaterialCategoryActivity.this, 1, isUmPushOpen);
                    break;
                // The music page is configured through public fields and an arguments bundle, and
                // the fields are then read back from that same bundle. As a result, debugId is 0,
                // pushOpen equals isUmPushOpen and showAddIcon equals categoryType.
                case 1: {
                    Logger.logInfo("MaterialMusicCategoryFragment", "0===>initFragment");
                    MusicCategoryFragment musicFragment = new MusicCategoryFragment();
                    musicFragment.context = MaterialCategoryActivity.this;
                    musicFragment.activity = MaterialCategoryActivity.this;
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    args.putBoolean("pushOpen", isUmPushOpen);
                    args.putInt("is_show_add_icon", categoryType);
                    musicFragment.setArguments(args);
                    musicFragment.debugId = musicFragment.getArguments() == null ? 0 : musicFragment.getArguments().getInt("type", 0);
                    musicFragment.pushOpen = musicFragment.getArguments() == null ? false : musicFragment.getArguments().getBoolean("pushOpen", false);
                    musicFragment.showAddIcon = musicFragment.getArguments() != null ? musicFragment.getArguments().getInt("is_show_add_icon", 0) : 0;
                    musicFragment.editorMode = editorMode;
                    fragment = musicFragment;
                    break;
                }
                // Uses the same pattern as the music page, with categoryType stored under its own
                // key and read back into showAddIcon.
                case 2: {
                    Logger.logInfo("MaterialFxCategoryFragment", "0===>initFragment");
                    MaterialFxCategoryFragment fxFragment = new MaterialFxCategoryFragment();
                    fxFragment.context = MaterialCategoryActivity.this;
                    fxFragment.activity = MaterialCategoryActivity.this;
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    args.putBoolean("pushOpen", isUmPushOpen);
                    args.putInt("categoryType", categoryType);
                    fxFragment.setArguments(args);
                    fxFragment.fragmentId = fxFragment.getArguments() == null ? 0 : fxFragment.getArguments().getInt("type", 0);
                    fxFragment.pushOpen = fxFragment.getArguments() == null ? false : fxFragment.getArguments().getBoolean("pushOpen", false);
                    fxFragment.showAddIcon = fxFragment.getArguments() != null ? fxFragment.getArguments().getInt("categoryType", 0) : 0;
                    fragment = fxFragment;
                    break;
                }
                case 3:
                    fragment = new MaterialThemeFragment(MaterialCategoryActivity.this, 0, isUmPushOpen, categoryType);
                    break;
                case 4:
                    // Returns at once and keeps the new fragment in the activity's giphyFragment
                    // field.
                    giphyFragment = new MaterialGiphyFragment(MaterialCategoryActivity.this, categoryType, isUmPushOpen);
                    return giphyFragment;
                case 5:
                    fragment = new MaterialStickerFragment(MaterialCategoryActivity.this, 0, isUmPushOpen, categoryType);
                    break;
                // The sound-effects page passes type 1 where the music page passes 0, so
                // instanceId becomes 1.
                case 6: {
                    Logger.logInfo("MaterialSoundsCategortFragment", "1===>initFragment");
                    MaterialSoundsCategoryFragment soundsFragment = new MaterialSoundsCategoryFragment();
                    soundsFragment.context = MaterialCategoryActivity.this;
                    soundsFragment.activity = MaterialCategoryActivity.this;
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    args.putBoolean("pushOpen", isUmPushOpen);
                    args.putInt("categoryType", categoryType);
                    soundsFragment.setArguments(args);
                    soundsFragment.instanceId = soundsFragment.getArguments() == null ? 0 : soundsFragment.getArguments().getInt("type", 0);
                    soundsFragment.pushOpen = soundsFragment.getArguments() == null ? false : soundsFragment.getArguments().getBoolean("pushOpen", false);
                    soundsFragment.isShowAddIcon = soundsFragment.getArguments() != null ? soundsFragment.getArguments().getInt("categoryType", 0) : 0;
                    fragment = soundsFragment;
                    break;
                }
                case 7:
                    fragment = new MaterialFontFragment(MaterialCategoryActivity.this, 1, isUmPushOpen, categoryType);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }
}
