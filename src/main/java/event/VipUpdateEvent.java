package event;

/** Posted after the VIP state changed, so the recording list drops its ad row. */
public class VipUpdateEvent {
}
