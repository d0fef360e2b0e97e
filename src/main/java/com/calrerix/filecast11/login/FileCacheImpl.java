/*
 * Stores cache entries as files in one folder and keeps an insertion-ordered set of their names to
 * evict the oldest. The constructor rebuilds that order from file modification times. Every put
 * writes or moves the file into place, then calls added, which moves the name to the newest end
 * and trims the total size. get and remove map a key to its file through fileFor.
 */
package com.calrerix.filecast11.login;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A {@link FileCache} kept in one folder: one file per entry, named by the SHA-1 of its key. It
 * holds at most its size in bytes; beyond it the oldest entries (the earliest put) are removed.
 */
public class FileCacheImpl implements FileCache {

    private final File dir;
    private final long maxSize;
    // file names, oldest first
    private final LinkedHashSet<String> order = new LinkedHashSet<String>();

    public FileCacheImpl( File dir, long maxSize ) {
        this.dir = dir;
        this.maxSize = maxSize;
        // The folder is created first; listFiles returns null if it still cannot be read, and that
        // case is skipped.
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorted by modification time, so after a restart the oldest file on disk is evicted
            // first.
            Arrays.sort( files, new Comparator<File>() {
                @Override
                public int compare( File a, File b ) {
                    return Long.compare( a.lastModified(), b.lastModified() );
                }
            });
            for (File f : files) {
                // Subfolders are not counted as entries.
                if (f.isFile()) {
                    order.add( f.getName() );
                }
            }
        }
    }

    @Override
    public synchronized FileEntry get( String key ) {
        File f = fileFor( key );
        // A read does not change the order, so eviction follows put time and not use.
        return f.isFile() ? new FileEntry( key, f ) : null;
    }

    @Override
    public void put( String key, InputStream is ) throws IOException {
        // This method takes no lock itself; the stream goes to the synchronized put(String,
        // ByteProvider).
        put( key, ByteProviderUtil.create( is ) );
    }

    @Override
    public synchronized void put( String key, File f, boolean move ) throws IOException {
        if (move) {
            File target = fileFor( key );
            dir.mkdirs();
            // A rename moves the file without copying. If it fails, the bytes are copied instead
            // and the source is then deleted.
            if (f.renameTo( target )) {
                added( target );
                return;
            }
        }
        put( key, ByteProviderUtil.create( f ) );
        if (move) {
            f.delete();
        }
    }

    @Override
    public synchronized void put( String key, ByteProvider bp ) throws IOException {
        File target = fileFor( key );
        dir.mkdirs();
        // Writing to a .tmp file and renaming it means a failed write leaves any existing entry
        // for the key untouched.
        File tmp = new File( dir, target.getName() + ".tmp" );
        OutputStream os = null;
        try {
            os = new BufferedOutputStream( new FileOutputStream( tmp ));
            bp.writeTo( os );
            os.flush();
        } finally {
            IOUtils.close( os );
        }
        // If the rename fails, the temporary file is removed and the caller gets an IOException.
        if (!tmp.renameTo( target )) {
            tmp.delete();
            throw new IOException( "could not create " + target );
        }
        added( target );
    }

    @Override
    public synchronized void remove( String key ) {
        File f = fileFor( key );
        // Deleting a missing file just returns false, so removing an unknown key only updates the
        // order.
        f.delete();
        order.remove( f.getName() );
    }

    @Override
    public synchronized void clear() {
        // Every file in the folder is deleted, not only those in order.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        order.clear();
    }

    // records a new or replaced entry as the newest and removes the oldest while over the size
    private void added( File target ) {
        // A LinkedHashSet keeps the first insertion position when a name is added again, so the
        // name is removed first to move a replaced entry to the newest end.
        order.remove( target.getName() );
        order.add( target.getName() );
        long total = 0;
        for (String name : order) {
            total += new File( dir, name ).length();
        }
        // The loop iterates over a copy because it removes names from order.
        Iterator<String> it = new ArrayList<String>( order ).iterator();
        // With a maxSize of 100 and entries of 40 and 50 bytes, putting 30 bytes gives a total of
        // 120; the 40-byte entry is deleted, leaving 80, and the loop stops. A new entry over
        // maxSize on its own is reached and deleted too.
        while (total > maxSize && it.hasNext()) {
            File oldest = new File( dir, it.next() );
            total -= oldest.length();
            oldest.delete();
            order.remove( oldest.getName() );
        }
    }

    private File fileFor( String key ) {
        try {
            // The key's UTF-8 bytes give a 20-byte SHA-1 digest, written as 40 lowercase hex
            // characters, two per byte.
            byte[] digest = MessageDigest.getInstance( "SHA-1" ).digest( key.getBytes( "UTF-8" ));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append( String.format( "%02x", b & 0xff ));
            }
            return new File( dir, name.toString() );
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 and UTF-8 are always present on the Java platform, so these are turned into
            // unchecked exceptions.
            throw new IllegalStateException( e );
        } catch (IOException e) {
            throw new IllegalStateException( e );
        }
    }
}
