package com.calrerix.filecast11.login;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * Factory of named {@link FileCache} instances, each a folder of that name under the app's cache
 * directory.
 *
 * <p>
 * Call {@link #initialize(android.content.Context)} before {@link #getInstance()}.
 * </p>
 */
public class FileCacheFactory {

    private static FileCacheFactory instance;

    private final File root;
    private final HashMap<String, FileCache> caches = new HashMap<String, FileCache>();

    private FileCacheFactory( File root ) {
        this.root = root;
    }

    /**
     * Sets up the factory for the app's cache directory. Calling it again for the same directory
     * keeps the caches already created.
     *
     * @param context Any context of the app.
     */
    public static synchronized void initialize( Context context ) {
        File root = context.getApplicationContext().getCacheDir();
        if (instance == null || !instance.root.equals( root )) {
            instance = new FileCacheFactory( root );
        }
    }

    /**
     * @return The factory.
     * @throws IllegalStateException If {@link #initialize(android.content.Context)} was not called.
     */
    public static synchronized FileCacheFactory getInstance() {
        if (instance == null) {
            throw new IllegalStateException( "FileCacheFactory is not initialized" );
        }
        return instance;
    }

    /**
     * @param name The name of a cache.
     * @return Whether a cache of that name was created.
     */
    public synchronized boolean has( String name ) {
        return caches.containsKey( name );
    }

    /**
     * Creates the cache of that name, holding at most size bytes; entries already in its folder
     * are kept.
     *
     * @param name The name of the cache (its folder under the cache directory).
     * @param size The most bytes the cache holds; the oldest entries are removed beyond it.
     * @return The cache.
     */
    public synchronized FileCache create( String name, long size ) {
        FileCache cache = new FileCacheImpl( new File( root, name ), size );
        caches.put( name, cache );
        return cache;
    }

    /**
     * @param name The name of a cache.
     * @return The cache of that name, or null if none was created.
     */
    public synchronized FileCache get( String name ) {
        return caches.get( name );
    }
}
