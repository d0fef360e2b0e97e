// Stand-in for Google Cast (a Cast device + Google Play services): the media player on the receiver,
// as the phone drives it. It holds the receiver's queue (entries numbered 1, 2, ... in the order they
// arrive), the current entry, player state, idle reason and position, and tells its listeners after
// every request. The position moves only by load, seek and a change of entry (time does not run here).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Listener> mListeners = new ArrayList<Listener>();
    private final List<MediaQueueItem> mQueue = new ArrayList<MediaQueueItem>();
    private int mLastItemId = MediaQueueItem.INVALID_ITEM_ID;
    private int mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPosition;

    public void addListener(Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Replaces the receiver's queue with this one item and starts it at position (ms), playing when
     * autoPlay is true, paused otherwise. A request without media is refused: nothing changes.
     */
    public void load(MediaInfo mediaInfo, boolean autoPlay, long position) {
        if (mediaInfo == null) {
            return;
        }
        sendingRequest();
        mQueue.clear();
        MediaQueueItem item = takeIntoQueue(new MediaQueueItem.Builder(mediaInfo).build());
        mQueue.add(item);
        startItem(item.getItemId(), autoPlay, position);
        report(true, true);
    }

    /**
     * Puts item before the entry insertBeforeItemId (at the end when no entry has that id) and
     * plays it from the start.
     */
    public void queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, JSONObject customData) {
        sendingRequest();
        MediaQueueItem newItem = takeIntoQueue(item);
        int index = indexOf(insertBeforeItemId);
        mQueue.add(index < 0 ? mQueue.size() : index, newItem);
        startItem(newItem.getItemId(), true, 0);
        report(true, true);
    }

    /**
     * Adds item at the end of the queue; the current entry stays as it is.
     */
    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
        sendingRequest();
        mQueue.add(takeIntoQueue(item));
        report(true, false);
    }

    /**
     * Removes the entries with these ids. When the current entry goes, the next remaining one
     * after it becomes current from position 0 in the same player state; when none remains,
     * the player stops (idle, canceled).
     */
    public void queueRemoveItems(int[] itemIdsToRemove, JSONObject customData) {
        sendingRequest();
        List<Integer> removed = new ArrayList<Integer>();
        for (int id : itemIdsToRemove) {
            removed.add(id);
        }
        int oldCurrentItemId = mCurrentItemId;
        if (removed.contains(mCurrentItemId)) {
            int next = MediaQueueItem.INVALID_ITEM_ID;
            for (int i = indexOf(mCurrentItemId) + 1; i < mQueue.size(); i++) {
                if (!removed.contains(mQueue.get(i).getItemId())) {
                    next = mQueue.get(i).getItemId();
                    break;
                }
            }
            if (next != MediaQueueItem.INVALID_ITEM_ID) {
                startItem(next, mPlayerState == MediaStatus.PLAYER_STATE_PLAYING, 0);
            } else {
                mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
                mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
                mIdleReason = MediaStatus.IDLE_REASON_CANCELED;
                mPosition = 0;
            }
        }
        for (int i = mQueue.size() - 1; i >= 0; i--) {
            if (removed.contains(mQueue.get(i).getItemId())) {
                mQueue.remove(i);
            }
        }
        report(true, oldCurrentItemId != mCurrentItemId);
    }

    /**
     * Plays the current entry; without one, nothing changes.
     */
    public void play() {
        sendingRequest();
        if (mCurrentItemId != MediaQueueItem.INVALID_ITEM_ID) {
            mPlayerState = MediaStatus.PLAYER_STATE_PLAYING;
            mIdleReason = MediaStatus.IDLE_REASON_NONE;
        }
        report(false, false);
    }

    /**
     * Pauses a playing (or buffering) entry.
     */
    public void pause() {
        sendingRequest();
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING
                || mPlayerState == MediaStatus.PLAYER_STATE_BUFFERING) {
            mPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        report(false, false);
    }

    /**
     * Moves the current entry to position (ms), kept within 0 and its duration (when known).
     */
    public void seek(long position) {
        sendingRequest();
        if (mCurrentItemId != MediaQueueItem.INVALID_ITEM_ID) {
            long duration = getStreamDuration();
            mPosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        }
        report(false, false);
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    /**
     * Milliseconds into the current entry.
     */
    public long getApproximateStreamPosition() {
        return mPosition;
    }

    /**
     * The current entry's duration in milliseconds, 0 without a current entry.
     */
    public long getStreamDuration() {
        int index = indexOf(mCurrentItemId);
        return index < 0 ? 0 : mQueue.get(index).getMedia().getStreamDuration();
    }

    /**
     * Null while the receiver's queue is empty (nothing loaded, or everything removed).
     */
    public MediaStatus getMediaStatus() {
        return mQueue.isEmpty() ? null : new MediaStatus(mQueue, mCurrentItemId);
    }

    private MediaQueueItem takeIntoQueue(MediaQueueItem item) {
        mLastItemId++;
        return new MediaQueueItem.Builder(item).setItemId(mLastItemId).build();
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private void startItem(int itemId, boolean playing, long position) {
        mCurrentItemId = itemId;
        mPosition = position;
        mPlayerState = playing ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
    }

    private void sendingRequest() {
        for (Listener listener : new ArrayList<Listener>(mListeners)) {
            listener.onSendingRemoteMediaRequest();
        }
    }

    private void report(boolean queueChanged, boolean mediaChanged) {
        for (Listener listener : new ArrayList<Listener>(mListeners)) {
            listener.onStatusUpdated();
        }
        if (mediaChanged) {
            for (Listener listener : new ArrayList<Listener>(mListeners)) {
                listener.onMetadataUpdated();
            }
        }
        if (queueChanged) {
            for (Listener listener : new ArrayList<Listener>(mListeners)) {
                listener.onQueueStatusUpdated();
            }
        }
    }
}
