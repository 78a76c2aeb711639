package event;

/** Posted after an app-open ad that was not the start-up ad was closed. */
public class AdDismissEvent {
}
