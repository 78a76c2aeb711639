/*
 * Builds a short suffix from the last six characters of a key.
 */
package app.ad.frequency;

public class SuffixUtils {

    public static boolean enabled;

    public static String getShortSuffix(String key)
    {
        try {
            // For "order123456" this gives "_123456". A null key or one shorter than six
            // characters throws, and the empty result is returned instead.
            return "_" + key.substring(key.length() - 6);
        } catch (Exception e)
        {
            return "";
        }


    }
}
