/*
 * Runs a paged walkthrough in a ViewPager with a dot indicator, and records how long the user
 * stays on it. The page count comes from FuncGuideFragment.imageRes, and each page is a
 * FuncGuideFragment told its index through a "page" argument. The time is stamped in onCreate, and
 * onStop logs which 3-second bucket the total stay fell into. The static reportStay logs a
 * per-page stay for pages 0 to 2 using the same buckets. It is meant to be called with the
 * activity and a page's start and end times.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.CustomIndicatorHome;

import analytics3.DebugLog;
import app.guide.GuidePageListener;
import app.listeners.FuncGuidePageListener;
import app.listeners.FuncGuideSkipClickListener;
import app.material.FuncGuideFragment;
import app.util3.DeviceUtil;

public class FuncGuideActivity extends BaseActivity {

    public Context context;

    public int pageIndex = 0;
    public FuncGuideFragment pageFragment;
    public ViewPager viewPager;
    public CustomIndicatorHome indicator;
    public long createTime = 0;
    public long stayStartTime = 0;

    @Override
    public void finish() {
        super.finish();
        //anim_zoom_in,anim_zoom_out自定义动画。
        overridePendingTransition(R.anim.anim_zoom_in,
                R.anim.anim_zoom_out);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_func_guide);
        // Both stamps take the same moment, and onStop measures the whole stay from stayStartTime.
        createTime = System.currentTimeMillis();
        stayStartTime = System.currentTimeMillis();
        context = this;

        indicator = (CustomIndicatorHome) findViewById(R.id.func_guide_indicator);

        viewPager = (ViewPager) findViewById(R.id.func_guide_viewpager);

        DeviceUtil.getLocaleTagFor(this);
        // The indicator and the adapter get the same count, so the dots match the pages.
        int count = FuncGuideFragment.imageRes.length;
        indicator.setCount(count);
        viewPager.setAdapter(new FuncGuideAdapter(context, getSupportFragmentManager(), count));
        // The listener given to setOnPageChangeListener and the one added with
        // addOnPageChangeListener below are kept separately by ViewPager, so both receive page
        // changes.
        viewPager.setOnPageChangeListener(new GuidePageListener(pageFragment, this, indicator));


        // With zero or one page there is nothing to indicate, so the dots are hidden.
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
        }

        ((TextView) findViewById(R.id.btn_skip)).setOnClickListener(new FuncGuideSkipClickListener(this));

        viewPager.addOnPageChangeListener(new FuncGuidePageListener(this));
    }

    /**
     * FragmentStatePagerAdapter drops fragments that move off screen and saves their state, so
     * getItem can run again when a page is revisited.
     */
    public class FuncGuideAdapter extends FragmentStatePagerAdapter {
        public int pageCount = 0;

        public FuncGuideAdapter(Context context, FragmentManager fm, int count) {
            super(fm);
            pageCount = count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int pageIndex) {
            // Only page 2 is also stored in pageFragment, and a fresh instance replaces it each
            // time getItem runs for that page.
            if (pageIndex == 2) {
                pageFragment = new FuncGuideFragment();
                //传递数据
                Bundle bundle = new Bundle();
                // The "page" argument is the only thing that tells each fragment which index it
                // shows.
                bundle.putInt("page", pageIndex);
                pageFragment.setArguments(bundle);
                return pageFragment;
            } else {
                Fragment fragment = new FuncGuideFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("page", pageIndex);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            //返回可用View的索引数
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // The bucket bounds are inclusive: a stay of exactly 3000 ms logs 0S_3S, and 4500 ms logs
        // 3S_6S.
        long stayDuration = System.currentTimeMillis() - stayStartTime;
        if (stayDuration <= 1000 * 3) {
            DebugLog.log("WALKTHROUGH_STAY_0S_3S");
        } else if (stayDuration <= 1000 * 6) {
            DebugLog.log("WALKTHROUGH_STAY_3S_6S");
        } else if (stayDuration <= 1000 * 9) {
            DebugLog.log("WALKTHROUGH_STAY_6S_9S");
        } else {
            DebugLog.log("WALKTHROUGH_STAY_9S_MORE");
        }
    }

    /**
     * Returns 0 to 3 for the 3-second buckets used in onStop. A negative duration, where endTime
     * is before startTime, lands in bucket 0.
     */
    public final int getStayBucket(long startTime, long endTime) {
        long stayDuration = endTime - startTime;
        if (stayDuration <= 1000 * 3) {
            return 0;
        } else if (stayDuration <= 1000 * 6) {
            return 1;
        } else if (stayDuration <= 1000 * 9) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Page indexes other than 0, 1 and 2 log nothing. Each branch may call getStayBucket up to
     * three times with the same arguments, which gives the same result each time.
     */
    public static void reportStay(FuncGuideActivity activity, int pageIndex, long startTime, long endTime) {
        if (pageIndex == 0) {
            if (activity.getStayBucket(startTime, endTime) == 0) {
                DebugLog.log("WALKTHROUGH_ONE_STAY_0S_3S");
            } else if (activity.getStayBucket(startTime, endTime) == 1) {
                DebugLog.log("WALKTHROUGH_ONE_STAY_3S_6S");
            } else if (activity.getStayBucket(startTime, endTime) == 2) {
                DebugLog.log("WALKTHROUGH_ONE_STAY_6S_9S");
            } else {
                DebugLog.log("WALKTHROUGH_ONE_STAY_9S_MORE");
            }
        } else if (pageIndex == 1) {
            if (activity.getStayBucket(startTime, endTime) == 0) {
                DebugLog.log("WALKTHROUGH_TWO_STAY_0S_3S");
            } else if (activity.getStayBucket(startTime, endTime) == 1) {
                DebugLog.log("WALKTHROUGH_TWO_STAY_3S_6S");
            } else if (activity.getStayBucket(startTime, endTime) == 2) {
                DebugLog.log("WALKTHROUGH_TWO_STAY_6S_9S");
            } else {
                DebugLog.log("WALKTHROUGH_TWO_STAY_9S_MORE");
            }
        } else if (pageIndex == 2) {
            if (activity.getStayBucket(startTime, endTime) == 0) {
                DebugLog.log("WALKTHROUGH_THREE_STAY_0S_3S");
            } else if (activity.getStayBucket(startTime, endTime) == 1) {
                DebugLog.log("WALKTHROUGH_THREE_STAY_3S_6S");
            } else if (activity.getStayBucket(startTime, endTime) == 2) {
                DebugLog.log("WALKTHROUGH_THREE_STAY_6S_9S");
            } else {
                DebugLog.log("WALKTHROUGH_THREE_STAY_9S_MORE");
            }
        }
    }


}
