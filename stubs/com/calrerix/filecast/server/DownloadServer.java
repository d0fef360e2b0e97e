// Stand-in for the Filecast download server, which cannot be had here: a small HTTP server over a
// folder that speaks what com.calrerix.cordova.download.Downloader expects. A request
// "?id=ID&pw=PW&sn=MD5_SIZE&board_idx=N" is answered with Content-Type "filecast/success" and the
// bytes of the file whose MD5 is MD5, from the "Range: bytes=N-" offset; "filecast/delete" when
// the folder holds no such file; "text/html" when the id/pw pair is not one it knows.
package com.calrerix.filecast.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadServer implements HttpHandler {
    public static final String SUCCESS_TYPE = "filecast/success";
    public static final String DELETE_TYPE = "filecast/delete";

    private final File folder;
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    /** Serves the files of folder on 127.0.0.1:port (0 takes a free port). */
    public DownloadServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A login the server accepts from now on. */
    public void addUser(String id, String pw) {
        users.put(id, pw);
    }

    public void stop() {
        server.stop(0);
    }

    /** The MD5 of a file's bytes, as the "sn" parameter names it (32 lower-case hex digits). */
    public static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String pw = users.get(String.valueOf(query.get("id")));
            if (pw == null || !pw.equals(query.get("pw"))) {
                answer(exchange, "text/html", null, 0);
                return;
            }
            String sn = String.valueOf(query.get("sn"));
            File file = find(sn.split("_")[0]);
            if (file == null) {
                answer(exchange, DELETE_TYPE, null, 0);
                return;
            }
            long offset = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                offset = Long.parseLong(range.substring(6, range.indexOf('-')));
            }
            answer(exchange, SUCCESS_TYPE, file, Math.min(offset, file.length()));
        } finally {
            exchange.close();
        }
    }

    private File find(String md5) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                if (file.isFile() && md5(file).equalsIgnoreCase(md5)) {
                    return file;
                }
            } catch (Exception e) {
                // unreadable: not held
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, String type, File file, long offset) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (file == null) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        long length = file.length() - offset;
        exchange.sendResponseHeaders(offset > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(offset);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        }
    }
}
