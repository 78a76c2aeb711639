package event;

/** Posted to close the drawing-on-screen overlay. */
public class CloseEvent {
}
