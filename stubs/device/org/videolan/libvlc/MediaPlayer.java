// Stand-in for the libVLC library (org.videolan.libvlc), not the real library: written from this app's
// calls only (PlayerFragment). It renders nothing. play() opens the media with an HTTP GET off the main
// thread and then reports the events a player reports, on the main looper.
// The media is the stub server's text stand-in: an HTTP 200 whose body holds the lines
// "duration=<ms>" (absent or 0 = a live stream with no end), "width=<px>" and "height=<px>".
// No real RTSP/RTMP here: rtsp:// and rtmp:// URIs are opened as http:// on the same host, port and path.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int Stopped = 3;
        public static final int EndReached = 4;
        public static final int EncounteredError = 5;
        public static final int PositionChanged = 6;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    private static final long POSITION_INTERVAL_MS = 250;
    private enum State { IDLE, OPENING, PLAYING, PAUSED, ENDED, STOPPED, ERROR }

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IVLCVout vout;
    private Media media;
    private EventListener listener;
    private State state = State.IDLE;
    // Bumped whenever what was scheduled must be dropped (new media, stop, release).
    private int generation;
    private boolean released;
    private long duration;
    private int width;
    private int height;
    private long timeAtAnchor;
    private long anchorUptime;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public IVLCVout getVLCVout() {
        if (vout == null)
            vout = new IVLCVout();
        return vout;
    }

    public void setMedia(Media media) {
        cancelScheduled();
        this.media = media;
        state = State.IDLE;
    }

    public Media getMedia() {
        return media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (released || media == null || state == State.PLAYING || state == State.OPENING)
            return;
        if (state == State.PAUSED) {
            startClock();
            return;
        }
        state = State.OPENING;
        final int gen = generation;
        final Uri uri = media.uri;
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] info = open(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation)
                            return;
                        if (info == null) {
                            state = State.ERROR;
                            emit(Event.EncounteredError, 0);
                            return;
                        }
                        duration = info[0];
                        width = (int) info[1];
                        height = (int) info[2];
                        timeAtAnchor = 0;
                        emit(Event.Buffering, 100f);
                        startClock();
                    }
                });
            }
        }, "libvlc-stand-in-open");
        opener.setDaemon(true);
        opener.start();
    }

    public void pause() {
        if (state != State.PLAYING)
            return;
        timeAtAnchor = elapsed();
        cancelScheduled();
        state = State.PAUSED;
    }

    public void stop() {
        if (media == null || state == State.IDLE)
            return;
        cancelScheduled();
        state = State.STOPPED;
        timeAtAnchor = 0;
        emit(Event.Stopped, 0);
    }

    /**
     * Unlike libVLC's release, which frees the native player, this only sets a flag that makes
     * later play() calls return, drops the listener and discards pending events.
     */
    public void release() {
        cancelScheduled();
        released = true;
        state = State.IDLE;
        listener = null;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public float getPosition() {
        if (duration <= 0 || state == State.IDLE || state == State.OPENING || state == State.ERROR)
            return 0f;
        return Math.min(1f, elapsed() / (float) duration);
    }

    public void setTime(long time) {
        timeAtAnchor = Math.max(0, duration > 0 ? Math.min(time, duration) : time);
        anchorUptime = SystemClock.uptimeMillis();
    }

    /**
     * Only stores the value, which nothing here reads; libVLC's setAspectRatio changes the aspect
     * of the video it renders.
     */
    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    /**
     * Only stores the factor, which nothing here reads; in libVLC setScale scales the rendered
     * video, 0 meaning fit to the window.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Unlike libVLC's track, which also carries codec, frame rate and aspect details from the
     * decoder, this one holds only the width and height parsed from the media body.
     */
    public Media.VideoTrack getCurrentVideoTrack() {
        if (state != State.PLAYING && state != State.PAUSED)
            return null;
        return new Media.VideoTrack(width, height);
    }

    private void startClock() {
        state = State.PLAYING;
        anchorUptime = SystemClock.uptimeMillis();
        emit(Event.Playing, 0);
        getVLCVout().newVideoLayout(width, height);
        handler.postDelayed(positionTick, POSITION_INTERVAL_MS);
    }

    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING)
                return;
            if (duration > 0 && elapsed() >= duration) {
                timeAtAnchor = duration;
                state = State.ENDED;
                emit(Event.PositionChanged, 0);
                emit(Event.EndReached, 0);
                return;
            }
            emit(Event.PositionChanged, 0);
            handler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    private long elapsed() {
        if (state != State.PLAYING)
            return timeAtAnchor;
        return timeAtAnchor + SystemClock.uptimeMillis() - anchorUptime;
    }

    private void cancelScheduled() {
        generation++;
        handler.removeCallbacksAndMessages(null);
    }

    /** Delivered on the main looper, after what is running now, unless dropped in between. */
    private void emit(int type, float buffering) {
        final int gen = generation;
        final Event event = new Event(type, buffering);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && listener != null)
                    listener.onEvent(event);
            }
        });
    }

    /** @return {duration ms, width, height}, or null when the media can't be opened. */
    private static long[] open(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("rtsp") || scheme.equals("rtmp"))
            uri = uri.buildUpon().scheme("http").build();
        else if (!scheme.equals("http") && !scheme.equals("https"))
            return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200)
                return null;
            long[] info = new long[3];
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] pair = line.trim().split("=", 2);
                if (pair.length != 2)
                    continue;
                int i = pair[0].equals("duration") ? 0 : pair[0].equals("width") ? 1 : pair[0].equals("height") ? 2 : -1;
                if (i >= 0)
                    info[i] = Long.parseLong(pair[1].trim());
            }
            reader.close();
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
