package event;

/** Posted to open the playback of the last recording from the float window. */
public class PlayBackEvent {
}
