package engine.media.config;

/** Device facts the recorder home stores for the engine. */
public class EngineConfig {
    /** 1 once the data flag of this install is set (BaseHomeActivity.initDataFlags). */
    public static int dataFlag;
    /** The number of H.264 encoders found by ConfigChecker. */
    public static int avcEncoderCount = -1;

    /** 1 when the device has an H.264 encoder for hardware recording, else 0. */
    public static int getConfigFlag() {
        return avcEncoderCount > 0 ? 1 : 0;
    }
}
