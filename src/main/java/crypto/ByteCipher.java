package crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the requests the app sends to its community server: triple DES (DESede, ECB,
 * PKCS5 padding) under the first 24 bytes of the key (a shorter key is padded with 'X').
 */
public final class ByteCipher {

    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private ByteCipher() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            byte[] keyBytes = Arrays.copyOf(key, 24);
            for (int i = key.length; i < 24; i++) {
                keyBytes[i] = 'X';
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("request cipher failed", e);
        }
    }
}
