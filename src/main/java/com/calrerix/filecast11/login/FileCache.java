package com.calrerix.filecast11.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Generic interface to a single instance of a disk cache.
 */
public interface FileCache {

    /**
     * Retrieves a file entry, given its key.
     *
     * @param key The key associated to the desired entry.
     * @return A file entry.
     */
    public FileEntry get( String key );

    /**
     * Puts a file into the disk cache, created from the supplied {@link java.io.InputStream}.
     *
     * @param key The key associated to this entry.
     * @param is An inputstream representing the data.
     * @throws IOException If the file could not be created.
     */
    public void put( String key, InputStream is ) throws IOException;

    /**
     * Puts a file into the disk cache, created from the supplied {@link java.io.File}.
     *
     * @param key The key associated to this entry.
     * @param f A file containing data
     * @param move Whether or not the file should be moved instead of copied
     * @throws IOException If the file could not be created.
     */
    public void put( String key, File f, boolean move ) throws IOException;

    /**
     * Puts a file into the disk cache, obtaining its data with a supplied view
     * {@link ByteProvider}.
     *
     * @param key The key associated to this entry.
     * @param bp A view of the data this entry represents.
     * @throws IOException If the file could not be created.
     */
    public void put( String key, ByteProvider bp ) throws IOException;

    /**
     * Removes the entry from this instance of the disk cache, given its key.
     *
     * @param key The key associated to the desired entry.
     */
    public void remove( String key );

    /**
     * Clears this instance of the Cache, removing all its resources.
     */
    public void clear();
}
