package com.calrerix.filecast11.login;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Generic interface to data.
 *
 * Implemented by
 * {@link ByteProviderUtil#create(java.io.InputStream)},
 * {@link ByteProviderUtil#create(java.io.File)} and {@link ByteProviderUtil#create(String)};
 * accepted by {@link FileCache#put(String, ByteProvider)}.
 */
public interface ByteProvider {

    /**
     * Callback that should copy the data this provider represents to the given outputstream.
     *
     * @param outputStream The outputstream to copy this data to.
     * @throws IOException if the write failed.
     */
    void writeTo( OutputStream outputStream ) throws IOException;
}
