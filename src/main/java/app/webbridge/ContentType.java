/*
 * Three content types whose toString yields a lowercase label, so HTML prints as html and
 * JAVASCRIPT as javascript.
 */
package app.webbridge;

/**
 * 内容类型
 */
public enum ContentType {

    /**
     * HTML
     */
    HTML("html"),

    /**
     * 原生
     */
    NATIVE("native"),

    /**
     * JavaScript
     */
    JAVASCRIPT("javascript");

    public final String label;

    private ContentType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
