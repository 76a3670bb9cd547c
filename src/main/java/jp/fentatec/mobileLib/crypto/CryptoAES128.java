/*
 * Encrypts bytes to a Base64 string and decrypts Base64 bytes back to raw bytes with AES, using
 * the UTF-8 bytes of a text key directly as the key. Both public methods go through transform,
 * which catches cipher errors and returns null, so null is the only failure signal callers get.
 */
package jp.fentatec.mobileLib.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoAES128 {

    static public String encrypt(byte[] byteData, String szKey) {
        byte[] encryptd = null;
        String encoded = null;
        if (byteData != null) {
            try {
                // The key string must encode to 16, 24 or 32 UTF-8 bytes. Otherwise init throws
                // InvalidKeyException, transform returns null and so does encrypt. A null byteData
                // also yields null.
                encryptd = transform(Cipher.ENCRYPT_MODE, byteData, szKey.getBytes("UTF8"));
                if (encryptd != null) {
                    // Base64.DEFAULT inserts line breaks and a trailing newline, and decrypt's
                    // Base64.DEFAULT decoding accepts that form.
                    encoded = Base64.encodeToString(encryptd, Base64.DEFAULT);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encoded;
    }

    static public byte[] decrypt(byte[] byteData, String key) {
        byte[] decryptd = null;
        try {
            // Input is Base64 text as bytes, the form encrypt produces. Invalid Base64 makes
            // decode throw IllegalArgumentException, which is not caught here.
            byte dec[] = Base64.decode(byteData, Base64.DEFAULT);
            decryptd = transform(Cipher.DECRYPT_MODE, dec, key.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
        }
        return decryptd;
    }

    static private byte[] transform(int mode, byte[] data, byte[] key) {
        byte[] resultData = null;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(mode, secretKeySpec);
            // During decryption, BadPaddingException typically means a different key or altered
            // ciphertext. It is printed and null is returned.
            resultData = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return resultData;
    }
}
