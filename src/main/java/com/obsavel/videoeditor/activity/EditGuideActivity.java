/*
 * Shows a swipeable guide whose page count comes from the length of EditGuideFragment.pageImages.
 * Each page is an EditGuideFragment that gets its index as the "page" argument. Scroll callbacks
 * move a custom indicator, which is hidden when there is at most one page. The fragment at
 * position 2 is kept in a field so its close button can be hidden when that page is selected.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.CustomIndicatorHome;

import app.material.EditGuideFragment;
import app.util3.DeviceUtil;

/**
 * 剪辑引导页
 *
 */
public class EditGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * ViewPage Indicator
     */
    public CustomIndicatorHome indicator;

    /**
     * ViewPage
     */
    public ViewPager viewPager;
    /**
     * 第3页fragment
     */
    public EditGuideFragment guideFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_guide);

        indicator = (CustomIndicatorHome) findViewById(R.id.guide_indicator);

        // The returned locale tag is not used here.
        DeviceUtil.getLocaleTagFor(this);
        int length = EditGuideFragment.pageImages.length;
        indicator.setCount(length);

        //ViewPage设置适配器和监听

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, getSupportFragmentManager(), length);
        viewPager.setAdapter(adapter);
        // This activity receives the page events that drive the indicator.
        viewPager.setOnPageChangeListener(this);

        //当只有一页时，设置indicator隐藏
        if (length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

    }

    public class GuidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * 页数
         */
        public int pageCount;

        public GuidePagerAdapter(Context context, FragmentManager fm ,int count) {
            // The context argument is not stored; only the fragment manager and page count are
            // used.
            super( fm);
            this.pageCount = count;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 2 is the only page whose fragment is kept. Because a state adapter may
            // destroy and recreate pages, each recreation replaces guideFragment with the newest
            // instance.
            if (position == 2) {
                guideFragment = new EditGuideFragment();
                Bundle args = new Bundle();
                args.putInt("page", position);
                guideFragment.setArguments(args);
                fragment = guideFragment;
            } else {
                fragment = new EditGuideFragment();
                Bundle args = new Bundle();
                args.putInt("page", position);
                fragment.setArguments(args);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            return object;

        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position plus the fractional offset lets the indicator follow a drag between pages
        // rather than jump.
        indicator.moveIndicator(position, positionOffset);

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching position 3 hides the indicator while keeping its layout space; nothing in this
        // class makes it visible again.
        if(position == 3)
        {
            indicator.setVisibility(View.INVISIBLE);
        }
        if (position == 2) {
            // The fragment or its view may not exist yet when the page is selected, so both are
            // checked before hiding the close button.
            if (guideFragment != null && guideFragment.closeButton != null) {
                guideFragment.closeButton.setVisibility(View.INVISIBLE);
            }
        }

    }

}
