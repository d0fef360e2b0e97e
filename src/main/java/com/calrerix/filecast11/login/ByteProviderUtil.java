package com.calrerix.filecast11.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Factory of various {@link ByteProvider} implementations.
 *
 * <p>
 * Each implementation delegates the work of actually reading data from
 * their respective sources, to {@link IOUtils}.
 * </p>
 */
public abstract class ByteProviderUtil {

    /**
     * Creates an {@link ByteProvider} instance that copies the data
     * read from the supplied {@link java.io.InputStream} when asked to write itself.
     *
     * <p>
     * Note that the stream will <em>not</em> be closed. It is the responsibility of
     * the caller to manage the stream.
     * </p>
     *
     * @param is the inputstream containing data to be copied.
     * @return a new {@link ByteProvider}.
     */
    public static ByteProvider create( final InputStream is ) {
        return new ByteProvider() {
            @Override
            public void writeTo( OutputStream os ) throws IOException {
                IOUtils.copy( is, os );
            }
        };
    }

    /**
     * Creates an {@link ByteProvider} instance that copies the data
     * read from the supplied {@link java.io.File} when asked to write itself.
     *
     * @param file The File which holds data to be copied.
     * @return a new {@link ByteProvider}.
     */
    public static ByteProvider create( final File file ) {
        return new ByteProvider() {
            @Override
            public void writeTo( OutputStream os ) throws IOException {
                IOUtils.copy( file, os );
            }
        };
    }

    /**
     * Creates an {@link ByteProvider} instance that copies the
     * supplied String when asked to write itself.
     *
     * @param s the string whose data should be copied.
     * @return a new (String) {@link ByteProvider}.
     */
    public static ByteProvider create( final String s ) {
        return new ByteProvider() {
            @Override
            public void writeTo( OutputStream os ) throws IOException {
                IOUtils.copy( s, os );
            }
        };
    }
}
