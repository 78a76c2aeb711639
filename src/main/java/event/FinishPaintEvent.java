package event;

/** Posted to close the drawing screen. */
public class FinishPaintEvent {
}
