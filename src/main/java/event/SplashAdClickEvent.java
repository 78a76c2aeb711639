package event;

/** Posted when the splash ad was clicked. */
public class SplashAdClickEvent {
}
