package app.capture.ui;

/**
 * What the share dialog's grid was built from: the dialog casts it back to ShareTargetList to
 * find the app behind a tapped cell.
 */
public interface ShareTargetProvider {
}
