package app.ads;

/**
 * An ad placement that can be shown on request (the home effects entry shows one on each repeat
 * of its animation until the entry is tapped).
 */
public interface AdProvider {
    void show();
}
