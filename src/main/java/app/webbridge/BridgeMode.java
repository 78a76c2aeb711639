/*
 * Three bridge modes whose toString yields a lowercase label, so JAVASCRIPT prints as javascript.
 */
package app.webbridge;

public enum BridgeMode {

    NATIVE("native"),

    JAVASCRIPT("javascript"),

    NONE("none");

    public final String label;

    private BridgeMode(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
