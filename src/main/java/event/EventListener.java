package event;

/** Receives the events posted on EventBus under the ids it was registered for. */
public interface EventListener {

    void onEvent(Event event);
}
