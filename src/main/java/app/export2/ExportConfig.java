package app.export2;

/**
 * Build-variant settings of this app: how the recorder notification is laid out (mode, with
 * VideoConfig.MODE_NONE / MODE_SINGLE / MODE_DOUBLE), which ad id set the in-house ads use
 * (exportType 1 or 2), which float-permission tip and VIP-keep layout is shown (value 1 or 2), how
 * the rating prompt is offered (adStatus) and how often the open-app ad may show after an export
 * (adFrequency).
 */
public class ExportConfig {

    public static Integer mode = VideoConfig.MODE_DOUBLE;
    public static Integer exportMode = mode;
    public static Integer exportType = 1;
    public static int value = 1;
    public static int adStatus = 2;
    public static Integer adFrequency = 1;
}
