// Stand-in for the libVLC library (org.videolan.libvlc), not the real library: the video output only
// keeps the surface and attached state, and tells the listener the media size once playing.
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;

public class IVLCVout {
    public interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    private SurfaceTexture surface;
    private OnNewVideoLayoutListener layoutListener;
    private int windowWidth;
    private int windowHeight;

    IVLCVout() {
    }

    public void setVideoSurface(SurfaceTexture surface) {
        this.surface = surface;
    }

    public void attachViews(OnNewVideoLayoutListener listener) {
        layoutListener = listener;
    }

    public void detachViews() {
        layoutListener = null;
    }

    public boolean areViewsAttached() {
        return layoutListener != null;
    }

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    /** Called by MediaPlayer on the main thread when playback starts. */
    void newVideoLayout(int width, int height) {
        if (layoutListener != null)
            layoutListener.onNewVideoLayout(this, width, height, width, height, 1, 1);
    }
}
