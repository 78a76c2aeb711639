package app.model;

/** Posted by PermissionDelegateActivity when the asked permission was granted. */
public class PermissionGrantedEvent {
}
