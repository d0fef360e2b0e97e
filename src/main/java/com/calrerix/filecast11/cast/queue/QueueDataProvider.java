/*
 * Keeps one instance per process that reads queue state fresh from the connected cast session and
 * forwards change events to a single listener. The session manager listener calls attach on every
 * session start, resume, end or suspend. attach moves the RemoteMediaClient listener, whose status
 * and queue updates call notifyQueueDataChanged. Reads go through getRemoteMediaClient and
 * getMediaStatus, which return null without a connected session, so each getter has a detached
 * fallback.
 */
package com.calrerix.filecast11.cast.queue;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's view of the receiver's queue, one per app. Every read goes to the current session's
 * RemoteMediaClient, so it is never behind the receiver. It follows the session manager and that
 * client only to tell the queue list when the queue changes.
 */
public class QueueDataProvider {

    private static final String TAG = "QueueDataProvider";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static QueueDataProvider mInstance;

    private final SessionManager mSessionManager;
    /**
     * The client that currently carries mRemoteMediaClientListener, kept so that attach can remove
     * the listener from it later.
     */
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * At most one listener; setting another replaces it, and null stops notifications.
     */
    private OnQueueDataChangedListener mListener;

    /**
     * Told whenever the receiver's queue or its current item may have changed.
     */
    public interface OnQueueDataChangedListener {
        void onQueueDataChanged();
    }

    private QueueDataProvider(Context context) {
        // Registers for session events first, then attaches to a session already running, so a
        // session started before this provider existed is still followed.
        mSessionManager = CastContext.getSharedInstance(context).getSessionManager();
        mSessionManager.addSessionManagerListener(mSessionManagerListener, CastSession.class);
        attach(mSessionManager.getCurrentCastSession());
    }

    public static synchronized QueueDataProvider getInstance(Context context) {
        if (mInstance == null) {
            // The application context is passed so the singleton does not hold on to an activity.
            mInstance = new QueueDataProvider(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * true while there is no receiver queue to show: no connected session, or nothing queued.
     */
    public boolean isQueueDetached() {
        // getMediaStatus is null both without a connected session and when the client has no
        // status.
        return getMediaStatus() == null;
    }

    public int getCount() {
        MediaStatus mediaStatus = getMediaStatus();
        // For example, with three queued entries this returns 3; when detached it returns 0.
        return mediaStatus == null ? 0 : mediaStatus.getQueueItems().size();
    }

    /**
     * The receiver's queue in play order; empty when detached.
     */
    public List<MediaQueueItem> getItems() {
        MediaStatus mediaStatus = getMediaStatus();
        // Returns a new list on every call, so callers may keep or change it without touching the
        // client's status.
        return mediaStatus == null ? new ArrayList<MediaQueueItem>()
                : new ArrayList<MediaQueueItem>(mediaStatus.getQueueItems());
    }

    /**
     * null when no entry is current.
     */
    public MediaQueueItem getCurrentItem() {
        // When detached the id is INVALID_ITEM_ID and the list is empty, so the loop finds nothing
        // and null is returned.
        int currentItemId = getCurrentItemId();
        for (MediaQueueItem item : getItems()) {
            if (item.getItemId() == currentItemId) {
                return item;
            }
        }
        return null;
    }

    public int getCurrentItemId() {
        MediaStatus mediaStatus = getMediaStatus();
        return mediaStatus == null ? MediaQueueItem.INVALID_ITEM_ID : mediaStatus.getCurrentItemId();
    }

    /**
     * Asks the receiver to drop every entry of its queue.
     */
    public void removeAll() {
        List<MediaQueueItem> items = getItems();
        // An empty queue, including a detached one, sends no request.
        if (items.isEmpty()) {
            return;
        }
        int[] itemIds = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemIds[i] = items.get(i).getItemId();
        }
        // Ids are sent in queue order and no custom data is attached.
        getRemoteMediaClient().queueRemoveItems(itemIds, null);
    }

    public void setOnQueueDataChangedListener(OnQueueDataChangedListener listener) {
        mListener = listener;
    }

    private RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = mSessionManager.getCurrentCastSession();
        // A session that exists but is not connected counts as no session.
        return castSession == null || !castSession.isConnected()
                ? null : castSession.getRemoteMediaClient();
    }

    private MediaStatus getMediaStatus() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        return remoteMediaClient == null ? null : remoteMediaClient.getMediaStatus();
    }

    /**
     * Moves the change listener onto the session's client (none for null or a disconnected session)
     * and tells the queue list.
     */
    private void attach(CastSession session) {
        // The listener is removed from the previous client, so events from an old session stop
        // arriving and the same client never gets it twice.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
        }
        mRemoteMediaClient = session == null || !session.isConnected() ? null : session.getRemoteMediaClient();
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);
        }
        // Notifies even when detaching, so the list empties as the session goes away.
        notifyQueueDataChanged();
    }

    private void notifyQueueDataChanged() {
        // The log line reads the count and current id fresh from the client.
        Log.d(TAG, "queue : " + getCount() + ", current : " + getCurrentItemId());
        if (mListener != null) {
            mListener.onQueueDataChanged();
        }
    }

    /**
     * Only status and queue updates change what the list shows; the other callbacks are left
     * empty.
     */
    private final RemoteMediaClient.Listener mRemoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            notifyQueueDataChanged();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            notifyQueueDataChanged();
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    private final SessionManagerListener<CastSession> mSessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // A new session replaces the old one as the source of queue data.
            attach(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // An ended session detaches; a failed start or resume leaves the current state
            // unchanged.
            attach(null);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // A resumed session is attached like a newly started one.
            attach(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            // While suspended the provider is detached and reports an empty queue.
            attach(null);
        }
    };
}
