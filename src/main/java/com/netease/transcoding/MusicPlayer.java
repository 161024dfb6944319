/*
 * Plays a music track from a path or from a file descriptor range with MediaPlayer. An
 * AudioDecoder opens the same source so callers can pull decoded PCM buffers. start must run
 * first: it creates both objects, starts playback and reports whether this worked. After that,
 * each getDecodeBuffer call decodes one frame and returns the stereo or mono buffer, depending on
 * the channel count. On its first call it moves the decoder to the player's position.
 */
package com.netease.transcoding;

import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaPlayer;

import com.netease.transcoding.util.LogUtil;

import java.io.FileDescriptor;

public class MusicPlayer {
    public MediaPlayer player;

    public String path;
    public FileDescriptor fileDescriptor;
    public long startOffset;
    public long length;
    public boolean looping;
    public float volume;
    public AudioDecoder decoder;
    /**
     * Takes the decoder's open result in start. While it is false, getDecodeBuffer returns null
     * even if the player is playing.
     */
    public boolean prepared = false;
    public boolean playing;
    public boolean released;

    /**
     * Starts as true, so the first decode call checks whether to seek. That call clears it, and
     * nothing here sets it again.
     */
    public boolean seekPending = true;

    public MusicPlayer(String uri, boolean looping) {
        this.path = uri;
        this.looping = looping;
        this.volume = 1;
    }

    public MusicPlayer(FileDescriptor fileDescriptor, long startOffset, long length, boolean looping) {
        this.fileDescriptor = fileDescriptor;
        this.startOffset = startOffset;
        this.length = length;
        this.looping = looping;
        this.volume = 1;
    }

    public boolean start() {
        // Fails without creating anything when neither source was given.
        if (path == null && fileDescriptor == null){
            return false;
        }
        player = new MediaPlayer();
        decoder = new AudioDecoder();
        try {
            if (path != null){
                player.setDataSource(path);
                prepared = decoder.openPath(path);
            }else if (fileDescriptor != null){
                player.setDataSource(fileDescriptor, startOffset, length);
                prepared = decoder.openDescriptor(fileDescriptor, startOffset, length);
            }

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A looping MediaPlayer never completes, so MusicCompletionListener does the looping
            // and restarts the decoder with it.
            player.setLooping(false);
            player.setOnCompletionListener(new MusicCompletionListener(this));
            player.setOnErrorListener(new MusicErrorListener(this));

            player.prepare();
            player.start();
            player.setVolume(volume,volume);
            return true;
        }catch (Exception ex){
            // On any failure the player and the decoder are both released and set to null, so
            // getDecodeBuffer then returns null.
            ex.printStackTrace();
            player.release();
            player = null;
            decoder.stop();
            decoder = null;
            return false;
        }
    }

    public interface PlaybackListener {
    }

    public void setListener(PlaybackListener callback) {
    }

    public byte[] getDecodeBuffer() {
        try {
            if (decoder != null && prepared) {
                if (seekPending) {
                    seekPending = false;
                    // On the first read, move the decoder to the player's current position
                    final int p = getPosition();
                    // Seeks only when the player is more than 200 ms in; -1 means the player is
                    // not playing. The position is in milliseconds and seekTo takes microseconds,
                    // so 1500 ms becomes 1500000.
                    if (p > 200) {
                        LogUtil.instance().d("MusicPlayer", "getDecodeBuffer getCurrentPosition: " + getPosition() + " so seek to currentPosition");
                        if (decoder != null) {
                            MediaExtractor extractor = decoder.extractor;
                            if (extractor != null) {
                                extractor.seekTo(p * 1000, MediaExtractor.SEEK_TO_NEXT_SYNC);
                            }
                        }
                    }
                }
                decoder.decodeFrame();
                if (decoder.hasOutput) {
                    // Any channel count other than 2 returns the mono buffer.
                    if (decoder.getChannelCount() == 2) {
                        return decoder.stereoBuffer;
                    } else {
                        return decoder.monoBuffer;
                    }
                }
            }
        }catch (Exception e){
            LogUtil.instance().e("MusicPlayer","getDecodeBuffer failed: " , e);
            return null;
        }
        return null;
    }

    public int getPosition() {
        // Returns -1 before start, after a failed start, and whenever the player is not playing.
        if (player != null && player.isPlaying()) {
            return player.getCurrentPosition();
        }
        return -1;
    }
}
