/*
 * Computes an HMAC-SHA256 of a string under a string key and returns it as lowercase hexadecimal
 * padded to the full digest length.
 */
package com.zensaro.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    public static String computeHmacSha256(String stringKey, String dataString) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Key and data bytes both come from getBytes with the platform default charset.
        SecretKeySpec secretKey = new SecretKeySpec(stringKey.getBytes(), "HmacSHA256");
        mac.init(secretKey);

        byte[] digest = mac.doFinal(dataString.getBytes());
        // Signum 1 makes the value non-negative, so a high first bit does not produce a minus
        // sign.
        BigInteger bigInteger = new BigInteger(1, digest);

        // This drops leading zeros: a digest starting with byte 0x0A yields "a…" rather than
        // "0a…".
        String hash = bigInteger.toString(16);
        // Puts them back: two hex digits for every byte of the digest.
        while (hash.length() < digest.length * 2) {
            hash = "0" + hash;
        }

        return hash;
    }
}
