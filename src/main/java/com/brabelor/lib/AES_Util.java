package com.brabelor.lib;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seals the ids the SDK sends (device id, customer id, partner id) as the AdSync server opens
 * them: AES/ECB/PKCS5Padding under a fixed 16-byte key, Base64 without line breaks.
 */
public class AES_Util {

    public static final String KEY = "brabelor.adsync2";

    public static String encrypt(String text) throws Exception {
        return encrypt(text, false);
    }

    /**
     * @param urlEncode true to URL-encode the result, for use as a query value
     */
    public static String encrypt(String text, boolean urlEncode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        String sealed = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        return urlEncode ? URLEncoder.encode(sealed, "UTF-8") : sealed;
    }
}
