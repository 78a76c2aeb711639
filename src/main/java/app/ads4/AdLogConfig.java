package app.ads4;

/** Whether the in-house ad service writes its debug log. */
public class AdLogConfig {

    public static boolean debug;
}
