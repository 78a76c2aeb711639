package app.model;

/** Posted when a float skin is chosen; the float window, the skin list and the settings redraw. */
public class ThemeChangedEvent {
}
