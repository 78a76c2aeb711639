/*
 * View for a WatermarkTouchView presenter, adding control hiding and visibility toggling.
 */
package app.editor.contract;

public interface ImageWatermarkView extends BaseView<WatermarkTouchView> {
    void hideControls();
    void setVisibility(boolean visible);
}
