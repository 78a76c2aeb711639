/*
 * Presenter for TextEditView views, adding save toggling, item alpha, preview and cropper.
 */
package app.editor.contract;

public interface ImageEditView extends BasePresenter<TextEditView> {

    void setSaveEnabled(boolean enabled);

    void setItemAlpha(int index, float alpha);

    void showPreview();
    void hideCropper();
}
