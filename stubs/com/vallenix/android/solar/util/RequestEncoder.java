// Stand-in for RequestEncoder, the native request signer: no native library here; the signature is the
// MD5 (hex) of the path, the salt and the time offset.
package com.vallenix.android.solar.util;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RequestEncoder {
    public static String encode(Context context, String path, String salt, int offset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((path + "|" + salt + "|" + offset).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
