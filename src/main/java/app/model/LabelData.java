package app.model;

/**
 * Mutable holder for a single label text, set by the constructor.
 */
public class LabelData {
    public String text;

    public LabelData(String text) {
        this.text = text;
    }
}
