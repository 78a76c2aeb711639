package event;

/** Posted on the event bus after recordings were added or deleted, so the recording list reloads. */
public class RefreshEvent {
}
