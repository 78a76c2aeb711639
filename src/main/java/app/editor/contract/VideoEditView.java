/*
 * View for a VideoEditPresenter that adds file export with overlay and bitrate, progress, export
 * errors, control visibility, and playing or exporting state.
 */
package app.editor.contract;

import app.editor.presenter.VideoEditPresenter;

import java.io.File;

public interface VideoEditView extends BaseView<VideoEditPresenter> {
    void exportFile(File file, boolean overlay, int bitrate);

    int getProgress();

    void showExportError();

    void setControlsVisible(boolean visible, boolean clickEnabled);

    boolean isPlaying();
    boolean isExporting();
}
