package app.model;

/** Posted by the recorder home when its splash was already shown on an earlier start. */
public class SplashAdShownEvent {
}
