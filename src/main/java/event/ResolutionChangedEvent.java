package event;

/** Posted after the recording resolution changed, so the settings show the new value. */
public class ResolutionChangedEvent {
}
