/*
 * Builds an id from the decimal System.nanoTime value followed by six random characters drawn from
 * the 62 letters and digits.
 */
package app.util3;

import java.util.Random;

public class UniqueIdGenerator {
    public static String generateId() {
        String strTime = String.valueOf(System.nanoTime());
        StringBuilder uuidBuilder = new StringBuilder();
        uuidBuilder.append(strTime);

        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer buf = new StringBuffer(chars);
        StringBuffer sb = new StringBuffer();
        int maxNum = buf.length();
        int len = 6;

        Random r = new Random();
        for (int i = 0; i < len; i++) {
            // Each pick is uniform over the 62 characters, giving for example "8312459023"
            // followed by "k3ZbQ0".
            sb.append(buf.charAt(r.nextInt(maxNum)));
        }
        uuidBuilder.append(sb.toString());
        return uuidBuilder.toString();
    }
}
