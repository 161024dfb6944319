/*
 * Reads, through Android's MediaMetadataRetriever, whether a media file has a video track and,
 * only if it does, that track's width and height. parse returns a filled MetaData, or null when
 * opening or reading the file throws, and releases the retriever on every path.
 */
package com.netease.transcoding;

import android.media.MediaMetadataRetriever;

/**
 * Reads a media file's video track size.
 */
public class MediaMetadata {
    public static class MetaData {
        public boolean hasVideo;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "MetaData hasVideo: " + hasVideo + " width: " + width + " height: " + height;
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public MetaData parse(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MetaData metaData = new MetaData();
            // The has-video key is compared with the literal "yes", so null or any other value
            // leaves hasVideo false and width and height at 0.
            metaData.hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            if (metaData.hasVideo) {
                metaData.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                metaData.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            return metaData;
        } catch (Exception e) {
            return null;
        } finally {
            // Release has its own try so that a failure while releasing cannot replace the
            // MetaData or null already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Missing or non-numeric values become 0 rather than failing the parse, e.g. null gives 0,
     * "1280" gives 1280 and "12a" gives 0.
     */
    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
