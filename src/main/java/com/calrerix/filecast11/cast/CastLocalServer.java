package com.calrerix.filecast11.cast;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The cast receiver cannot read the phone's storage, so a local file is cast through LocalServer, a
 * small HTTP server in the app that serves it on the device's own address.
 */
public class CastLocalServer {

    public static class LocalServer extends NanoHTTPD {

        private static final String TAG = "LocalServer";
        private static LocalServer mLocalServer;

        /**
         * URL path -> file, one entry for each file handed out since the server started.
         */
        private final Map<String, File> mFiles = new ConcurrentHashMap<String, File>();

        private LocalServer() {
            // Port 0: any free port, on every interface of the device.
            super(0);
        }

        /**
         * Starts the server on first use and returns the URL the receiver plays the file from. A
         * local item names its file the way the storage box stores it: subTitle is the folder
         * (FILEPATH) and title the file name (FILENAME). Returns null when the server cannot
         * start.
         */
        public static synchronized String getLocalFileServer(Context context, String subTitle, String title) {
            if (mLocalServer == null) {
                LocalServer localServer = new LocalServer();
                try {
                    localServer.start();
                } catch (IOException e) {
                    Log.e(TAG, "local server start failed", e);
                    return null;
                }
                mLocalServer = localServer;
            }
            // The server sees the path decoded, the receiver gets it encoded.
            int number = mLocalServer.mFiles.size() + 1;
            File file = new File(subTitle, title);
            mLocalServer.mFiles.put("/" + number + "/" + title, file);
            String url = "http://" + getDeviceAddress(context) + ":" + mLocalServer.getListeningPort()
                    + "/" + number + "/" + Uri.encode(title);
            Log.d(TAG, "serving " + file + " at " + url);
            return url;
        }

        public static synchronized void closeLocalServer() {
            if (mLocalServer != null) {
                mLocalServer.stop();
                mLocalServer = null;
            }
        }

        /**
         * The Wi-Fi address the receiver reaches this device on; 127.0.0.1 without one.
         */
        private static String getDeviceAddress(Context context) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ip == 0) {
                return "127.0.0.1";
            }
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        }

        /**
         * Answers with the file's bytes, from the offset of a "Range: bytes=N-" (or "N-M") request
         * when the receiver asks for part of it.
         */
        @Override
        public Response serve(IHTTPSession session) {
            File file = mFiles.get(session.getUri());
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            String mimeType = getMimeTypeForFile(file.getName());
            long length = file.length();
            String range = session.getHeaders().get("range");
            try {
                InputStream inputStream = new FileInputStream(file);
                Response response;
                if (range != null && range.startsWith("bytes=")) {
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    long start = Long.parseLong(bounds[0].trim());
                    long end = bounds.length > 1 && !bounds[1].trim().isEmpty()
                            ? Math.min(Long.parseLong(bounds[1].trim()), length - 1) : length - 1;
                    inputStream.skip(start);
                    response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, inputStream, end - start + 1);
                    response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                } else {
                    response = newFixedLengthResponse(Response.Status.OK, mimeType, inputStream, length);
                }
                response.addHeader("Accept-Ranges", "bytes");
                return response;
            } catch (IOException e) {
                Log.e(TAG, "serve failed : " + file, e);
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
        }
    }
}
