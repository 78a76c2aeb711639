package event;

/** Posted when the watermark switch in the settings must be read again. */
public class WatermarkRefreshEvent {
}
