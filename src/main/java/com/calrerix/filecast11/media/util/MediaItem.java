/*
 * Holds one video's URL, texts, content type, web page URL, md5 string, duration, start position,
 * two flags and a list of image URLs, and carries them through an Android Bundle. toBundle writes
 * every field under a fixed key and fromBundle reads each one back into a new item, so the two
 * only agree while both use the same key constants. Being Serializable, the item can also travel
 * whole as a serialized object.
 */
package com.calrerix.filecast11.media.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One video for the player and the cast receiver. toBundle and fromBundle carry it in an intent.
 */
public class MediaItem implements Serializable {

    /**
     * Each key is used once in toBundle and once in fromBundle; renaming one on only one side
     * makes that field come back as null, 0 or false.
     */
    private static final String KEY_URL = "movie-urls";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_STUDIO = "studio";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_WEB_PAGE_URL = "web-page-url";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_POSITION = "start-position";
    private static final String KEY_LOCAL_MEDIA = "local-media";
    private static final String KEY_PLAY_VIDEO_STATUS = "play-video-status";
    private static final String KEY_IMAGES = "images";

    /**
     * Every field goes into the Bundle, including mContentType and mPlayVideoStatus, which have
     * setters here but no getters.
     */
    private String mUrl;
    private String mTitle;
    private String mSubTitle;
    private String mStudio;
    private String mContentType;
    private String mWebPageUrl;
    private String mMd5;
    private int mDuration;
    private int mStartPosition;
    private boolean mLocalMedia;
    private boolean mPlayVideoStatus;
    /**
     * Starts empty rather than null, so addImage works on a new item and toBundle never stores a
     * null list.
     */
    private ArrayList<String> mImageList = new ArrayList<String>();

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getStudio() {
        return mStudio;
    }

    public void setStudio(String studio) {
        mStudio = studio;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getmWebPageUrl() {
        return mWebPageUrl;
    }

    public void setmWebPageUrl(String webPageUrl) {
        mWebPageUrl = webPageUrl;
    }

    public String getmMd5() {
        return mMd5;
    }

    public void setmMd5(String md5) {
        mMd5 = md5;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(int startPosition) {
        mStartPosition = startPosition;
    }

    public boolean getLocalMedia() {
        return mLocalMedia;
    }

    public void setLocalMedia(boolean localMedia) {
        mLocalMedia = localMedia;
    }

    public void setPlayVideoStatus(boolean playVideoStatus) {
        mPlayVideoStatus = playVideoStatus;
    }

    public void addImage(String url) {
        mImageList.add(url);
    }

    /**
     * Puts the image at index, replacing the one there; an index past the end appends.
     */
    public void addImage(String url, int index) {
        // With two images stored, addImage(u, 5) appends at index 2, so a later getImage(5) still
        // returns null; a negative index reaches set and throws.
        if (index < mImageList.size()) {
            mImageList.set(index, url);
        } else {
            mImageList.add(url);
        }
    }

    /**
     * Null when there is no image at index.
     */
    public String getImage(int index) {
        // A negative index also passes this test and makes get throw.
        if (index < mImageList.size()) {
            return mImageList.get(index);
        }
        return null;
    }

    public Bundle toBundle() {
        // A null string field is stored as a null entry under its key, so fromBundle gives back
        // null for it.
        Bundle wrapper = new Bundle();
        wrapper.putString(KEY_URL, mUrl);
        wrapper.putString(KEY_TITLE, mTitle);
        wrapper.putString(KEY_SUBTITLE, mSubTitle);
        wrapper.putString(KEY_STUDIO, mStudio);
        wrapper.putString(KEY_CONTENT_TYPE, mContentType);
        wrapper.putString(KEY_WEB_PAGE_URL, mWebPageUrl);
        wrapper.putString(KEY_MD5, mMd5);
        wrapper.putInt(KEY_DURATION, mDuration);
        wrapper.putInt(KEY_START_POSITION, mStartPosition);
        wrapper.putBoolean(KEY_LOCAL_MEDIA, mLocalMedia);
        wrapper.putBoolean(KEY_PLAY_VIDEO_STATUS, mPlayVideoStatus);
        // The list itself is handed to the Bundle as an ArrayList<String>.
        wrapper.putStringArrayList(KEY_IMAGES, mImageList);
        return wrapper;
    }

    /**
     * Null when there is no bundle.
     */
    public static MediaItem fromBundle(Bundle wrapper) {
        if (null == wrapper) {
            return null;
        }
        MediaItem media = new MediaItem();
        media.setUrl(wrapper.getString(KEY_URL));
        media.setTitle(wrapper.getString(KEY_TITLE));
        media.setSubTitle(wrapper.getString(KEY_SUBTITLE));
        media.setStudio(wrapper.getString(KEY_STUDIO));
        media.setContentType(wrapper.getString(KEY_CONTENT_TYPE));
        media.setmWebPageUrl(wrapper.getString(KEY_WEB_PAGE_URL));
        media.setmMd5(wrapper.getString(KEY_MD5));
        // An absent int key reads as 0 and an absent boolean key as false, so a Bundle missing
        // them yields duration 0 and both flags off.
        media.setDuration(wrapper.getInt(KEY_DURATION));
        media.setStartPosition(wrapper.getInt(KEY_START_POSITION));
        media.setLocalMedia(wrapper.getBoolean(KEY_LOCAL_MEDIA));
        media.setPlayVideoStatus(wrapper.getBoolean(KEY_PLAY_VIDEO_STATUS));
        ArrayList<String> images = wrapper.getStringArrayList(KEY_IMAGES);
        // getStringArrayList gives null when the key is missing; keeping the empty list then lets
        // getImage answer null instead of failing.
        if (images != null) {
            media.mImageList = images;
        }
        return media;
    }
}
