package app.model;

import com.obsavel.videoeditor.windowmanager.ImageDetails;

/**
 * Pairs an image item with a selected flag; both fields are public and can be reassigned after
 * construction.
 */
public class SelectionState {
    public ImageDetails item;
    public boolean selected;

    public SelectionState(ImageDetails item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }
}
