/*
 * Computes MD5 digests as 32-character lowercase hex strings; SecurityUtil uses them to
 * fingerprint signing certificates.
 */
package com.ximalaya.ting.authlogin;

import java.security.MessageDigest;

public class MD5 {

  public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
      'd', 'e', 'f'};

  /**
   * Uses the platform default charset; returns null on any failure, including a null input.
   */
  public static String hexDigest(String s) {
    String digest = null;
    try {
      digest = hexDigest(s.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return digest;

  }

  public static String hexDigest(byte[] bytes) {
    try {
      MessageDigest messagedigest = MessageDigest.getInstance("MD5");
      messagedigest.update(bytes);
      bytes = messagedigest.digest();
      char str[] = new char[32];
      int k = 0;
      for (int i = 0; i < 16; i++) {
        byte byte0 = bytes[i];
        // The byte is sign-extended before >>>, so & 0xf is needed to keep only the high nibble;
        // for example, byte 0xAB (-85) yields 'a' here and 'b' on the next line.
        str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
        str[k++] = HEX_DIGITS[byte0 & 0xf];
      }
      return new String(str);

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
