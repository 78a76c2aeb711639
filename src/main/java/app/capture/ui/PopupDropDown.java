/*
 * Runnable that checks whether a TextView's line count has changed since the popup was sized. If
 * it has, it dismisses the old popup and builds a new one from PopupTipsHelper, sized for the new
 * count plus scaled padding. The new popup is shown as a drop-down under the anchor view. All
 * inputs are captured at construction, so the check uses the sizes in effect when the runnable was
 * created.
 */
package app.capture.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PopupDropDown implements Runnable {
    public final TextView textView;
    public final int lastLineCount;
    public final PopupWindow popup;
    public final float lineHeight;
    public final int baseX;
    public final float scale;
    public final View contentView;
    public final int anchorX;
    public final View anchorView;
    public final int offsetX;
    public final int offsetY;

    public PopupDropDown(TextView textView, int lastLineCount, PopupWindow popup, float lineHeight, int baseX, float scale, View contentView, int anchorX, View anchorView, int offsetX, int offsetY) {
        this.textView = textView;
        this.lastLineCount = lastLineCount;
        this.popup = popup;
        this.lineHeight = lineHeight;
        this.baseX = baseX;
        this.scale = scale;
        this.contentView = contentView;
        this.anchorX = anchorX;
        this.anchorView = anchorView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        int lineCount = this.textView.getLineCount();
        // If the count is unchanged, the run only logs it.
        if (lineCount != this.lastLineCount) {
            this.popup.dismiss();
            int height = PopupTipsHelper.computePopupHeight(lineCount, this.lineHeight, 0.0f);
            // Padding scales with scale / 1.5: at scale 3, the width gains 40 px and the height
            // gains 70 px.
            int width = this.baseX + (int) (20.0f * this.scale / 1.5f);
            PopupWindow window = PopupTipsHelper.createPopupWindow(this.contentView, width, (int) (35.0f * this.scale / 1.5f) + height, null);
            // The x offset is anchorX minus 32·scale/1.5 minus half the anchor width, then
            // negated. For example, anchorX 500, scale 1.5 and anchor width 100 give rawX 418, so
            // the drop-down is shown at −418 + offsetX.
            int rawX = (int) (this.anchorX - this.scale * 32.0f / 1.5f - this.anchorView.getWidth() / 2);
            int flippedX = -rawX;
            window.showAsDropDown(this.anchorView, flippedX + offsetX, this.offsetY);
        }
        Logger.logInfo("PopupWindowHelper", "new lines:" + lineCount);
    }
}
