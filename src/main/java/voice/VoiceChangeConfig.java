package voice;

import com.milelia.screenrecorder.capture.R;

/**
 * The voice-change effects the voice screen offers, one row per effect id (2000000 is the
 * unchanged voice). Columns: 1 icon drawable, 2 name string resource, 6 effect parameter text
 * handed to the audio filter, 9 effect name, 10 pitch factor.
 */
public class VoiceChangeConfig {

    public static final int COLUMN_ICON = 1;
    public static final int COLUMN_NAME_RES = 2;
    public static final int COLUMN_PARAMS = 6;
    public static final int COLUMN_NAME = 9;
    public static final int COLUMN_PITCH = 10;

    private static final int FIRST_ID = 2000000;

    private static final Object[][] TABLE = {
            {R.drawable.ic_voice_original, R.string.voice_original, "pitch=1.0", "original", 1.0d},
            {R.drawable.ic_voice_high, R.string.voice_high, "pitch=1.5", "high", 1.5d},
            {R.drawable.ic_voice_low, R.string.voice_low, "pitch=0.7", "low", 0.7d},
            {R.drawable.ic_voice_higher, R.string.voice_higher, "pitch=2.0", "higher", 2.0d},
            {R.drawable.ic_voice_lower, R.string.voice_lower, "pitch=0.5", "lower", 0.5d},
    };

    /** The value in the given column for the effect id; an unknown id reads as the unchanged voice. */
    public static Object getValue(int id, int column) {
        int row = id - FIRST_ID;
        if (row < 0 || row >= TABLE.length) {
            row = 0;
        }
        Object[] values = TABLE[row];
        switch (column) {
            case COLUMN_ICON:
                return values[0];
            case COLUMN_NAME_RES:
                return values[1];
            case COLUMN_PARAMS:
                return values[2];
            case COLUMN_NAME:
                return values[3];
            case COLUMN_PITCH:
                return values[4];
            default:
                return null;
        }
    }

    public static String getText(int id, int column) {
        Object value = getValue(id, column);
        return value == null ? null : value.toString();
    }
}
