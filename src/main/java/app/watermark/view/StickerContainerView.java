/*
 * Image watermark view whose size and position come from its item rather than from the bounds its
 * parent offers. Measuring scales the parent's spec by the item's size ratios, layout puts the
 * view at the item's stored center, and touches drag it while it is the current edit view.
 * setItemInfo must run before the first measure, layout or touch, because it creates both helpers
 * those steps use.
 */
package app.watermark.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

import app.watermark.ui.ImageSize;
import analytics3.DebugLog;
import app.log.LogFormatter;

public class StickerContainerView extends AppCompatImageView {

    public DragTouchHelper dragHelper;
    public WatermarkLayoutHelper layoutHelper;
    public boolean currentEditView = true;

    public StickerContainerView(Context context) {
        super(context, null, 0);
    }

    public CustomWatermarkActivity.WatermarkItem itemInfo;

    /**
     * The cast is unchecked and throws ClassCastException if the item is not an image item.
     */
    public CustomWatermarkActivity.ImageWatermarkItem getItemInfo() {
        return (CustomWatermarkActivity.ImageWatermarkItem)itemInfo;
    }

    public int getItemInfoId() {
        return itemInfo.id;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The offered bounds are discarded and the position is computed from the stored center and
        // the current measured size, so measure must come before layout.
        l = layoutHelper.computeLeft();
        t = layoutHelper.computeTop();
        r = l + getMeasuredWidth();
        b = t + getMeasuredHeight();
        LogFormatter.append(new StringBuilder().append("[l,t,r,b]=[").append(l).append(",").append(t).append(","), r, ",", b, "]");
        itemInfo.toString();
        super.layout(l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHMode = MeasureSpec.getMode(heightMeasureSpec);
        DebugLog.log("specMode:"+specMode+" specHMode:"+specHMode);
        int specWSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHSize = MeasureSpec.getSize(heightMeasureSpec);
        ImageSize imageSize = layoutHelper.computeSize(specWSize, specHSize);
        DebugLog.log("specWSize:" + specWSize +" specHSize:"+ specHSize);
        DebugLog.log("ChildSize:" +imageSize.toString());

        // EXACTLY specs make the image view take the computed size instead of sizing itself to its
        // drawable.
        int w = MeasureSpec.makeMeasureSpec(imageSize.width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(imageSize.height, MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When this is not the current edit view, touches go straight to the default image view
        // handling and nothing moves.
        if (!currentEditView)
            return super.onTouchEvent(event);
        boolean handled = this.dragHelper.handleTouch(this, event);
        return handled ? true : super.onTouchEvent(event);
    }


    public void setIsCurrentEditView(boolean isCurrent) {
        this.currentEditView = isCurrent;
    }

    /**
     * Each new item gets fresh helpers, so a drag in progress loses its last pointer position.
     */
    public void setItemInfo(CustomWatermarkActivity.WatermarkItem item) {
        this.itemInfo = item;
        dragHelper = new DragTouchHelper(item);
        layoutHelper = new WatermarkLayoutHelper(this, item);
    }
}
