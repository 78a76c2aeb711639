/*
 * Static constants for video export: mode codes, color and circle-drawable resources, RGB channel
 * tables and export background names. videoSetBgColors, bgColorCircleDrawables and the three
 * channel arrays each hold 20 entries. exportBackgroundNames holds 23: three fixed backgrounds,
 * then COLOR_1 to COLOR_20.
 */
package app.export2;

import com.milelia.screenrecorder.capture.R;

import app.audio.FileManager;

public class VideoConfig {
    /**
     * Not final, so any code can reassign it at runtime.
     */
    public static String storedCode = "KACCV8hTIiCIM";
    /**
     * Copied from FileManager when this class is initialized.
     */
    public final static String defaultTag = FileManager.appFolderName;
    /**
     * The modes are boxed Integers. Comparing them with == only works because small values come
     * from Java's Integer cache, so prefer equals or unboxing.
     */
    public final static Integer MODE_NONE = 0;
    public final static Integer MODE_SINGLE = 1;
    public final static Integer MODE_DOUBLE = 2;

    public final static int[] videoSetBgColors = new int[]{R.color.video_set_bg_color_1,R.color.video_set_bg_color_2,
            R.color.video_set_bg_color_3,R.color.video_set_bg_color_4,
            R.color.video_set_bg_color_5,R.color.video_set_bg_color_6,
            R.color.video_set_bg_color_7,R.color.video_set_bg_color_8,
            R.color.video_set_bg_color_9,R.color.video_set_bg_color_10,
            R.color.video_set_bg_color_11,R.color.video_set_bg_color_12,
            R.color.video_set_bg_color_13,R.color.video_set_bg_color_14,
            R.color.video_set_bg_color_15,R.color.video_set_bg_color_16,
            R.color.video_set_bg_color_17,R.color.video_set_bg_color_18,
            R.color.video_set_bg_color_19,R.color.video_set_bg_color_20};
    /**
     * The drawable names run 1_1 to 1_9, 2_0 to 2_9, then 3_0, which makes 20 entries in the same
     * order as the color list.
     */
    public final static int[] bgColorCircleDrawables = new int[]{R.drawable.bg_color_circle_1_1,R.drawable.bg_color_circle_1_2,R.drawable.bg_color_circle_1_3,
            R.drawable.bg_color_circle_1_4,R.drawable.bg_color_circle_1_5,R.drawable.bg_color_circle_1_6,R.drawable.bg_color_circle_1_7,
            R.drawable.bg_color_circle_1_8,R.drawable.bg_color_circle_1_9,R.drawable.bg_color_circle_2_0,R.drawable.bg_color_circle_2_1,
            R.drawable.bg_color_circle_2_2,R.drawable.bg_color_circle_2_3,R.drawable.bg_color_circle_2_4,R.drawable.bg_color_circle_2_5,
            R.drawable.bg_color_circle_2_6,R.drawable.bg_color_circle_2_7,R.drawable.bg_color_circle_2_8,R.drawable.bg_color_circle_2_9,
            R.drawable.bg_color_circle_3_0};
    /**
     * 2010 is outside the Integer cache, so two separately boxed copies can fail an == test.
     * Compare by value instead.
     */
    public final static Integer START_YEAR = 2010;
    /**
     * Each position across the red, green and blue arrays forms one color. Values stay within 0 to
     * 255, and index 19 is (104, 104, 104), an equal-channel grey.
     */
    public final static float[] redChannels = new float[] {
            255,255,196,
            133,125,232,
            239,146,99,
            89,252,233,
            193,142,110,
            232,231,105,
            48,104
    };
    public final static float[] greenChannels = new float[] {
            181,230,249,
            247,236,121,
            203,209,214,
            195,87,102,
            136,134,161,
            59,53,56,
            112,104
    };
    public final static float[] blueChannels = new float[] {
            108,112,138,
            173,231,112,
            70,73,122,
            193,48,186,
            209,203,221,
            51,145,194,
            217,104
    };
    /**
     * Shared zero-length arrays that callers can return instead of allocating new empty ones.
     */
    public final static String[] emptyStrings = new String[]{};
    public final static int[] emptyInts = new int[]{};

    /**
     * COLOR_n sits at index n + 2, so COLOR_1 is at index 3, after WHITE, BLACK and BLUR.
     */
    public final static String[] exportBackgroundNames = new String[]{
            "EXPORT_BACKGROUND_WHITE",
            "EXPORT_BACKGROUND_BLACK",
            "EXPORT_BACKGROUND_BLUR",

            "EXPORT_BACKGROUND_COLOR_1",
            "EXPORT_BACKGROUND_COLOR_2",
            "EXPORT_BACKGROUND_COLOR_3",
            "EXPORT_BACKGROUND_COLOR_4",
            "EXPORT_BACKGROUND_COLOR_5",
            "EXPORT_BACKGROUND_COLOR_6",
            "EXPORT_BACKGROUND_COLOR_7",
            "EXPORT_BACKGROUND_COLOR_8",
            "EXPORT_BACKGROUND_COLOR_9",
            "EXPORT_BACKGROUND_COLOR_10",
            "EXPORT_BACKGROUND_COLOR_11",
            "EXPORT_BACKGROUND_COLOR_12",
            "EXPORT_BACKGROUND_COLOR_13",
            "EXPORT_BACKGROUND_COLOR_14",
            "EXPORT_BACKGROUND_COLOR_15",
            "EXPORT_BACKGROUND_COLOR_16",
            "EXPORT_BACKGROUND_COLOR_17",
            "EXPORT_BACKGROUND_COLOR_18",
            "EXPORT_BACKGROUND_COLOR_19",
            "EXPORT_BACKGROUND_COLOR_20",
    };

}
