/*
 * Custom view that draws a text item's title and positions it the same way as the image watermark.
 * Measuring scales the text layout's size by a factor taken from the parent's spec and the screen
 * width, and records the item's width and height ratios against the screen. Layout then places the
 * view at the item's stored center, and drags go through DragTouchHelper. The setters update the
 * item and paint, rebuild the StaticLayout, and request a relayout or a redraw. The constructor
 * casts the item, so it must be a text item.
 */
package app.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.obsavel.cstwtmk.CustomWatermarkActivity;

import java.util.Objects;

import app.watermark.ui.ImageSize;
import app.watermark.ui.WatermarkConfig;
import analytics3.DebugLog;
import app.capture.ui.UnitConverter;
import app.log.LogFormatter;

public class TextWatermarkView extends View {

    /**
     * Factor applied to both the canvas and the measured size; it is set in onMeasure and is 0
     * until the first measure.
     */
    public float scale;
    public DragTouchHelper dragHelper;
    public TextLayoutBuilder textDrawer;
    public WatermarkLayoutHelper layoutHelper;
    public boolean currentEditView = true;

    public TextWatermarkView(Context context,CustomWatermarkActivity.WatermarkItem itemInfo) {
        super(context, null, 0);
        this.itemInfo = itemInfo;
        refreshHelpers();
        textDrawer = new TextLayoutBuilder(getContext(), (CustomWatermarkActivity.TextWatermarkItem) itemInfo);
    }

    /**
     * Existing helper instances are reused and only their item is swapped, so the drag helper
     * keeps its last pointer position across item changes.
     */
    public final void refreshHelpers() {
        if (dragHelper == null)
            dragHelper = new DragTouchHelper(itemInfo);
        else {
            dragHelper.itemInfo = itemInfo;
        }
        if (layoutHelper == null)
            layoutHelper = new WatermarkLayoutHelper(this, itemInfo);
        else {
            layoutHelper.itemInfo = itemInfo;
        }
    }

    public CustomWatermarkActivity.WatermarkItem itemInfo;


    public int getItemInfoId() {
        return itemInfo.id;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        LogFormatter.append(new StringBuilder().append("origin[l,t,r,b]=[").append(l).append(",").append(t).append(","), r, ",", b, "]");
        // As in the image view, the offered bounds are replaced by the position derived from the
        // item's center. Afterwards only the bottom is cut to the parent's height; the top is not
        // moved.
        l = layoutHelper.computeLeft();
        t = layoutHelper.computeTop();
        new StringBuilder().append(getMeasuredWidth()).append("x").append(getMeasuredHeight());
        r = l + getMeasuredWidth();
        b = t + getMeasuredHeight();
        ViewGroup parent = (ViewGroup) getParent();
        new StringBuilder("pH:").append(parent.getHeight());
        if (b > parent.getHeight()) {
            b = parent.getHeight();
        }
        LogFormatter.append(new StringBuilder().append("[l,t,r,b]=[").append(l).append(",").append(t).append(","), r, ",", b, "]");
        itemInfo.toString();
        super.layout(l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        {
            // Scaling the canvas makes the layout, which is drawn at its natural size, match the
            // scaled measured size; the translation here is zero.
            canvas.scale(scale, scale);
            float tx = 0 * scale;
            float ty = 0 * scale;
            canvas.translate(tx, ty);
        }
         textDrawer.layout.draw(canvas);
        canvas.restore();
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

        // With the flag set, text is drawn at its natural size. Otherwise the width spec
        // (portrait) or height spec (landscape) is divided by the screen width, e.g. a 540 spec on
        // a 1080 px wide screen gives 0.5.
        if (WatermarkConfig.isFlag()) {
            scale = 1.0f;
        } else {
            int drawableW = getResources().getDisplayMetrics().widthPixels;
            if (WatermarkConfig.isVertical()) {
                scale = specWSize * 1.0f / drawableW;
            } else {
                scale = specHSize * 1.0f / drawableW;
            }
        }

        {
            CustomWatermarkActivity.TextWatermarkItem textWatermarkItem = (CustomWatermarkActivity.TextWatermarkItem)itemInfo;
            int drawableW = getResources().getDisplayMetrics().widthPixels;
            int drawableH = getResources().getDisplayMetrics().heightPixels;
            // The width ratio uses the shorter screen side and the height ratio the longer one,
            // matching computeSize, which multiplies them by the smaller and larger spec side.
            int maxH = Math.max(drawableW,drawableH);
            int minH = Math.min(drawableH,drawableW);

            int w = 0 + textDrawer.layout.getWidth();
            int h = 0 + textDrawer.layout.getHeight();

            // The ratios come from the unscaled layout size on each measure. The computeSize
            // result above only feeds the log, while the measured size below comes from scale and
            // the text layout.
            textWatermarkItem.widthRatio = w * 1.0f / minH;
            textWatermarkItem.heightRatio = h * 1.0f / maxH;

        }

        // Example: a 400x60 layout at scale 0.5 measures 200x30.
        int w = MeasureSpec.makeMeasureSpec(Math.round(scale * textDrawer.layout.getWidth()), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.round(scale * textDrawer.layout.getHeight()), MeasureSpec.EXACTLY);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!currentEditView)
            return super.onTouchEvent(event);

        boolean handled = this.dragHelper.handleTouch(this, event);
        return handled ? true : super.onTouchEvent(event);
    }

    public void setIsCurrentEditView(boolean isCurrent) {
        this.currentEditView = isCurrent;
    }

    /**
     * Only the view and helper references change; textDrawer keeps the item it was built with, and
     * the text setters below edit that item.
     */
    public void setItemInfo(CustomWatermarkActivity.WatermarkItem item) {
        this.itemInfo = item;
        refreshHelpers();
    }

    public void setText(String titleName) {
        Objects.requireNonNull(titleName);
        // A text change can alter the size, so the layout is rebuilt and relayout requested;
        // requireNonNull rejects null before anything is modified.
        textDrawer.itemInfo.titleName = titleName;
        textDrawer.rebuildLayout();
        requestLayout();
    }

    public void setTextColor(int color) {
        textDrawer.itemInfo.textColor = color;
        textDrawer.paint.setColor(color);
        // A color change leaves the size alone, so only a redraw is requested.
        textDrawer.rebuildLayout();
        invalidate();
    }

    public void setTextSize(float newSize) {
        textDrawer.itemInfo.textSize = newSize;
        // The item keeps the value as given, while the paint receives it converted as an sp value
        // for this context.
        float textSize = UnitConverter.convert(this.textDrawer.context, TypedValue.COMPLEX_UNIT_SP, newSize);
        textDrawer.paint.setTextSize(textSize);
        textDrawer.rebuildLayout();
        requestLayout();
    }


}
