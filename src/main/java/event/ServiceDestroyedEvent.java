package event;

/** Posted when the float window service stops. */
public class ServiceDestroyedEvent {
}
