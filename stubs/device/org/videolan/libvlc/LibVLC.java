// Stand-in for the libVLC library (org.videolan.libvlc), not the real library: written from this app's
// calls only (PlayerFragment). It decodes and renders nothing; see MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context context;
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<String>() : new ArrayList<>(options);
    }

    public void release() {
    }
}
