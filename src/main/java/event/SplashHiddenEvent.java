package event;

/** Posted when the splash screen was hidden and the home screen shows. */
public class SplashHiddenEvent {
}
