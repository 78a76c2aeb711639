/*
 * Holds one shared zero-length byte array for code needing an empty byte[].
 */
package app.data;

public class ByteArrays {
    public static final byte[] EMPTY = {};
}
