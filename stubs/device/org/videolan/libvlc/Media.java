// Stand-in for the libVLC library (org.videolan.libvlc), not the real library: a media is only the
// URI to open; MediaPlayer reads it. Written from this app's calls only.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final Uri uri;
    boolean hwDecoder;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoder = enabled;
    }

    /** Drops the caller's reference; a player this media was set on keeps using it. */
    public void release() {
    }

    public static class VideoTrack {
        public static class Orientation {
            public static final int LeftBottom = 1;
            public static final int RightTop = 2;
        }

        public final int width;
        public final int height;
        public final int sarNum;
        public final int sarDen;
        public final int orientation;

        VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
            this.sarNum = 1;
            this.sarDen = 1;
            this.orientation = 0;
        }
    }
}
