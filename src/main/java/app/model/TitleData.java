package app.model;

/**
 * Mutable holder for a single title text, set by the constructor.
 */
public class TitleData {
    public String text;

    public TitleData(String text) {
        this.text = text;
    }
}
