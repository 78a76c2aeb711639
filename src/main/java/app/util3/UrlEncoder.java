package app.util3;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import app.util.ActivityLauncher;

/**
 * MD5 digests as 32 lower-case hex digits: of a text (cache file names, change checks) and of a
 * file's bytes (the native library check).
 */
public class UrlEncoder {
    public static String encode(String content, String charsetName) {
        return ActivityLauncher.encode(content, charsetName);
    }

    /** MD5 of the file at path, or "" when it cannot be read. */
    public static String encodeFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
