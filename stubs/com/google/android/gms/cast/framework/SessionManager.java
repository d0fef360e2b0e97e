// Stand-in for Google Cast (a Cast device + Google Play services): the sessions with the Cast
// device. There is no device discovery here: the host side (a test, the example) connects and
// disconnects as a user picking the device in the cast dialog would, with startSession() and
// endCurrentSession(), and the listeners hear it as they would from the real device.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener<CastSession>> mListeners =
            new ArrayList<SessionManagerListener<CastSession>>();
    private CastSession mCurrentSession;
    private int mSessionCount;

    SessionManager() {
    }

    /**
     * Only Cast sessions exist here, so sessionClass is always CastSession.class.
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
                                          Class<CastSession> sessionClass) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
                                             Class<CastSession> sessionClass) {
        mListeners.remove(listener);
    }

    /**
     * The current session, connected; null when there is none.
     */
    public CastSession getCurrentCastSession() {
        return mCurrentSession;
    }

    /**
     * Host side: the user picks the Cast device. A session already connected ends first. Listeners
     * hear onSessionStarting, then (connected, with a new empty receiver player)
     * onSessionStarted.
     */
    public void startSession() {
        if (mCurrentSession != null) {
            endCurrentSession();
        }
        mSessionCount++;
        CastSession session = new CastSession("session-" + mSessionCount);
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionStarting(session);
        }
        session.setConnected(true);
        mCurrentSession = session;
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionStarted(session, session.getSessionId());
        }
    }

    /**
     * Host side: the user stops casting. Listeners hear onSessionEnding while the session and its
     * player are still reachable, then (disconnected, no current session) onSessionEnded.
     */
    public void endCurrentSession() {
        CastSession session = mCurrentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        mCurrentSession = null;
        for (SessionManagerListener<CastSession> listener : listeners()) {
            listener.onSessionEnded(session, 0);
        }
    }

    private List<SessionManagerListener<CastSession>> listeners() {
        return new ArrayList<SessionManagerListener<CastSession>>(mListeners);
    }
}
