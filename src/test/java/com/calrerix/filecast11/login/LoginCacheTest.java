/*
 * Tests the login cache two ways. Through the plugin bridge, setlogin and getlogin run via the
 * inherited exec helper and each answer is compared as the full JavaScript callback line. The file
 * cache is also used directly as the factory hands it out. The first test shows that the first
 * setlogin creates the named cache directory, that storing a key again replaces its value, and
 * that one database row is kept. The second fills a cache of size 10 to show that the oldest entry
 * is evicted, then shows remove and clear.
 */
package com.calrerix.filecast11.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrerix.filecast11.AppTest;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjLoginCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class LoginCacheTest extends AppTest {

    /**
     * The expected line holds the last callback id, then the success flag, status and argument
     * array, with false last as the keep-callback flag.
     */
    private void answers(String expected, String js) {
        assertEquals("cordova.callbackFromNative('" + lastCallback() + "'," + expected + ",false);", js);
    }

    @Test
    public void setloginStoresReplacesAndGetloginAnswers() throws Exception {
        start();
        // The directory is first checked absent, so the check after the first setlogin shows that
        // call created it.
        File named = new File(app().getCacheDir(), "filecast_login");
        assertFalse(named.exists());

        answers("true,1,[\"OK\"]", exec("LoginCache", "setlogin", "[\"id\",\"u1\"]"));
        assertTrue(named.isDirectory());
        assertTrue(FileCacheFactory.getInstance().has("filecast_login"));
        answers("true,1,[\"OK\"]", exec("LoginCache", "setlogin", "[\"id\",\"u1\"]"));
        answers("true,1,[\"u1\"]", exec("LoginCache", "getlogin", "[\"id\"]"));
        answers("true,1,[\"OK\"]", exec("LoginCache", "setlogin", "[\"id\",\"u2\"]"));
        answers("true,1,[\"u2\"]", exec("LoginCache", "getlogin", "[\"id\"]"));
        // Storing u1 and then u2 under id leaves one row, so a new value replaces the old one
        // instead of adding a row.
        assertEquals(1, mRealm.getInstance(app()).findAll(ObjLoginCache.class).size());

        // A key never stored answers as a failure, status 9, with an empty string.
        answers("false,9,[\"\"]", exec("LoginCache", "getlogin", "[\"pw\"]"));
    }

    private static String read(FileEntry entry) throws Exception {
        return new String(Files.readAllBytes(entry.getFile().toPath()), "UTF-8");
    }

    @Test
    public void namedCacheKeepsEntriesWithinItsSize() throws Exception {
        FileCacheFactory.initialize(app());
        FileCacheFactory factory = FileCacheFactory.getInstance();
        FileCache cache = factory.create("t", 10);
        assertTrue(factory.has("t") && factory.get("t") == cache);

        cache.put("a", ByteProviderUtil.create("12345"));
        cache.put("b", new ByteArrayInputStream("abc".getBytes()));
        File src = new File(app().getCacheDir(), "src");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write("xy".getBytes());
        }
        // With true the source file is moved into the cache, so its old path no longer exists.
        cache.put("c", src, true);
        assertFalse(src.exists());
        assertEquals("a", cache.get("a").getKey());
        assertEquals("12345", read(cache.get("a")));
        assertEquals("xy", read(cache.get("c")));

        cache.put("d", ByteProviderUtil.create("12"));     // 5+3+2 = 10 held; +2 > 10: the oldest, a, goes
        assertNull(cache.get("a"));
        // b survives because eviction stopped once d fit: 3 + 2 + 2 = 7 of 10.
        assertEquals("abc", read(cache.get("b")));

        cache.remove("b");
        assertNull(cache.get("b"));
        cache.clear();
        assertNull(cache.get("c"));
        assertNull(cache.get("d"));
        // clear also deletes the entries' files from the directory named after the cache.
        assertEquals(0, new File(app().getCacheDir(), "t").list().length);
    }
}
