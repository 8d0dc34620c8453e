/*
 * Wraps an input stream and decrypts in place with the given key's CTR cipher. The first read
 * collects the 16-byte IV, possibly over several underlying reads, and only then builds the
 * cipher. Later reads decrypt each chunk straight into the caller's buffer. CTR keeps its counter
 * across update calls, so chunks of any size decrypt correctly in sequence.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

/**
 * Reads what CipheredOutputStream wrote: the IV first, then the ciphered bytes. The IV is read on
 * the first read, and a read timeout keeps what was read of it.
 */
public class CipheredInputStream extends FilterInputStream
{
    private final StreamCipherKey key;
    private final byte[] iv = new byte[StreamCipherKey.IV_LENGTH];
    private int ivRead;
    private Cipher cipher;

    public CipheredInputStream(StreamCipherKey key, InputStream in)
    {
        super(in);
        this.key = key;
    }

    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        // Masks the byte to 0–255 so 0xFF returns 255 and is not taken as the -1 end-of-stream
        // value.
        return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        // Loops until the IV is complete, so one call may block across several underlying reads.
        // End of stream before the IV is whole returns -1.
        while (cipher == null)
        {
            int n = in.read(iv, ivRead, iv.length - ivRead);
            if (n == -1)
            {
                return -1;
            }
            ivRead += n;
            if (ivRead == iv.length)
            {
                // The key is read here, at the first read, not when the stream is constructed.
                cipher = key.newCipher(Cipher.DECRYPT_MODE, iv);
            }
        }
        int n = in.read(b, off, len);
        if (n > 0)
        {
            try
            {
                // CTR output is exactly as long as its input, so decrypting in place at the same
                // offset fits.
                cipher.update(b, off, n, b, off);
            } catch (ShortBufferException e)
            {
                throw new IOException(e);
            }
        }
        return n;
    }
}
