package event;

/** Posted when a non-VIP user tries the personalized watermark; fromToolsWindow tells whether it came from the float tools. */
public class PersonalWatermarkEvent {

    public final boolean fromToolsWindow;

    public PersonalWatermarkEvent(boolean fromToolsWindow) {
        this.fromToolsWindow = fromToolsWindow;
    }
}
