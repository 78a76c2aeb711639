/*
 * Shows the management view for one material category, opened from the category screen's settings
 * item with the same categoryIndex and category_type extras. It reuses the category list layout
 * and a pager with swiping disabled, so only the page at categoryIndex can be reached. The inner
 * adapter builds one management fragment for each position from 0 to 7. Back and the toolbar home
 * button both send a stop request to the music PlayService before finishing.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.material.MaterialAudioSettingFragment;
import app.material.MaterialGiphySettingFragment;
import app.material.MaterialMusicSettingFragment;
import app.material.MaterialStickerFragment2;
import app.material.MaterialStickerFragment3;
import app.material.MaterialStickerFragment4;
import app.material.MaterialStickerFragment5;
import app.material.MaterialStickerFragment6;

import analytics3.DebugLog;
import app.capture.ui.Logger;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.tool.MyViewPager;

public class MaterialCategorySettingActivity extends BaseActivity {

    public Toolbar toolbar;
    public int categoryIndex;
    /**
     * Matches the cases 0 to 7 in getItem; any other position gets a null fragment.
     */
    public int pageCount = 8;
    /**
     * Read from the category_type extra. It picks the toolbar title at index 4, plus the analytics
     * event and the value passed to the GIPHY page.
     */
    public int categoryType = 0;
    public MyViewPager viewPager;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
        startService(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_material_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Expects extras on the launching intent. Both values default to 0 when absent.
        Bundle b = getIntent().getExtras();
        categoryIndex = b.getInt("categoryIndex", 0);
        categoryType = b.getInt("category_type", 0);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // Only index 4 with categoryType 1 gets the music history title. Any other combination,
        // such as index 4 with 0, gets the manage title.
        if (this.categoryIndex == 4 && categoryType == 1) {
            toolbar.setTitle(getString(R.string.music_history));
        } else {
            toolbar.setTitle(getString(R.string.manage));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);

        MaterialCategorySettingPagerAdapter mMaterialCategorySettingPagerAdapter = new
                MaterialCategorySettingPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(mMaterialCategorySettingPagerAdapter);
        // Swiping is off, so the user stays on the page for categoryIndex.
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(categoryIndex);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates one fragment per position. The number passed alongside the activity varies by page:
     * 1 for positions 0 and 7, and 0 for positions 2, 3 and 5.
     */
    public class MaterialCategorySettingPagerAdapter extends FragmentPagerAdapter {

        public MaterialCategorySettingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position) {
                case 0:
                    fragment = new MaterialStickerFragment5(MaterialCategorySettingActivity.this, 1);
                    break;
                case 1: { //音乐收藏
                    Logger.logInfo("MaterialMusicSettingFragment", "0===>initFragment");
                    MaterialMusicSettingFragment musicSettingFragment = new MaterialMusicSettingFragment();
                    musicSettingFragment.context = MaterialCategorySettingActivity.this;
                    musicSettingFragment.activity = MaterialCategorySettingActivity.this;
                    // materialType is set on the field and copied into the arguments under type,
                    // so both hold 0.
                    musicSettingFragment.materialType = 0;
                    Bundle args = new Bundle();
                    args.putInt("type", musicSettingFragment.materialType);
                    musicSettingFragment.setArguments(args);
                    fragment = musicSettingFragment;
                    break;
                }
                case 2:
                    fragment = new MaterialStickerFragment6(MaterialCategorySettingActivity.this, 0);
                    break;
                case 3:
                    fragment = new MaterialStickerFragment3(MaterialCategorySettingActivity.this, 0);
                    break;
                case 4:  //贴纸GIPHY收藏分类
                    // Logs the store event when categoryType is 0 and the editor event for any
                    // other value.
                    if (categoryType == 0)
                        DebugLog.log("MATERIAL_GIPHY_GO_SETTING");
                    else
                        DebugLog.log("MATERIAL_GIPHY_GO_SETTING_EDITOR");
                    fragment = new MaterialGiphySettingFragment(MaterialCategorySettingActivity.this, categoryType);
                    break;
                case 5:
                    fragment = new MaterialStickerFragment2(MaterialCategorySettingActivity.this, 0);
                    break;
                case 6: {
                    Logger.logInfo("MaterialAudioSettingFragment", "0===>initFragment");
                    MaterialAudioSettingFragment audioSettingFragment = new MaterialAudioSettingFragment();
                    audioSettingFragment.context = MaterialCategorySettingActivity.this;
                    audioSettingFragment.activity = MaterialCategorySettingActivity.this;
                    // Set on the field and copied into the arguments under type, so both hold 0.
                    audioSettingFragment.type = 0;
                    Bundle args = new Bundle();
                    args.putInt("type", audioSettingFragment.type);
                    audioSettingFragment.setArguments(args);
                    fragment = audioSettingFragment;
                    break;
                }
                case 7:
                    fragment = new MaterialStickerFragment4(MaterialCategorySettingActivity.this, 1);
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
