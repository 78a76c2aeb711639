package app.model;

/** Posted on the default EventBus when the VIP guide dialog closes without a subscription started. */
public class DialogDismissedEvent {
}
