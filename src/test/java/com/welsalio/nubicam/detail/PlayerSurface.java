package com.welsalio.nubicam.detail;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.welsalio.nubicam.R;

/**
 * The phone's display for the player: Robolectric draws no hardware layers, so this hands the
 * TextureView its surface and tells it when a frame was drawn on it.
 */
public final class PlayerSurface {

    private PlayerSurface() {
    }

    public static void show(Activity activity) {
        TextureView texture = activity.findViewById(R.id.texture_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
    }

    public static void frame(Activity activity) {
        TextureView texture = activity.findViewById(R.id.texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
    }
}
