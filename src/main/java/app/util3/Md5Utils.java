/*
 * Hashing and encoding helpers: a double UTF-8 URL encoding, and an MD5 digest rendered as 32
 * lowercase hex characters.
 */
package app.util3;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class Md5Utils {
    public static String doubleUrlEncode(String str) throws UnsupportedEncodingException {
        // Encoding twice turns a space into "+" and then "%2B", and "%" into "%25" and then
        // "%2525".
        return URLEncoder.encode(URLEncoder.encode(str, "utf-8"), "utf-8");
    }

    public static String md5Hex(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (str != null) {
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                // Keeps only the low 8 bits of each char, so chars above 255 lose their upper
                // bits.
                bytes[i] = (byte) charArray[i];
            }
            byte[] digest = messageDigest.digest(bytes);
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : digest) {
                int value = b & 255;
                // Pads single-digit values, so 5 becomes "05" and 255 becomes "ff".
                if (value < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(value));
            }
            return stringBuffer.toString();
        }
        return null;
    }
}
