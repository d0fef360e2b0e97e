// Stand-in for Google Cast (a Cast device + Google Play services): one entry of the receiver's
// queue. The receiver numbers the entries it holds; an item built on the phone has no id yet.
package com.google.android.gms.cast;

public class MediaQueueItem {

    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo mMedia;
    private final int mItemId;
    private final boolean mAutoplay;
    private final double mPreloadTime;

    private MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double preloadTime) {
        mMedia = media;
        mItemId = itemId;
        mAutoplay = autoplay;
        mPreloadTime = preloadTime;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    /**
     * The id the receiver gave this entry, INVALID_ITEM_ID for an item not (yet) in its queue.
     */
    public int getItemId() {
        return mItemId;
    }

    public static class Builder {

        private final MediaInfo mMedia;
        private int mItemId = INVALID_ITEM_ID;
        private boolean mAutoplay;
        private double mPreloadTime;

        public Builder(MediaInfo media) {
            mMedia = media;
        }

        /**
         * Copies every field of item, its id included.
         */
        public Builder(MediaQueueItem item) {
            mMedia = item.mMedia;
            mItemId = item.mItemId;
            mAutoplay = item.mAutoplay;
            mPreloadTime = item.mPreloadTime;
        }

        public Builder setAutoplay(boolean autoplay) {
            mAutoplay = autoplay;
            return this;
        }

        /**
         * Seconds before the previous item ends.
         */
        public Builder setPreloadTime(double preloadTime) {
            mPreloadTime = preloadTime;
            return this;
        }

        public Builder clearItemId() {
            mItemId = INVALID_ITEM_ID;
            return this;
        }

        /**
         * Used by the receiver (RemoteMediaClient) when it takes the item into its queue.
         */
        public Builder setItemId(int itemId) {
            mItemId = itemId;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(mMedia, mItemId, mAutoplay, mPreloadTime);
        }
    }
}
