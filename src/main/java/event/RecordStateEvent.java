package event;

/** Posted when the recording state changed, so the record button updates. */
public class RecordStateEvent {
}
