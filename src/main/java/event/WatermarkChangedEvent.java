package event;

/** Posted after the personalized watermark switch changed, so the settings show its new state. */
public class WatermarkChangedEvent {
}
