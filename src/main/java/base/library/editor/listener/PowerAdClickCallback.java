package base.library.editor.listener;

/**
 * The charging screen that the power ad reports to once an ad has loaded.
 */
public interface PowerAdClickCallback {
    void onPowerAdLoaded();
}
