// Stand-in for Google Cast (a Cast device + Google Play services): one media item as the receiver
// is asked to play it (content URL, metadata, duration).
package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * Holds one media item for casting: the Builder writes each setter's value straight into a single
 * MediaInfo, and build() returns that same object, so setters called after build() still change
 * it. Only the content ID, metadata and duration can be read back; stream type, content type and
 * custom data are stored but have no getters here.
 */
public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String mContentId;
    private int mStreamType;
    private String mContentType;
    private MediaMetadata mMetadata;
    private long mStreamDuration;
    private JSONObject mCustomData;

    private MediaInfo(String contentId) {
        mContentId = contentId;
    }

    /**
     * The URL the receiver fetches the media from.
     */
    public String getContentId() {
        return mContentId;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    /**
     * Milliseconds.
     */
    public long getStreamDuration() {
        return mStreamDuration;
    }

    public static class Builder {

        private final MediaInfo mMediaInfo;

        public Builder(String contentId) {
            mMediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mMediaInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mMediaInfo.mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mMediaInfo.mMetadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration) {
            mMediaInfo.mStreamDuration = duration;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            mMediaInfo.mCustomData = customData;
            return this;
        }

        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
