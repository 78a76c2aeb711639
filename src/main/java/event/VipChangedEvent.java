package event;

/** Posted after the VIP state changed, so the tools page updates its pro badges. */
public class VipChangedEvent {
}
