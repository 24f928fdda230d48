/*
 * Turns any string into the 32-character lowercase hex form of the MD5 digest of its UTF-8 bytes.
 */
package foundation.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tools {

    public static String hashKeyForDisk(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives exactly two
                // characters; byte 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
