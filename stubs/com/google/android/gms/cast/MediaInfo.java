/*
 * Stand-in for Google Cast's MediaInfo (play-services-cast), which is not available here, written
 * from its callers: what a receiver is asked to load. The content id is the address the receiver
 * fetches the media from.
 */
package com.google.android.gms.cast;

public final class MediaInfo
{
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String mContentId;
    private int mStreamType;
    private String mContentType;
    private MediaMetadata mMetadata;
    private long mStreamDuration;

    private MediaInfo(String contentId)
    {
        mContentId = contentId;
    }

    public String getContentId()
    {
        return mContentId;
    }

    public int getStreamType()
    {
        return mStreamType;
    }

    public String getContentType()
    {
        return mContentType;
    }

    public MediaMetadata getMetadata()
    {
        return mMetadata;
    }

    /** In milliseconds; -1 when unknown. */
    public long getStreamDuration()
    {
        return mStreamDuration;
    }

    @Override
    public String toString()
    {
        return "MediaInfo{ contentId=" + mContentId + ", streamType=" + mStreamType + ", contentType="
                + mContentType + ", duration=" + mStreamDuration + ", " + mMetadata + " }";
    }

    public static class Builder
    {
        private final String mContentId;
        private int mStreamType = STREAM_TYPE_NONE;
        private String mContentType;
        private MediaMetadata mMetadata;
        private long mStreamDuration = -1;

        public Builder(String contentId)
        {
            if (contentId == null || contentId.length() == 0)
            {
                throw new IllegalArgumentException("content id must not be empty");
            }
            mContentId = contentId;
        }

        public Builder setStreamType(int streamType)
        {
            if (streamType < STREAM_TYPE_NONE || streamType > STREAM_TYPE_LIVE)
            {
                throw new IllegalArgumentException("invalid stream type: " + streamType);
            }
            mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType)
        {
            mContentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata)
        {
            mMetadata = metadata;
            return this;
        }

        public Builder setStreamDuration(long duration)
        {
            if (duration < 0 && duration != -1)
            {
                throw new IllegalArgumentException("invalid stream duration: " + duration);
            }
            mStreamDuration = duration;
            return this;
        }

        public MediaInfo build()
        {
            MediaInfo info = new MediaInfo(mContentId);
            info.mStreamType = mStreamType;
            info.mContentType = mContentType;
            info.mMetadata = mMetadata;
            info.mStreamDuration = mStreamDuration;
            return info;
        }
    }
}
