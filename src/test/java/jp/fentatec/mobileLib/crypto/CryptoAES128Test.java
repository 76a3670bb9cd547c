/*
 * CryptoAES128 seals bytes with a 16-character key into a Base64 string. It opens the ASCII bytes
 * of that string back into the plaintext. Any failure, whether a bad key, a wrong key or null
 * input, gives null instead of an exception.
 */
package jp.fentatec.mobileLib.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class CryptoAES128Test extends AppTestCase {
    /**
     * 16 ASCII characters, which is 128 bits of key.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void base64RoundTrip() {
        byte[] plain = "user=42;coins=900".getBytes(StandardCharsets.UTF_8);
        String sealed = CryptoAES128.encrypt(plain, KEY);
        // This call throws if the sealed text is not valid Base64, so it checks the output format.
        Base64.decode(sealed, Base64.DEFAULT);
        assertArrayEquals(plain, CryptoAES128.decrypt(sealed.getBytes(StandardCharsets.US_ASCII), KEY));
    }

    @Test
    public void wrongOrBadlySizedKeyGivesNull() {
        byte[] sealed = CryptoAES128.encrypt("user=42;coins=900".getBytes(StandardCharsets.UTF_8), KEY).getBytes(StandardCharsets.US_ASCII);
        // A wrong key of the right length also gives null, not garbled bytes.
        assertNull(CryptoAES128.decrypt(sealed, "fedcba9876543210"));
        assertNull(CryptoAES128.decrypt(sealed, "short"));
        assertNull(CryptoAES128.encrypt(new byte[] {1, 2, 3}, "short"));
        assertNull(CryptoAES128.encrypt(null, KEY));
    }
}
