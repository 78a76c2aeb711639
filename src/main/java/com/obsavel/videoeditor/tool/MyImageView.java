/*
 * Makes the image view square: the width comes from the width spec, and both specs passed on to
 * CustomImageView are that width with EXACTLY. The listener, if set, gets the width and the height
 * from the first pass, before squaring.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.util.AttributeSet;

import com.obsavel.videoeditor.view.CustomImageView;

public class MyImageView extends CustomImageView {
  public interface OnMeasureListener {
    void onMeasured(int width, int height);
  } 
  public OnMeasureListener measureListener;
  
  public void setOnMeasureListener(OnMeasureListener listener) {
    measureListener = listener;
  } 
  
  public MyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  } 

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize with 0 yields the spec size, or 0 when the spec is UNSPECIFIED.
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                         getDefaultSize(0, heightMeasureSpec));
    int childWidthSize = getMeasuredWidth();
    int childHeightSize = getMeasuredHeight();
    //高度和宽度一样
    heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                                          MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    if (measureListener != null) {
      measureListener.onMeasured(childWidthSize,childHeightSize);
    } 
  }
}
