/*
 * Decodes a byte range to a String with a named charset, falling back to the platform default
 * charset when the name is not supported; null data or a null or empty charset throws
 * IllegalArgumentException.
 */
package com.brimemex.userterm.util;

import java.io.UnsupportedEncodingException;

public final class ByteDecoder {

    public static  String decode(
            final byte[] data,
            int offset,
            int length,
            final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if(charset == null || charset.length() == 0){
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        try{
            // An offset or length outside data throws IndexOutOfBoundsException from the String
            // constructor.
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e){
            return new String(data, offset, length);
        }
    }

    public static  String decode(
            final byte[] data,
            final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }

        return decode(data, 0, data.length, charset);
    }
}
