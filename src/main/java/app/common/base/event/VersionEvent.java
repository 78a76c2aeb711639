package app.common.base.event;

/** EventBus event of the recorder home (posted and received by BaseHomeActivity). */
public class VersionEvent {
}
