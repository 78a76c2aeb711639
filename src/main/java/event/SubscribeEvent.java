package event;

/** Posted after a subscription purchase succeeded. */
public class SubscribeEvent {
}
