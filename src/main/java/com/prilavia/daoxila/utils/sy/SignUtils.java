/*
 * Builds request signatures and digests as hex strings. getSign flattens a parameter map into one
 * string by sorting the keys and joining each key with its value, skipping "sign". It then signs
 * that string with HmacSHA256 under the app key and hex-encodes the MAC. md5 is a separate
 * lowercase-hex digest helper, and no state is shared.
 */
package com.prilavia.daoxila.utils.sy;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具 在此类中同时也是加密工具
 *
 */
public class SignUtils {


    /**
     * 加密算法
     */
    private static final String HMAC_SHA256 = "HmacSHA256";


    //取得请求数据的签名字串，以便进行签名
    public static String getSign(Map<String, String> requestMap, String appkey) {
        // Returns null when the HMAC step throws.
        return hmacSHA256Encrypt(requestMap2Str(requestMap), appkey);
    }


    /**
     * HmacSHA256加密
     *
     * @param encryptText 需加密的字串
     * @param encryptKey  密钥
     */
    private static String hmacSHA256Encrypt(String encryptText, String encryptKey) {
        try {
            // The key bytes are the UTF-8 form of appkey; any exception, including one from a null
            // key or text, is printed and yields null.
            SecretKeySpec secretKey = new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), HMAC_SHA256);
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(secretKey);
            byte[] data = mac.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
            // The 32-byte MAC becomes 64 uppercase hex characters.
            return bytesToHexString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 把 请求参数  Map格式 转换 成签名用的字符串
     */
    private static String requestMap2Str(Map<String, String> requestMap) {
        // Sorting in natural String order makes the same map always sign the same way, with no
        // separators: {b=2, a=1, sign=x} becomes "a1b2", and a null value appends "null".
        String[] keys = requestMap.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("sign")) {
                stringBuilder.append(key).append(requestMap.get(key));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 转换 比特数组到十六进制字符串
     *
     * @param bArray
     * @return HexString
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF maps negative bytes to 0 through 255, and values under 16 get a
            // leading 0: byte -1 gives "FF" and byte 10 gives "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /*
     * md5加密算法
     * */
    public static String md5(String string) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Output is lowercase hex, unlike bytesToHexString: 0x0a becomes "0a", and the 16
                // bytes give 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
