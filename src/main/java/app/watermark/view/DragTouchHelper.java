/*
 * Turns drag gestures on a watermark view into new center positions. Each move shifts the view by
 * the raw pointer delta and clamps it inside its parent. It then stores the view's center, as a
 * fraction of the parent's measured size, in the item's pair for the current orientation. The view
 * then requests layout, and its layout override reads that center back through
 * WatermarkLayoutHelper to place itself.
 */
package app.watermark.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

import app.watermark.ui.WatermarkConfig;

public class DragTouchHelper {

    /**
     * Raw screen coordinates of the previous pointer event. They are set on ACTION_DOWN and after
     * each move, and each delta is measured from them.
     */
    public float lastX = 0;
    public float lastY = 0;
    public CustomWatermarkActivity.WatermarkItem itemInfo;

    public DragTouchHelper(CustomWatermarkActivity.WatermarkItem itemInfo) {
        this.itemInfo = itemInfo;
    }

    public boolean handleTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Truncation drops fractions, so a 10.7 px pointer move shifts the view by 10 px.
                int dx = (int) (rawX - lastX);
                int dy = (int) (rawY - lastY);
                int l = view.getLeft() + dx;
                int t = view.getTop() + dy;
                int r = view.getRight() + dx;
                int b = view.getBottom() + dy;
                // x坐标不能小于0
                if (l < 0) {
                    l = 0;
                    r = 0 + view.getWidth();
                }
                // y坐标不能小于0
                if (t < 0) {
                    t = 0;
                    b = 0 + view.getHeight();
                }
                final ViewGroup parent = (ViewGroup) view.getParent();//容器
                // Overflow on the right or bottom pulls left or top back so the view sits flush
                // with the parent edge. For example, a parent 1000 wide, a view 200 wide and
                // r=1050 give l=800; r and b are not read after this.
                if (r > parent.getWidth()) {
                    l = parent.getWidth() - view.getWidth();
                }
                if (b > parent.getHeight()) {
                    t = parent.getHeight() - view.getHeight();
                }
                // Center as a fraction of the parent, e.g. l=300, width 200, parent 1000 gives
                // (300+100)/1000 = 0.4, which computeLeft multiplies back out to 400.
                float vCenterXRatio = (l + view.getMeasuredWidth() / 2.0f) / parent.getMeasuredWidth();
                float vCenterYRatio = (t + view.getMeasuredHeight() / 2.0f) / parent.getMeasuredHeight();
                // Portrait and landscape keep separate center pairs, so a drag changes only the
                // pair for the current orientation.
                if (WatermarkConfig.isVertical()) {
                    itemInfo.vCenterX = vCenterXRatio;
                    itemInfo.vCenterY = vCenterYRatio;
                } else {
                    itemInfo.hCenterX = vCenterXRatio;
                    itemInfo.hCenterY = vCenterYRatio;
                }
                if (view instanceof StickerContainerView) {
                    StickerContainerView container = (StickerContainerView) view;
                    // The item is handed to the view and its layout helper before requestLayout,
                    // so the next layout pass places the view from the updated center.
                    container.itemInfo = itemInfo;
                    container.layoutHelper.itemInfo = itemInfo;
                    container.requestLayout();
                } else if (view instanceof TextWatermarkView) {
                    TextWatermarkView container = (TextWatermarkView) view;
                    container.itemInfo = itemInfo;
                    container.layoutHelper.itemInfo = itemInfo;
                    container.requestLayout();
                }
                lastX = rawX;
                lastY = rawY;

                return true;
            // Up and cancel are consumed as well; any other action returns false so the view falls
            // back to its default handling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }
}
