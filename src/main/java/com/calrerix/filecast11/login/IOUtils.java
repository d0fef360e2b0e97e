package com.calrerix.filecast11.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Provides convenience methods for copying data to and from various types
 * of streams and sources.
 *
 * <p>
 * The copy methods do not close streams handed to them; it is the
 * responsibility of the consuming code to do this at the calling site.
 * {@link #copy(File, OutputStream)} and {@link #copy(InputStream, File)} close
 * the file streams they open themselves, and {@link #read(InputStream)} closes
 * the supplied stream when done.
 * </p>
 */
public abstract class IOUtils {

    /**
     * Very simple method to read all data from an {@link java.io.InputStream} and return it
     * as a String. Note that this uses the system default character encoding
     * when instantiating the {@link java.io.InputStreamReader} used.
     *
     * @param iStream The stream to convert to a String Object.
     * @return The String object representing the contents of iStream.
     * @throws IOException if the read fails.
     */
    public static String read( InputStream iStream ) throws IOException {

        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader( iStream );
            StringBuilder builder = new StringBuilder();
            char[] charBuff = new char[1024];
            int res;

            while((res = reader.read( charBuff )) != -1) {
                builder.append( charBuff, 0, res );
            }

            return builder.toString();
        } finally {
            close( reader );
        }
    }

    /**
     * Copy all data from the supplied InputStream into the given OutputStream.
     *
     * @param in The stream to copy data out from.
     * @param out The stream to copy data into.
     * @throws IOException if the copy fails.
     */
    public static void copy( InputStream in, OutputStream out ) throws IOException {

        byte[] buff = new byte[4096];
        int count;

        while((count = in.read( buff )) != -1) {
            out.write( buff, 0, count );
        }
    }

    /**
     * Copy all data from the supplied {@link java.io.File} into the given OutputStream.
     *
     * @param in The File which holds data to be copied.
     * @param out The stream to copy data into.
     * @throws IOException if the copy fails.
     */
    public static void copy( File in, OutputStream out ) throws IOException {

        BufferedInputStream bIn = null;

        try {
            bIn = new BufferedInputStream( new FileInputStream( in ));
            copy( bIn, out );
        } finally {
            IOUtils.close( bIn );
        }
    }

    /**
     * Copy all data from the supplied InputStream into the given {@link java.io.File}.
     *
     * @param in The stream to copy data out from.
     * @param out The {@link java.io.File} to copy data into.
     * @throws IOException if the copy fails.
     */
    public static void copy( InputStream in, File out ) throws IOException {

        BufferedOutputStream bOut = null;

        try {
            bOut = new BufferedOutputStream( new FileOutputStream( out ));
            copy( in, bOut );
            bOut.flush();
        } finally {
            IOUtils.close( bOut );
        }
    }

    /**
     * Copies the data from the supplied String into the given OutputStream.
     *
     * @param in The String to copy data out from.
     * @param out The stream to copy data into.
     * @throws IOException if the copy fails.
     */
    public static void copy( String in, OutputStream out ) throws IOException {
        out.write( in.getBytes() );
    }

    /**
     * Closes the given Closeable, silently ignoring any IOException.
     *
     * @param closeable The Closeable to close. Does nothing if handed a null.
     */
    public static void close( Closeable closeable ) {

        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
