/*
 * Encodes strings reversibly by XOR-ing their UTF-8 bytes with a repeating key and writing each
 * byte as two lowercase hex digits; decode reverses this with the same key. Account, password and
 * token each use their own key, so a code must be decoded by the matching method. radomInt
 * supplies the random mask AccountMgr applies to the token length.
 */
package com.welvavan.sdk.jni;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * Reversible encoding of the stored account, password and session token (accounts file and
 * login prefs). Each character is mixed with a fixed key and written as hex, so the same input
 * always gives the same code. len is the length of the original string; 0 means "absent".
 */
public class UtilsEncrypt {

    public static class EncryptItem {
        /**
         * Hex text, two digits per UTF-8 byte of the original.
         */
        public String code;
        /**
         * Counts UTF-16 chars, not bytes: "é" gives 2 bytes, a 4-digit code and len 1.
         */
        public int len;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] EMAIL_KEY = "welvavan-account".getBytes(UTF8);
    private static final byte[] PASSWD_KEY = "welvavan-passwd".getBytes(UTF8);
    private static final byte[] TOKEN_KEY = "welvavan-token".getBytes(UTF8);

    /**
     * One shared generator; java.util.Random can be used from several threads.
     */
    private static final Random RANDOM = new Random();

    public static EncryptItem encrpytEmail(String email) {
        return encode(email, EMAIL_KEY);
    }

    public static EncryptItem encrpytPasswd(String passwd) {
        return encode(passwd, PASSWD_KEY);
    }

    public static EncryptItem encrpytToken(String token) {
        return encode(token, TOKEN_KEY);
    }

    /**
     * Returns null when code does not decode or does not give len characters.
     */
    public static String decrpytEmail(String code, int len) {
        return decode(code, len, EMAIL_KEY);
    }

    public static String decrpytPasswd(String code, int len) {
        return decode(code, len, PASSWD_KEY);
    }

    /**
     * Mask for the token length sent with a token (assist_01 = len ^ r, assist_02 = r + 65).
     */
    public static int radomInt() {
        // Uniform in 0..999.
        return RANDOM.nextInt(1000);
    }

    private static EncryptItem encode(String text, byte[] key) {
        EncryptItem item = new EncryptItem();
        // Null yields an empty code with len 0, which decode treats as absent and answers with
        // null.
        if (text == null) {
            item.code = "";
            item.len = 0;
            return item;
        }
        byte[] bytes = text.getBytes(UTF8);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats every key.length bytes; & 0xff drops the sign of negative bytes, so
            // a masked byte of -1 becomes 255 and is written as "ff".
            int b = (bytes[i] ^ key[i % key.length]) & 0xff;
            // High nibble then low nibble; forDigit gives lowercase letters, e.g. 0x3c gives "3c".
            sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        item.code = sb.toString();
        item.len = text.length();
        return item;
    }

    private static String decode(String code, int len, byte[] key) {
        // A code of odd length cannot be whole hex pairs, so it is rejected before any parsing.
        if (code == null || len <= 0 || code.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[code.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(code.charAt(2 * i), 16);
            int lo = Character.digit(code.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a non-hex char, and the whole decode fails rather
            // than skipping it.
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) (((hi << 4) | lo) ^ key[i % key.length]);
        }
        String text = new String(bytes, UTF8);
        // A mismatched length gives null rather than partial text; a wrong key or altered code
        // usually changes the decoded char count.
        return text.length() == len ? text : null;
    }
}
