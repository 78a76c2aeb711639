package event;

/** Posted when the watermark editor enters (true) or leaves (false) full screen. */
public class FullScreenEvent {

    public final boolean fullScreen;

    public FullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
