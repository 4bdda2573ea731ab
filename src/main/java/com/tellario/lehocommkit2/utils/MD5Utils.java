/*
 * Computes MD5 digests of byte arrays, ByteBuffers, strings and streams, and returns either raw
 * bytes or a hex string made by StringUtils.bytesToHexString. It also builds a request signature
 * from a parameter map. Each call takes a fresh MessageDigest from getDigest, so no digest state
 * is shared between calls or threads.
 */
package com.tellario.lehocommkit2.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

public class MD5Utils {
    /**
     * MD5 is a standard JCA algorithm, so the checked exception is wrapped in an unchecked one
     * rather than declared.
     */
    static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] md5(byte[] data) {
        return getDigest().digest(data);
    }

    public static byte[] md5(ByteBuffer byteBuffer) {
        MessageDigest digest = getDigest();
        // update consumes the buffer from its position to its limit, leaving its position at the
        // limit.
        digest.update(byteBuffer);
        return digest.digest();
    }

    public static byte[] md5(String input) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        return md5(input.getBytes());
    }

    public static String md5Hex(byte data[]) {
        return StringUtils.bytesToHexString(md5(data));
    }

    public static String md5Hex(ByteBuffer byteBuffer) {
        return StringUtils.bytesToHexString(md5(byteBuffer));
    }

    public static String md5Hex(String input) {
        return StringUtils.bytesToHexString(md5(input));
    }

    public static String md5Hex(InputStream data) throws IOException {
        long len;


        len = data.available();
        // Clamps the buffer to 512..65536 bytes. An available count of 100 gives 512, 200000 gives
        // 65536, and 4096 stays 4096. available is only a hint, and the loop below reads to end of
        // stream whatever it returns.
        len = len < 512 ? 512 : len > 64 * 1024 ? 64 * 1024 : len;

        byte[] buffer = new byte[(int) len];
        MessageDigest digest = getDigest();

        int num;

        // Only num bytes are hashed on each pass, because the last read may fill just part of the
        // buffer. The stream is left open for the caller to close.
        while ((num = data.read(buffer)) != -1) {
            digest.update(buffer, 0, num);
        }

        return StringUtils.bytesToHexString(digest.digest());
    }

    public static String generateParamSign(Map<String, String> params) {

        LinkedList<String> keys = new LinkedList<>();
        keys.addAll(params.keySet());
        // Sorting makes the signature independent of map iteration order: {b=2, a=1} builds
        // a=1::b=2:: before the key entry.
        Collections.sort(keys);
        String split = "::";
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb
                    .append(key)
                    .append("=")
                    .append(params.get(key))
                    .append(split);
        }
        // The fixed key entry is appended after all parameters, and the whole string is then
        // hashed to hex.
        sb.append("key=").append("YOUR_PARAM_SIGN_KEY");
        return md5Hex(sb.toString());
    }
}
