package app.model;

/** Posted when the first-start guide ends and the floating ball (with its screenshot bubble) starts. */
public class ScreenShotEvent {
}
