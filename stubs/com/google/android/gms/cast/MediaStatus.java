// Stand-in for Google Cast (a Cast device + Google Play services): the player-state and idle-reason
// constants, and a snapshot of the receiver's queue as RemoteMediaClient.getMediaStatus() reports it.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.List;

public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    /** Not idle, or idle with nothing loaded yet. */
    public static final int IDLE_REASON_NONE = 0;
    /** The current item played to its end. */
    public static final int IDLE_REASON_FINISHED = 1;
    /** Playback was stopped by a request (the last queue entries were removed). */
    public static final int IDLE_REASON_CANCELED = 2;

    private final List<MediaQueueItem> mQueueItems;
    private final int mCurrentItemId;

    public MediaStatus(List<MediaQueueItem> queueItems, int currentItemId) {
        mQueueItems = new ArrayList<MediaQueueItem>(queueItems);
        mCurrentItemId = currentItemId;
    }

    /**
     * The receiver's queue in play order, each entry with its item id.
     */
    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    /**
     * MediaQueueItem.INVALID_ITEM_ID when no entry is current.
     */
    public int getCurrentItemId() {
        return mCurrentItemId;
    }
}
