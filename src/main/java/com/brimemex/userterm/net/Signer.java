/*
 * Computes a request signature: keys are sorted, each non-empty value is joined as key=value with
 * &, and the result is prefixed by a string cut from appKey, hashed with SHA-256 and
 * Base64-encoded without line breaks. Returns null for a null or empty map or an empty appKey.
 */
package com.brimemex.userterm.net;

import android.text.TextUtils;
import android.util.Base64;

import com.brimemex.fatigue.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Signer {

    /**
     * map中，key不能是空，value可以是空。
     */
    public static String sign(String appKey, Map<String, String> map){
        if(map == null || map.isEmpty()){
            return null;
        }
        if(TextUtils.isEmpty(appKey)){
            Logger.error("FatiguePlatform", "appKey can't be null!");
            return null;
        }

        String sign = null;
        List<String> keys = new ArrayList<>(map.keySet());
        //根据 key 的字母顺序排序
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        // Example: {b=2, a=1, c=} yields "a=1&b=2"; values are appended as they are, without URL
        // encoding.
        for (String key : keys) {
            if(TextUtils.isEmpty(map.get(key))){
                Logger.debug("FatiguePlatform","SingUtil skip key=" + key + " value=" + map.get(key));
            } else {
                if (builder.length() > 0) {
                    builder.append("&");
                }

                builder.append(key).append("=").append(map.get(key));
            }
        }
        Logger.debug("FatiguePlatform","UserTerm SingUtil srcStr="+builder);

        // appKey must have at least 30 characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        String secrect = appKey.substring(1, 4) + appKey.substring(10, 16) + appKey.substring(18, 20) + appKey.substring(25, 30);
        //进行 sha256 加密
        byte[] encodeBytes = new byte[0];
        try {
            // If SHA-256 is unavailable, encodeBytes stays zero-length and the method still goes
            // on to encode it.
            encodeBytes = sha256(secrect + builder.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //进行 base64 编码
        try {
            // NO_WRAP keeps the 32-byte digest on one line as 44 Base64 characters.
            sign = new String(Base64.encode(encodeBytes, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    private static byte[] sha256(String src) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // getBytes() encodes with the platform default charset.
        messageDigest.update(src.getBytes());
        return  messageDigest.digest();
    }
}
