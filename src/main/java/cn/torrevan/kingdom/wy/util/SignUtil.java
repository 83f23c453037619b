/*
 * Builds a 48-character signature from a parameter string: sign appends a fixed key, hashes the
 * result with md5, and interleaves key characters into the hex digest.
 */
package cn.torrevan.kingdom.wy.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    private String charset = "UTF-8";
    private String algorithm = "MD5";

    public String sign(String params) {

        // The loop below reads key.charAt(0) through key.charAt(15), so the key needs at least 16
        // characters.
        String key = "YOUR_SIGN_KEY_PLACEHOLDER";

        String signParam = params + key;
        String signResult = md5(signParam);
        // 每两位摘要字符之间插入一位密钥字符，拼成48位签名
        char[] array = new char[48];
        // Each step of 3 takes two digest characters and one key character; for example, i=3
        // writes digest[2], key[1], digest[3]. Over the loop all 32 hex characters and 16 key
        // characters are used.
        for (int i = 0; i < 48; i += 3) {
            array[i] = signResult.charAt(i / 3 * 2);
            array[i + 1] = key.charAt(i / 3);
            array[i+2] = signResult.charAt(i/3*2+1);
        }

        return new String(array);
    }
    public static String md5(String data) {
        if (TextUtils.isEmpty(data)){
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] digest = messageDigest.digest(data.getBytes());
            String hexString = "";
            for (byte b : digest) {
                // Masking with 0xFF prevents sign extension, and single-digit values are
                // zero-padded, so 0x0A becomes "0a" and the result is always 32 lowercase hex
                // characters.
                String shaHex = Integer.toHexString(b & 0xFF);
                if (shaHex.length() == 1)
                    hexString += "0";
                hexString += shaHex;
            }
            return hexString;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
