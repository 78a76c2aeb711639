package event;

/** Sticky event with the current VIP state, so the tools page sets its pro badges. */
public class VipStateEvent {
}
