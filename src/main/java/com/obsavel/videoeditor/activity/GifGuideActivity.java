/*
 * Shows a step-by-step GIF tutorial in a pager that the user moves through with previous and next
 * buttons. A start button appears on the last page. The page count is the length of the GIF name
 * list plus one, and the Chinese list is used when the locale tag is zh-CN. When the intent's
 * isFirst extra is true, the close button is hidden and each navigation button comes back on only
 * 3 seconds after a step. Otherwise that delay is 0. currentPage is moved by the button handlers
 * and also reset by onPageSelected.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.MyViewPager;

import app.material.GifGuideFragment;
import app.util3.DeviceUtil;

public class GifGuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public MyViewPager viewPager;
    public boolean isFirst = false;
    public int pageTotal;
    public int currentPage;
    public ImageView previousButton,nextButton;
    public Button startButton ,closeButton;
    /**
     * Delay in milliseconds before a disabled navigation button is enabled again. onCreate sets it
     * to 0 when isFirst is false.
     */
    public int autoEnableDelay = 3*1000;
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_guide);

        // The launching intent must carry an extras bundle. A missing isFirst key reads as false.
        isFirst = getIntent().getExtras().getBoolean("isFirst");
        viewPager = (MyViewPager) findViewById(R.id.func_guide_viewpager);
        viewPager.setCanScroll(false);
        previousButton  = (ImageView) findViewById(R.id.bt_previous);
        nextButton  = (ImageView) findViewById(R.id.bt_next);
        startButton  = (Button) findViewById(R.id.bt_start);
        closeButton  = (Button) findViewById(R.id.bt_close);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        String localediaplayTag = DeviceUtil.getLocaleTagFor(this);
        // Example: four GIF names give five pages, indexes 0 to 4.
        int count = GifGuideFragment.gifNames.length+1;
        if (localediaplayTag != null && localediaplayTag.equalsIgnoreCase("zh-CN")) {
            count = GifGuideFragment.gifNamesZh.length+1;
        }
        pageTotal = count;
        viewPager.setAdapter(new GifGuideAdapter(this, getSupportFragmentManager(), count));
        viewPager.setOnPageChangeListener(this);


       if (isFirst) {
           closeButton.setVisibility(View.GONE);
       }else{
           autoEnableDelay = 0;
       }
       // With a single page, next can never advance, so start is shown at once.
       if (pageTotal==1){
           startButton.setVisibility(View.VISIBLE);
       }else{
           startButton.setVisibility(View.GONE);
       }

        // Page 0 has no previous step. Next stays disabled until autoEnableDelay has passed.
        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setEnabled(false);
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextButton.setEnabled(true);
            }
        }, autoEnableDelay);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
            case R.id.bt_start:
                finish();
                break;
            case R.id.bt_previous:
                // Stepping back enables next at once. Previous is disabled and is either hidden on
                // page 0 or enabled again after the delay.
                if (currentPage>0) {
                    currentPage--;
                    // Passing false switches pages without a smooth scroll. onPageSelected then
                    // sets currentPage to the same value.
                    viewPager.setCurrentItem(currentPage, false);
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(true);
                    nextButton.setVisibility(View.VISIBLE);
                    if (currentPage <= 0) {
                        previousButton.setVisibility(View.INVISIBLE);
                    }else{
                        previousButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previousButton.setEnabled(true);
                            }
                        }, autoEnableDelay);
                    }
                }
                break;

            case R.id.bt_next:
                // Example: with pageTotal 5 and currentPage 3, the step goes to 4, which is the
                // last page. Next and previous are hidden and start is shown.
                if (currentPage<pageTotal-1) {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage, false);
                    previousButton.setEnabled(true);
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                    if (currentPage >= pageTotal-1) {
                        nextButton.setVisibility(View.INVISIBLE);
                        previousButton.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                    }else{
                        nextButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextButton.setEnabled(true);
                            }
                        }, autoEnableDelay);
                    }


                }
                break;

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in line with the pager when the page changes by any route, so the
        // button bounds checks use the real page.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates one GifGuideFragment per index and gives it that index as the "page" argument. The
     * count is fixed when the adapter is built.
     */
    public class GifGuideAdapter extends FragmentStatePagerAdapter {
        public int pageCount = 0;

        public GifGuideAdapter(Context context, FragmentManager fm, int count) {
            super(fm);
            pageCount = count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int pageIndex) {
            Fragment fragment = new GifGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", pageIndex);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


    }

}
