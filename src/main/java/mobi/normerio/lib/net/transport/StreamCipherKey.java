/*
 * As an enum singleton, the random key is made once per process on first use. setKey replaces it
 * through the volatile field, so ciphers made afterwards use the new key while existing ones keep
 * the old one.
 */
package mobi.normerio.lib.net.transport;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES key of the ciphered streams. A random key is made at start; peers in other processes
 * share one through setKey.
 */
public enum StreamCipherKey
{
    INSTANCE;

    static final int IV_LENGTH = 16;

    private volatile SecretKeySpec key;

    StreamCipherKey()
    {
        // 16 raw bytes give AES-128; setKey passes on whatever length it gets, and AES takes 16,
        // 24 or 32.
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        key = new SecretKeySpec(raw, "AES");
    }

    public void setKey(byte[] raw)
    {
        key = new SecretKeySpec(raw, "AES");
    }

    Cipher newCipher(int mode, byte[] iv)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e)
        {
            // Checked crypto failures become unchecked, so callers such as the stream constructors
            // need not declare them.
            throw new IllegalStateException(e);
        }
    }
}
