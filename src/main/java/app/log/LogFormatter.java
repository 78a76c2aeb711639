package app.log;

/**
 * Appends "first, label, second, label2" to the caller's builder, for a log line such as
 * "3===>onActivityResult: requestCode:1  resultCode:" that the caller then completes.
 */
public class LogFormatter {
    public static void append(StringBuilder sb, int first, String label, int second, String label2) {
        sb.append(first);
        sb.append(label);
        sb.append(second);
        sb.append(label2);
    }
}
