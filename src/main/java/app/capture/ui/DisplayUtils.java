/*
 * Static helpers that convert dp to pixels and read the screen width.
 */
package app.capture.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import app.capture.ui.UnitConverter;

/**
 * 显示相关工具类
 */
public class DisplayUtils {

    /**
     * 将dp值转换为像素值
     * @param context 当前上下文对象
     * @param dp  dp值
     * @return  对应的像素值
     */
    public static  int dpToPx(Context context,float dp){

        // The (int) cast drops any fraction of the converted value rather than rounding it.
        return (int)UnitConverter.convert(context, TypedValue.COMPLEX_UNIT_DIP, dp);

    }

    /**
     * 获取屏幕宽度(单位pix)
     */
    public static int getScreenWidth(Activity activity) {

        // A null activity yields 0 instead of throwing.
        if (activity == null) {
            return 0;
        }
        return activity.getResources().getDisplayMetrics().widthPixels;

    }
}
