/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string when MD5 is unavailable.
 */
package com.beldedex.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

    public final static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] data = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte aData : data) {
                // Masking with 0xFF turns a byte of -1 into 255, giving ff. The loop pads single
                // digits, so 0x0A becomes 0a and the result is always 32 characters.
                String byteResult = Integer.toHexString(aData & 0xFF);
                while (byteResult.length() < 2) {
                    byteResult = "0" + byteResult;
                }
                sb.append(byteResult);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
