/*
 * A ViewPager whose swiping and scrolling can be switched off. With isCanScroll false it neither
 * intercepts nor handles touches and returns false, leaving the events to other views. With
 * isScrollTo false, every scrollTo call is ignored and the pages stay where they are.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 滚动页面
 *
 */
public class MyViewPager extends ViewPager {
    public boolean isCanScroll = true;
    public boolean isScrollTo = true;
    
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    
    public void setScrollTo(boolean isScrollTo) {
        this.isScrollTo = isScrollTo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    //触摸的处理在此
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
    
    @Override
    public void scrollTo(int x, int y) {
        // Both flags start true, so by default this behaves as a plain ViewPager.
        if (isScrollTo) {
            super.scrollTo(x, y);
        }
    }
}
