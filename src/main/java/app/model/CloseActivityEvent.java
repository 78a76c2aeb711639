package app.model;

/** Posted when the keep-VIP dialog closes, so the paywall behind it closes too. */
public class CloseActivityEvent {
}
