package event;

/** Posted when a compress action was cancelled on the recording list. */
public class CompressClickEvent {
}
