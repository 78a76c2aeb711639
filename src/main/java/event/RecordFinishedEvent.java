package event;

/** Posted when a recording was stopped and saved. */
public class RecordFinishedEvent {
}
