package event;

/** Posted after the watermark purchase state changed, so the tools page updates its pro badges. */
public class WatermarkEvent {
}
