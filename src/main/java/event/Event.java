package event;

/**
 * One message of the app's id-based bus (see EventBus): the id it was posted under and the object
 * posted with it. Listeners read the id as code, type, id or eventId; all four hold the same value.
 */
public class Event {

    public final int code;
    public final int type;
    public final int id;
    public final int eventId;
    public final Object data;

    public Event(int code, Object data) {
        this.code = code;
        this.type = code;
        this.id = code;
        this.eventId = code;
        this.data = data;
    }
}
