// Stand-in for Google Cast (a Cast device + Google Play services): one connection to the Cast
// device. Each session has its own receiver player (RemoteMediaClient), reachable while connected.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    private final String mSessionId;
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();
    private boolean mConnected;

    CastSession(String sessionId) {
        mSessionId = sessionId;
    }

    String getSessionId() {
        return mSessionId;
    }

    void setConnected(boolean connected) {
        mConnected = connected;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Null unless the session is connected.
     */
    public RemoteMediaClient getRemoteMediaClient() {
        return mConnected ? mRemoteMediaClient : null;
    }
}
