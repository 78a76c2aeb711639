/*
 * Immutable settings bundle whose fallbackMode is never null: a null argument becomes
 * BridgeMode.NONE, while primaryMode and the other fields are stored exactly as passed.
 */
package app.webbridge;

public class AdConfig2 {

    public final AudioWriter contentType;
    public final LinearMathInverse options;
    public final BridgeMode primaryMode;
    public final BridgeMode fallbackMode;
    public final boolean enabled;

    public AdConfig2(AudioWriter contentType, LinearMathInverse options, BridgeMode mode, BridgeMode fallbackMode, boolean enabled) {
        this.contentType = contentType;
        this.options = options;
        this.primaryMode = mode;

        if (fallbackMode == null)
            this.fallbackMode = BridgeMode.NONE;
        else
            this.fallbackMode = fallbackMode;

        this.enabled = enabled;
    }
}
