/*
 * A ViewPager that stops the user from swiping forward off its last page. On that page, each move
 * or up event whose x is left of the down position is refused by both intercept and touch
 * handling, so leftward drags do nothing while rightward ones still page back. isCanScroll false
 * disables all swiping.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 表情图标的ViewPager类
 *
 */
public class MyViewPagerEmoji extends ViewPager {
  public boolean isCanScroll = true;
  public float downX;
  
  public MyViewPagerEmoji(Context context, AttributeSet attrs) {
    super(context, attrs);
  } 

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (isCanScroll) {
    	//这是最后一页
      if(this.getCurrentItem() == this.getAdapter().getCount() - 1) {
    	  switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
          case MotionEvent.ACTION_UP:
              if(event.getX() - downX < 0){
                  return false;
              }
              break;
          case MotionEvent.ACTION_DOWN:
              downX = event.getX();
              break;
          }
      }
      return super.onInterceptTouchEvent(event);
    } else {
      return false;
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isCanScroll) {
      if(this.getCurrentItem() == this.getAdapter().getCount() - 1) {
          switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
          case MotionEvent.ACTION_UP:
              if(event.getX() - downX < 0){
                  return false;
              }
              break;
          case MotionEvent.ACTION_DOWN:
              downX = event.getX();
              break;
          }
      }
      // Exceptions from ViewPager's touch handling are printed, and the event is reported as
      // unhandled.
      try{
        return super.onTouchEvent(event);
      }
      catch(Exception e){
        e.printStackTrace();
        return false;
      }
    } else {
      return false;
    }
  }
  
  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }
}
