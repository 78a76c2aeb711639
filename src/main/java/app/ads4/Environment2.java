package app.ads4;

/** Which ad server the in-house ad service talks to: the release one, or the test one when false. */
public class Environment2 {

    public static boolean release = true;
}
