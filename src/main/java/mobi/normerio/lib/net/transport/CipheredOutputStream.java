/*
 * Always ciphers with StreamCipherKey.INSTANCE, whereas CipheredInputStream takes its key as an
 * argument. The reader must be given that same key. The IV goes out in the constructor, before any
 * data.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Writes a random IV, then everything ciphered with StreamCipherKey; CipheredInputStream reads it
 * back.
 */
public class CipheredOutputStream extends FilterOutputStream
{
    private final Cipher cipher;

    public CipheredOutputStream(OutputStream out) throws IOException
    {
        super(out);
        byte[] iv = new byte[StreamCipherKey.IV_LENGTH];
        // A fresh random IV per stream keeps two streams under one key from reusing a CTR
        // keystream.
        new SecureRandom().nextBytes(iv);
        cipher = StreamCipherKey.INSTANCE.newCipher(Cipher.ENCRYPT_MODE, iv);
        out.write(iv);
    }

    @Override
    public void write(int b) throws IOException
    {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        // With CTR and NoPadding the output matches the input length, and nothing is added at the
        // end.
        out.write(cipher.update(b, off, len));
    }
}
