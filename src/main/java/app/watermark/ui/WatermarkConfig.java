/*
 * Static settings shared across the process: the watermark orientation, which isVertical checks
 * against VERTICAL, and a flag read through isFlag.
 */
package app.watermark.ui;

import com.obsavel.cstwtmk.Orientation;

public class WatermarkConfig {
    //方向 横屏 竖屏 默认竖屏
    public static Orientation orientation = Orientation.VERTICAL;
    public static Boolean flag = false;

    public static boolean isVertical() {
        if (orientation == Orientation.VERTICAL) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isFlag() {
        return flag;
    }
}
