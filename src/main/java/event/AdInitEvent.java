package event;

/** Posted after the ad SDKs were initialized. */
public class AdInitEvent {
}
