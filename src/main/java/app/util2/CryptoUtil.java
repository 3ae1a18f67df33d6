package app.util2;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and the encryption of the server protocol. A request body is "t=<key>&d=<data>", where
 * data is the form-encoded parameters sealed with the key; the reply comes back sealed with the
 * same key. Sealing is AES/CBC with the MD5 of SECRET and the key, the random IV put in front, in
 * Base64.
 */
public class CryptoUtil {

    public static final String SECRET = "YOUR_PROTOCOL_SECRET";

    /**
     * Lowercase hex MD5 of the UTF-8 bytes; "" if the digest cannot be had.
     */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the POST body for the given parameters, sealed with key (the request's timestamp).
     */
    public static String buildQueryString(Context context, Map<String, String> params, String key) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return "t=" + URLEncoder.encode(key, "UTF-8") + "&d="
                    + URLEncoder.encode(encrypt(key, query.toString()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String key, String data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Opens data that was sealed with key; throws when it was not.
     */
    public static String decrypt(String key, String data) throws Exception {
        byte[] in = Base64.decode(data.trim(), Base64.NO_WRAP);
        byte[] iv = new byte[16];
        System.arraycopy(in, 0, iv, 0, iv.length);
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, iv.length, in.length - iv.length), "UTF-8");
    }

    public static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] secret = MessageDigest.getInstance("MD5").digest((SECRET + key).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
