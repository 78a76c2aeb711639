package event;

/** Posted to open the home screen from the float window. */
public class OpenMainPageEvent {
}
