/*
 * Drives a MediaExtractor and MediaCodec pair in a synchronous poll loop. openPath or
 * openDescriptor selects the track and starts a decoder. Each decodeFrame then feeds at most one
 * input sample and drains at most one output buffer, setting hasOutput when PCM was copied.
 * restart seeks back for looping and stop releases both objects; all state lives in public fields
 * that callers read between calls.
 */
package com.netease.transcoding;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

/**
 * Decodes the first audio track of a file to PCM, one output buffer per decodeFrame; the PCM of
 * that step is in stereoBuffer (two channels) or monoBuffer (one).
 */
public class AudioDecoder {
    public MediaExtractor extractor;
    public MediaCodec codec;
    public MediaFormat format;
    public boolean hasOutput;
    public byte[] monoBuffer;
    public byte[] stereoBuffer;
    public boolean inputDone;

    public boolean openPath(String path) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // Any failure, including no audio track, leaves both objects released and returns
            // false.
            return openCodec();
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    public boolean openDescriptor(FileDescriptor fd, long offset, long length) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(fd, offset, length);
            return openCodec();
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    private boolean openCodec() throws Exception {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            // The first track whose MIME type starts with audio/ is used; later audio tracks are
            // never decoded.
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                codec = MediaCodec.createDecoderByType(mime);
                // No output surface, no crypto and flags 0: a decoder that writes PCM into
                // ByteBuffers.
                codec.configure(trackFormat, null, null, 0);
                codec.start();
                return true;
            }
        }
        stop();
        return false;
    }

    public int getChannelCount() {
        // 0 before open. After a format change it reflects the decoder's output format, so stereo
        // or mono detection follows the decoded PCM.
        return format == null ? 0 : format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public void decodeFrame() {
        // Reset first, so callers check hasOutput after every call.
        hasOutput = false;
        if (codec == null) {
            return;
        }
        if (!inputDone) {
            // Waits up to 10000 µs; with no free input buffer, this round feeds nothing.
            int inIndex = codec.dequeueInputBuffer(10000);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                int size = extractor.readSampleData(input, 0);
                if (size < 0) {
                    // At the end of the track, one empty buffer is flagged end-of-stream, and
                    // inputDone stops further feeding until restart.
                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A negative index other than the format change, such as try-again, leaves hasOutput
        // false.
        int outIndex = codec.dequeueOutputBuffer(info, 10000);
        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Gives no PCM on this call, but the new format updates the channel count used below.
            format = codec.getOutputFormat();
        } else if (outIndex >= 0) {
            if (info.size > 0) {
                // Copies info.size bytes from info.offset; for 16-bit stereo, 1024 frames make
                // 4096 bytes.
                byte[] pcm = new byte[info.size];
                ByteBuffer output = codec.getOutputBuffer(outIndex);
                output.position(info.offset);
                output.get(pcm);
                // Only the buffer matching the current channel count is replaced; the other keeps
                // older data.
                if (getChannelCount() == 2) {
                    stereoBuffer = pcm;
                } else {
                    monoBuffer = pcm;
                }
                hasOutput = true;
            }
            // Released every time, empty or not, so the codec gets its buffers back.
            codec.releaseOutputBuffer(outIndex, false);
        }
    }

    /** Back to the start of the track, as when the music loops. */
    public void restart() {
        if (codec == null) {
            return;
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // flush drops queued buffers and lets the codec run again after end-of-stream; clearing
        // inputDone resumes feeding.
        codec.flush();
        inputDone = false;
    }

    public void stop() {
        if (codec != null) {
            try {
                // A failing stop is ignored so release still runs; nulling the fields makes later
                // stop and decodeFrame calls do nothing.
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
