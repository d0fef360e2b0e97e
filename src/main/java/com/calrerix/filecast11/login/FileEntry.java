package com.calrerix.filecast11.login;

import java.io.File;

/**
 * One entry of a {@link FileCache}: the file holding its data and the key it is stored under.
 */
public class FileEntry {

    private final String key;
    private final File file;

    public FileEntry( String key, File file ) {
        this.key = key;
        this.file = file;
    }

    /**
     * @return The key associated to this entry.
     */
    public String getKey() {
        return key;
    }

    /**
     * @return The file holding this entry's data.
     */
    public File getFile() {
        return file;
    }
}
